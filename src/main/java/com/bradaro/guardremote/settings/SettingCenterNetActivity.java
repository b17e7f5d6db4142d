/*
 * Loads the center network parameters with a Host/GetServ request and turns each label found in
 * the reply into a row. Rows of type 1 are edited in MaEditParaActivity, and toggle rows report
 * back through the adapter callback. Every edit lands in both m_list and m_mapLabel. Pressing Save
 * sends the whole map back as a Host/SetServ request, and the reply is shown as a toast. m_bIsEdit
 * and m_isRecvFinshed stay false until the first valid reply, which blocks editing and rebuilding
 * until then.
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

public class SettingCenterNetActivity extends MaBaseActivity {

	private final String					TAG	= "bradaro_" + getClass().getSimpleName();

	private ListView 						m_lvSettingCenter;
	private AdapterSetting 					m_adapterSetting;
	private List<StructEditItemXml> 		m_list;

	private AnimationDrawable 				mLoadAnim;
	private ImageView 						mLoadingView;

	/**
	 * The two arrays come from parallel resource arrays, so index i of m_arrayOption is the
	 * display text for the label at index i of m_arrayLabel.
	 */
	private String[] 						m_arrayOption;
	private String[] 						m_arrayLabel;
	/**
	 * Holds the latest GetServ reply keyed by label and collects edits from both editor rows and
	 * toggle rows. It is null until the first reply, and Save sends it whole.
	 */
	private HashMap<String, String> 		m_mapLabel;
	private static String 					secondLabel = "Host";
	private static String 					thirdLabelSet = "SetServ";
	private static String 					thirdLabelGet = "GetServ";

	/* 是否允许修改数据，只有接收到的xml数据没有错误是，才能允许修改其中的数据 */
	private boolean 						m_bIsEdit = false;	
	private Button 							m_btnSave;
	/**
	 * Set after the first successful GetServ reply so that later replies do not rebuild the rows.
	 */
	private boolean 						m_isRecvFinshed;


	private Handler 						m_Handler =new Handler(new Handler.Callback() {
			
		@Override
		public boolean handleMessage(Message msg) {
			Log.d(TAG, "m_Handler " + "0x" + Integer.toHexString(msg.what));
			switch (msg.what)
			{
			case 12287:
			{
				// changeState(0) also makes Save visible here; pressing it before any reply sends
				// nothing because m_mapLabel is still null.
				changeState(0);
				Toast.makeText(SettingCenterNetActivity.this, getString(R.string.all_network_timeout), Toast.LENGTH_SHORT).show();
				break;
			}
			case 41222:
			{
				changeState(0);
				StructDocument stDocument = (StructDocument)msg.obj;
				/* 获取该标签下的数据 */
				if (stDocument.getLabel() != null  &&  stDocument.getLabel().equals(thirdLabelGet))
				{
					// The map is replaced on every GetServ reply, even when the rows below are not
					// rebuilt.
					m_mapLabel = XmlDevice.paraThrid(stDocument.getDocument());
					// Rows are built only when the reply's Err field reads 00.
					if ((XmlDevice.getLabelResult(m_mapLabel.get("Err")) != null) && (XmlDevice.getLabelResult(m_mapLabel.get("Err")).equals("00")))
					{
						/* 第一次才需要执行到下面的语句 */
						if (!m_isRecvFinshed)
						{
							m_list.clear();
							for (int i =0; i<m_arrayLabel.length; i++)
							{
								if (m_mapLabel.containsKey(m_arrayLabel[i]) && (m_mapLabel.get(m_arrayLabel[i]) != null))
								{
									// Only labels that are present with a non-null value get a
									// row, so row and array indexes can differ. For example, with
									// labels A, B and C and B missing, row 1 holds C.
									StructEditItemXml structEditItem = new StructEditItemXml();
									structEditItem.setXmlVal(m_mapLabel.get(m_arrayLabel[i]));
									structEditItem.setXmlOptionName(m_arrayOption[i]);
									structEditItem.setXmlLabel(m_arrayLabel[i]);
									m_list.add(structEditItem);
								}
							}
							m_adapterSetting.notifyDataSetChanged();
							m_bIsEdit = true;
							m_isRecvFinshed = true;
						}
					}
					// Save appears only once a GetServ reply has loaded rows, not after an error.
					m_btnSave.setVisibility(m_list.size() > 0 ? View.VISIBLE : View.INVISIBLE);
				}
				/* 处理发送对话的返回值 */
				else  if (stDocument.getLabel() != null  &&  stDocument.getLabel().equals(thirdLabelSet))
				{
					// Success is read from the reply under the Host and SetServ labels and shown
					// as a toast; the list is not reloaded.
					boolean bIsSuccess = XmlDevice.parseSetIsSuccess(stDocument.getDocument(), secondLabel, thirdLabelSet);
					if (bIsSuccess)
					{
						MaApplication.showToastTips(R.string.all_ctrl_success);
					}
					else
					{
						MaApplication.showToastTips(R.string.all_ctrl_fail);
					}
				}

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
		setContentView(R.layout.activity_setting_system);
		TextView tvHeadTitle = (TextView) findViewById(R.id.tv_title);
		tvHeadTitle.setText(getString(R.string.center_net_platform));
		mLoadingView = (ImageView) findViewById(R.id.loading_icon);
		mLoadingView.setBackgroundResource(R.anim.loading_anim);
		mLoadAnim = (AnimationDrawable) mLoadingView.getBackground();

		m_arrayOption = getResources().getStringArray(R.array.GetCenterNetOption);
		m_arrayLabel = getResources().getStringArray(R.array.GetCenterNetLabel);

		m_list = new ArrayList<StructEditItemXml>();
		m_lvSettingCenter = (ListView)findViewById(R.id.lv_setting_system);
		m_adapterSetting = new AdapterSetting(this, m_list);
		m_lvSettingCenter.setAdapter(m_adapterSetting);
		m_lvSettingCenter.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view,	int position, long id)
			{
				if (m_bIsEdit)
				{
					// Only rows of type 1 open the text editor, and nothing opens until a valid
					// reply has enabled editing.
					if (m_list.get(position).getType() == 1)
					{
						Intent intent = new Intent();
						intent.putExtra("TITLE", m_list.get(position).getXmlOptionName());
						intent.putExtra("PARA", m_list.get(position).getXmlVal());
						intent.setClass(SettingCenterNetActivity.this, MaEditParaActivity.class);
						// The row position doubles as the request code, so onActivityResult knows
						// which row to update; the row holds its label.
						startActivityForResult(intent, position);
					}
				}
			}
		});

		m_adapterSetting.setCallBackListener(new CallBackListener()
		{	
			@Override
			public void onVideoCallBack(int nWhat, int position, String bEnable)
			{
				switch (nWhat)
				{
				case 0:
				{
					// Toggle rows write straight into the map, under the row's own label,
					// and the change is sent only when Save is pressed.
					m_mapLabel.put(m_list.get(position).getXmlLabel(), bEnable);
					break;
				}
				default:
					break;
				}
			}
		});

		// Save starts hidden; after that, changeState and the GetServ branch switch its
		// visibility.
		m_btnSave = (Button)findViewById(R.id.btn_save);
		m_btnSave.setVisibility(View.INVISIBLE);
		m_btnSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				if (m_mapLabel != null)
				{
					// Sends the map together with the label array and shows the spinner, which
					// hides Save until the reply arrives.
					CtrlManage.getSingleton().ReqSimpleSet(m_Handler, secondLabel, thirdLabelSet, m_mapLabel, m_arrayLabel);
					changeState(1);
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
		// The GetServ request is sent after m_btnSave is assigned because changeState reads the
		// button.
		CtrlManage.getSingleton().reqSimpleGetParam(m_Handler, secondLabel, thirdLabelGet, R.array.GetCenterNetLabel);
		changeState(1);
		m_isRecvFinshed = false;
	}

	/* 编辑的对话框返回值,设置参数的修改 */
	@Override
	protected void onActivityResult(int nRequestCode, int nResultCode, Intent intent) {
		super.onActivityResult(nRequestCode, nResultCode, intent);
		Log.d(TAG,"onActivityResult = " + nRequestCode);
		// Any result other than RESULT_OK leaves the row and the map unchanged. On OK the new
		// value goes into both, so the screen and the next Save agree.
		if (nResultCode == Activity.RESULT_OK) {
			String strPara = intent.getExtras()
					.getString("PARA");
			Log.d(TAG,"strPara = " + strPara);
			m_list.get(nRequestCode).setXmlVal(strPara);
			m_mapLabel.put(m_list.get(nRequestCode).getXmlLabel(), strPara);
			m_adapterSetting.notifyDataSetChanged();
		}
	}

	/**
	 * State 0 hides the spinner and shows Save, state 1 hides Save and runs the spinner, and other
	 * values do nothing.
	 */
	private void changeState(int state){
		switch (state){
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
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters the CtrlManage handler before the activity is torn down.
		CtrlManage.getSingleton().unRegisterHandler();
		super.onDestroy();
	}
}
