/*
 * Keeps process-wide state for the app and turns alarm broadcasts into user alerts. On start it
 * binds AlarmService, loads boolean switches from shared preferences into static fields, and
 * registers one receiver for the alarm action and screen on/off. In the process whose name lacks
 * ":remote" it also sets up the wake lock, keyguard lock and MediaPlayer that the popup path
 * needs. Incoming alarm codes go one of three ways: a full-screen popup with looping sound and
 * vibration, a notification plus a device-status update, or a plain notification. Static getters
 * and save methods let other classes read and persist the switches.
 */
package com.bradaro.guardremote;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.database.AlarmDefined;
import com.seldeto.manage.CtrlManage;
import com.server.AlarmService;
import com.tech.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MaApplication extends Application
{
	public static final String TAG = "bradaro";
	/**
	 * Set once in onCreate; the static helpers such as getAlarmSoundPath and showToastTips read
	 * it, so they must not run before the application has been created.
	 */
	private static Context context;                  // Globle context.
	
	//notification
	public static final int NOTIFICATION_ID = 0x8000;  
	/**
	 * Every alarm notification uses this fixed ID, so each new one replaces the previous one
	 * instead of stacking.
	 */
	public static final int NOTIFICATION_ALARM_ID = 0xFF10; 
	
	//alarm service
	private static Messenger m_MessengerToService = null;
	
	//alarm setting
	private static MediaPlayer m_mediaPlay;
	/**
	 * An empty or null value makes playAlarmVoice use the bundled beep instead of a file path.
	 */
	private static String m_strAlarmSoundSrc; //sound
	private static Vibrator m_vibrator;//vibrate
	private static boolean m_bIsHadP2pMode = false;
	private static boolean m_bIsVideoGroup = false;
	private static boolean m_bIsBackRun = false;
	private static boolean m_isAppOnForeground = true;
	/**
	 * Gates every alarm popup and notification in the receiver; loaded with a default of true and
	 * changed through saveAlarmSwitch.
	 */
	private static boolean m_bIsAlarm;//alarm swtich
	private static boolean m_bIsHadWeixinFunc = false;
	private static boolean m_bIsHadUpdateFunc = false;
	private static String m_strDefaultServIp = "203.0.113.10";// default CMS server
	/**
	 * Set true when a new popup replaces one still on screen, so the old dialog's dismiss listener
	 * leaves the sound and screen lock alone; the new dialog's show listener sets it back to
	 * false.
	 */
	private static boolean m_bIsAgainAlarm = false; //alarm again message
	/**
	 * Filled outside this class; exitActivityList finishes and removes every entry except the one
	 * matching m_IndexActivityContext.
	 */
	public static List<Activity> activityList = new ArrayList<Activity>();
	private static Activity m_IndexActivityContext = null;

	//screen lock info
	private KeyguardManager.KeyguardLock m_KeyguardLock;
	private PowerManager.WakeLock m_Wakelock;
	/**
	 * Tracks whether disableKeyguard has been called, so the keyguard lock is disabled at most
	 * once until releaseScreenLock or initSystemScreenLockResources clears it.
	 */
	private static boolean m_isDisableLock = false;
	private static Toast m_toast;
	
	//alarm windows
	private Dialog m_winDialog;
	private Button m_btnOk;
	/**
	 * Only one stop timer lives at a time; playAlarmVoice cancels the old timer and task before
	 * scheduling new ones.
	 */
	private Timer m_timer;
	private TimerTask m_task;

	private final String ACTION_NAME = "BradaRoPushServer"; 
	private final String ACTION_SCREEN = "Screen"; 
	
	/**
	 * The Messenger is kept only while the service is connected and goes back to null on
	 * disconnect, so readers must check for null.
	 */
	private ServiceConnection m_ServiceConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName className, IBinder service)
		{
			m_MessengerToService = new Messenger(service);
	    }

	    @Override
	    public void onServiceDisconnected(ComponentName className)
	    {
	    	m_MessengerToService = null;
	    }
	};
	
	/**
	 * Runs on every alarm broadcast and screen event. The alarm branches act only when the alarm
	 * switch is on, CtrlManage's getManageAll is non-zero and the current process name lacks
	 * ":remote"; the device-status update needs only the last two.
	 */
	private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String strAction = intent.getAction();
			
			if(strAction.equals(ACTION_NAME))
			{
				String strAlarmNum = intent.getStringExtra("ALARM_CID");  
				String strZone = intent.getStringExtra("ALARM_ZONE");
				String zoneName = intent.getStringExtra("ALARM_ZONE_NAME");
				String strTime = intent.getStringExtra("ALARM_TIME");
				// Codes that are not exactly four characters long are dropped before any parsing
				// or formatting.
				if (null == strAlarmNum || strAlarmNum.length() != 4)
				{
					return;
				}
				strTime = StringUtil.formatDateTime(strTime);
				// A missing or non-numeric zone leaves -1, which then shows up in the zone label.
				int alarm_zone = -1; 
				try{
					alarm_zone = Integer.parseInt(strZone); 
				}catch(NumberFormatException e){
					
				}
				
				// These codes open MaAlarmPopupActivity and also show the in-app dialog with sound
				// and vibration.
				if(strAlarmNum.equals("1100") || strAlarmNum.equals("1101") || strAlarmNum.equals("1110") 
						|| strAlarmNum.equals("1120") || strAlarmNum.equals("1131") || strAlarmNum.equals("1132") 
						|| strAlarmNum.equals("1133") || strAlarmNum.equals("1134"))
				{
					if(m_bIsAlarm && (CtrlManage.getSingleton().getManageAll() != 0) 
							&& (getCurProcessName(context) != null && -1 == getCurProcessName(context).indexOf(":remote")))
					{
						if(null == strAlarmNum || strAlarmNum.length() != 4)
						{
							return;
						}
						Intent intentTo = new Intent(MaApplication.this, MaAlarmPopupActivity.class);
						intentTo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intentTo);

						MaApplication.this.popupAlarmNormal(alarm_zone, zoneName, strAlarmNum, strTime);
					}
				}
				else if(strAlarmNum.equals("3441") || strAlarmNum.equals("1401") || strAlarmNum.equals("3401"))
				{
					// These three codes map to device statuses 2, 1 and 0 and a matching alarm_
					// string; the message is time, zone label, then the all_system_ string.
					int nDevStatus = 1;
					int s32AlarmInfoId = 0;
					
					String strZoneName = "";
					if(zoneName == null || zoneName.equals(""))
					{
						// Zone label example: an empty name with zone 3 gives the alarm_zone text
						// followed by "3"; a name "Door" with zone 3 gives the alarm_zone text
						// followed by "Door(3)".
						strZoneName = MaApplication.this.getString(R.string.alarm_zone)+String.valueOf(alarm_zone);
	    			}
	    			else
	    			{
	    				strZoneName = MaApplication.this.getString(R.string.alarm_zone)+zoneName + "("+String.valueOf(alarm_zone)+")";
	    			}
					
					if(strAlarmNum.equals("3441"))
					{
						nDevStatus = 2;
						s32AlarmInfoId = R.string.alarm_3441;
						strZoneName = strTime+" "+strZoneName + " " + MaApplication.this.getString(R.string.all_system_stay);
					}
					else if(strAlarmNum.equals("1401"))
					{
						nDevStatus = 1;
						s32AlarmInfoId = R.string.alarm_1401;
						strZoneName = strTime+" "+strZoneName + " " + MaApplication.this.getString(R.string.all_system_disarm);
					}
					else if(strAlarmNum.equals("3401"))
					{
						nDevStatus = 0;
						s32AlarmInfoId = R.string.alarm_3401;
						strZoneName = strTime+" "+strZoneName + " " + MaApplication.this.getString(R.string.all_system_arm);
					}
					
					if(m_bIsAlarm && (CtrlManage.getSingleton().getManageAll() != 0) 
							&& (getCurProcessName(context) != null && -1 == getCurProcessName(context).indexOf(":remote")))
					{	
						// The same string serves as ticker and title; the text built above becomes
						// the body.
						MaApplication.this.notifyMessage(MaApplication.this.getString(s32AlarmInfoId), MaApplication.this.getString(s32AlarmInfoId), strZoneName);
					}
					
					if((CtrlManage.getSingleton().getManageAll() != 0) 
								&& (getCurProcessName(context) != null && -1 == getCurProcessName(context).indexOf(":remote")))
					{
						// Updated whenever management is active in this process, even with the
						// alarm switch off, so the stored status follows arm and disarm events
						// without any alert.
						CtrlManage.getSingleton().setDevStatus(nDevStatus);
					}
				}
				else
				{
					String strAlarmMsg;
					int s32AlarmInfoId = 0;
					try
					{
						// Any exception from the lookup falls back to R.string.alarm_wrong, so an
						// unknown code still gives a notification.
						s32AlarmInfoId = AlarmDefined.ALARM.get(strAlarmNum);
					}
					catch (Exception e) 
					{
						e.printStackTrace();
						s32AlarmInfoId = R.string.alarm_wrong;
						Log.d("TAG", "No this type strAlarmNum = "+strAlarmNum);
					}	
					String zone = "";
					if(zoneName == null || zoneName.equals(""))
					{
						zone = MaApplication.this.getString(R.string.alarm_zone)+String.valueOf(alarm_zone);
	    			}
	    			else
	    			{
	    				zone = MaApplication.this.getString(R.string.alarm_zone)+zoneName + "("+String.valueOf(alarm_zone)+")";
	    			}
	    			// Message layout: formatted time, a space, the zone label, a space, then the
	    			// alarm text.
	    			strAlarmMsg = strTime+" "+zone+" "+MaApplication.this.getString(s32AlarmInfoId);

	    			if(m_bIsAlarm && (CtrlManage.getSingleton().getManageAll() != 0) 
	    					&& (getCurProcessName(context) != null && -1 == getCurProcessName(context).indexOf(":remote")))
	    			{	
	    				MaApplication.this.notifyMessage(MaApplication.this.getString(s32AlarmInfoId), MaApplication.this.getString(s32AlarmInfoId), strAlarmMsg);
	    			}
				}
				
			}
			else if(strAction.equals(ACTION_SCREEN))
			{
				IntentFilter mScreenFilter = new IntentFilter();
				
				MaApplication.this.registerReceiver(m_broadcastReceiver, mScreenFilter);
				
			}
			else if(strAction.equals(Intent.ACTION_SCREEN_ON))
			{

			}
			else if(strAction.equals(Intent.ACTION_SCREEN_OFF))
			{
				if(null != m_KeyguardLock)
				{
					// Screen off puts back any keyguard the popup disabled.
					m_KeyguardLock.reenableKeyguard(); 						
				}

	    		// Stops CtrlManage only once: after stopRun the foreground flag is false, so later
	    		// screen-off events skip this block.
	    		if(isAppOnForeground() && (CtrlManage.getSingleton().getManageAll() != 0) && (CtrlManage.getSingleton().isRunning()))
	    		{
	    			CtrlManage.getSingleton().stopRun();
	    			setIsAppOnForeground(false);
	    		}							
			}
		}
	};
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		
		Log.d(TAG, "onCreate()");
		context = getApplicationContext();

		Intent intent = new Intent(this, AlarmService.class);
	    // BIND_AUTO_CREATE starts the service if needed; the Messenger becomes available later, in
	    // onServiceConnected.
	    bindService(intent, m_ServiceConnection, Context.BIND_AUTO_CREATE);
		
		SharedPreferences sharedPreferences = getSharedPreferences(getPreferencesName(), Activity.MODE_PRIVATE);
		// Defaults when nothing is saved: P2P and alarm on, background run and video group off.
		m_bIsHadP2pMode = sharedPreferences.getBoolean("MA_P2P_SWITCH", true);
		m_bIsAlarm = sharedPreferences.getBoolean("MA_ALARM_SWITCH", true);    //save last alarm conf
		m_bIsBackRun = sharedPreferences.getBoolean("MA_BACK_RUN", false);    //save back run
	    m_bIsVideoGroup = sharedPreferences.getBoolean("MA_VIDEO_GROUP", false);    //save video group

		// The receiver is registered in every process, but its alarm branches check the process
		// name themselves.
		registerBoradcastReceiver();
		// The wake lock, keyguard lock and MediaPlayer exist only in this process;
		// popupAlarmNormal relies on them and is reached only when the same process-name check
		// passes.
		if (getCurProcessName(context) != null && -1 == getCurProcessName(context).indexOf(":remote"))
		{
			initSystemScreenLockResources();
			initAlarmSettings();
		}
		
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(this);
	}
	
	public static Context getContext()
	{
		return context;
	}

	
	public static String getPreferencesName()
	{
		return "com.bradaro.guardremote";
	}

	public static boolean isHadP2pMode()
	{
		return m_bIsHadP2pMode;	
	}
	
	public static boolean isBackRun()
	{
		return m_bIsBackRun;
	}
	
	public static boolean isAlarm()
	{
		return m_bIsAlarm;
	}
	
	public static boolean isVideoGroup()
	{
		return m_bIsVideoGroup;
	}
		
	public static boolean isHadWeixinFunc()
	{
		return m_bIsHadWeixinFunc;
	}
	
	public static boolean isHadUpdateFunc()
	{
		return m_bIsHadUpdateFunc;
	}	
	
	/**
	 * Each save method writes its key with a synchronous commit and updates the matching static
	 * field, so the getters see the new value at once.
	 */
	public static void saveBackRun(Context context, boolean isChecked)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences(MaApplication.getPreferencesName(), MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("MA_BACK_RUN", isChecked);
		editor.commit();	
		m_bIsBackRun = isChecked;
	}	
	
	public static void saveAlarmSwitch(Context context, boolean isChecked)
	{
		m_bIsAlarm = isChecked;
		
		SharedPreferences sharedPreferences = context.getSharedPreferences(MaApplication.getPreferencesName(), MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("MA_ALARM_SWITCH", isChecked);
		editor.commit();
	}
	
	public static void saveP2pSwitch(Context context, boolean isChecked)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences(MaApplication.getPreferencesName(), MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("MA_P2P_SWITCH", isChecked);
		editor.commit();
		m_bIsHadP2pMode = isChecked;
	}

	public static void saveVideoGroup(Context context, boolean isChecked)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences(MaApplication.getPreferencesName(), MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("MA_VIDEO_GROUP", isChecked);
		editor.commit();
		m_bIsVideoGroup = isChecked;
	}
	
	public static void saveAlarmSoundPath(Context context, String strAlarmSoundPath)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences(MaApplication.getPreferencesName(), MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("MA_ALARM_SOUND", strAlarmSoundPath);
		editor.commit();
		m_strAlarmSoundSrc = strAlarmSoundPath;
	}
		
	// register alarm/screen on/off broadcast
	public void registerBoradcastReceiver()
	{	
		IntentFilter myIntentFilter = new IntentFilter(); 
		myIntentFilter.addAction(ACTION_NAME);
		myIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		myIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU)
		{
			// Only this app's own alarm broadcasts (and the system's screen ones) reach it.
			registerReceiver(m_broadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			registerReceiver(m_broadcastReceiver, myIntentFilter);
		}
	}
	
    @Override  
    public void onTerminate() 
	{
		Log.d(TAG, "onTerminate()");

		super.onTerminate(); 
    } 
    
	//initialize room alarm
	private void initAlarmSettings()
	{
    	m_mediaPlay = new MediaPlayer();
		getAlarmSoundPath();
	}
	
	public static String getAlarmSoundPath()
	{
		// Reads the preference again on each call and caches it in the static field that
		// playAlarmVoice uses.
		m_strAlarmSoundSrc = context.getSharedPreferences(getPreferencesName(), MODE_PRIVATE).getString("MA_ALARM_SOUND", "");
		 
		return m_strAlarmSoundSrc;
	}
	
	public void notifyMessage(String strTicker, String strContentTitle, String strContentText) 
	{   
		NotificationManager notifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE); 

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		// Marked ongoing and auto-cancel; tapping it opens MaIndexActivity in a new task.
		builder.setSmallIcon(R.drawable.ic_launcher).setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher))
				.setContentTitle(strContentTitle).setContentText(strContentText)
				.setTicker(strTicker).setOngoing(true).setDefaults(Notification.DEFAULT_ALL)
				.setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_LOW).setAutoCancel(true);
		Intent mNotifyIntent = new Intent(this, MaIndexActivity.class);
		mNotifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every alarm
		// notification.
		PendingIntent mPendIntent = PendingIntent.getActivity(this, 0, mNotifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(mPendIntent);
		Notification notification = builder.build();
		notifyManager.notify(NOTIFICATION_ALARM_ID, notification); 
	} 
	
	/**
	 * Builds a three-line list of zone, time and status, replaces any popup already showing, then
	 * shows the dialog and starts the alarm sound. Always returns 0.
	 */
	private int popupAlarmNormal(int int_Zone, String zoneName, String strAlarmNum, String strTime)
	{
		LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View diView = factory.inflate(R.layout.dialog_alarm_info_normal, null);
		m_btnOk = (Button) diView.findViewById(R.id.done_button);
		ListView lvAlarmInfo = (ListView) diView.findViewById(R.id.lv_list);
		
		String strZoneName;
		int s32AlarmInfoId;
		
		ArrayList<String> m_arrayInfos = new ArrayList<String>();
		
		if(zoneName == null || zoneName.equals(""))
		{
			strZoneName = MaApplication.this.getString(R.string.alarm_zone)+String.valueOf(int_Zone);
			}
			else
			{
			strZoneName = MaApplication.this.getString(R.string.alarm_zone)+zoneName + "("+String.valueOf(int_Zone)+")";
			}
		
		m_arrayInfos.add(strZoneName);
		m_arrayInfos.add(this.getString(R.string.alarm_time) + strTime);
		
		try
		{
			s32AlarmInfoId = AlarmDefined.ALARM.get(strAlarmNum);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			s32AlarmInfoId = R.string.alarm_wrong;
			Log.d("TAG", "No this type strAlarmNum = "+strAlarmNum);
		}	
		m_arrayInfos.add(this.getString(R.string.alarm_status) + this.getString(s32AlarmInfoId));
		
		// Forces black text on each row, whatever the theme's default.
		ArrayAdapter<String> m_alarmInfoAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, m_arrayInfos)
		{
			@Override  
		    public View getView(int position, View convertView, ViewGroup parent) 
			{  
		        View view = super.getView(position, convertView, parent);
		        TextView text = (TextView) view;  
		        text.setTextColor(Color.BLACK);  
		        return view;  
		    } 
		}; 

		lvAlarmInfo.setAdapter(m_alarmInfoAdapter);
		// Must run before the new dialog is created: it dismisses the old one and sets
		// m_bIsAgainAlarm, which the listeners below read.
		cancelDialogWin();
		
		m_winDialog = new Dialog(this, R.style.DialogBase);
		m_winDialog.setContentView(diView);
		m_btnOk.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// On older releases the wake lock is released here; newer ones rely on the window
				// flags set below instead.
				m_winDialog.dismiss();
				
				if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB_MR2)
				{
			        if((null != m_Wakelock) && m_Wakelock.isHeld())
			        {
			        	m_Wakelock.release();	
			        }
				}
				
				stopPlaySound();
			}
		});

		m_winDialog.setOnShowListener(new DialogInterface.OnShowListener()
		{
			@Override
			public void onShow(DialogInterface dialog)
			{
				m_bIsAgainAlarm = false;
			}
		});
		
		m_winDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			public void onDismiss(DialogInterface unused)
			{
				// When a newer popup caused this dismiss, the sound and screen lock are left for
				// it.
				if(!m_bIsAgainAlarm)
				{
					stopPlaySound();
					if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB_MR2)
					{
						MaApplication.this.releaseScreenLock();
					}
				}
			}
		});

		// Newer releases wake the screen and skip the keyguard through window flags; older ones
		// use the wake lock and keyguard lock created in initSystemScreenLockResources.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2)
		{
		    m_winDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED| //show even if screen lock
												WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | 
												WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | 
												WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);   
		}
		else
		{
			if(!(m_Wakelock.isHeld()))
			{
				m_Wakelock.acquire();
			}
			
    		if(!m_isDisableLock)
    		{
    			m_KeyguardLock.disableKeyguard(); 
    			m_isDisableLock = true;
    		}	
		}
		
		// The system alert window type lets a dialog built on the application context appear
		// without an activity.
		m_winDialog.getWindow().setType((WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
		m_winDialog.show();
		
		playAlarmVoice();
		
	    return 0;
	}
	
	private void playAlarmVoice()
	{
		// On a repeated alarm, cancelDialogWin has already stopped the sound, so it is not stopped
		// twice.
		if(!m_bIsAgainAlarm)
		{
			stopPlaySound();
		}
		if(m_timer != null)
		{
			m_timer.cancel();
		}
		if(m_task != null)
		{
			m_task.cancel();
		}
		m_vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);//vibrate 
		try 
		{ 
			m_mediaPlay.reset(); 
			// With no saved path the current player is released and replaced by the bundled beep.
			if(m_strAlarmSoundSrc == null || m_strAlarmSoundSrc.equals(""))
			{
				m_mediaPlay.release();
				m_mediaPlay = MediaPlayer.create(this, R.raw.beep);//ringtone
			}
			else
			{
				m_mediaPlay.setDataSource(m_strAlarmSoundSrc);
			}
			
			m_mediaPlay.prepare(); 
			
		} 
		catch (IOException e) 
		{ 
			Log.d("bradaro", "IOException:" );
			// The saved sound cannot be opened or prepared: the ringtone plays instead.
			m_mediaPlay.release();
			m_mediaPlay = MediaPlayer.create(this, R.raw.beep);
		}
		catch (Exception e) 
		{ 
			Log.d("bradaro", "Exception:" );
		} 
		m_mediaPlay.setLooping(true); 

		m_mediaPlay.start();
		// Pattern of 1 s steps: wait, vibrate, pause, vibrate; index 1 makes it loop back to the
		// first vibration until it is cancelled.
		m_vibrator.vibrate(new long[]{1000,1000,1000,1000}, 1);//repeat from index 1
		
		m_timer = new Timer(); 
		m_task = new TimerTask( ) 
		{ 
		    public void run( ) 
		    { 
		    	// Runs on the timer thread, so the looping sound and vibration end even if nobody
		    	// presses OK.
		    	stopPlaySound();
		    }
		}; 

		//stop after 100 seconds
		m_timer.schedule( m_task, 100000 ); 
	}
	
	/**
	 * Static so other classes can silence the alarm; exceptions from the player are swallowed so
	 * that the vibrator is still cancelled.
	 */
	public static void stopPlaySound()
	{
    	if(m_mediaPlay != null)
		{
    		try
			{
				if(m_mediaPlay.isPlaying())
				{
					m_mediaPlay.stop();
				}
			}
			catch (Exception e)
			{
			}


		}
		if(m_vibrator != null)
		{
			m_vibrator.cancel();
		}
	}
	
    public void releaseScreenLock()
    {
        if(null != m_KeyguardLock)
        {
        	m_KeyguardLock.reenableKeyguard(); 						
		}
        if(null != m_Wakelock)
        {
        	if(m_Wakelock.isHeld())
        	{
        		m_Wakelock.release();	
        	}
		}
		// Reset so the next popup on an older release disables the keyguard again.
		m_isDisableLock = false;	
    }
    
	private void cancelDialogWin()
	{
		if(m_winDialog != null && m_winDialog.isShowing())
		{
			m_winDialog.dismiss();
			// Stops the sound now because the old dialog's dismiss listener will skip it when this
			// flag is true.
			m_bIsAgainAlarm = true;
			stopPlaySound();
		}
		else
		{
			m_bIsAgainAlarm = false;
		}
	}
	
    public void initSystemScreenLockResources()
    {
        PowerManager mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The tag "bright" and the flags apply to every acquire; it is acquired only in
        // popupAlarmNormal on older releases.
        m_Wakelock = mPowerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | 
												PowerManager.SCREEN_DIM_WAKE_LOCK, 
												"bright");  
        
        KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		m_KeyguardLock = mKeyguardManager.newKeyguardLock("unLock");		
		m_isDisableLock = false;
    }
    
    public static String getCurProcessName(Context context)
	{
		// Finds the name by matching this pid in the running process list; returns null if the
		// list has no entry for it.
		int pid = android.os.Process.myPid();

		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses())
		{

			if (appProcess.pid == pid)
			{

				return appProcess.processName;
			}
		}
		return null;
	}
    
	public static boolean isAppOnForeground() 
	{
		return m_isAppOnForeground;
    }

	public static void setIsAppOnForeground(boolean bIsAppOnForeground) 
	{
		m_isAppOnForeground = bIsAppOnForeground;
    }	
	
    public boolean isScreenLocked()
    {
       KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
       return mKeyguardManager.inKeyguardRestrictedInputMode();
   }
    
	public static void showToastTips(int s32TipsId)
	{
		if (m_toast != null)
		{
			m_toast.cancel();
		}

		// Cancelling the previous toast first means fast repeated tips replace each other instead
		// of queueing.
		m_toast = Toast.makeText(context, context.getString(s32TipsId), Toast.LENGTH_SHORT);
		m_toast.show();
	}
	
	public static String getServIp()
	{
		return m_strDefaultServIp;
	}
	
	public static void exitActivityList()
	{
		// Removing at i shifts later entries down, so i-- makes the loop check the item now at i;
		// with entries A, index, B it finishes A and B and keeps index.
		for(int i=0; i<activityList.size(); i++)
		{
			if(activityList.get(i) != null && m_IndexActivityContext != null && m_IndexActivityContext.toString() != null && activityList.get(i).toString() != null)
			{
				if (!m_IndexActivityContext.toString().equals(activityList.get(i).toString())) 
				{
					activityList.get(i).finish();
					activityList.remove(i);
					i--;
				}
			}
        }
    }
    
	public static void setIndexActivityContext(Activity context)
	{
		// Passing null while an index activity is recorded finishes that activity before the
		// reference is cleared.
		if(m_IndexActivityContext != null && context == null)
		{
			m_IndexActivityContext.finish();
		}
		
		m_IndexActivityContext = context;
	}
	
	public static boolean isIndexActivityCreated()
	{
		if(m_IndexActivityContext != null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
