/*
 * Shows the stored alarm log and offers one action that deletes every entry. It reuses the
 * system-settings layout, retitling it and turning its save button into a delete button that opens
 * a confirmation dialog. UpdateAdapter is the only place that builds the list: it makes sure the
 * alarm log table exists, queries it sorted by time and installs a new adapter. It runs in both
 * onCreate and onResume.
 */
package com.bradaro.guardremote;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdpaterAlarmLogs;
import com.database.MaDataBase;
import com.network.CmsDevOnlineInfo;
import com.network.MaSingleton;
import com.android.MaCustomDialog;

public class MaAlarmLogsActivity extends MaBaseActivity
{
	private final String TAG = "bradaro_" + getClass().getSimpleName();
	
	private ListView 	m_lvPushMsg;
	private Button 		m_btnSave;
	
	private String 		m_strUserId = "";
	private AdpaterAlarmLogs m_adapter;
	private MaDataBase 	m_db;
	private CmsDevOnlineInfo 	m_CmsDevOnlineInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		//清除通知
		NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		// Opening the logs clears the alarm notification, so it does not stay after the alarms
		// have been seen.
		nm.cancel(MaApplication.NOTIFICATION_ALARM_ID);
		
		setContentView(R.layout.activity_setting_system);
		
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(getString(R.string.alarm_push_title));
		
		m_lvPushMsg = (ListView) findViewById(R.id.lv_setting_system);
		m_btnSave = (Button) findViewById(R.id.btn_save);
		m_btnSave.setVisibility(View.VISIBLE);
		m_btnSave.setText(R.string.all_del);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
		
		m_btnSave.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) 
			{
				CreatDialog();
			}
		});
		
		
		m_db = new MaDataBase(this);
		m_CmsDevOnlineInfo = MaSingleton.getSingleton().getCmsDevOnlineInfo();
		m_strUserId = m_CmsDevOnlineInfo.getUserId();
		UpdateAdapter();
	}
	
	public void UpdateAdapter()
	{
		// The alarm log table is selected first so a missing table can be created before the query
		// runs; PushService does the same check before inserting.
		m_db.selectAlarmLogsTable(MaDataBase.TABLE_ALARM_LOG);
		if(!m_db.tabIsExist(MaDataBase.TABLE_ALARM_LOG))
			m_db.createTable();
		
		final Cursor cur = m_db.fetchAllAlarmLogsDataSortByTime();
		
		if(cur != null && cur.getCount() >= 0)
		{
			int layout = R.layout.item_alarm_log;
			String from[] = {MaDataBase.KEY_ALARM_CID, MaDataBase.KEY_ALARM_TIME, MaDataBase.KEY_ALARM_ZONE, MaDataBase.KEY_ALARM_ZONE_NAME};
			int to[]  = {R.id.tv_log_time, R.id.tv_log_title, R.id.tv_log_content};
			
			// onCreate and onResume both call this method, so on first start it runs twice;
			// closing the previous adapter's cursor keeps that first cursor from staying open.
			if(m_adapter != null)
				m_adapter.getCursor().close();
			m_adapter = new AdpaterAlarmLogs(this, layout, cur, from, to);
			m_lvPushMsg.setAdapter(m_adapter);
		}
	}
	
	@Override
	protected void onResume() 
	{
		m_strUserId = m_CmsDevOnlineInfo.getUserId();
		
		m_db.selectOnlineTable(MaDataBase.TABLE_ALARM_LOG);
		UpdateAdapter();
		super.onResume();
	}
	
	
	public void CreatDialog()
	{
		MaCustomDialog.Builder builder = new MaCustomDialog.Builder(this);
		
		builder.setTitle(R.string.all_tips);
		builder.setMessage(getString(R.string.alarm_push_delete_all));
		
		builder.setPositiveButton(R.string.all_decided, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// Confirming empties the table, and the refetch then gives an empty cursor that
				// clears the list. The null check covers the case where UpdateAdapter got a null
				// cursor and never made an adapter.
				m_db.deleteAlarmLogsData();
				
				Cursor cur = m_db.fetchAllAlarmLogsData();		
				if(m_adapter != null)
				{
					m_adapter.changeCursor(cur);
					m_adapter.notifyDataSetChanged();
				}
				
				dialog.dismiss();
			}
		});
		
		builder.setNegativeButton(R.string.all_cancel,new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				dialog.dismiss();
			}
		});
		
		builder.create().show();
	}
}
