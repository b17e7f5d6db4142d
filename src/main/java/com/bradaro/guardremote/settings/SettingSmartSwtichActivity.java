/*
 * Shows a paged list of smart switches read from a device through CtrlManage, and lets the user
 * toggle each switch or open one in an editor screen. onLoad sends a GetSwitchInfo request with
 * the saved offset, and the replies arrive as messages on m_Handler. There XmlDevice parses each
 * page, which is appended both to m_list (the rows shown) and to m_stSettingSmart (the model), so
 * one position indexes both lists. A toggle from the adapter sends an OpSwitch request whose reply
 * updates both lists, and edits made in the editor come back through onActivityResult. The flags
 * m_isLoading and m_isSetting keep at most one list request and one toggle request pending at a
 * time.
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.LoadingDialog;
import com.seldeto.manage.CtrlManage;
import com.elrolix.adapter.MaSimpleEditAdapter;
import com.bradaro.guardremote.MaApplication;
import com.bradaro.guardremote.MaBaseActivity;
import com.bradaro.guardremote.R;
import com.tech.custom.CallBackListener;
import com.tech.custom.PullableLoadMoreListView;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructSettingPosSuccess;
import com.tech.struct.StructSettingSmart;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.List;

public class SettingSmartSwtichActivity extends MaBaseActivity implements PullableLoadMoreListView.OnLoadListener {

    /**
     * Display rows that run parallel to m_stSettingSmart.getM_list(): the handler appends to both
     * in the same order, so click, toggle and editor results use one index for both.
     */
    private List<StructEditItem>    	m_list;
    private LoadingDialog           	m_dialogWait = null;
    private PullableLoadMoreListView    m_lvSettingSmart;
    private MaSimpleEditAdapter			m_simpleTextAdapter;
    private ImageView             		mLoadingView;
    private AnimationDrawable     		mLoadAnim;
    private Button                      m_btnSave;
    /**
     * Set whenever a GetSwitchInfo request is sent. Cleared when a page chain ends, when a page
     * can't be parsed, or on timeout; while set, onLoad only stops the pull indicator.
     */
    private boolean                     m_isLoading;
    /**
     * Set while a toggle request is pending, so later toggles are ignored. Cleared by the OpSwitch
     * reply, by a timeout, or when the editor is opened.
     */
    private boolean						m_isSetting;
    /**
     * Counts follow-up page requests made automatically within one pull. onLoad resets it to 0,
     * and the handler stops chaining once it reaches 5.
     */
    private int                     	m_reqCnt;
    /**
     * Stays false until the first request is sent, so the first onLoad always asks, even though
     * the empty model's size and total could already look complete.
     */
    private boolean                     m_isFirstLoad;

    private final String TAG = "bradaro_" + getClass().getSimpleName();

    /**
     * Model that holds all loaded pages, together with the paging offset, total, continue flag and
     * code format taken from the latest page.
     */
    StructSettingSmart m_stSettingSmart ;

    /**
     * Half the name length limit the device reports, passed on to the editor. For example, 32
     * becomes 16; a value of 0 or less is kept unchanged.
     */
    private int m_nameMaxLen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_pullable_list);
        TextView tvHeadTitle = (TextView) findViewById(R.id.tv_title);
        tvHeadTitle.setText(getString(R.string.setting_smart));
        m_lvSettingSmart = (PullableLoadMoreListView) findViewById(R.id.lv_list);
        // Switch data is requested only in onLoad and in the handler's follow-up chain; onCreate
        // itself sends nothing.
        m_lvSettingSmart.setOnLoadListener(this);

        m_list = new ArrayList<StructEditItem>();
        mLoadingView = (ImageView) findViewById(R.id.loading_icon);
        mLoadingView.setBackgroundResource(R.anim.loading_anim);
        mLoadAnim = (AnimationDrawable) mLoadingView.getBackground();
        m_simpleTextAdapter = new MaSimpleEditAdapter(this, m_list);
        m_lvSettingSmart.setAdapter(m_simpleTextAdapter);

       m_lvSettingSmart.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only type 14 rows open the editor, and the handler builds every row with type
				// 14.
				int nType = m_list.get(position).getM_type();
				switch (nType) {
				case 14:
		    		Intent intent = new Intent();
		    		// Opening the editor hides the spinner and clears m_isSetting, so a toggle
		    		// still waiting for its reply no longer blocks new toggles.
		    		changeState(0);
		    		m_isSetting = false;
		    		intent.putExtra("POSITION", position);
		    		intent.putExtra("TITLE", m_list.get(position).getM_title());
		    		// The same position is used in the model list, which relies on the two lists
		    		// staying index-aligned.
		    		intent.putExtra("NAME", m_stSettingSmart.getM_list().get(position).getM_name());
		    		intent.putExtra("NAME_MAX_LEN", m_nameMaxLen);
		    		intent.putExtra("STATUS", m_stSettingSmart.getM_list().get(position).getM_status());
		    		intent.putExtra("OPEN_TIME", m_stSettingSmart.getM_list().get(position).getM_openTime());
		    		intent.putExtra("CLOSE_TIME", m_stSettingSmart.getM_list().get(position).getM_closeTime());
		    		intent.putExtra("OPEN", m_stSettingSmart.getM_list().get(position).isM_open());
		    		intent.putExtra("CODE_FORMAT", m_stSettingSmart.getCodeFormat());
		            intent.setClass(SettingSmartSwtichActivity.this, SettingsingleSwitchActivity.class);
		            // Request code 1 is the one onActivityResult handles.
		            startActivityForResult(intent, 1);
		            break;

				default:
					break;
				}
			}
        });
       
       m_simpleTextAdapter.setCallBackListener(new CallBackListener() {
		
			@Override
			public void onVideoCallBack(int nWhat, int nNum, String bEnable) {
				switch (nWhat) {
				case 0:
					if (!m_isSetting) {
						CtrlManage.getSingleton().reqOperateSwitch(m_Handler, nNum, bEnable);
						m_isSetting = true;
						changeState(1);
						// The model's open flag is set before any reply arrives; the OpSwitch
						// reply then overwrites it with the device's status or reverts it.
						m_stSettingSmart.getM_list().get(nNum).setM_open(bEnable.equals("T"));
					}
				    break;
				default:
					break;
				}
			}
		});
       
        m_btnSave = (Button)findViewById(R.id.btn_save);
        // Save stays hidden because each toggle is sent to the device at once.
        m_btnSave.setVisibility(View.INVISIBLE);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });

        m_dialogWait = new LoadingDialog(this);
        m_dialogWait.setText(getString(R.string.all_please_wait));

        m_stSettingSmart = new StructSettingSmart();
        m_isLoading = true;
        m_reqCnt = 0;
        m_isFirstLoad = false;
        m_isSetting = false;
    }

    /**
     * Passed into every CtrlManage request so that replies arrive here as messages. Returning
     * false lets the Handler's own handleMessage run as well.
     */
    private Handler m_Handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            Log.d(TAG, "m_Handler 0x" +Integer.toHexString(msg.what));

        	String strName = null;
        	StructSettingSmart stSettingSmart = null;

            switch (msg.what) {
            case 41222:

                // The wait dialog is dismissed for every reply of this message type, whichever
                // label it carries.
                m_dialogWait.dismiss();

                StructDocument stDocument = (StructDocument)msg.obj;
                Log.d(TAG, "stDocument.getLabel() = " + stDocument.getLabel());

                // The document label tells list pages apart from toggle replies.
                if (stDocument.getLabel() != null && stDocument.getLabel().equals("GetSwitchInfo")) {
                	 stSettingSmart = XmlDevice.parseGetSwitchInfo(stDocument.getDocument());

                    if (stSettingSmart != null) {
                        for (int i = 0; i < stSettingSmart.getM_list().size(); i++) {
                            strName = stSettingSmart.getM_list().get(i).getM_name();
                            if (strName == null || strName.equals("")) {
                                // Default name numbered after the switches already loaded
                                strName = getString(R.string.smart_switch) + String.valueOf(m_stSettingSmart.getM_list().size() + 1 + i);
                                stSettingSmart.getM_list().get(i).setM_name(strName);
                            }
                            StructEditItem structEditItem = new StructEditItem(strName,"", 14);
                            int s32Status = stSettingSmart.getM_list().get(i).getM_status();
                            structEditItem.setM_status(s32Status);
                            // Status 1 means on; any other value shows the switch as off.
                            if (s32Status == 1) {
                            	structEditItem.setM_btnEnable(true);
                            	stSettingSmart.getM_list().get(i).setM_open(true);
                            } else {
                            	structEditItem.setM_btnEnable(false);
                            	stSettingSmart.getM_list().get(i).setM_open(false);
                            }
                            m_list.add(structEditItem);
                        }

                        m_nameMaxLen = stSettingSmart.getNameMaxLen();
                        if (m_nameMaxLen > 0)
                        	m_nameMaxLen = m_nameMaxLen/2;

                        // Appending after m_list has gained the same rows keeps both lists aligned
                        // by index.
                        m_stSettingSmart.getM_list().addAll(stSettingSmart.getM_list());
                        m_stSettingSmart.setM_bReqContinue(stSettingSmart.isM_bReqContinue());
                        m_stSettingSmart.setTotal(stSettingSmart.getTotal());
                        m_stSettingSmart.setOffset(stSettingSmart.getOffset());
                        // A page without a code format keeps the one from an earlier page.
                        if (stSettingSmart.getCodeFormat() != null)
                        	m_stSettingSmart.setCodeFormat(stSettingSmart.getCodeFormat());

                        // While the device says more data follows, up to 5 more pages are fetched
                        // without user action. Rows are already in m_list, but the adapter is
                        // refreshed only when the chain stops, and any further pages wait for the
                        // next pull.
                        if (m_reqCnt < 5 && stSettingSmart.isM_bReqContinue()) {
                            CtrlManage.getSingleton().reqListbyName(m_Handler, stSettingSmart.getOffset(), "GetSwitchInfo");
                            m_reqCnt++;
                            m_isLoading = true;
                        } else {
                            m_simpleTextAdapter.updateData(m_list);
                            m_simpleTextAdapter.notifyDataSetChanged();

                            m_lvSettingSmart.finishLoading();
                            m_dialogWait.dismiss();

                            m_isLoading = false;
                            // The "all loaded" footer shows only when the loaded count exactly
                            // equals the reported total.
                            if(m_stSettingSmart.getTotal() == m_stSettingSmart.getM_list().size()){
                                m_lvSettingSmart.finishAllLoading();
                            }
                        }
                    } else {
                        // An unreadable page ends the request, so a later pull asks again.
                        m_isLoading = false;
                    }
                } else if (stDocument.getLabel() != null && stDocument.getLabel().equals("OpSwitch")) {
                	m_isSetting = false;
                	changeState(0);
                	// The reply's own position, not a saved index, picks the row to update.
                	StructSettingPosSuccess stSettingPosSuccess = XmlDevice.parseSetOpSwitch(stDocument.getDocument());
                	int nPosition = stSettingPosSuccess.getPosition();
                	// An error number of 0 counts as success, and the status then comes from the
                	// reply, not from the requested state.
                	if (stSettingPosSuccess.getErrNo() == 0) {
                		MaApplication.showToastTips(R.string.all_ctrl_success);
                		int nStatus = stSettingPosSuccess.getStatus();
                		m_simpleTextAdapter.getItem(nPosition).setM_status(nStatus);
                		m_stSettingSmart.getM_list().get(nPosition).setM_status(nStatus);
                		if (nStatus == 1) {
                			m_simpleTextAdapter.updateCheckStatus(nPosition, true);
                			m_stSettingSmart.getM_list().get(nPosition).setM_open(true);
                		} else {
                			m_simpleTextAdapter.updateCheckStatus(nPosition, false);
                			m_stSettingSmart.getM_list().get(nPosition).setM_open(false);
                		}
                	} else {
                		MaApplication.showToastTips(R.string.all_ctrl_fail);
                		// On failure the row's switch is turned back, and the model's open flag
                		// follows the switch as it then reads.
                		m_simpleTextAdapter.updateCheckStatus(nPosition, !m_simpleTextAdapter.getItem(nPosition).getM_btnEnable());
                		m_stSettingSmart.getM_list().get(nPosition).setM_open(m_simpleTextAdapter.getItem(nPosition).getM_btnEnable());
                	}
                	m_simpleTextAdapter.notifyDataSetChanged();
                }
                break;

            case 12287:
            	// Matches the network-timeout toast below; the spinner of a pending toggle is
            	// stopped.
            	changeState(0);
            	// The timed-out request is over: toggles and pulls may ask again.
            	m_isSetting = false;
            	m_isLoading = false;
                Toast.makeText(SettingSmartSwtichActivity.this, getString(R.string.all_network_timeout), Toast.LENGTH_SHORT).show();
                break;

            default:

                // Other message codes are only logged.
                Log.e(TAG, "CMD = " + msg.what);
            }
            return false;
        }

    });

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
        case 1:
            if (resultCode == RESULT_OK) {
                // A missing position defaults to the first row.
                int nPosition = data.getIntExtra("POSITION", 0);
                String name = data.getStringExtra("NAME");
                String strOpenTime = data.getStringExtra("OPEN_TIME");
                String strCloseTime = data.getStringExtra("CLOSE_TIME");
                int status = data.getIntExtra("STATUS", 0);
                boolean state = data.getBooleanExtra("OPEN", false);
                
                // The model gets the new name, times and status, while the row's switch follows
                // the returned OPEN extra.
                m_stSettingSmart.getM_list().get(nPosition).setM_name(name);
                m_stSettingSmart.getM_list().get(nPosition).setM_openTime(strOpenTime);
                m_stSettingSmart.getM_list().get(nPosition).setM_closeTime(strCloseTime);
                m_stSettingSmart.getM_list().get(nPosition).setM_status(status);
                m_list.get(nPosition).setM_title(name);
                m_list.get(nPosition).setM_btnEnable(state);
                m_list.get(nPosition).setM_status(status);
                m_simpleTextAdapter.notifyDataSetChanged();
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void onLoad(final PullableLoadMoreListView pullableListView) {
        // The check is posted to the main looper with a 1 ms delay, so it runs after the listener
        // call returns instead of inside it.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // After the first load, a pull only finishes when a request is in flight, when all
                // rows are loaded (for example 20 of total 20), or when the device set no continue
                // flag.
                if (m_isFirstLoad && ((m_isLoading) || (m_stSettingSmart.getM_list().size() >= m_stSettingSmart.getTotal()) || !m_stSettingSmart.isM_bReqContinue())) {
                    m_lvSettingSmart.finishLoading();
                    // m_isLoading stays set while a request is in flight; its reply (or a timeout)
                    // clears it.
                } else {
                    CtrlManage.getSingleton().reqListbyName(m_Handler, m_stSettingSmart.getOffset(), "GetSwitchInfo");

                    m_isLoading = true;
                    // A new pull allows another 5 chained follow-up pages.
                    m_reqCnt = 0;
                    m_isFirstLoad = true;
                }
            }
        }.sendEmptyMessageDelayed(0,1);
    }

    /**
     * State 0 stops and hides the loading animation, state 1 shows and starts it, and any other
     * value does nothing.
     */
    private void changeState(int nState) {
        switch (nState) {
        case 0:
        	mLoadAnim.stop();
        	mLoadingView.setVisibility(View.INVISIBLE);
            break;
        case 1:
        	
        	mLoadingView.setVisibility(View.VISIBLE);
        	mLoadAnim.start();
            break;

        default:
            break;
        }
    }
    @Override
    protected void onDestroy() {
        // The handler registered with CtrlManage is released before the activity is torn down.
        CtrlManage.getSingleton().unRegisterHandler();
        super.onDestroy();
    }

}
