/*
 * Shows and edits a device's center telephone settings: an enable switch, a list of phone numbers,
 * a user code and a call count. onCreate requests the current settings, and the GetTel reply on
 * m_Handler is parsed into a StructSettingCenterTel and laid out as rows in a fixed order that the
 * Save button relies on. Save rebuilds the settings from the rows by position and sends the enable
 * flag, code and call count first. Each SetTel reply then sends one phone number, tracked by
 * m_s32ReqListPos. Edits go through SimpleEditActivity and come back in onActivityResult.
 */
package com.bradaro.guardremote.settings;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldeto.manage.CtrlManage;
import com.elrolix.adapter.MaSimpleEditAdapter;
import com.bradaro.guardremote.MaApplication;
import com.bradaro.guardremote.MaBaseActivity;
import com.bradaro.guardremote.R;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructSettingCenterTel;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.List;

public class SettingCenterTelActivity extends MaBaseActivity {
	private final String TAG = "bradaro_"+ this.getClass().getSimpleName();

	/**
	 * Holds the last parsed settings; after Save it is replaced by the struct built from the rows,
	 * and the SetTel replies send numbers from its list.
	 */
	private StructSettingCenterTel m_stSettingCenterTel;
	
	/**
	 * Index of the next phone number to send; reset to 0 by Save and advanced by each SetTel reply
	 * while numbers remain.
	 */
	private int m_s32ReqListPos;
	
	
	
	private ListView m_lvSettingCenter;
	private Button m_btnSave;
	
	
	List<StructEditItem> m_list;
	MaSimpleEditAdapter m_simpleTextAdapter;
	List<String> m_listContents;

    private ImageView mLoadingView;
    private AnimationDrawable mLoadAnim;

    /**
     * Set once rows are built, so a repeated GetTel reply does not add a second set of rows.
     */
    private boolean m_isRecvFinshed;
    
