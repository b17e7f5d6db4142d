/*
 * Edits one overlap-zone group's two zones and time, then sends them to the host as a
 * SetOverlapZone set request under the Host node. onCreate reads the current values from the
 * launching intent, shows them as three list rows, and builds a label-to-value map whose first
 * entry carries the group position. Editing a row goes through MaEditParaActivity, and
 * onActivityResult writes the returned value into both the row and the map. Save passes the map to
 * CtrlManage with m_Handler and shows a loading animation. The handler restores the button on
 * timeout or reply and, on success, returns the new values to the caller and closes.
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
import android.widget.Toast;

import com.seldeto.manage.CtrlManage;
import com.elrolix.adapter.AdapterSetting;
import com.elrolix.adapter.MaSimpleEditAdapter;
import com.bradaro.guardremote.MaApplication;
import com.bradaro.guardremote.MaBaseActivity;
import com.bradaro.guardremote.R;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItemXml;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Zone group settings activity.
 */
public class SettingSingleZoneGroupActivity extends MaBaseActivity {

	private final String TAG = "bradaro_" + getClass().getSimpleName();
	private ListView m_lvSetSingleZoneGroup;
	private AdapterSetting m_adapterSetting;
	private List<StructEditItemXml> m_list;
	private MaSimpleEditAdapter m_simpleTextAdapter;
	private Button m_btnSave;
	private String m_arrayLabel[];
	private String m_arrayOption[];
	/**
	 * Keys come from RelatedZoneGroupLabel and values are the strings sent by ReqSimpleSet; it is
	 * filled at the end of onCreate and updated after each edit.
	 */
	private HashMap<String, String> m_mapLabel;
	/**
	 * Stops a second request while one is pending; it is cleared on timeout or on a reply labelled
	 * SetOverlapZone.
	 */
	private boolean m_isSaving;
	
	private static String secondLabel = "Host";														/*传入的节点*/
	private static String thirdLabelSet = "SetOverlapZone";
	private String m_title;
	private int m_position;
	private String m_strZone1;
	private String m_strZone2;
	private String m_strTime;

	private ImageView mLoadingView;
	private AnimationDrawable mLoadAnim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		m_title = intent.getStringExtra("TITLE");
		// Defaults to 0 when the launcher gives no position.
		m_position = intent.getIntExtra("POSITION", 0);
		m_strZone1 = intent.getStringExtra("ZONE1");
		m_strZone2 = intent.getStringExtra("ZONE2");
		m_strTime = intent.getStringExtra("TIME");
		
		setContentView(R.layout.activity_setting_system);
		TextView tvHeadTitle = (TextView) findViewById(R.id.tv_title);
		tvHeadTitle.setText(m_title);

		mLoadingView = (ImageView) findViewById(R.id.loading_icon);
		mLoadingView.setBackgroundResource(R.anim.loading_anim);
		mLoadAnim = (AnimationDrawable) mLoadingView.getBackground();

		// Four label entries (indexes 0 to 3) and three option entries (0 to 2) are read below, so
		// the arrays need at least that many.
		m_arrayLabel = this.getResources().getStringArray(R.array.RelatedZoneGroupLabel);
		m_arrayOption = this.getResources().getStringArray(R.array.RelatedGroupOption);
		m_lvSetSingleZoneGroup = (ListView) findViewById(R.id.lv_setting_system);
		m_list = new ArrayList<StructEditItemXml>();

		// Rows go in the order zone 1, zone 2, time; this order must match labels 1 to 3, because
		// the row index maps to label index plus one in onActivityResult.
		StructEditItemXml structEditItem = new StructEditItemXml();
		structEditItem.setXmlVal(m_strZone1);
		structEditItem.setXmlOptionName(m_arrayOption[0]);
		m_list.add(structEditItem);

		structEditItem = new StructEditItemXml();
		structEditItem.setXmlVal(m_strZone2);
		structEditItem.setXmlOptionName(m_arrayOption[1]);
		m_list.add(structEditItem);

		structEditItem = new StructEditItemXml();
		structEditItem.setXmlVal(m_strTime);
		structEditItem.setXmlOptionName(m_arrayOption[2]);
		m_list.add(structEditItem);

