/*
 * Decodes one alarm record from a stream and hands the two text fields out through getters.
 */
package com.tech.struct;

import com.network.StreamUtil;

import java.io.DataInput;
import java.io.IOException;

/**
 * One alarm record, little-endian: alarmDateTime[20] ("YYYY-MM-DD hh:mm:ss"), alarmText[64].
 */
public class StructEavsAlarmInfo {
	private String m_strAlarmDateTime;
	private String m_strAlarmText;

	/**
	 * Consumes 84 bytes, 20 for the time field and then 64 for the text, so records can lie back
	 * to back in a list reply.
	 */
	public void readObject(DataInput in) throws IOException {
		m_strAlarmDateTime = StreamUtil.readString8859(in, 20);
		m_strAlarmText = StreamUtil.readString8859(in, 64);
	}

	public String getAlarmDateTime() {
		return m_strAlarmDateTime;
	}

	public String getAlarmText() {
		return m_strAlarmText;
	}
}
