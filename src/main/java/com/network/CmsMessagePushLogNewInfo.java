/*
 * Parses one 340-byte pushed message into three strings; it has no numeric fields, so byte order
 * plays no part, and the strings are null until readObject runs.
 */
package com.network;

import java.io.DataInput;
import java.io.IOException;

/**
 * A message the platform pushes (reply 0x0008), little-endian:
 * pushTime[20] ("YYYY-MM-DD hh:mm:ss"), messageTitle[64], messageCon[256].
 * AlarmService gets it as Message.obj and hands its three strings on in the intent's extras.
 */
public class CmsMessagePushLogNewInfo {
	private String m_strPushTime;
	private String m_strMessageTitle;
	private String m_strMessageCon;

	/**
	 * A field that fills its whole width with no NUL comes back at full length, for example a
	 * 256-character content.
	 */
	public void readObject(DataInput in) throws IOException {
		m_strPushTime = StreamUtil.readString8859(in, 20);
		m_strMessageTitle = StreamUtil.readString8859(in, 64);
		m_strMessageCon = StreamUtil.readString8859(in, 256);
	}

	public String getPushTime() {
		return m_strPushTime;
	}

	public String getMessageTitle() {
		return m_strMessageTitle;
	}

	public String getMessageCon() {
		return m_strMessageCon;
	}
}
