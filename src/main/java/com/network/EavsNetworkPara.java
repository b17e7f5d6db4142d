/*
 * Mirrors one 68-byte settings struct: readObject and writeObject walk the same five fields in the
 * same order, and getLength gives the size the caller needs for the buffer.
 */
package com.network;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Wired network settings of a device (reply 0x9101, and the set request), little-endian,
 * 68 bytes: int32 dhcp, ip[16], mask[16], gateway[16], dns[16]. A reply read here is written back
 * unchanged by writeObject.
 */
public class EavsNetworkPara {
	private int m_s32Dhcp;
	private String m_strIp;
	private String m_strMask;
	private String m_strGateway;
	private String m_strDns;

	public static int getLength() {
		// One 4-byte int plus four 16-byte strings: 4 + 64 = 68.
		return 4 + 16 * 4;
	}

	public void readObject(DataInput in) throws IOException {
		m_s32Dhcp = in.readInt();
		m_strIp = StreamUtil.readString8859(in, 16);
		m_strMask = StreamUtil.readString8859(in, 16);
		m_strGateway = StreamUtil.readString8859(in, 16);
		m_strDns = StreamUtil.readString8859(in, 16);
	}

	/**
	 * Each string keeps at most 15 bytes plus a closing NUL, and a string that was never read or
	 * set goes out as 16 NULs.
	 */
	public void writeObject(DataOutput out) throws IOException {
		out.writeInt(m_s32Dhcp);
		StreamUtil.writeString8859(out, m_strIp, 16);
		StreamUtil.writeString8859(out, m_strMask, 16);
		StreamUtil.writeString8859(out, m_strGateway, 16);
		StreamUtil.writeString8859(out, m_strDns, 16);
	}
}
