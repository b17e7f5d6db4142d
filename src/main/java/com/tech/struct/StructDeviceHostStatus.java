/*
 * Decodes a device status reply. readObject fills the id and the status in wire order, and the
 * getters return them afterwards.
 */
package com.tech.struct;

import com.network.StreamUtil;

import java.io.DataInput;
import java.io.IOException;

/**
 * Status report of a device (reply 0x000b), little-endian: userId[32], int32 userStatus
 * (0 disarmed, 1 stay, 2 armed).
 */
public class StructDeviceHostStatus {
	private String m_strUserId;
	private int m_s32UserStatus;

	/**
	 * Consumes 36 bytes, the 32-byte id field and then the int32. Until this runs, the getters
	 * return null and 0.
	 */
	public void readObject(DataInput in) throws IOException {
		m_strUserId = StreamUtil.readString8859(in, 32);
		m_s32UserStatus = in.readInt();
	}

	public String getUserId() {
		return m_strUserId;
	}

	public int getUserStatus() {
		return m_s32UserStatus;
	}
}
