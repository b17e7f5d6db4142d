/*
 * Maps event codes to string resources for display, filled once when the class is first used. Keys
 * are four-character strings, so a lookup must use text such as "1100", not a number. A code that
 * is not in the table makes get return null, so callers must handle that case.
 */
package com.database;

import com.bradaro.guardremote.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Contact ID event codes (four digits, as the panel sends them in Cid) and the text shown for each.
 */
public class AlarmDefined {

	/**
	 * Created empty and filled by the static block below before any code can read it.
	 */
	public static final Map<String, Integer> ALARM = new HashMap<String, Integer>();

	static {
		ALARM.put("1100", R.string.alarm_1100);
		ALARM.put("1101", R.string.alarm_1101);
		ALARM.put("1110", R.string.alarm_1110);
		ALARM.put("1120", R.string.alarm_1120);
		ALARM.put("1131", R.string.alarm_1131);
		ALARM.put("1132", R.string.alarm_1132);
		ALARM.put("1133", R.string.alarm_1133);
		ALARM.put("1134", R.string.alarm_1134);
		ALARM.put("1137", R.string.alarm_1137);
		ALARM.put("1301", R.string.alarm_1301);
		ALARM.put("1302", R.string.alarm_1302);
		ALARM.put("1306", R.string.alarm_1306);
		ALARM.put("1350", R.string.alarm_1350);
		ALARM.put("1351", R.string.alarm_1351);
		ALARM.put("1370", R.string.alarm_1370);
		ALARM.put("1381", R.string.alarm_1381);
		ALARM.put("1384", R.string.alarm_1384);
		ALARM.put("1401", R.string.alarm_1401);
		ALARM.put("1406", R.string.alarm_1406);
		ALARM.put("1455", R.string.alarm_1455);
		ALARM.put("1570", R.string.alarm_1570);
		ALARM.put("1601", R.string.alarm_1601);
		ALARM.put("1602", R.string.alarm_1602);
		ALARM.put("3301", R.string.alarm_3301);
		ALARM.put("3302", R.string.alarm_3302);
		ALARM.put("3350", R.string.alarm_3350);
		ALARM.put("3351", R.string.alarm_3351);
		ALARM.put("3370", R.string.alarm_3370);
		ALARM.put("3381", R.string.alarm_3381);
		ALARM.put("3384", R.string.alarm_3384);
		ALARM.put("3401", R.string.alarm_3401);
		ALARM.put("3441", R.string.alarm_3441);
		ALARM.put("3570", R.string.alarm_3570);
		ALARM.put("3994", R.string.alarm_3994);
		ALARM.put("9988", R.string.alarm_9988);
		ALARM.put("9994", R.string.alarm_9994);
		ALARM.put("9995", R.string.alarm_9995);
		ALARM.put("9997", R.string.alarm_9997);
		ALARM.put("9999", R.string.alarm_9999);
	}
}
