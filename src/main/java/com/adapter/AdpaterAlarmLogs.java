/*
 * Binds alarm log rows from a cursor: a formatted time, a title, and a message looked up from the
 * alarm code. m_from names the columns in the order code, time, zone number, zone name, and m_to
 * gives the ids of the time, title and content views.
 */
package com.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.database.AlarmDefined;
import com.bradaro.guardremote.R;
import com.tech.util.StringUtil;

public class AdpaterAlarmLogs extends SimpleCursorAdapter {

	private String m_strTime = null;
	private int m_nNum;

	private String[] m_from;
	private int m_layout;
	private int[] m_to;
	private LayoutInflater mInflater;
	private Context m_context;
	public AdpaterAlarmLogs(Context context, int layout, Cursor c, String[] from,
			int[] to) {
		super(context, layout, c, from, to);
		m_from = from;
		m_layout = layout;
		m_to = to;
		m_context=context;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		LinearLayout ll;
		if (view == null) {
			ll = (LinearLayout) mInflater.inflate(m_layout, null);
		}
		else {
			ll=(LinearLayout)view;
		}

		// Reading index 3 means the from array needs at least four column names.
		String strTime = cursor.getString(cursor.getColumnIndex(m_from[1]));
		String zone=cursor.getString(cursor.getColumnIndex(m_from[2]));
		String zoneName=cursor.getString(cursor.getColumnIndex(m_from[3]));
		

		
		TextView tvTime = (TextView) ll.findViewById(m_to[0]);
		strTime=StringUtil.formatDateTime(strTime);
		tvTime.setText(strTime);

		TextView tvTitle = (TextView) ll.findViewById(m_to[1]);

		// 有防区名称时显示名称，否则显示防区号
		if(zoneName==null||zoneName.equals(""))
		{
			tvTitle.setText(zone);

		}
		else
		{
			tvTitle.setText(zoneName);

		}
		
		
		TextView tvContent = (TextView) ll.findViewById(m_to[2]);
		int alarmInformation =0;
		
		try 
		{
			String cid = cursor.getString(cursor.getColumnIndex(m_from[0]));
			// The code column is the key into AlarmDefined.ALARM. A null code, or one with no
			// entry, shows the alarm_wrong text instead of a message.
			if (cid==null||AlarmDefined.ALARM.get(cid)==null)
			{
				tvContent.setText(m_context.getString(R.string.alarm_wrong));
			}
			else
			{
				// The map value is a string resource id, which is then resolved through getString.
				alarmInformation = AlarmDefined.ALARM.get(cid);
				tvContent.setText(m_context.getString(alarmInformation));
			}
		} catch (Exception e) 
		{
			// Any exception during the lookup also falls back to alarm_wrong, so a bad row still
			// shows text.
			e.printStackTrace();
			tvContent.setText(m_context.getString(R.string.alarm_wrong));
		}
		
		
	}
}
