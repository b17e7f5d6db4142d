/*
 * Builds the event log request payload from one field. The device id is read from MaSingleton's
 * current online info at construction and written as a 32-byte string into a fresh byte stream on
 * each call.
 */
package com.tech.struct;

import com.network.MaSingleton;
import com.network.StreamUtil;
import com.tech.io.ReverseDataOutput;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Event log search (request of the event log list) for the current device, little-endian: userId[32], the current device's id when the
 * struct is made.
 */
public class StructFindUserLog {
	/**
	 * Read once when the object is made, so a later change of the current device does not reach an
	 * existing instance.
	 */
	private String m_strUserId = MaSingleton.getSingleton().getCmsDevOnlineInfo().getUserId();

	public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutput out = new ReverseDataOutput(new DataOutputStream(baos));
		StreamUtil.writeString8859(out, m_strUserId, 32);
		return baos;
	}
}
