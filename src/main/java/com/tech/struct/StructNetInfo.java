/*
 * Builds the 136-byte connection record handed to a native handle. The setters fill the domain,
 * port and did, and getByteArrayOutputStream writes type, domain, port and did in that order, with
 * each string held in a 64-byte field.
 */
package com.tech.struct;

import com.network.StreamUtil;
import com.tech.io.ReverseDataOutput;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Where a native handle connects, little-endian, 136 bytes: offset 0 int32 type, offset 4
 * domain[64] (host name or dotted address, ASCII, NUL padded), offset 68 int32 port, offset 72
 * did[64] (device id of a P2P link).
 */
public class StructNetInfo {
	private int m_s32Type;
	private String m_strDomain;
	private int m_s32Port;
	private String m_strDid;

	public static int getSize() {
		// The offsets follow from these widths: the port at 68 is 4 + 64, and the did at 72 is 68
		// + 4.
		return 4 + 64 + 4 + 64;
	}

	public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The order of writes fixes the offsets, so moving one line moves every field after it.
		DataOutput out = new ReverseDataOutput(new DataOutputStream(baos));
		out.writeInt(m_s32Type);
		StreamUtil.writeString8859(out, m_strDomain, 64);
		out.writeInt(m_s32Port);
		StreamUtil.writeString8859(out, m_strDid, 64);
		return baos;
	}

	public int getType() {
		return m_s32Type;
	}

	public void setDomain(String strDomain) {
		m_strDomain = strDomain;
	}

	public void setPort(int s32Port) {
		m_s32Port = s32Port;
	}

	public void setDid(String strDid) {
		m_strDid = strDid;
	}
}
