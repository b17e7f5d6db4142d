/*
 * Parses one 36-byte record, a 32-byte NUL-padded id followed by an int in the byte order of the
 * given DataInput, and hands both back through getters.
 */
package com.tech.struct;

import com.network.StreamUtil;

import java.io.DataInput;
import java.io.IOException;

/**
 * Login state of one device, little-endian: userId[32], int32 isOnline (1 online).
 */
public class StructDevOnlineInfo {
	private String m_strUserId;
	private int m_s32IsOnline;

	public void readObject(DataInput in) throws IOException {
		m_strUserId = StreamUtil.readString8859(in, 32);
		m_s32IsOnline = in.readInt();
	}

	public String getUserId() {
		return m_strUserId;
	}

	public int getIsOnline() {
		return m_s32IsOnline;
	}
}
