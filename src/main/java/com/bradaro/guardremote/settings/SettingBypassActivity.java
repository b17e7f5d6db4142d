/*
 * Shows the zone bypass list and lets the user switch bypass on or off for each zone, with the
 * CtrlManage singleton carrying requests and m_Handler receiving every reply. onLoad sends a
 * GetByWay list request from the stored offset. Each reply is merged into m_stlistByway and may
 * trigger one follow-up request before the adapter is refreshed. A toggle in the adapter calls
 * back here to send a SetByWay request, and the reply sets that row's check state. m_isLoading,
 * m_isFirstLoad, m_reqCnt and m_isSetting are shared by the load path and the set path.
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
import android.widget.Toast;

import com.seldeto.manage.CtrlManage;
import com.elrolix.adapter.MaSettingZoneBypassAdapter;
import com.bradaro.guardremote.MaBaseActivity;
import com.bradaro.guardremote.R;
import com.tech.custom.CallBackListener;
import com.tech.custom.PullableLoadMoreListView;
import com.tech.struct.StructDocument;
import com.tech.struct.StructSettingByPassList;
import com.tech.struct.StructSettingPosSuccess;
import com.tech.xml.XmlDevice;

public class SettingBypassActivity extends MaBaseActivity implements PullableLoadMoreListView.OnLoadListener {

	private final String					TAG	= "bradaro_" + getClass().getSimpleName();

	/**
	 * True while a SetByWay request is outstanding; the adapter callback sends nothing while it is
	 * set, and both the SetByWay reply and the 12287 branch clear it.
	 */
	private boolean							m_isSetting;
	private LinearLayout 					m_llPullHeadView;
	private PullableLoadMoreListView 		m_lvZoneBypass;
	
	private AnimationDrawable 				mLoadAnim;
	private ImageView 						mLoadingView;

	MaSettingZoneBypassAdapter 				m_zoneBypassAdapter;
	
	/* 获取旁路列表的标签名 */
	private String 							m_getName	= "GetByWay";
	/* 用来保存旁路防区列表 */
	StructSettingByPassList					m_stlistByway;

	/* 是否正在加载更多 */
	private boolean 						m_isLoading;
	/* 第一次加载/刷新 */
	private boolean 						m_isFirstLoad;
	/* 刷新执行第几次请求 -- 为了限制刷新时执行的请求的次数 */
	private int								m_reqCnt;

	/**
	 * Built without an explicit Looper, so it delivers on the thread that creates the activity; it
	 * is the reply target of every CtrlManage request here and returns false for all messages.
	 */
	private Handler 						m_Handler =new Handler(new Handler.Callback() {
			
		@Override
		public boolean handleMessage(Message msg) {
			Log.d(TAG, "m_Handler " + "0x" + Integer.toHexString(msg.what));
			switch (msg.what)
			{	
			case 41222:
			{
				changeState(0);
				StructDocument stDocument = (StructDocument)msg.obj;
				//得到的数据是对应的标签时，进入该判断
				if (stDocument.getLabel() != null  && stDocument.getLabel().equals(m_getName))
				{
					StructSettingByPassList stlistByway = XmlDevice.parseByWayList(stDocument.getDocument());
					if (stlistByway != null)
					{
						/* 第一次加载	或者  之前的请求已经解析完成，那么将解析的数据放到最终的数据集合中 */
						if (stlistByway.getM_bReqContinue() == false || m_stlistByway.getM_list().size() <= stlistByway.getM_s32ReqOffset())
						{
							// Merging happens only when the reply has no continuation or the local
							// list is not longer than the reply's offset. For example, with 20
							// items held a reply at offset 20 is appended, while a reply at offset
							// 0 that still has continuation set is dropped.
							m_stlistByway.getM_list().addAll(stlistByway.getM_list());
							m_stlistByway.setM_bReqContinue(stlistByway.getM_bReqContinue());
							m_stlistByway.setM_total(stlistByway.getM_total());
							m_stlistByway.setM_s32ReqOffset(stlistByway.getM_s32ReqOffset());
							
							
							/* 解析成功后，如果还有后续数据，需要再次请求，共请求两次 */
							if(m_reqCnt < 1 && stlistByway.getM_bReqContinue())
							{
								// onLoad resets m_reqCnt to 0, so the first reply with
								// continuation sends one more request from its offset and sets the
								// counter to 1. The second reply then takes the else branch even
								// if it still has continuation.
								CtrlManage.getSingleton().reqListbyName(m_Handler, stlistByway.getM_s32ReqOffset(), m_getName);
								m_reqCnt ++;
								m_isLoading = true;
							}
							else{
								// The adapter is refreshed only here, so rows from an intermediate
								// reply stay hidden until the follow-up reply arrives.
								m_zoneBypassAdapter.updateData(m_stlistByway.getM_list());
								m_zoneBypassAdapter.notifyDataSetChanged();
								m_lvZoneBypass.finishLoading();
								m_isLoading = false;
								/* 所有的防区已经全部显示完成 */
								if (m_stlistByway.getM_total() == m_stlistByway.getM_list().size())
								{
									// When m_total equals the merged size, for example 32 of 32,
									// the list stops offering further loads.
									m_lvZoneBypass.finishAllLoading();
								}
							}
						}
					}
				}
				else if (stDocument.getLabel() != null  &&  stDocument.getLabel().equals("SetByWay"))
				{
					if (m_isSetting)
					{
						m_isSetting = false;
						StructSettingPosSuccess stSettingPosSuccess = XmlDevice.parseSetBypassSuccess(stDocument.getDocument());
						// The position parsed from the reply is used directly as an index into the
						// adapter's list.
						int nPosition = stSettingPosSuccess.getPosition();
						/* byte是4的话选中状态，否则取消状态 */
						boolean bOldEnable = (m_zoneBypassAdapter.getList().get(nPosition) & 4) == 4;
						/* 设置成功 */
						if (stSettingPosSuccess.isSetSuccess())
						{
							// Example: a stored value of 6 gives 6 & 4 == 4, so the row was
							// enabled and success flips it to disabled. On failure the old state
							// is written back so the row shows its previous state.
							m_zoneBypassAdapter.updateCheckStatus(nPosition, !bOldEnable);
						}
						else
						{
							Toast.makeText(SettingBypassActivity.this, getString(R.string.all_operate_fail), Toast.LENGTH_SHORT).show();
							m_zoneBypassAdapter.updateCheckStatus(nPosition, bOldEnable);
						}
						m_zoneBypassAdapter.notifyDataSetChanged();
					}
				}
				Log.d(TAG, "stDocument.getLabel() = " +stDocument.getLabel());
				break;
			}
			case 12287:
			{
				changeState(0);
				// Clearing m_isSetting lets the user send a new toggle after a timeout; the list
				// loading flags are left unchanged.
				m_isSetting = false;
				Toast.makeText(SettingBypassActivity.this, getString(R.string.all_network_timeout), Toast.LENGTH_SHORT).show();
				break;
			}
			default:{
				Log.e(TAG, "CMD = " + msg.what);
			}
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_isSetting = false;
		setContentView(R.layout.activity_setting_pullable_list);
		m_llPullHeadView = (LinearLayout) findViewById(R.id.ll_pull_head);
		View ll_bypassHeadView = LayoutInflater.from(this).inflate(R.layout.item_setting_bypass_head, null);
		m_llPullHeadView.addView(ll_bypassHeadView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		mLoadingView = (ImageView) findViewById(R.id.loading_icon);
		mLoadingView.setBackgroundResource(R.anim.loading_anim);
		mLoadAnim = (AnimationDrawable) mLoadingView.getBackground();

		TextView tvHeadTitle = (TextView) findViewById(R.id.tv_title);
		tvHeadTitle.setText(getString(R.string.ctrl_zone_bypass));
		
		m_lvZoneBypass =(PullableLoadMoreListView)findViewById(R.id.lv_list);
		findViewById(R.id.btn_save).setVisibility(View.INVISIBLE);
		m_zoneBypassAdapter = new MaSettingZoneBypassAdapter(this);
		m_lvZoneBypass.setAdapter(m_zoneBypassAdapter);
		m_lvZoneBypass.setOnLoadListener(this);
		
		m_zoneBypassAdapter.setCallBackListener(new CallBackListener()
		{	
			@Override
			public void onVideoCallBack(int nWhat, int nNum, String bEnableBypass)
			{
				switch (nWhat)
				{
				case 0:
				{
					if (!m_isSetting)
					{
						// Only one set request is in flight at a time, and a toggle made while one
						// is pending is ignored; nNum and the state string are passed through
						// unchanged.
						CtrlManage.getSingleton().reqSettingByway(m_Handler, nNum, bEnableBypass);
						m_isSetting = true;
						changeState(1);
					}
					break;
				}
				default:
					break;
				}
			}
		});
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)	{
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
		// onCreate sends no request. Because m_isFirstLoad starts false, the first onLoad call
		// always sends one, whatever m_isLoading holds.
		m_stlistByway = new StructSettingByPassList();
		m_isLoading = true;
		m_reqCnt = 0;
		m_isFirstLoad = false;
	}

	/**
	 * State 0 stops and hides the loading spinner, state 1 shows and starts it, and any other
	 * value does nothing.
	 */
	private void changeState(int state){
		switch (state){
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
	public void onLoad(PullableLoadMoreListView pullableListView)
	{
		// The check runs on a new Handler after a 1 ms delay rather than directly inside the
		// callback.
		new Handler(){
			@Override
			public void handleMessage(Message msg) {
				/* 如果是点击的加载更多，则需要判断是否是正在加载，或者已经加载完成 */
				if (m_isFirstLoad && (m_isLoading || m_stlistByway.getM_list().size() >= m_stlistByway.getM_total() ||
						(m_stlistByway.getM_bReqContinue() == false)))
				{
					// After the first load, a request is skipped if one is pending, if all m_total
					// items are already held, or if the last reply had no continuation; the list
					// is then only told that loading has finished.
					m_lvZoneBypass.finishLoading();
					m_isLoading = false;
				}
				else
				{
					Log.d(TAG,"reqListbyName()");
					// Each pull resets m_reqCnt, so this request plus at most one follow-up are
					// sent.
					CtrlManage.getSingleton().reqListbyName(m_Handler, m_stlistByway.getM_s32ReqOffset(), m_getName);
					m_isLoading = true;
					m_reqCnt = 0;
					m_isFirstLoad = true;
				}
			}
		}.sendEmptyMessageDelayed(0, 1);
	}

	@Override
	protected void onDestroy() {
		// Unregisters the CtrlManage handler before the activity is torn down.
		CtrlManage.getSingleton().unRegisterHandler();
		super.onDestroy();
	}

}
