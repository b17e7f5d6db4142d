/*
 * Fetches zone groups page by page into two parallel lists: m_list holds the display rows and
 * m_listZoneGroup holds the raw values. Fetching starts at offset 0 in onCreate, and the handler
 * asks for the next page until Offset reaches Total. A clicked row opens the group editor with the
 * row as its request code. onActivityResult writes the returned zones and time back into both
 * lists at that index.
 */
package com.bradaro.guardremote.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ButtonUtil;
import com.bradaro.guardremote.MaApplication;
import com.bradaro.guardremote.MaBaseActivity;
import com.bradaro.guardremote.R;
import com.elrolix.adapter.MaSimpleEditAdapter;
import com.seldeto.manage.CtrlManage;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItem;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the zone groups, fetched page by page with GetOverlapZone. Row i shows group i's zones
 * and time and opens SettingSingleZoneGroupActivity for group i (POSITION i); the saved values
 * come back into the row.
 */
public class SettingZoneGroupActivity extends MaBaseActivity {

	private final String TAG = "bradaro_" + getClass().getSimpleName();

	private static String m_getName = "GetOverlapZone";
	private ListView m_lvZoneGroup;
	private List<StructEditItem> m_list;
	private MaSimpleEditAdapter m_simpleTextAdapter;
	/* 每个关联防区组的原始值 {Zone1, Zone2, Time}，与 m_list 的行一一对应 */
	private List<String[]> m_listZoneGroup;

	private AnimationDrawable mLoadAnim;
	private ImageView mLoadingView;

	private Handler m_Handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			Log.d(TAG, "m_Handler 0x" + Integer.toHexString(msg.what));
			switch (msg.what) {
			// Ends the fetch with the timeout tip and keeps the groups already listed.
			case 12287:
				changeState(0);
				MaApplication.showToastTips(R.string.all_network_timeout);
				break;
			case 41222:
				changeState(0);
				StructDocument stDocument = (StructDocument) msg.obj;
				Log.d(TAG, "stDocument.getLabel() = " + stDocument.getLabel());
				if (stDocument.getLabel() != null && stDocument.getLabel().equals(m_getName)) {
					List<String[]> list = XmlDevice.parseZoneGroupList(stDocument.getDocument());
					// A reply that does not parse shows the failure tip and asks for nothing more,
					// so fetching stops with the groups held so far.
					if (list == null) {
						MaApplication.showToastTips(R.string.all_operate_fail);
						break;
					}
					HashMap<String, String> mapThird = XmlDevice.paraThrid(stDocument.getDocument());
					// Total and Offset are read from the reply's fields, and text that is not a
					// number makes Integer.parseInt throw here.
					int s32Total = Integer.parseInt(XmlDevice.getLabelResult(mapThird.get("Total")));
					int s32Offset = Integer.parseInt(XmlDevice.getLabelResult(mapThird.get("Offset")));
					// Offset is the next page's offset: the page is taken only when it starts
					// where the held groups end, so a repeated page is not added twice.
					if (m_listZoneGroup.size() == s32Offset - list.size()) {
						for (String[] group : list) {
							// The number in the title is the list size before this group is added,
							// plus one, so rows are numbered from 1 in the order they arrive.
							m_list.add(new StructEditItem(getString(R.string.relation_zone_group)
									+ String.valueOf(m_listZoneGroup.size() + 1) + ":", groupText(group), 1));
							m_listZoneGroup.add(group);
						}
						m_simpleTextAdapter.updateData(m_list);
						m_simpleTextAdapter.notifyDataSetChanged();
						// Asks for the next page at the reply's Offset; for example, Offset 12 of
						// Total 20 asks from 12. An Offset equal to or above Total ends fetching,
						// and the spinner is already stopped.
						if (s32Offset < s32Total) {
							CtrlManage.getSingleton().reqListbyName(m_Handler, s32Offset, m_getName);
							changeState(1);
						}
					}
				}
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
		setContentView(R.layout.activity_setting_system);

		TextView tvHeadTitle = (TextView) findViewById(R.id.tv_title);
		tvHeadTitle.setText(getString(R.string.relation_zone_group));
		mLoadingView = (ImageView) findViewById(R.id.loading_icon);
		mLoadingView.setBackgroundResource(R.anim.loading_anim);
		mLoadAnim = (AnimationDrawable) mLoadingView.getBackground();
		// This screen has no save, so the shared layout's save button is hidden.
		findViewById(R.id.btn_save).setVisibility(View.INVISIBLE);

		m_list = new ArrayList<StructEditItem>();
		m_listZoneGroup = new ArrayList<String[]>();
		m_lvZoneGroup = (ListView) findViewById(R.id.lv_setting_system);
		m_simpleTextAdapter = new MaSimpleEditAdapter(this, m_list);
		m_lvZoneGroup.setAdapter(m_simpleTextAdapter);
		m_lvZoneGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("TITLE", m_list.get(position).getM_title());
				intent.putExtra("POSITION", position);
				// Indexes 0, 1 and 2 of the raw group go out as ZONE1, ZONE2 and TIME, the same
				// order onActivityResult rebuilds.
				intent.putExtra("ZONE1", m_listZoneGroup.get(position)[0]);
				intent.putExtra("ZONE2", m_listZoneGroup.get(position)[1]);
				intent.putExtra("TIME", m_listZoneGroup.get(position)[2]);
				intent.setClass(SettingZoneGroupActivity.this, SettingSingleZoneGroupActivity.class);
				// The row is the request code: the editor's result names no position.
				startActivityForResult(intent, position);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
		});

		ButtonUtil.setButtonListener(this, R.id.btn_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});

		// The first page is asked from offset 0, and the handler asks for the rest.
		CtrlManage.getSingleton().reqListbyName(m_Handler, 0, m_getName);
		changeState(1);
	}

	/**
	 * Row text of one group, e.g. "3 - 5, 30": zone 1, zone 2 and the time, each the part after
	 * '|'.
	 */
	private String groupText(String[] group) {
		return XmlDevice.getLabelResult(group[0]) + " - " + XmlDevice.getLabelResult(group[1])
				+ ", " + XmlDevice.getLabelResult(group[2]);
	}

	@Override
	protected void onActivityResult(int nRequestCode, int nResultCode, Intent intent) {
		super.onActivityResult(nRequestCode, nResultCode, intent);
		// Every OK result is applied with its request code as the row, so any other launch for a
		// result from this screen would overwrite a row.
		if (Activity.RESULT_OK == nResultCode) {
			String[] group = { intent.getStringExtra("ZONE1"), intent.getStringExtra("ZONE2"),
					intent.getStringExtra("TIME") };
			// Both lists are replaced at the same index, so row i and group i keep matching.
			m_listZoneGroup.set(nRequestCode, group);
			m_list.get(nRequestCode).setM_content(groupText(group));
			m_simpleTextAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 0 stops and hides the spinner, 1 shows and starts it while a request is pending.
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