	private Handler m_Handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			Log.d(TAG, "m_Handler 0x" + Integer.toHexString(msg.what));
			switch (msg.what) {
    		
	    		case 41222:
	    			StructDocument stDocument = (StructDocument) msg.obj;
	    			Log.d(TAG, "stDocument.getLabel() = " + stDocument.getLabel());
	    			// GetTel reply: the spinner stops first, then the document is parsed; an
	    			// unparsable reply leaves Save hidden and builds nothing.
	    			if (stDocument.getLabel() != null && stDocument.getLabel().equals("GetTel")) {
	    				changeState(0);
	    				m_stSettingCenterTel = XmlDevice.parseCenterTel(stDocument.getDocument());
							if (m_stSettingCenterTel == null)
							{
								m_btnSave.setVisibility(View.INVISIBLE);
								break;
							}
	    				// Row order is fixed: enable toggle (type 2), one row per phone number,
	    				// the user code, then the call count. Save maps rows back by this order;
	    				// for example, with 3 numbers the six rows are enable at 0, numbers at 1
	    				// to 3, code at 4 and call count at 5.
	    				if (!m_isRecvFinshed)
	    				{
	    					StructEditItem structEditItem = new StructEditItem(getString(R.string.center_enable), null,2);
	    					structEditItem.setM_btnEnable(m_stSettingCenterTel.getM_bTelEnable());
	    					m_list.add(structEditItem);	
	    					
	    					for (int i = 0; i < m_stSettingCenterTel.get_list().size(); i++) {
	    						// Numbers are labelled from 1 and limited to the device's phone
	    						// length range; reg type 2 goes to the editor with the other input
	    						// rules.
	    						StructEditItem structEditItem1 = new StructEditItem(getString(R.string.center_tel_num) + String.valueOf(i + 1) + ":", m_stSettingCenterTel.get_list().get(i),1);
	    						structEditItem1.setM_inputMaxLen(m_stSettingCenterTel.getM_phoneMax());
	    						structEditItem1.setM_inputMinLen(m_stSettingCenterTel.getM_phoneMin());
	    						structEditItem1.setM_textInputtype(InputType.TYPE_CLASS_NUMBER);
	    						structEditItem1.setM_textRegType(2);
	    						m_list.add(structEditItem1);
	    					}
	    					StructEditItem structEditItem1 = new StructEditItem(getString(R.string.all_setting_code),m_stSettingCenterTel.getM_userCode(),1);
	    					structEditItem1.setM_inputMaxLen(m_stSettingCenterTel.getM_codeMaxLen());
	    					structEditItem1.setM_textInputtype(InputType.TYPE_CLASS_NUMBER);
	    					structEditItem1.setM_textRegType(3);
	    					m_list.add(structEditItem1);
	    					
	    					// The call count is edited as text and bounded by the device's min and
	    					// max values.
	    					StructEditItem structEditItemCallCnt = new StructEditItem(getString(R.string.center_tel_call_num),String.valueOf(m_stSettingCenterTel.getM_callCnt()),1);
	    					structEditItemCallCnt.setM_textInputtype(InputType.TYPE_CLASS_NUMBER);
	    					structEditItemCallCnt.setM_MaxVal(m_stSettingCenterTel.getM_numMax());
	    					structEditItemCallCnt.setM_MinVal(m_stSettingCenterTel.getM_numMin());
	    					structEditItemCallCnt.setM_textRegType(4);
	    					m_list.add(structEditItemCallCnt);
	    					
						m_simpleTextAdapter.updateData(m_list);
						m_simpleTextAdapter.notifyDataSetChanged();
						m_isRecvFinshed = true;
					}

	    				
	    			} 
	    			else if (stDocument.getLabel() != null && stDocument.getLabel().equals("SetTel")) {
	    				// Each SetTel reply is reported by a toast and then sends the one number
	    				// at m_s32ReqListPos. The first reply answers Save's request, so while the
	    				// index is below the number count the numbers go out one per reply, in row
	    				// order.
	    				changeState(0);
	    				boolean bIsSuccess = XmlDevice.parseSetSuccess(stDocument.getDocument(),"SetTel");

					if (bIsSuccess)
					{
	    					
						MaApplication.showToastTips(R.string.all_ctrl_success);
	    					
					}else
					{
						MaApplication.showToastTips(R.string.all_ctrl_fail);
					}

					if (m_s32ReqListPos < m_stSettingCenterTel.get_list().size())
					{
						String strNum = m_stSettingCenterTel.get_list().get(m_s32ReqListPos);
						// A null number is not sent, but its index is still passed over.
						if (strNum != null)
						{
							CtrlManage.getSingleton().reqsetCenterTelNum(m_Handler,m_s32ReqListPos, strNum);
						}
						++m_s32ReqListPos;
							

					}
	    					

	    			}

	    			break;

	    		case 12287:
					changeState(0);
					// Nothing loaded yet: as for an unparsable reply, there is nothing to save.
					if (m_list.isEmpty())
						m_btnSave.setVisibility(View.INVISIBLE);
	    			Toast.makeText(SettingCenterTelActivity.this, getString(R.string.all_network_timeout), Toast.LENGTH_SHORT).show();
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
		
		TextView tvHeadTitle = findViewById(R.id.tv_title);
	    //设置界面标题
		tvHeadTitle.setText(getString(R.string.center_tel_platform));	

        mLoadingView = (ImageView) findViewById(R.id.loading_icon);
        mLoadingView.setBackgroundResource(R.anim.loading_anim);
        mLoadAnim = (AnimationDrawable)mLoadingView.getBackground();
        
        
		m_lvSettingCenter = (ListView) findViewById(R.id.lv_setting_system);
		

		m_list =  new ArrayList<StructEditItem>();
		m_simpleTextAdapter = new MaSimpleEditAdapter(this, m_list);
		m_lvSettingCenter.setAdapter(m_simpleTextAdapter);
		
		
		m_lvSettingCenter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only type 1 rows (numbers, code, call count) open the editor, and the enable row
				// is not edited here. The row position and its input limits travel in the intent
				// so the result can be written back to the same row.
				if (m_list.get(position).getM_type() == 1)
				{
					Intent intent = new Intent();
					intent.putExtra("POSITION", position);
					intent.putExtra("TITLE",m_list.get(position).getM_title());
					intent.putExtra("TXTCONTENT",m_list.get(position).getM_content());
					
					intent.putExtra("INPUTTYPE",m_list.get(position).getM_textInputtype());
					intent.putExtra("INPUT_MAX_LEN", m_list.get(position).getM_inputMaxLen());
					intent.putExtra("INPUT_MIN_LEN", m_list.get(position).getM_inputMinLen());
					intent.putExtra("INPUT_REG_TYPE", m_list.get(position).getM_textRegType());
					intent.putExtra("NUM_MAX", m_list.get(position).getM_MaxVal());
					intent.putExtra("NUM_MIN", m_list.get(position).getM_MinVal());
					intent.setClass(SettingCenterTelActivity.this, SimpleEditActivity.class);
					// Request code 1 is the only one onActivityResult handles.
					startActivityForResult(intent, 1);
				}
			}
		});
		

		
		
		
		m_btnSave = (Button)findViewById(R.id.btn_save);
		m_btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Rebuilds the settings from the adapter rows using the layout set in the GetTel
				// handler: the first row is the enable flag, the last two are code and call count,
				// and the rows between them are numbers.
				StructSettingCenterTel stSettingCenterTel = new StructSettingCenterTel();
				
				int listCnt = m_simpleTextAdapter.getCount();

				for (int i = 0; i < listCnt; i++)
				{
					StructEditItem stEditItem = m_simpleTextAdapter.getItem(i);
					if (i == 0)
						stSettingCenterTel.setM_bTelEnable(stEditItem.getM_btnEnable());
					else if (i == listCnt - 2)
						stSettingCenterTel.setM_userCode(stEditItem.getM_content());
					else if (i == listCnt - 1)
					{
						int callCnt;
						try {
							// A call count that is not a whole number ends the save silently: no
							// request is sent and no spinner is shown.
							callCnt = Integer.parseInt(stEditItem.getM_content());
						} catch (NumberFormatException e) {
							e.printStackTrace();
							return;
						}
			
						stSettingCenterTel.setM_callCnt(callCnt);
						
					}
					else 	
					{
						stSettingCenterTel.get_list().add(stEditItem.getM_content());
					}
				}

					// Only the enable flag, code and call count go in this request; the numbers
					// follow one at a time from the SetTel replies, using the struct stored next
					// and the index reset to 0.
					CtrlManage.getSingleton().reqsetCenterTel(m_Handler,stSettingCenterTel.getM_bTelEnable(),stSettingCenterTel.getM_userCode(),stSettingCenterTel.getM_callCnt());
					changeState(1);
					m_stSettingCenterTel = stSettingCenterTel;
					m_s32ReqListPos = 0;

			}
		});
		
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}

		});
		
		// Starts from an empty settings object until the GetTel reply replaces it.
		m_stSettingCenterTel = new StructSettingCenterTel();
		CtrlManage.getSingleton().reqCenterTel(m_Handler,0);
		changeState(1);
		m_isRecvFinshed = false;

	}
	
	@Override
	protected void onActivityResult(int nRequestCode, int nResultCode, Intent intent) {
		super.onActivityResult(nRequestCode, nResultCode, intent);
		switch(nRequestCode)
		{
			case 1:
				if (nResultCode == RESULT_OK) {
					// The row position comes back in the POSITION extra and the edited text in
					// CONTENT; the matching row is updated, but nothing is sent until Save.
					int pos = intent.getIntExtra("POSITION", -1);
					String txtContent = intent.getStringExtra("CONTENT");
					m_list.get(pos).setM_content(txtContent);
					m_simpleTextAdapter.notifyDataSetChanged();
				}
				break;
		}
	}

    // 切换界面的等待/完毕状态
    private void changeState(int state)
    {
    	// State 0 ends a wait and shows Save; state 1 starts a wait and hides it; other values do
    	// nothing.
    	switch(state)
    	{
	    	//完毕
	    	case 0:
			    mLoadAnim.stop();
				mLoadingView.setVisibility(View.INVISIBLE);
				m_btnSave.setVisibility(View.VISIBLE);
				break;
	    	//等待
	    	case 1:
	        		m_btnSave.setVisibility(View.INVISIBLE);
					mLoadingView.setVisibility(View.VISIBLE);
					mLoadAnim.start();
				break;
    	}
    }
    
	@Override
	protected void onDestroy() {
		// Unregisters from CtrlManage before the activity is torn down.
		CtrlManage.getSingleton().unRegisterHandler();
		super.onDestroy();
	}
}
