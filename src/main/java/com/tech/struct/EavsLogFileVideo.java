/*
 * Builds the 76-byte search request body (32 + 4 + 20 + 20) from four set values.
 * getByteArrayOutputStream can be called any number of times, and each call makes a new stream.
 */
package com.tech.struct;

import com.network.StreamUtil;
import com.tech.io.ReverseDataOutput;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Cloud recording search (requests 0x111d count and list), little-endian: userID[32],
 * int32 channel (1-based), startTime[20], endTime[20] ("YYYY-MM-DD hh:mm:ss").
 */
public class EavsLogFileVideo {
	private String m_strUserID;
	private int m_s32Channel;
	private String m_strStartTime;
	private String m_strEndTime;

	public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// ReverseDataOutput writes the channel little-endian: channel 1 becomes 01 00 00 00.
		// Strings that were never set go out as all NULs.
		DataOutput out = new ReverseDataOutput(new DataOutputStream(baos));
		StreamUtil.writeString8859(out, m_strUserID, 32);
		out.writeInt(m_s32Channel);
		StreamUtil.writeString8859(out, m_strStartTime, 20);
		StreamUtil.writeString8859(out, m_strEndTime, 20);
		// DataOutputStream keeps no buffer of its own, so baos already holds all 76 bytes without
		// a flush.
		return baos;
	}

	public void setUserID(String strUserID) {
		m_strUserID = strUserID;
	}

	public void setChannel(int s32Channel) {
		m_s32Channel = s32Channel;
	}

	public void setStartTime(String strStartTime) {
		m_strStartTime = strStartTime;
	}

	public void setEndTime(String strEndTime) {
		m_strEndTime = strEndTime;
	}
}