		m_adapterSetting = new AdapterSetting(this, m_list);
		m_adapterSetting.setIsNumberPage(true);
		m_lvSetSingleZoneGroup.setAdapter(m_adapterSetting);
		m_lvSetSingleZoneGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Only rows of type 1 open the editor; other rows ignore taps.
					if (m_list.get(position).getType() == 1) {
					Intent intent = new Intent();
					intent.putExtra("TITLE", m_arrayOption[position]);
					intent.putExtra("PARA", m_list.get(position).getXmlVal());
					intent.setClass(SettingSingleZoneGroupActivity.this, MaEditParaActivity.class);
					// The row position is the request code, so the result can be matched to its
					// row.
					SettingSingleZoneGroupActivity.this.startActivityForResult(intent, position);
				}
			}
		});
		m_adapterSetting.notifyDataSetChanged();
		
		m_btnSave = (Button) findViewById(R.id.btn_save);
		m_btnSave.setVisibility(View.VISIBLE);
		m_btnSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clicks run only after onCreate returns, so m_mapLabel is already built here.
				if (!m_isSaving) {
						CtrlManage.getSingleton().ReqSimpleSet(
										m_Handler, 
										secondLabel, 
										thirdLabelSet, 
										m_mapLabel, 
										m_arrayLabel);
					m_isSaving = true;
					changeState(1);
				}
			}
		});

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);				
			}
		});
			
		m_isSaving = false;
		m_mapLabel = new HashMap<String, String>();
		// The first value joins a fixed prefix with the group position, e.g. position 3 gives
		// "S32,0,0|3".
		m_mapLabel.put(m_arrayLabel[0], "S32,0,0|" + m_position);
		m_mapLabel.put(m_arrayLabel[1], m_strZone1);
		m_mapLabel.put(m_arrayLabel[2], m_strZone2);
		m_mapLabel.put(m_arrayLabel[3], m_strTime);
	}
	
	@Override
	protected void onActivityResult(int nRequestCode, int nResultCode, Intent intent) {
		super.onActivityResult(nRequestCode, nResultCode, intent);
		Log.d(TAG, "onActivityResult = " + nRequestCode);
		if (nResultCode == RESULT_OK) {
			// On RESULT_OK the editor is expected to return an intent whose extras hold PARA.
			Bundle bundle = intent.getExtras();
			String strPara = bundle.getString("PARA");
			Log.d(TAG, "strPara = " + strPara);
			// Request codes are only row positions 0 to 2, so the list index is in range.
			m_list.get(nRequestCode).setXmlVal(strPara);
			// The first label holds the group position, so item labels are shifted by one
			m_mapLabel.put(m_arrayLabel[nRequestCode+1], strPara);
			m_adapterSetting.notifyDataSetChanged();
			// These fields are the values handed back to the caller after a successful save.
			if (nRequestCode == 0) {
				m_strZone1 = strPara;
			} else if (nRequestCode == 1) {
				m_strZone2 = strPara;
			} else if (nRequestCode == 2) {
				m_strTime = strPara;
			}
		}
	}
	
	/**
	 * State 0 shows the save button and stops the animation, and state 1 does the reverse; any
	 * other value does nothing.
	 */
	private void changeState(int iState) {
		switch (iState) {
			case 0: {
				
				mLoadAnim.stop();
				mLoadingView.setVisibility(View.INVISIBLE);
				m_btnSave.setVisibility(View.VISIBLE);
				
			}
			break;
			case 1: {

				m_btnSave.setVisibility(View.INVISIBLE);
				mLoadingView.setVisibility(View.VISIBLE);
				mLoadAnim.start();

			}
			break;
		}
	}

	private Handler m_Handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			Log.d(TAG, "m_Handler 0x" + Integer.toHexString(msg.what));
			switch (msg.what) {
				// Timeout resets both the view and the flag, so Save can be pressed again.
				case 12287: // request timeout
					changeState(0);
					m_isSaving = false;
					Toast.makeText(SettingSingleZoneGroupActivity.this, getString(R.string.all_network_timeout), Toast.LENGTH_SHORT).show();
					break;
				case 41222: // response document
					// The view is restored for any document, but the saving flag is cleared only
					// when the label matches the set request.
					changeState(0);
					StructDocument stDocument = (StructDocument) msg.obj;
					Log.d(TAG, "stDocument.getLabel() = " + stDocument.getLabel());
					if (stDocument.getLabel() != null) {
						if (stDocument.getLabel().equals(thirdLabelSet)) {
							m_isSaving = false;
							// Success is read from the reply document at the Host/SetOverlapZone
							// node.
							boolean bIsSuccess = XmlDevice.parseSetIsSuccess(stDocument.getDocument(), secondLabel, thirdLabelSet);
							if (bIsSuccess) {
								MaApplication.showToastTips(R.string.all_ctrl_success);
								Intent intent = new Intent();
								intent.putExtra("ZONE1", m_strZone1);
								intent.putExtra("ZONE2", m_strZone2);
								intent.putExtra("TIME", m_strTime);
								// The caller receives the edited zones and time in the same extras
								// it passed in.
								SettingSingleZoneGroupActivity.this.setResult(RESULT_OK, intent);
								finish();
								overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);

							} else {
								MaApplication.showToastTips(R.string.all_ctrl_fail);
							}
						}
					}
					break;
				default:
					Log.e(TAG, "CMD = " + msg.what);
					break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});

	@Override
	protected void onDestroy() {
		CtrlManage.getSingleton().unRegisterHandler();
		super.onDestroy();
	}
}
