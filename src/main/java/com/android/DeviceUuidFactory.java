/*
 * Gives every instance the same random UUID string. The first constructor call reads it from
 * private preferences, or creates and stores it if none is there. The static field then serves all
 * later instances and getDeviceUuid.
 */
package com.android;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random id made once per install and kept in preferences; the login sends it as the client's
 * Token.
 */
public class DeviceUuidFactory 
{
	protected static final String PREFS_FILE = "com.smart";
	protected static final String PREFS_DEVICE_ID = "DEVICE_UUID";
	protected static String strUuid = null;

	public DeviceUuidFactory(Context context) 
	{
		// The outer check skips the lock once the id is set. The inner check stops a thread that
		// waited on the lock from reading or creating the id a second time.
		if (strUuid == null) 
		{
			synchronized (DeviceUuidFactory.class) 
			{
				if (strUuid == null) 
				{
					final SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
					strUuid = prefs.getString(PREFS_DEVICE_ID, null);
					if (strUuid == null) 
					{
						strUuid = UUID.randomUUID().toString();
						// commit writes synchronously, so the id is stored before the constructor
						// returns and later launches read the same value.
						prefs.edit().putString(PREFS_DEVICE_ID, strUuid).commit();
					}
				}
			}
		}
	}

	public String getDeviceUuid()
	{
		return strUuid;
	}
}
