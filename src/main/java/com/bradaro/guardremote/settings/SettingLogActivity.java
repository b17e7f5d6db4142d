/*
 * Collects the event log into m_list through the load-more list. onLoad asks CtrlManage for GetLog
 * from the current list size. The handler appends each reply that continues the list, makes at
 * most one follow-up request per load, and then refreshes the adapter. m_s32Total, taken from the
 * replies, tells onLoad and loadDone when every log is held. onDestroy unregisters the handler
 * from CtrlManage.
 */
package com.bradaro.guardremote.settings;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.ButtonUtil;
import com.bradaro.guardremote.MaApplication;
import com.bradaro.guardremote.MaBaseActivity;
import com.bradaro.guardremote.R;
import com.elrolix.adapter.MaLogAdapter;
import com.seldeto.manage.CtrlManage;
import com.tech.custom.PullableLoadMoreListView;
import com.tech.struct.StructDocument;
import com.tech.struct.StructLogEvent;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * The panel's event log, loaded page by page with GetLog as the list's load-more footer asks:
 * each load makes up to two requests, like the bypass list.
 */
public class SettingLogActivity extends MaBaseActivity implements PullableLoadMoreListView.OnLoadListener {

	private final String					TAG	= "bradaro_" + getClass().getSimpleName();

	/**
	 * Sent as the request name and also matched against each reply's label, so replies for other
	 * requests leave the list untouched.
	 */
	private static String 					m_getName = "GetLog";
	private PullableLoadMoreListView 		m_lvLog;
	private MaLogAdapter 					m_logAdapter;
	/* 已经取到的日志，按页顺序追加 */
	private List<StructLogEvent.StructSingleLog> m_list;
	/* 面板上的日志总数，-1 表示还没有收到回复 */
	private int 							m_s32Total;
	/* 本次加载已经发出的后续请求次数 */
	private int 							m_reqCnt;

	private AnimationDrawable 				mLoadAnim;
	private ImageView 						mLoadingView;

	private Handler 						m_Handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			Log.d(TAG, "m_Handler " + "0x" + Integer.toHexString(msg.what));
			switch (msg.what) {
			case 41222:
			{
				// The spinner stops on every reply, whatever its label.
				changeState(0);
				StructDocument stDocument = (StructDocument) msg.obj;
				if (stDocument.getLabel() != null && stDocument.getLabel().equals(m_getName)) {
					StructLogEvent stLogEvent = XmlDevice.parseLogList(stDocument.getDocument());
					if (stLogEvent == null) {
						loadDone();
						MaApplication.showToastTips(R.string.all_operate_fail);
						break;
					}
					// The reply's Offset is the next page's offset, so a page is new when it starts
					// where the collected logs end; a repeated page (a load asked twice) is dropped.
					if (m_list.size() == stLogEvent.getOffset() - stLogEvent.getList().size()) {
						m_list.addAll(stLogEvent.getList());
						m_s32Total = stLogEvent.getTotal();
						// m_reqCnt allows one extra request per load, so one load fetches up to
						// two pages and the adapter is refreshed only when the load stops. For
						// example, with Total 100 and pages of 20, a load from 0 asks for 0, then
						// for 20, and then shows 40 logs.
						if (m_reqCnt < 1 && m_list.size() < m_s32Total) {
							CtrlManage.getSingleton().reqListbyName(m_Handler, m_list.size(), m_getName);
							m_reqCnt++;
						} else {
							m_logAdapter.updateData(m_list);
							m_logAdapter.notifyDataSetChanged();
							loadDone();
						}
					}
				}
				break;
			}
			// On this code the load ends with the network timeout tip, and the held logs are kept
			// so the next load asks again from their end.
			case 12287:
				changeState(0);
				loadDone();
				MaApplication.showToastTips(R.string.all_network_timeout);
				break;
			default:
				Log.e(TAG, "CMD = " + msg.what);
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_pullable_list);
		LinearLayout llPullHeadView = (LinearLayout) findViewById(R.id.ll_pull_head);
		// The column header is inflated into the pull layout's head container, above the list.
		View llLogsHeadView = LayoutInflater.from(this).inflate(R.layout.item_setting_logs_head, null);
		llPullHeadView.addView(llLogsHeadView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		mLoadingView = (ImageView) findViewById(R.id.loading_icon);
		mLoadingView.setBackgroundResource(R.anim.loading_anim);
		mLoadAnim = (AnimationDrawable) mLoadingView.getBackground();

		TextView tvHeadTitle = (TextView) findViewById(R.id.tv_title);
		tvHeadTitle.setText(getString(R.string.setting_log));
		// This screen only reads, so the shared layout's save button is hidden.
		findViewById(R.id.btn_save).setVisibility(View.INVISIBLE);

		m_list = new ArrayList<StructLogEvent.StructSingleLog>();
		// Stays -1 until a reply arrives, so an empty list is never taken as complete before the
		// total is known.
		m_s32Total = -1;
		m_lvLog = (PullableLoadMoreListView) findViewById(R.id.lv_list);
		m_logAdapter = new MaLogAdapter(this, m_list);
		m_lvLog.setAdapter(m_logAdapter);
		m_lvLog.setOnLoadListener(this);

		ButtonUtil.setButtonListener(this, R.id.btn_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
	}

	/**
	 * Ends the footer's loading state; once every log is held the footer shows that all are
	 * loaded.
	 */
	private void loadDone() {
		m_lvLog.finishLoading();
		// finishAllLoading runs only after a reply has set the total and the list has reached it.
		// For example, a first reply with Total 0 ends loading at once.
		if (m_s32Total >= 0 && m_list.size() >= m_s32Total) {
			m_lvLog.finishAllLoading();
		}
	}

	@Override
	public void onLoad(PullableLoadMoreListView pullableListView) {
		// Every load asks from the end of the held logs, so a load whose reply never came is asked
		// again; with all logs held, nothing is asked.
		if (m_s32Total >= 0 && m_list.size() >= m_s32Total) {
			loadDone();
			return;
		}
		CtrlManage.getSingleton().reqListbyName(m_Handler, m_list.size(), m_getName);
		// Reset after the request is sent; the counter is read only when that request's reply
		// reaches the handler.
		m_reqCnt = 0;
		changeState(1);
	}

	/**
	 * 0 hides and stops the spinner, 1 shows and starts it.
	 */
	private void changeState(int state) {
		switch (state) {
		case 0:
			mLoadAnim.stop();
			mLoadingView.setVisibility(View.INVISIBLE);
			break;
		case 1:
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadAnim.start();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Drops this screen's handler registration with CtrlManage before the activity is torn
		// down.
		CtrlManage.getSingleton().unRegisterHandler();
		super.onDestroy();
	}
}
