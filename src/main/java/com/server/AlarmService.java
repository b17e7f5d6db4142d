/*
 * Bound service that takes Messages from clients through a Messenger and turns push-log messages
 * into a status-bar notification. onCreate builds the Messenger around m_Handler, and onBind hands
 * its binder to clients, so Messages sent through that binder are handled by m_Handler. A message
 * with what 8 carries a CmsMessagePushLogNewInfo and posts a notification that opens
 * MaPushActivity with the push time, title and text.
 */
package com.server;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.network.CmsMessagePushLogNewInfo;
import com.network.EavsAlarmStatus;
import com.bradaro.guardremote.MaPushActivity;
import com.bradaro.guardremote.R;
import com.tech.util.StringUtil;

public class AlarmService extends Service 
{
	private final String TAG = "bradaro_" + this.getClass().getSimpleName();
	private final String ACTION_NAME = "BradaRoPushServer";
	
	Messenger m_Messenger;
	
	Handler m_Handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if(msg.what == 36880)
			{
				EavsAlarmStatus alarmStatus = (EavsAlarmStatus)msg.obj;
				if(StringUtil.isRegNumVal(alarmStatus.getAlarmStatus(), 1, 9999))
				{
				}
			}
			else if(msg.what == 8)
			{
				CmsMessagePushLogNewInfo pushInfo = (CmsMessagePushLogNewInfo)msg.obj;
				NotificationManager mNM = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
				
				Intent intent = new Intent(AlarmService.this, MaPushActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("PUSH_TIME", pushInfo.getPushTime());
				bundle.putString("PUSH_TITLE", pushInfo.getMessageTitle());
				bundle.putString("PUSH_TEXT", pushInfo.getMessageCon());
				intent.putExtras(bundle);
				// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its extras
				// are replaced by the latest push.
				PendingIntent contentIntent = PendingIntent.getActivity(AlarmService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				
				Notification notification = new Notification.Builder(AlarmService.this)
						.setSmallIcon(R.drawable.ic_launcher).setTicker(pushInfo.getMessageTitle()).setDefaults(Notification.DEFAULT_ALL)
						.setContentTitle(pushInfo.getMessageTitle()).setContentText(pushInfo.getMessageCon())
						.setContentIntent(contentIntent).build();
				// With a fixed notification id, each new push replaces the previous notification
				// instead of adding another.
				mNM.notify(65522, notification);
			}
		}
	};
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return m_Messenger.getBinder();
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		m_Messenger = new Messenger(m_Handler);
	}
	
	public void onDestroy()
	{
		super.onDestroy();
	}
}
