/*
 * Loads the device's time-defense zones page by page and shows one row for each zone; tapping a
 * row opens an editor for that zone's defense and undefense times. onCreate asks for the
 * GetDefense list at offset 0. Each reply is parsed into a StructSettingTimeDefense, and its zones
 * are appended both to m_stSettingTimeDefense, which keeps the times, and to m_list, which holds
 * the rows shown. While a reply asks to continue, the next page is requested at the offset it
 * gives. Edited times change only these local copies, and the Save button has no click handler
 * here.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seldeto.manage.CtrlManage;
import com.elrolix.adapter.MaSimpleEditAdapter;
import com.bradaro.guardremote.MaApplication;
import com.bradaro.guardremote.MaBaseActivity;
import com.bradaro.guardremote.R;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructSettingTimeDefense;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.List;

public class SettingTimeDefenseActivity extends MaBaseActivity {

	private final String TAG = "bradaro_" + getClass().getSimpleName();

	
	private ListView m_lvSettingTimeDefense;
	/**
	 * One display row for each zone, in the same order as m_stSettingTimeDefense's list, so one
	 * row position indexes both lists.
	 */
	private List<StructEditItem> m_list;
	private MaSimpleEditAdapter m_simpleTextAdapter;
	private Button m_btnSave;
	// 时间防区之间设置时间和不设置时间
	private StructSettingTimeDefense m_stSettingTimeDefense;

	private AnimationDrawable mLoadAnim;
	private ImageView mLoadingView;
	
	private Handler m_Handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			Log.d(TAG, "m_Handler 0x" + Integer.toHexString(msg.what));
			switch (msg.what) {
		
			// Paging stops here, and the zones already received stay on screen.
			case 12287:
				changeState(0);
				MaApplication.showToastTips(R.string.all_network_timeout);
				break;
			case 41222:
				changeState(0);
				// Save is hidden again right after changeState(0) showed it, because this screen
				// sends nothing back.
				m_btnSave.setVisibility(View.INVISIBLE);
				StructDocument stDocument = (StructDocument) msg.obj;
				Log.d(TAG, "stDocument.getLabel() = " + stDocument.getLabel());

				if (stDocument.getLabel() != null && stDocument.getLabel().equals("GetDefense")) {

					
					StructSettingTimeDefense stSettingTimeDefense = XmlDevice
							.parseGetTimeDefense(stDocument.getDocument());

					// A page is taken when it is the last one, or when its next offset is past
					// the zones already collected. A page repeated from an earlier offset is
					// therefore not appended twice.
					if (stSettingTimeDefense != null
							&& (!stSettingTimeDefense.isM_bReqContinue() ||
									m_stSettingTimeDefense.getList().size() < stSettingTimeDefense.getOffset())) {

						// Row numbers continue from the zones already held: with 4 zones collected
						// and 3 in this page, the rows are labelled 5, 6 and 7. Each row has type
						// 9 and empty content.
						for (int i = 0; i < stSettingTimeDefense.getList().size(); i++) {
							StructEditItem structEditItem = new StructEditItem(getString(R.string.time_defensing)
									+ String.valueOf(
											1 + m_stSettingTimeDefense.getList().size() + i)
											+ ":", "", 9);
				
							m_list.add(structEditItem);
						}

						m_simpleTextAdapter.updateData(m_list);
						m_simpleTextAdapter.notifyDataSetChanged();

						// This must come after the rows are built, because the numbering above
						// reads the list size from before this page.
						m_stSettingTimeDefense.getList().addAll(stSettingTimeDefense.getList());
						
										
						// The next request uses the offset from this reply, and its answer comes
						// back through this same path until a page has no continue flag.
						if (stSettingTimeDefense.isM_bReqContinue()) {
							CtrlManage.getSingleton().reqListbyName(m_Handler,
									stSettingTimeDefense.getOffset(), "GetDefense");
						} else {

							m_simpleTextAdapter.updateData(m_list);
							m_simpleTextAdapter.notifyDataSetChanged();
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
		tvHeadTitle.setText(getString(R.string.time_defensing));
		m_lvSettingTimeDefense = (ListView) findViewById(R.id.lv_setting_system);
		m_list = new ArrayList<StructEditItem>();
		mLoadingView = (ImageView) findViewById(R.id.loading_icon);
		mLoadingView.setBackgroundResource(R.anim.loading_anim);
		mLoadAnim = (AnimationDrawable) mLoadingView.getBackground();
		
		m_simpleTextAdapter = new MaSimpleEditAdapter(this, m_list);
		m_lvSettingTimeDefense.setAdapter(m_simpleTextAdapter);

		m_lvSettingTimeDefense.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Type 6 rows open the time wheel. Type 9 rows, the ones built from replies, open
				// the single-zone editor with that zone's current times, found by row position.
				// Both editors use request code 1 and carry the position as an extra.
				if (m_list.get(position).getM_type() == 6) {
					Intent intent = new Intent();
					intent.putExtra("TXTCONTENT", m_list.get(position).getM_content());
					intent.putExtra("POSITION", position);
					intent.putExtra("TITLE", m_list.get(position).getM_title());
					intent.putExtra("INPUTTYPE", m_list.get(position).getM_textInputtype());
					intent.putExtra("HINT", m_list.get(position).getM_txtHint());
	
					intent.setClass(SettingTimeDefenseActivity.this, SimpleTimeWheelActivity.class);
					startActivityForResult(intent, 1);
				} else if (m_list.get(position).getM_type() == 9) {
					Intent intent = new Intent();
					intent.putExtra("TITLE", m_list.get(position).getM_title());
					intent.putExtra("POSITION", position);
					intent.putExtra("DEF_TIME", m_stSettingTimeDefense.getList().get(position).getDefTime());
					intent.putExtra("UNDEF_TIME", m_stSettingTimeDefense.getList().get(position).getUndefTime());
					
					intent.setClass(SettingTimeDefenseActivity.this, SettingSingleTimeDefenseActivity.class);
					startActivityForResult(intent, 1);
				}
				
			}
		});
		
		findViewById(R.id.btn_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
						overridePendingTransition(R.anim.slide_left_in,
								R.anim.slide_right_out);

					}
				});
		
		m_btnSave = (Button) findViewById(R.id.btn_save);
		m_btnSave.setVisibility(View.INVISIBLE);
	

		// The first page is at offset 0, and later pages are chained from the reply handler.
		CtrlManage.getSingleton().reqListbyName(m_Handler, 0,
				"GetDefense");
		
		changeState(1);
		
		m_stSettingTimeDefense = new StructSettingTimeDefense();
	}
	
	@Override
	protected void onActivityResult(int nRequestCode, int nResultCode,
			Intent intent) {
		super.onActivityResult(nRequestCode, nResultCode, intent);
		// Both editors return under code 1, and the returned POSITION chooses the zone, falling
		// back to 0 if it is absent. The new times are stored on the zone, and the row's content
		// is cleared.
		switch (nRequestCode) {
		case 1:
			if (Activity.RESULT_OK == nResultCode) {
				int pos = intent.getIntExtra("POSITION", 0);
				String defTime = intent.getStringExtra("DEF_TIME");
				String undefTime = intent.getStringExtra("UNDEF_TIME");

				m_stSettingTimeDefense.getList().get(pos).setDefTime(defTime);
				m_stSettingTimeDefense.getList().get(pos).setUndefTime(undefTime);

				m_list.get(pos).setM_content("");
				m_simpleTextAdapter.notifyDataSetChanged();

			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * State 0 ends loading and shows Save, and state 1 hides Save and runs the animation; any
	 * other value does nothing.
	 */
	private void changeState(int state) {
		switch (state) {
		case 0:
			mLoadAnim.stop();
			mLoadingView.setVisibility(View.INVISIBLE);
			m_btnSave.setVisibility(View.VISIBLE);
			break;
		case 1:
			m_btnSave.setVisibility(View.INVISIBLE);
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadAnim.start();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Asks the shared CtrlManage singleton to unregister the handler before the activity is
		// torn down.
		CtrlManage.getSingleton().unRegisterHandler();
		super.onDestroy();
	}
}
