/*
 * Decodes the online-state reply by reading a count and then that many StructDevOnlineInfo records
 * from the same stream, keeping them in reply order.
 */
package com.tech.struct;

import java.io.DataInput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Login states of devices (reply 0x0005), little-endian: int32 count, then count
 * StructDevOnlineInfo.
 */
public class StructGetDevOnlineList {
	private List<StructDevOnlineInfo> m_listDevOnlineInfo = new ArrayList<StructDevOnlineInfo>();

	public void readObject(DataInput in) throws IOException {
		int s32Count = in.readInt();
		// Clearing first lets one object be reused across replies; a count of 0 or below leaves
		// the list empty.
		m_listDevOnlineInfo.clear();
		for (int i = 0; i < s32Count; i++) {
			StructDevOnlineInfo stDevOnlineInfo = new StructDevOnlineInfo();
			stDevOnlineInfo.readObject(in);
			m_listDevOnlineInfo.add(stDevOnlineInfo);
		}
	}

	/**
	 * Returns the live list, so a caller's changes show up here and are wiped by the next
	 * readObject.
	 */
	public List<StructDevOnlineInfo> getDevOnlineInfoList() {
		return m_listDevOnlineInfo;
	}
}
