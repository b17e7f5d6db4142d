/*
 * Builds the payload of an unread-alarm request from one field. The device id comes from
 * MaSingleton's current online info when the object is made, and it is written as a fixed 32-byte
 * string into a fresh byte stream on each call.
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
 * Unread alarm search (requests 0x1185, 0x1186 and set-all-read) for the current device, little-endian: userId[32], the current device's id when the
 * struct is made.
 */
public class StructEavsAlarmSearchInfoEx {
	/**
	 * Read once at construction, so an instance made before the current device changes still sends
	 * the old id.
	 */
	private String m_strUserId = MaSingleton.getSingleton().getCmsDevOnlineInfo().getUserId();

	public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutput out = new ReverseDataOutput(new DataOutputStream(baos));
		StreamUtil.writeString8859(out, m_strUserId, 32);
		return baos;
	}
}
