/*
 * Shows the host's system settings as an editable list and sends changed values back to the
 * device. onCreate sends a GetSys request through the CtrlManage singleton, and every reply
 * reaches m_Handler. A good get reply fills m_mapLabel with all returned values and adds a row for
 * each resource label it contains. Edits from MaEditParaActivity and from the adapter callback are
 * written into both the row and m_mapLabel. Save sends the whole map with the label array as a
 * SetSys request, and its reply shows a success or failure toast.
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
import android.widget.Toast;

import com.seldeto.manage.CtrlManage;
import com.elrolix.adapter.AdapterSetting;
import com.bradaro.guardremote.MaApplication;
import com.bradaro.guardremote.MaBaseActivity;
import com.bradaro.guardremote.R;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItemXml;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingSystemActivity extends MaBaseActivity {

	private final String TAG = "bradaro_" + getClass().getSimpleName();

	/**
	 * These are the section and command names passed to CtrlManage, and they are compared with
	 * reply labels: a GetSys reply fills the list, and a SetSys reply reports the save result.
	 */
	private static String secondLabel = "Host";
	private static String thirdLabelSet = "SetSys";
	private static String thirdLabelGet = "GetSys";

	/**
	 * The two arrays run in parallel: index i of m_arrayOption is the display name of the label at
	 * index i of m_arrayLabel.
	 */
	private String[] m_arrayOption;
	private String[] m_arrayLabel;

	private ListView m_lvSettingSystem;
	private AdapterSetting m_adapterSetting;
	private List<StructEditItemXml> m_list;
	private Button m_btnSave;

	/**
	 * Holds every value parsed from the last get reply, keyed by label, including labels with no
	 * row. It stays null until that reply arrives.
	 */
	private HashMap<String, String> m_mapLabel;

	/**
	 * Set once the first good get reply has built the rows, so a later get reply does not rebuild
	 * the list over the user's edits.
	 */
	private boolean m_bIsEdit = false;

	private AnimationDrawable mLoadAnim;
	private ImageView mLoadingView;

	private Handler m_Handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			Log.d(TAG, "m_Handler 0x" + Integer.toHexString(msg.what));
			// Both handled codes stop the loading animation first; the timeout code then only
			// shows a toast and leaves the list as it was.
			switch (msg.what) {

			case 12287:
				changeState(0);

				Toast.makeText(SettingSystemActivity.this,
						getString(R.string.all_network_timeout), Toast.LENGTH_SHORT).show();
				break;
			case 41222:
				changeState(0);

				StructDocument stDocument = (StructDocument) msg.obj;
				if (stDocument.getLabel() != null && stDocument.getLabel() != null
						&& stDocument.getLabel().equals(thirdLabelGet)) {
					m_mapLabel = XmlDevice.paraThrid(stDocument.getDocument());
					// The reply counts as good only when its Err value maps to the result "00";
					// any other result builds no rows.
					if (XmlDevice.getLabelResult(m_mapLabel.get("Err")) != null
							&&  XmlDevice.getLabelResult(m_mapLabel.get("Err")).equals("00")
							) {	
						if (!m_bIsEdit) {
							m_list.clear();
							// With five labels in the array and values for three of them in the
							// reply, three rows are added in array order, each named by the option
							// at the same index.
							for (int i = 0; i < m_arrayLabel.length; i++) {

								if (m_mapLabel.containsKey(m_arrayLabel[i])
										&& m_mapLabel.get(m_arrayLabel[i]) != null) {
									StructEditItemXml structEditItem = new StructEditItemXml();
									structEditItem.setXmlVal(m_mapLabel.get(m_arrayLabel[i]));
									structEditItem.setXmlOptionName(m_arrayOption[i]);
									structEditItem.setXmlLabel(m_arrayLabel[i]);
									m_list.add(structEditItem);
								}
							}
							m_adapterSetting.notifyDataSetChanged();
							m_bIsEdit = true;
							m_btnSave.setVisibility(View.VISIBLE);
						}
					}
					// A reply with an error loads no rows, so Save stays hidden.
					m_btnSave.setVisibility(m_list.size() > 0 ? View.VISIBLE : View.INVISIBLE);

				} else if (stDocument.getLabel() != null
						&& stDocument.getLabel().equals(thirdLabelSet)) {
					// The set reply is checked under section Host and command SetSys; the toast is
					// the only feedback, and the list is not reloaded.
					boolean bIsSuccess = XmlDevice.parseSetIsSuccess(stDocument.getDocument(),
							secondLabel, thirdLabelSet);
					if (bIsSuccess) {
						MaApplication.showToastTips( R.string.all_ctrl_success);
					} else {
						MaApplication.showToastTips( R.string.all_ctrl_fail);
					}
				}
				break;

			default:
				Log.e(TAG, "CMD = " + msg.what);
				break;
			}
			// Returning false lets the Handler run its own handleMessage as well, which does
			// nothing for a plain Handler.
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		

		mLoadingView = (ImageView) findViewById(R.id.loading_icon);
		mLoadingView.setBackgroundResource(R.anim.loading_anim);
		mLoadAnim = (AnimationDrawable) mLoadingView.getBackground();
		
		m_arrayOption = getResources().getStringArray(R.array.GetSysOption);
		m_arrayLabel = getResources().getStringArray(R.array.GetSystemSettingLabel);
		m_list = new ArrayList<StructEditItemXml>();
		m_lvSettingSystem = (ListView) findViewById(R.id.lv_setting_system);
		m_adapterSetting = new AdapterSetting(this, m_list);
		m_adapterSetting.setIsNumberPage(true);
		m_lvSettingSystem.setAdapter(m_adapterSetting);
		m_lvSettingSystem.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (m_bIsEdit) {
					// Only rows of type 1 open the text editor, and only after the first get reply
					// has been loaded.
					if (m_list.get(position).getType() == 1) {
						Intent intent = new Intent();
						intent.putExtra("TITLE", m_list.get(position).getXmlOptionName());
						intent.putExtra("PARA", m_list.get(position).getXmlVal());
						intent.setClass(SettingSystemActivity.this,
								MaEditParaActivity.class);
						// The row position is the request code, so onActivityResult knows which
						// row to update; the row holds its label.
						startActivityForResult(intent, position);
					}
				}

			}
		});

		m_adapterSetting.setCallBackListener(new CallBackListener() {

			@Override
			public void onVideoCallBack(int nWhat, int position,
					String bEnable) {
				switch (nWhat) {
				case 0:
					// nWhat 0 carries the new value of a row changed inside the adapter. It is
					// stored under that row's own label so Save sends it.
					m_mapLabel.put(m_list.get(position).getXmlLabel(), bEnable);
					break;

				default:
					break;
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
		m_btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Save does nothing until a get reply has created m_mapLabel, and the label array
				// is sent with the map.
				if (m_mapLabel != null) {
					CtrlManage.getSingleton().ReqSimpleSet(m_Handler, secondLabel,
							thirdLabelSet, m_mapLabel, m_arrayLabel);
					changeState(1);
				}
			}
		});

		// The label array is named by resource id, and the loading state set next lasts until a
		// reply or a timeout calls changeState(0).
		CtrlManage.getSingleton().reqSimpleGetParam(m_Handler, secondLabel,
				thirdLabelGet, R.array.GetSystemSettingLabel);
		
		changeState(1);
		m_bIsEdit = false;
	}

	@Override
	protected void onActivityResult(int nRequestCode, int nResultCode,
			Intent intent) {
		super.onActivityResult(nRequestCode, nResultCode, intent);
		Log.d(TAG, "onActivityResult = " + nRequestCode);
		// Any other result code, for example a cancelled editor, leaves the row and the map
		// unchanged.
		if (nResultCode == Activity.RESULT_OK) {
			String strPara = intent.getExtras().getString("PARA");
			Log.d(TAG, "strPara = " + strPara);
			m_list.get(nRequestCode).setXmlVal(strPara);
			m_mapLabel.put(m_list.get(nRequestCode).getXmlLabel(), strPara);
			m_adapterSetting.notifyDataSetChanged();
		}
	}
	
	/**
	 * State 0 ends loading and shows Save, and state 1 hides Save and runs the animation; any
	 * other value does nothing. The get-reply path sets Save visibility again after state 0.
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
