/*
 * Lets the user pick a stored account, find its server address and log in, then opens the index
 * screen. onResume fills m_Account and the two fields from the account id saved in shared
 * preferences, or else from the last stored row; the dropdown popup replaces both the account and
 * that saved id. LoginTask works out the address on a background thread, either a literal IP, a
 * cached domain row or a NetCore lookup whose result is then cached, and passes it to CtrlManage
 * before starting a 15-second timer. Login replies and the timer message both reach m_handler,
 * which either starts the push service and LoginSucess or dismisses the wait dialog, whose dismiss
 * listener stops the connection unless login has succeeded.
 */
package com.bradaro.guardremote;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.AdapterAccount;
import com.android.LoadingDialog;
import com.database.MaDataBase;
import com.database.UserDataBase;
import com.seldeto.api.NetCore;
import com.seldeto.manage.CtrlManage;
import com.network.MaAccount;
import com.network.MaSingleton;
import com.server.PollingUtils;
import com.server.PushService;
import com.tech.struct.StructDocument;
import com.tech.struct.StructNetInfo;
import com.tech.util.StringUtil;
import com.tech.xml.XmlServer;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

public class MaLoginActivity extends Activity {
    private final String TAG = "bradaro_" + this.getClass().getSimpleName();
    private MaDataBase  m_DataBase;
    private MaAccount   m_Account;
    private PopupWindow m_popupAccount    = null;
    private LoadingDialog m_dialogWait = null;
    /**
     * Set only by LoginSucess and cleared by a failed reply; while it is false, dismissing the
     * wait dialog shuts CtrlManage down and the timeout message shows a failure toast.
     */
    private boolean m_bIsLoginSuccess     = false;
    /**
     * True when the host must be looked up through NetCore. It is not cleared when an attempt
     * starts, so once set it stays set until a lookup returns a valid IP.
     */
    private boolean m_bIsNeedRetry        = false;
    //Timer
    private Timer       m_timer;
    /**
     * Each login attempt gets a new timer and task, because a cancelled Timer cannot be scheduled
     * again; stopTimeTask cancels the current pair.
     */
    private Task        m_task;

