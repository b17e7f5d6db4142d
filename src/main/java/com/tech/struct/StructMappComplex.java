/*
 * Holds a device's alarm code record. readObject fills it from a reply, and
 * getByteArrayOutputStream writes the same three fixed-width fields in the same order for the
 * request, 32 + 8 + 64 = 104 bytes.
 */
package com.tech.struct;

import com.network.StreamUtil;
import com.tech.io.ReverseDataOutput;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Alarm code of a device (request and reply 0x8082), little-endian: userId[32], alarmCode[8],
 * alarmText[64]. A reply read here is written back unchanged.
 */
public class StructMappComplex {
	private String m_strUserId;
	private String m_strAlarmCode;
	private String m_strAlarmText;

	public void readObject(DataInput in) throws IOException {
		m_strUserId = StreamUtil.readString8859(in, 32);
		m_strAlarmCode = StreamUtil.readString8859(in, 8);
		m_strAlarmText = StreamUtil.readString8859(in, 64);
	}

	/**
	 * There are no setters, so the fields written are only ever what readObject read, or null if
	 * it never ran.
	 */
	public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutput out = new ReverseDataOutput(new DataOutputStream(baos));
		StreamUtil.writeString8859(out, m_strUserId, 32);
		StreamUtil.writeString8859(out, m_strAlarmCode, 8);
		StreamUtil.writeString8859(out, m_strAlarmText, 64);
		return baos;
	}
}
