/*
 * Shows and edits a device's center network relay parameters as a list of rows, using one get
 * request and one set request sent through the CtrlManage singleton. onCreate reads two parallel
 * string arrays (display titles and XML labels) and wires up the list, the row click and the Save
 * button. It then requests the current values. The reply arrives on m_Handler, which parses it
 * into m_mapLabel and builds one row per label that came back. Edits from the edit screen or from
 * adapter toggles are written into m_mapLabel, and Save sends that map back under the same labels,
 * with changeState showing the spinner while a request is pending.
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
import com.bradaro.guardremote.MaApplication;
import com.bradaro.guardremote.MaBaseActivity;
import com.bradaro.guardremote.R;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItemXml;
import com.tech.util.StringUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingCenterNetRelayActivity extends MaBaseActivity {

    private final String TAG = "bradaro_"+ this.getClass().getSimpleName();
    /**
     * Section and command labels for the request and reply documents; the reply's label tells the
     * handler whether it answers the get or the set.
     */
    private static String secondLabel = "Host";
    private static String thirdLabelSet = "SetPairServ";
    private static String thirdLabelGet = "GetPairServ";
    private AdapterSetting m_adapterSetting;
    private ListView m_lvSettingCenter;
    private String[] m_arrayOption ;       // 标题
    private String[] m_arrayLabel ;        // key
    private Button m_btnSave;
    /**
     * Label-to-value map parsed from the get reply; it stays null until that reply arrives, and
     * Save sends nothing while it is null. Edits are written into it in place, so it always holds
     * the values Save will send.
     */
    private HashMap<String, String> m_mapLabel;
    /**
     * Rows shown by the adapter, which holds this same list; filled only from the first successful
     * get reply.
     */
    private List<StructEditItemXml> m_list;
    private ImageView mLoadingView;
    private AnimationDrawable mLoadAnim;

    /**
     * Set once rows have been built; it blocks a rebuild from a later get reply and keeps row
     * clicks inactive until data has loaded.
     */
    private boolean m_bIsEdit = false;

    /**
     * Receives replies from CtrlManage: 41222 carries a parsed reply document and 12287 signals a
     * network timeout. Returning false lets the Handler's own handleMessage run as well.
     */
    private Handler m_Handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            Log.d(TAG, "m_Handler 0x" + Integer.toHexString(msg.what));
            switch (msg.what) {
                case 41222:
                    // Stops the spinner for any reply; the Save visibility set here is overridden
                    // further down for a get reply.
                    changeState(0);
                    StructDocument stDocument = (StructDocument) msg.obj;

                    // A get reply: all third-level fields are parsed into the map, but rows are
                    // built only when the result code of the Err field is "00".
                    if (stDocument.getLabel().equals(thirdLabelGet)) {
                        m_mapLabel = XmlDevice.paraThrid(stDocument.getDocument());
                        if (m_mapLabel.get("Err") != null && XmlDevice.getLabelResult(m_mapLabel.get("Err")) != null
                                && XmlDevice.getLabelResult(m_mapLabel.get("Err")).equals("00")) {
                            if (!m_bIsEdit) {
                                m_list.clear();
                                // Walks the label array so rows keep the order of the resource
                                // arrays, pairing title and label by index and skipping labels
                                // that are absent or null in the reply. Example: labels [A, B, C]
                                // and a reply holding A and C give two rows, titled by options 0
                                // and 2.
                                for (int i = 0; i < m_arrayLabel.length; i++) {
                                    if (m_mapLabel.containsKey(m_arrayLabel[i])) {
                                        if (m_mapLabel.get(m_arrayLabel[i]) != null) {
                                            StructEditItemXml structEditItem = new StructEditItemXml();
                                            structEditItem.setXmlVal(m_mapLabel.get(m_arrayLabel[i]));
                                            structEditItem.setXmlOptionName(m_arrayOption[i]);
                                            structEditItem.setXmlLabel(m_arrayLabel[i]);
                                            m_list.add(structEditItem);
                                        }
                                    }
                                }
                                m_adapterSetting.notifyDataSetChanged();
                                m_bIsEdit = true;
                                if (m_list.size() < 1) {
                                    m_btnSave.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                        // Runs whether or not the reply reported success; Save shows only over
                        // loaded rows.
                        StringUtil.preEditLabelContent(m_mapLabel);
                        m_btnSave.setVisibility(m_list.size() > 0 ? View.VISIBLE : View.INVISIBLE);
                    } else if (stDocument.getLabel() != null && stDocument.getLabel().equals(thirdLabelSet)) {
                        // A set reply: success is read from the Host/SetPairServ result in the
                        // document and reported by a toast.
                        boolean bIsSuccess = XmlDevice.parseSetIsSuccess(stDocument.getDocument(), secondLabel, thirdLabelSet);
                        if (bIsSuccess) {
                            MaApplication.showToastTips(R.string.all_ctrl_success);
                        } else {
                            MaApplication.showToastTips(R.string.all_ctrl_fail);
                        }
                    }
                    break;
                // Timeout: the spinner stops and Save becomes visible even if no rows were loaded;
                // Save's own null check on m_mapLabel then keeps it from sending.
                case 12287:
                    changeState(0);
                    Toast.makeText(SettingCenterNetRelayActivity.this, getString(R.string.all_network_timeout), Toast.LENGTH_SHORT).show();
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
        tvHeadTitle.setText(getString(R.string.center_net_relay_platform));
        mLoadingView = (ImageView) findViewById(R.id.loading_icon);
        mLoadingView.setBackgroundResource(R.anim.loading_anim);
        mLoadAnim = (AnimationDrawable) mLoadingView.getBackground();
        // Titles and labels must stay the same length and in the same order, because the handler
        // pairs them by index.
        m_arrayOption = getResources().getStringArray(R.array.GetCenterNetRelayOption);
        m_arrayLabel = getResources().getStringArray(R.array.GetCenterNetRelayLabel);
        m_list = new ArrayList<StructEditItemXml>();
        m_lvSettingCenter = (ListView) findViewById(R.id.lv_setting_system);
        // The adapter holds m_list itself, so rows added later appear after notifyDataSetChanged.
        m_adapterSetting = new AdapterSetting(this, m_list);
        m_lvSettingCenter.setAdapter(m_adapterSetting);
        m_lvSettingCenter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks are ignored until the first get reply has built rows; only type 1 rows
                // open the text editor, and other rows report changes through the adapter
                // callback.
                if (m_bIsEdit) {
                    if (m_list.get(position).getType() == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("TITLE", m_list.get(position).getXmlOptionName());
                        intent.putExtra("PARA", m_list.get(position).getXmlVal());
                        intent.setClass(SettingCenterNetRelayActivity.this, MaEditParaActivity.class);
                        // The list position doubles as the request code; onActivityResult uses it
                        // to find the row, which holds its label.
                        startActivityForResult(intent, position);
                    }
                }
            }
        });
        // The adapter reports row changes here; only nWhat 0 is handled, and it stores the new
        // value string.
        m_adapterSetting.setCallBackListener(new CallBackListener() {
            @Override
            public void onVideoCallBack(int nWhat, int position, String bEnable) {
                switch (nWhat) {
                    case 0:
                        // Toggle changes go straight into m_mapLabel under the label of the row's
                        // option, ready for Save.
                        m_mapLabel.put(m_list.get(position).getXmlLabel(), bEnable);
                        break;
                }
            }
        });

        m_btnSave = (Button) findViewById(R.id.btn_save);
        m_btnSave.setVisibility(View.INVISIBLE);
        m_btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the edited map and the full label array to the set request, then shows
                // the spinner until the set reply or a timeout.
                if (m_mapLabel != null) {
                    CtrlManage.getSingleton().ReqSimpleSet(m_Handler, secondLabel, thirdLabelSet, m_mapLabel,m_arrayLabel);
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
        // Asks for the current values of every label in the label array; the reply is handled in
        // m_Handler under 41222.
        CtrlManage.getSingleton().reqSimpleGetParam(m_Handler, secondLabel, thirdLabelGet, R.array.GetCenterNetRelayLabel);
        changeState(1);
        // Rows will be built from the next successful get reply.
        m_bIsEdit = false;
    }

    @Override
    protected void onActivityResult(int nRequestCode, int nResultCode, Intent intent) {
        super.onActivityResult(nRequestCode, nResultCode, intent);
        Log.d(TAG, "onActivityResult = " + nRequestCode);
        if (nResultCode == RESULT_OK) {
            // Only a RESULT_OK result is read; its PARA extra holds the edited text.
            String strPara = intent.getExtras().getString("PARA");
            Log.d(TAG, "strPara = " + strPara);
            // The request code is the list position set in onItemClick; the new value updates both
            // the row and the map to send, under the row's own label.
            m_list.get(nRequestCode).setXmlVal(strPara);
            m_mapLabel.put(m_list.get(nRequestCode).getXmlLabel(), strPara);
            m_adapterSetting.notifyDataSetChanged();
        }
    }

    // 切换界面的等待/完毕状态
    private void changeState(int state) {
        // State 0 ends a wait and state 1 starts one; other values change nothing. Both states set
        // Save's visibility, which is why the get branch sets Save again after state 0, where the
        // row count matters.
        switch (state) {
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
