/*
 * Turns s32Count consecutive 48-byte log records into string arrays, converting the zone int to
 * decimal text on the way.
 */
package com.network;

import java.io.DataInput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Event log page of a device (reply 0x9700): records of 48 bytes, little-endian:
 * time[20], cid[8], int32 zone, user[16]. Each record is kept as {time, cid, zone, user}.
 */
public class EavsGetLogResponse {
	private List<String[]> m_listLog = new ArrayList<String[]>();

	/**
	 * Clears first, so each call replaces the previous page. A count of 0 or below reads nothing
	 * and leaves the list empty, and 3 records consume 144 bytes.
	 */
	public void readObject(DataInput in, int s32Count) throws IOException {
		m_listLog.clear();
		for (int i = 0; i < s32Count; i++) {
			String strTime = StreamUtil.readString8859(in, 20);
			String strCid = StreamUtil.readString8859(in, 8);
			String strZone = String.valueOf(in.readInt());
			String strUser = StreamUtil.readString8859(in, 16);
			m_listLog.add(new String[] { strTime, strCid, strZone, strUser });
		}
	}
}
