/*
 * Form screen that creates or edits one account row in MaDataBase. The intent extras ACCOUNT_TYPE
 * and ACCOUNT_EDIT choose the layout and the mode. A positive id loads that row into the fields,
 * while a new type 1 account gets defaults, including the stored CMS IP. Save builds an MaAccount
 * from the fields, then updates or inserts. For type 1 it also writes the IP back to shared
 * preferences, so the next new platform account is prefilled with it.
 */
package com.bradaro.guardremote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ButtonUtil;
import com.database.MaDataBase;
import com.network.MaAccount;

public class MaCreateActivity extends Activity {
	
	private final String TAG = "bradaro_"+this.getClass().getSimpleName();
	
	private MaDataBase m_DataBase;
	
	private EditText m_edtAccount;
	private EditText m_edtId;
	private EditText m_edtPsw;
	private EditText m_edtIp;
	private EditText m_edtPort;
	private EditText m_edtUid;
	/**
	 * A value of 1 hides the port and uid rows and sets the platform title; any other value shows
	 * every row.
	 */
	private int      m_nType = 0;
	/**
	 * Row id under edit, or 0 when the extra is absent. It selects loading and update (above 0)
	 * against defaults and insert.
	 */
	private int      m_nId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_ma_create);
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Log.d(TAG,"onCreate()");
		m_DataBase = new MaDataBase(this);
		m_DataBase.selectAccountTable(m_DataBase.TABLE_ACCOUNT);
		// The table is created only when missing, before any fetch or insert touches it.
		if (!m_DataBase.tabIsExist(m_DataBase.TABLE_ACCOUNT))
		{
			m_DataBase.createTable();
		}		
		Intent intent = this.getIntent();
		m_nType = intent.getIntExtra("ACCOUNT_TYPE", 0); 
		m_nId = intent.getIntExtra("ACCOUNT_EDIT", 0);
		LinearLayout layoutAccount = (LinearLayout)findViewById(R.id.layout_account);
		LinearLayout layoutId = (LinearLayout)findViewById(R.id.layout_id);
		LinearLayout layoutPsw = (LinearLayout)findViewById(R.id.layout_psw);
		LinearLayout layoutIp = (LinearLayout)findViewById(R.id.layout_ip);
		LinearLayout layoutPort = (LinearLayout)findViewById(R.id.layout_port);
		LinearLayout layoutUid = (LinearLayout)findViewById(R.id.layout_uid);
		m_edtAccount = (EditText)findViewById(R.id.edt_account);
		m_edtId = (EditText)findViewById(R.id.edt_id);
		m_edtPsw = (EditText)findViewById(R.id.edt_psw);
		m_edtIp = (EditText)findViewById(R.id.edt_ip);
		m_edtPort = (EditText)findViewById(R.id.edt_port);
		m_edtUid = (EditText)findViewById(R.id.edt_uid);
		
		TextView tvTitle = (TextView)findViewById(R.id.tv_title);
		layoutAccount.setVisibility(View.VISIBLE);
	    layoutPsw.setVisibility(View.VISIBLE);
		switch(m_nType)
		{
			// platform account
			case 1:
				tvTitle.setText(getString(R.string.title_platform));
				layoutPort.setVisibility(View.GONE);
				layoutUid.setVisibility(View.GONE);
				break;
			default:
				break;
		}
		ButtonUtil.setButtonListener(this, R.id.btn_back, m_clickListener);
		ButtonUtil.setButtonListener(this, R.id.btn_save, m_clickListener);
		// In edit mode the stored int port is turned into text, so a stored 0 shows as "0" and
		// saves back as 0.
		if (m_nId > 0)
		{
			Cursor cursor = m_DataBase.fetchAccountData(m_nId);
			m_edtAccount.setText(cursor.getString(cursor.getColumnIndex(m_DataBase.KEY_USER_ACCOUNT)));
			m_edtId.setText(cursor.getString(cursor.getColumnIndex(m_DataBase.KEY_USER_ID)));
			m_edtPsw.setText(cursor.getString(cursor.getColumnIndex(m_DataBase.KEY_USER_PASSWORD)));
			m_edtIp.setText(cursor.getString(cursor.getColumnIndex(m_DataBase.KEY_USER_IP)));
			m_edtPort.setText("" + cursor.getInt(cursor.getColumnIndex(m_DataBase.KEY_USER_PORT)));
			m_edtUid.setText(cursor.getString(cursor.getColumnIndex(m_DataBase.KEY_USER_UID)));
			cursor.close();
		}
		else
		{
			switch(m_nType)
			{
				// platform account
				case 1:
					// Defaults apply only to new platform accounts. The port is set to 18034 even
					// though its row is hidden, so a save keeps that value.
					m_edtAccount.setText(getString(R.string.login_account));
					m_edtId.setText("");
					m_edtIp.setText(getCmsIp());
					m_edtPort.setText("18034");
					layoutPort.setVisibility(View.GONE);
					layoutUid.setVisibility(View.GONE);
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Shared by the back and save buttons, which are told apart by view id.
	 */
	View.OnClickListener m_clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId())
			{
				case R.id.btn_back:
					finish();
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
					break;
				case R.id.btn_save:
					MaAccount acct = new MaAccount();
					acct.setAccount(m_edtAccount.getText().toString());
					acct.setId(m_edtId.getText().toString());
					acct.setPsw(m_edtPsw.getText().toString());
					// Every account saved here is marked as remembered.
					acct.setRemember(1);
					acct.setType(m_nType);
					acct.setIp(m_edtIp.getText().toString());
					// An empty port is saved as 0. Text that is no int, such as 99999999999, is
					// refused and the screen stays open.
					if (m_edtPort.getText().toString().equals(""))
						acct.setPort(0);
					else
					{
						try
						{
							acct.setPort(Integer.valueOf(m_edtPort.getText().toString()));
						}
						catch (NumberFormatException e)
						{
							Toast.makeText(MaCreateActivity.this, getString(R.string.all_number_range_err), Toast.LENGTH_SHORT).show();
							// This leaves the switch before any database write or finish, so
							// nothing is saved.
							break;
						}
					}
					acct.setUid(m_edtUid.getText().toString());
					// The same id that chose edit mode in onCreate now chooses update over insert.
					if (m_nId > 0)
					{
						m_DataBase.updateAccountData(m_nId, acct);
					}
					else
					{
						m_DataBase.insertAccountData(acct);
					}
					// Only platform accounts update the stored IP that getCmsIp reads for the next
					// new account.
					if (m_nType == 1)
						SaveCmsIp(m_edtIp.getText().toString());
					finish();
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
					break;
				default:
		             break;

			}
		}
			
	};
	public void SaveCmsIp(String Ip)
	{
		// commit writes synchronously before finish is called.
		SharedPreferences info = getSharedPreferences(MaApplication.getPreferencesName(),Context.MODE_PRIVATE);
		SharedPreferences.Editor editor= info.edit();
		editor.putString("MA_CMS_IP",Ip); 
        editor.commit(); 			
	}
	public String getCmsIp()
	{
		SharedPreferences info = getSharedPreferences(MaApplication.getPreferencesName(),Context.MODE_PRIVATE);
		// When no IP has been saved yet, the application's server IP from
		// MaApplication.getServIp() is returned.
		return info.getString("MA_CMS_IP", MaApplication.getServIp());
	}
}
