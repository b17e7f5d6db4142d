/*
 * Reads one 145-byte alarm record in field order (five fixed string fields taking 136 bytes, two
 * ints, one byte) and then only hands the values out through getters. The ints come in the byte
 * order of the DataInput passed in, so the caller must wrap the stream in a ReverseDataInput to
 * get the little-endian layout.
 */
package com.network;

import java.io.DataInput;
import java.io.IOException;

/**
 * Alarm report of a device (reply 0x1098), little-endian:
 * userID[32], userName[32], alarmID[32], alarmCode[8] (CID, e.g. "1130"), zoneName[32],
 * int32 channel, int32 streamingType, byte defenceArea (the zone, unsigned).
 */
public class CmsAlarmInfoMobile {
	private String m_strUserID;
	private String m_strUserName;
	private String m_strAlarmID;
	private String m_strAlarmCode;
	private String m_strZoneName;
	private int m_s32Channel;
	private int m_s32StreamingType;
	private byte m_byDefenceArea;

	/**
	 * Consumes exactly 145 bytes. If the stream ends early, readFully or readInt throws
	 * EOFException and the fields already read keep their new values.
	 */
	public void readObject(DataInput in) throws IOException {
		m_strUserID = StreamUtil.readString8859(in, 32);
		m_strUserName = StreamUtil.readString8859(in, 32);
		m_strAlarmID = StreamUtil.readString8859(in, 32);
		m_strAlarmCode = StreamUtil.readString8859(in, 8);
		m_strZoneName = StreamUtil.readString8859(in, 32);
		m_s32Channel = in.readInt();
		m_s32StreamingType = in.readInt();
		m_byDefenceArea = in.readByte();
	}

	public String getUserID() {
		return m_strUserID;
	}

	public String getUserName() {
		return m_strUserName;
	}

	public String getAlarmID() {
		return m_strAlarmID;
	}

	public String getAlarmCode() {
		return m_strAlarmCode;
	}

	public String getZoneName() {
		return m_strZoneName;
	}

	public int getChannel() {
		return m_s32Channel;
	}

	public int getStreamingType() {
		return m_s32StreamingType;
	}

	/**
	 * Java bytes are signed: zone 200 comes back as -56, so mask with 0xFF to get the zone number.
	 */
	public byte getDefenceArea() {
		return m_byDefenceArea;
	}
}
