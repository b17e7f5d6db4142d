/*
 * Reads the WiFi block from a reply and writes it back for a set request. Ssid, key and security
 * are read and written with the same widths in the same order, 32 + 64 + 4 = 100 bytes, which
 * getSize reports. With no setters, the block written always carries what was last read.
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
 * WiFi settings of a device (reply 0x9101 of a 0x5c device, and the set request), little-endian,
 * 100 bytes: ssid[32], key[64], int32 security. A reply read here is written back unchanged.
 */
public class StructWifiNetworkPara {
	private String m_strSsid;
	private String m_strKey;
	private int m_s32Security;

	public static int getSize() {
		return 32 + 64 + 4;
	}

	public void readObject(DataInput in) throws IOException {
		m_strSsid = StreamUtil.readString8859(in, 32);
		m_strKey = StreamUtil.readString8859(in, 64);
		m_s32Security = in.readInt();
	}

	/**
	 * Call this after readObject; before that both strings are null.
	 */
	public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutput out = new ReverseDataOutput(new DataOutputStream(baos));
		StreamUtil.writeString8859(out, m_strSsid, 32);
		StreamUtil.writeString8859(out, m_strKey, 64);
		out.writeInt(m_s32Security);
		return baos;
	}
}