    //BUTTON
    private Button      m_btnLogin;
    private Button      m_btnAccount;
    private TextView    m_tvUserId;
    private EditText    m_edtPsw;
    private LinearLayout    m_layoutUserId;
    private ListView        m_listAccout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_login);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖
        m_Account       = new MaAccount();
        m_layoutUserId  = (LinearLayout) findViewById(R.id.layout_userId);
        m_btnLogin      = (Button)findViewById(R.id.btn_login);
        m_btnAccount    = (Button)findViewById(R.id.btn_account);
        m_tvUserId      = (TextView)findViewById(R.id.tv_userId);
        m_edtPsw        = (EditText)findViewById(R.id.edv_psw);
        m_dialogWait    = new LoadingDialog(this);
        // Failure replies, the timeout and success all dismiss this dialog, so cleanup is done
        // here. If m_bIsLoginSuccess is still false when the listener runs, CtrlManage is stopped
        // and closed on a background thread. In every case the pending timeout is cancelled.
        m_dialogWait.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(m_bIsLoginSuccess == false) {
                    Log.d(TAG, "Stop");
                    new AsyncTask<Object, Object, Object>(){

                        @Override
                        protected Object doInBackground(Object... params) {
                            CtrlManage.getSingleton().stopRun();
                            CtrlManage.getSingleton().finalClose();
                            return null;
                        }
                    }.execute();
                }
                stopTimeTask();
            }
        });
        m_btnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LoginTask();
            }
        });

        m_btnAccount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MaLoginActivity.this, MaAccountActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                // Cancels any pending timeout so it cannot report a failed login while the account
                // screen is showing.
                stopTimeTask();
            }
        });

        m_layoutUserId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup and its cursor are rebuilt on each tap, so the width and the account
                // list are current. The previous list's cursor is closed first.
                if (m_listAccout != null && m_listAccout.getAdapter() != null)
                    ((AdapterAccount) m_listAccout.getAdapter()).getCursor().close();
                InitPopuWindow();
                UpdataAdapter();
                m_popupAccount.showAsDropDown(m_layoutUserId, 0, 0);
            }
        });
        InitDB();
    }
    /**
     * The popup takes the width of the user-id row at tap time, after layout has run, so it lines
     * up with the row. It is focusable, and the background drawable is set along with
     * outside-touchable so that a touch outside the popup closes it.
     */
    private void InitPopuWindow() {

        View view = getLayoutInflater().inflate(R.layout.popup_account, null);
        m_listAccout = (ListView) view.findViewById(R.id.lv_account);

        m_popupAccount = new PopupWindow(view, m_layoutUserId.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        m_popupAccount.setOutsideTouchable(true);
        m_popupAccount.setBackgroundDrawable(new BitmapDrawable());


    }

    /**
     * Needs InitPopuWindow first so that m_listAccout exists. Every account row is queried, and
     * each item's icon is bound to the type column and its text to the account column. The adapter
     * keeps the cursor open until the next tap closes it.
     */
    public void UpdataAdapter(){
        m_DataBase.selectAccountTable(UserDataBase.TABLE_ACCOUNT);
        Cursor cur = m_DataBase.fetchAllAccountData();
        if (cur != null && cur.getCount() >= 0){
            int layout = R.layout.item_common_h;
            String[] from       = { MaDataBase.KEY_USER_TYPE, MaDataBase.KEY_USER_ACCOUNT};
            int[] to		    = new int[] { R.id.iv_icon, R.id.tv_name};
            AdapterAccount adapterAccount = new AdapterAccount(this, layout, cur, from, to);
            m_listAccout.setAdapter(adapterAccount);
            m_listAccout.setOnItemClickListener(m_itemListener);
        }
    }

    /**
     * Copies every column of the tapped row into m_Account and saves the row's id as the login id,
     * so that onResume picks this account again. The adapter has already moved the cursor to the
     * tapped row.
     */
    AdapterView.OnItemClickListener m_itemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            m_popupAccount.dismiss();
            ListView listView = (ListView) parent;
            Cursor cursor = (Cursor) listView.getItemAtPosition(position);
            SaveLoginId(cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_ID)));

            m_Account.setAccount(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_USER_ACCOUNT)));
            m_Account.setId(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_USER_ID)));
            m_Account.setPsw(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_USER_PASSWORD)));
            m_Account.setRemember(cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_USER_REMEMBER)));
            m_Account.setType(cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_USER_TYPE)));
            m_Account.setIp(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_USER_IP))) ;
            m_Account.setPort(cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_USER_PORT)));
            m_Account.setUid(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_USER_UID)));

            m_tvUserId.setText(m_Account.getAccount());
            m_edtPsw.setText(m_Account.getPsw());
        }
    };
    /**
     * When the database reports any version other than 1, the account table is dropped.
     * createTable then runs whenever the table is missing, so a version mismatch leads to a
     * recreated table.
     */
    public void InitDB(){
        m_DataBase = new MaDataBase(this);
        if (m_DataBase.getVersion() != 1){
            Log.d(TAG, "DB version is not right");
            m_DataBase.deleteTable(UserDataBase.TABLE_ACCOUNT);
        }
        m_DataBase.selectAccountTable(UserDataBase.TABLE_ACCOUNT);
        if (!m_DataBase.tabIsExist(UserDataBase.TABLE_ACCOUNT)){
            m_DataBase.createTable();
        }
    }
    /**
     * Only the first Back press, not an auto-repeat, is handled: it ends the whole process through
     * System.exit instead of finishing the activity. Other keys return false, so they are not
     * consumed here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Log.d(TAG, "Exit");
            System.exit(0);
        }
        return false;
    }
    /**
     * The wait dialog is shown on the UI thread in onPreExecute. Address resolution, the login
     * call and the timer start run on a worker thread, and the result comes back through
     * m_handler.
     */
    private void LoginTask(){
        new AsyncTask<Object, Object, Object>(){

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                m_dialogWait.setText(getString(R.string.all_please_wait));
                m_dialogWait.show();
            }

            @Override
            protected Object doInBackground(Object... params) {
                // The account's IP field may hold a literal address or a domain name. strIp ends
                // up as whatever is passed to CtrlManage as the domain.
                boolean isIp = false;
                String strIp = "";
                //判断是否是IP
                if (StringUtil.isIp(m_Account.getIp())){
                    strIp = m_Account.getIp();
                    isIp  = true;
                }else{
                    //判断数据库中是否存在此域名
                    m_DataBase.selectDomainTable(MaDataBase.TABLE_DOMAIN);
                    //不存在创建表
                    if(!m_DataBase.tabIsExist(MaDataBase.TABLE_DOMAIN)) {
                        // When the domain table is missing it is created, and the lookup is forced
                        // because the new table can hold no cached address.
                        m_DataBase.createTable();
                        m_bIsNeedRetry = true;
                    }else{
                        //检查数据库中是否存在域名对应的IP
                        Cursor cur = m_DataBase.fetchDomainData(m_Account.getIp());
                        // A cached row for this domain supplies the address; with no such row, the
                        // lookup is forced.
                        if (cur != null && cur.moveToNext()){
                            strIp = cur.getString(cur.getColumnIndex(MaDataBase.KEY_DOMAIN_IP));
                        }else{
                            m_bIsNeedRetry = true;
                        }
                        if (cur != null)
                            cur.close();
                    }
                }
                if (isIp == false && m_bIsNeedRetry){
                        byte[] buf = new byte[16];
                        NetCore.SIDomainToIp(buf, m_Account.getIp());
                        int i = 0;
                        for (byte value : buf) {
                            if (value != 0)
                                i++;
                            else
                                break;
                        }
                        byte[] bufIp = new byte[i];
                        System.arraycopy(buf, 0, bufIp, 0, i);
                        try {
                            // ISO-8859-1 maps each byte to one character, so dotted-decimal text
                            // decodes unchanged.
                            strIp = new String(bufIp, "ISO-8859-1");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // A valid result is cached against the domain and the retry flag is
                        // cleared. Otherwise the raw domain name is passed on and the flag stays
                        // set, so the next attempt performs the lookup again.
                        if (StringUtil.isIp(strIp)){
                            m_DataBase.insertDomainData(strIp, m_Account.getIp());
                            m_bIsNeedRetry = false;
                        }
                        else {
                            strIp = m_Account.getIp();
                            m_bIsNeedRetry = true;
                        }
                }
                Log.d(TAG, "ip = " + strIp);

                // The password comes from the edit field, so whatever the user typed replaces the
                // stored one. m_Account is shared through MaSingleton before login starts.
                m_Account.setPsw(m_edtPsw.getText().toString());
                MaSingleton.getSingleton().setAccount(m_Account);
                StructNetInfo stNetInfo = new StructNetInfo();
                stNetInfo.setDomain(strIp);
                stNetInfo.setPort(m_Account.getPort());
                CtrlManage.getSingleton().setNetInfo(stNetInfo);
                // CtrlManage sends login replies to m_handler. The timer posts a message with what
                // = 13107 after 15 seconds unless stopTimeTask cancels it first.
                CtrlManage.getSingleton().login(m_handler, m_Account.getId(), m_Account.getPsw());
                m_timer = new Timer();
                m_task = new Task();
                m_timer.schedule(m_task, 15000);
                return null;
            }
        }.execute();

    }
    /**
     * Handles two kinds of message: login replies, which carry a StructDocument in msg.obj, and
     * the timer message, which carries none. A result code of "00" takes the success path; any
     * other code, or a null one, takes the failure path.
     */
    Handler m_handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            StructDocument stDocument = (StructDocument)msg.obj;
            // The timer's message (no document): no reply came, so the attempt fails and the
            // dismissed wait dialog stops the connection.
            if (msg.what == 13107 && m_bIsLoginSuccess == false) {
                m_dialogWait.dismiss();
                Toast.makeText(MaLoginActivity.this, getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
            }
            if (stDocument != null) {
                String strErr = XmlServer.getResultErr(stDocument.getDocument(), stDocument.getLabel());
                if (strErr != null && strErr.equals("00")) {
                    m_dialogWait.dismiss();
                    // On success the push service is given the account's stored IP field rather
                    // than the resolved address, along with the port and id. PollingUtils then
                    // schedules PushService with an interval of 60.
                    Intent intentService = new Intent(MaApplication.getContext(),PushService.class);
                    intentService.putExtra("IP",m_Account.getIp());
                    intentService.putExtra("PORT",m_Account.getPort());
                    intentService.putExtra("ID",m_Account.getId());
                    MaApplication.getContext().startService(intentService);
                    PollingUtils.startPollingService(MaApplication.getContext(), 60, PushService.class, "BradaRoPushServer");
                    // Prevents a second success reply from launching the index screen again.
                    if(m_bIsLoginSuccess == false) {
                        LoginSucess();
                    }
                }
                else{
                    // Failure clears the flag so that the dismiss listener stops CtrlManage. It
                    // also cancels the timer, so the timeout message cannot show a second toast.
                    m_bIsLoginSuccess = false;
                    m_dialogWait.dismiss();
                    stopTimeTask();
                    Toast.makeText(MaLoginActivity.this, getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Sets the flag before anything else so the dialog's dismiss listener leaves the connection
     * running. It then cancels the timeout, opens MaIndexActivity and finishes this activity, so
     * Back does not return to it.
     */
    private void LoginSucess(){
        m_bIsLoginSuccess = true;
        stopTimeTask();
        Intent intent = new Intent();
        intent.setClass(MaLoginActivity.this, MaIndexActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume (){
        super.onResume();
        // A saved id of 0 means no account was selected. An id with no matching row is reset to 0,
        // so the fallback below runs.
        int loginId = getLoginId();
        m_DataBase.selectAccountTable(UserDataBase.TABLE_ACCOUNT);
        if (loginId != 0) {
            Cursor cursor = m_DataBase.fetchAccountData(loginId);
            if (cursor.getCount() > 0){
                m_Account.setAccount(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_USER_ACCOUNT)));
                m_Account.setId(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_USER_ID)));
                m_Account.setPsw(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_USER_PASSWORD)));
                m_Account.setRemember(cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_USER_REMEMBER)));
                m_Account.setType(cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_USER_TYPE)));
                m_Account.setIp(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_USER_IP)));
                m_Account.setPort(cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_USER_PORT)));
                m_Account.setUid(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_USER_UID)));

                m_tvUserId.setText(m_Account.getAccount());
                m_edtPsw.setText(m_Account.getPsw());
            }else{
                loginId = 0;
            }
            cursor.close();
        }

        // The fallback takes the last row of the account table and saves its id, so later resumes
        // select the same account directly.
        if (loginId == 0) {
            Cursor cursor = m_DataBase.fetchAllAccountData();
            cursor.moveToLast();
            if (cursor != null && cursor.getCount() > 0){
                SaveLoginId(cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_ID)));
                m_Account.setAccount(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_USER_ACCOUNT)));
                m_Account.setId(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_USER_ID)));
                m_Account.setPsw(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_USER_PASSWORD)));
                m_Account.setRemember(cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_USER_REMEMBER)));
                m_Account.setType(cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_USER_TYPE)));
                m_Account.setIp(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_USER_IP))) ;
                m_Account.setPort(cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_USER_PORT)));
                m_Account.setUid(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_USER_UID)));

                m_tvUserId.setText(m_Account.getAccount());
                m_edtPsw.setText(m_Account.getPsw());
            }
            cursor.close();
        }
    }
    /**
     * commit writes the value synchronously, so getLoginId sees it as soon as this returns.
     */
    public void SaveLoginId(int nId){
        SharedPreferences preferences = getSharedPreferences(MaApplication.getPreferencesName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("MA_LOGIN_ID",nId);
        editor.commit();
    }
    /**
     * Returns 0 when no id has been saved, and onResume treats 0 as no selection.
     */
    public int getLoginId(){
        SharedPreferences preferences = getSharedPreferences(MaApplication.getPreferencesName(), Context.MODE_PRIVATE);
        return preferences.getInt("MA_LOGIN_ID",0);
    }
    /**
     * Runs on the Timer's own thread, so it only posts a message. The UI work happens in
     * m_handler, which was created on the main thread.
     */
    class Task extends TimerTask {

        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 13107;
            m_handler.sendMessage(msg);
        }
    }
    /**
     * The null checks let this run before any login has started. Cancelling the task and the timer
     * makes sure the timeout message cannot be posted afterwards.
     */
    private void stopTimeTask(){
        if (m_task != null)
            m_task.cancel();
        if (m_timer != null)
            m_timer.cancel();
    }
}
