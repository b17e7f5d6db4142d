/*
 * Shows the entry's two times as two rows, and each row opens SimpleTimeWheelActivity. The chosen
 * time comes back through onActivityResult into both the row and m_strDefTime or m_strUndefTime.
 * Save sends the held times with reqSetTimeDefense, guarded by m_isSaving. The handler returns the
 * result and finishes only when the SetDefense reply parses as success. Replies with other labels
 * are ignored and leave the save marked pending.
 */
package com.bradaro.guardremote.settings;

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
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the defense and undefense times of one time defense entry (TITLE, POSITION, DEF_TIME,
 * UNDEF_TIME in). Save sends SetDefense; on success POSITION, DEF_TIME and UNDEF_TIME go back with
 * RESULT_OK.
 */
public class SettingSingleTimeDefenseActivity extends MaBaseActivity {

	private final String TAG = "bradaro_" + getClass().getSimpleName();

	/**
	 * Both labels are passed to parseSetIsSuccess, and thirdLabelSet also picks out the reply to
	 * this screen's request.
	 */
	private static String secondLabel = "Host";
	private static String thirdLabelSet = "SetDefense";

	private ListView m_lvSetting;
	/** Row 0 the defense time, row 1 the undefense time. */
	private List<StructEditItem> m_list;
	private MaSimpleEditAdapter m_simpleTextAdapter;
	private Button m_btnSave;
	private int m_position;
	private String m_strDefTime;
	private String m_strUndefTime;
	/**
	 * Set only by Save's listener and cleared only by the handler.
	 */
	private boolean m_isSaving;

	private ImageView mLoadingView;
	private AnimationDrawable mLoadAnim;

	private Handler m_Handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			Log.d(TAG, "m_Handler 0x" + Integer.toHexString(msg.what));
			switch (msg.what) {
			// Ends the pending save with the timeout tip, and the screen stays open so Save can be
			// pressed again.
			case 12287:
				m_isSaving = false;
				changeState(0);
				MaApplication.showToastTips(R.string.all_network_timeout);
				break;
			case 41222:
				StructDocument stDocument = (StructDocument) msg.obj;
				Log.d(TAG, "stDocument.getLabel() = " + stDocument.getLabel());
				if (stDocument.getLabel() != null && stDocument.getLabel().equals(thirdLabelSet)) {
					m_isSaving = false;
					changeState(0);
					// On success the caller gets the times this screen holds, along with the
					// POSITION it passed in, so it can update its own row.
					if (XmlDevice.parseSetIsSuccess(stDocument.getDocument(), secondLabel, thirdLabelSet)) {
						MaApplication.showToastTips(R.string.all_ctrl_success);
						Intent intent = new Intent();
						intent.putExtra("POSITION", m_position);
						intent.putExtra("DEF_TIME", m_strDefTime);
						intent.putExtra("UNDEF_TIME", m_strUndefTime);
						setResult(RESULT_OK, intent);
						finish();
						overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
					} else {
						// On failure the edited times stay on screen, so Save can try again.
						MaApplication.showToastTips(R.string.all_ctrl_fail);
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

		Intent intent = getIntent();
		// A missing POSITION defaults to 0; the value is only passed on to the request and the
		// result.
		m_position = intent.getIntExtra("POSITION", 0);
		m_strDefTime = intent.getStringExtra("DEF_TIME");
		m_strUndefTime = intent.getStringExtra("UNDEF_TIME");

		TextView tvHeadTitle = (TextView) findViewById(R.id.tv_title);
		tvHeadTitle.setText(intent.getStringExtra("TITLE"));

		mLoadingView = (ImageView) findViewById(R.id.loading_icon);
		mLoadingView.setBackgroundResource(R.anim.loading_anim);
		mLoadAnim = (AnimationDrawable) mLoadingView.getBackground();

		m_list = new ArrayList<StructEditItem>();
		// onActivityResult maps a returned POSITION of 0 to m_strDefTime and any other value to
		// m_strUndefTime, so these two rows must be added in this order.
		m_list.add(new StructEditItem(getString(R.string.time_defense), m_strDefTime, 1));
		m_list.add(new StructEditItem(getString(R.string.time_undefense), m_strUndefTime, 1));
		m_lvSetting = (ListView) findViewById(R.id.lv_setting_system);
		m_simpleTextAdapter = new MaSimpleEditAdapter(this, m_list);
		m_lvSetting.setAdapter(m_simpleTextAdapter);
		m_lvSetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Both rows open the time wheel; the row comes back as POSITION.
				Intent intent = new Intent();
				intent.putExtra("POSITION", position);
				intent.putExtra("TITLE", m_list.get(position).getM_title());
				intent.putExtra("TXTCONTENT", m_list.get(position).getM_content());
				intent.setClass(SettingSingleTimeDefenseActivity.this, SimpleTimeWheelActivity.class);
				// Request code 1 marks these launches for onActivityResult, and any other code or
				// a cancelled wheel changes nothing.
				startActivityForResult(intent, 1);
			}
		});

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});

		m_btnSave = (Button) findViewById(R.id.btn_save);
		m_btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// One request at a time: the SetDefense reply or a timeout clears the flag.
				if (!m_isSaving) {
					CtrlManage.getSingleton().reqSetTimeDefense(m_Handler, m_position, m_strDefTime, m_strUndefTime);
					m_isSaving = true;
					changeState(1);
				}
			}
		});
		// Starts idle, with Save shown and the loading animation hidden.
		changeState(0);
	}

	@Override
	protected void onActivityResult(int nRequestCode, int nResultCode, Intent intent) {
		super.onActivityResult(nRequestCode, nResultCode, intent);
		if (nRequestCode == 1 && nResultCode == RESULT_OK) {
			// The wheel returns the row as POSITION and the time as CONTENT. For example, POSITION
			// 1 updates the undefense row and m_strUndefTime, which the next Save sends.
			int pos = intent.getIntExtra("POSITION", 0);
			String strTime = intent.getStringExtra("CONTENT");
			m_list.get(pos).setM_content(strTime);
			if (pos == 0) {
				m_strDefTime = strTime;
			} else {
				m_strUndefTime = strTime;
			}
			m_simpleTextAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 0 stops the loading animation and shows Save. 1 hides Save and starts the animation while a
	 * request is pending.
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
		// Drops this screen's handler registration with CtrlManage before the activity is torn
		// down.
		CtrlManage.getSingleton().unRegisterHandler();
		super.onDestroy();
	}
}
