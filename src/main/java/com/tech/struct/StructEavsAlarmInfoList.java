/*
 * Decodes the unread-alarm reply by reading a count and then that many StructEavsAlarmInfo records
 * from the same stream, in order.
 */
package com.tech.struct;

import java.io.DataInput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Unread alarm records (reply 0x1186), little-endian: int32 count, then count StructEavsAlarmInfo.
 */
public class StructEavsAlarmInfoList {
	private List<StructEavsAlarmInfo> m_listAlarmInfo = new ArrayList<StructEavsAlarmInfo>();

	public void readObject(DataInput in) throws IOException {
		int s32Count = in.readInt();
		// Clearing first lets the same object be read again without keeping old records; a count
		// of 0 or below leaves the list empty.
		m_listAlarmInfo.clear();
		for (int i = 0; i < s32Count; i++) {
			StructEavsAlarmInfo stEavsAlarmInfo = new StructEavsAlarmInfo();
			stEavsAlarmInfo.readObject(in);
			m_listAlarmInfo.add(stEavsAlarmInfo);
		}
	}
}
