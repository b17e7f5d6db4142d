/*
 * Base activity that locks the screen to portrait and keeps itself in MaApplication.activityList
 * from onCreate until onDestroy. It also starts and stops the CtrlManage singleton as the app
 * moves between foreground and background. onResume starts the run only when getManageAll() is
 * non-zero, the run is stopped and the screen is unlocked. onStop stops the run once this
 * package's process is no longer foreground, using the MaApplication flag so that the stop is done
 * just once.
 */
package com.bradaro.guardremote;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.seldeto.manage.CtrlManage;

import java.util.List;

public class MaBaseActivity extends Activity {
	
	private final String TAG = "bradaro_"+this.getClass().getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		MaApplication.activityList.add(this);
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// The repeat-count check means only the first back event of a held key closes the screen
		// and plays the slide-out animation.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		}
		// False is returned for every key, including the back press that has already finished the
		// activity, so no key is reported as handled here.
		return false; 
	}
	
	@Override
	protected void onResume() {
	    if ((CtrlManage.getSingleton().getManageAll() != 0) && (!CtrlManage.getSingleton().isRunning()) && (!isScreenLocked()))
        {
            Log.i(TAG,"App going to foreground!");
            CtrlManage.getSingleton().startRun();
            MaApplication.setIsAppOnForeground(true);
        }
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		Log.i(TAG,"onStop");
		// Both conditions are needed. Later activities that stop while the app is already in the
		// background find the flag false, so stopRun runs once per trip to the background.
		if ((!isAppOnForeground()) && (MaApplication.isAppOnForeground())) {
			Log.i(TAG, "App going to background!");
			CtrlManage.getSingleton().stopRun();
			MaApplication.setIsAppOnForeground(false);
		}
		else {
			if (isAppOnForeground()) {
				MaApplication.setIsAppOnForeground(true);
			}
		}
		super.onStop();
	}
	public boolean isAppOnForeground() {  
		android.app.ActivityManager activityManager = (android.app.ActivityManager) getApplicationContext()  
			.getSystemService(Context.ACTIVITY_SERVICE);  
		String packageName = getApplicationContext().getPackageName();  
		List<android.app.ActivityManager.RunningAppProcessInfo> appProcesses = activityManager  
			.getRunningAppProcesses();  
		if (appProcesses == null)  
			return false;  
		for (android.app.ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {  
			// Only the process named exactly after the package counts, and only at foreground
			// importance.
			if (appProcess.processName.equals(packageName)  
					&& appProcess.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {  
				return true; 
			}  
		}  
			return false;  
	}  	
	public boolean isScreenLocked() {  
		KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);   
		// True while the keyguard restricts input, which keeps onResume from restarting the run
		// behind a lock screen.
		return mKeyguardManager.inKeyguardRestrictedInputMode();
	}  
	@Override
	protected void onDestroy()
	{
		MaApplication.activityList.remove(this);
		super.onDestroy();
	}

}
