/*
 * Schedules and cancels a repeating alarm whose PendingIntent starts the given service. Both
 * methods build the intent the same way, so the cancel matches the alarm set earlier.
 */
package com.server;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Starts a service again and again through AlarmManager, so that a killed service comes back.
 */
public class PollingUtils
{
	/** Starts cls with the given action every s32Seconds seconds, the first time one interval from now. */
	public static void startPollingService(Context context, int s32Seconds, Class<?> cls, String strAction)
	{
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Multiplying by 1000L does the math in long: 5 seconds gives 5000 ms, and the first start
		// comes at now plus 5000.
		long s64Interval = s32Seconds * 1000L;
		// ELAPSED_REALTIME does not wake the device, so an alarm that falls due during sleep fires
		// at the next wake. Calling again with the same class and action replaces the earlier
		// alarm.
		manager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + s64Interval,
				s64Interval, getPendingIntent(context, cls, strAction));
	}

	public static void stopPollingService(Context context, Class<?> cls, String strAction)
	{
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		manager.cancel(getPendingIntent(context, cls, strAction));
	}

	private static PendingIntent getPendingIntent(Context context, Class<?> cls, String strAction)
	{
		Intent intent = new Intent(context, cls);
		intent.setAction(strAction);
		// The same component, action and request code 0 give an equal PendingIntent, which is what
		// lets cancel find the alarm. FLAG_UPDATE_CURRENT reuses an existing one, and newer
		// Android releases require a mutability flag.
		return PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
