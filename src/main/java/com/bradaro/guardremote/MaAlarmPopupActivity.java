/*
 * Wakes the device for a moment. On API 13 (HONEYCOMB_MR2) and later it asks the window to dismiss
 * the keyguard, turn the screen on and keep it on, then finishes itself 300 ms after each resume.
 * The flags are added again in onResume because an instance that is brought back is resumed
 * without onCreate running again.
 */
package com.bradaro.guardremote;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

public class MaAlarmPopupActivity extends Activity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// 解除锁屏、点亮屏幕并保持常亮
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
					             WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
					             WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
					             WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
					             WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		
		new Handler().postDelayed(new Runnable()
		{

			@Override
			public void run() 
			{
				finish();
			}
			
		}, 300);
	}
	
	@Override
	protected void onStop() 
	{
		super.onStop();
	}
}
