/*
 * Builds one identifier per installation and caches it. The first instance reads it from shared
 * preferences or, if none is stored, builds it from a fixed prefix, a three-letter date code and
 * the hex of nanoTime, then saves it. Because the value is held in a static field, every later
 * instance and getP2pUuid return the same string.
 */
package com.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Date;

public class P2pUuidFactory 
{
	private final String TAG            = "bradaro_"+this.getClass().getSimpleName();

	protected static final String PREFS_FILE = "com.smart";
	protected static final String PREFS_DEVICE_ID = "P2P_UUID";
	protected static String strUuid = null;

	/**
	 * 生成唯一的UUID为P2P账号
	 */
	public P2pUuidFactory(Context context) 
	{
		// The outer check skips locking once the value is set. The inner check stops two threads
		// that both passed the outer check from each generating a value.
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
						String strPrefix = "ma10";
						
						//年，2014年对应a，逐年递增
						@SuppressWarnings("deprecation")
						Date date = new Date();
						Log.d(TAG, date.getYear()+" "+date.getMonth()+" "+date.getDate());
						
						// getYear counts from 1900, so 2016 gives 116 - 114 + 97 = 99, which is
						// 'c'.
						char y = (char) ((date.getYear() - 114) + 97);
						strUuid = String.valueOf(y);

						
						//月，一月对应a，依次递增
						char m = (char) (date.getMonth() + 97);
						// getMonth is 0-based, so the letters run from 'a' for January to 'l' for
						// December.
						strUuid = strUuid + String.valueOf(m);
						
						//日，1到26对应a到z，从27开始用大写A
						char d;
						if((date.getDate() - 1) < 26)
						{
							d = (char) ((date.getDate() - 1) + 97);
						}
						else
						{
							// Day 26 still maps to 'z'. From day 27 this gives 27-27+65, so 27
							// yields 'A' and 31 yields 'E'.
							d = (char) ((date.getDate() - 27) + 65);
						}
						
						strUuid = strUuid + String.valueOf(d);


						// nanoTime is cut to an int and written in hex with no padding, so this
						// part is 1 to 8 characters long.
						strUuid = strUuid +  Integer.toHexString((int) (System.nanoTime()));
						
						strUuid = strPrefix + strUuid;
						
						// Once committed, the stored value is read back on later runs, so the date
						// part records the first run.
						prefs.edit().putString(PREFS_DEVICE_ID, strUuid).commit();
					}
				}
			}
		}

	}
	
	public String getP2pUuid()
	{
		return strUuid;
	}

}
