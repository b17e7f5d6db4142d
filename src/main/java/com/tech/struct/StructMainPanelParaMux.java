/*
 * Reads and writes one 148-byte device slot. readObject and writeObject walk the same seven fields
 * with the same widths in the same order, so a slot read from a reply is written back with each
 * field unchanged. The getters expose every field, but only the name and id pair matching devType
 * is in use.
 */
package com.tech.struct;

import com.network.StreamUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * One device slot of the main panel's parameters, little-endian, 148 bytes: int32 devType
 * (1 zone, 2 remote, 3 switch), zoneName[32], zoneID[16], remoteName[32], remoteID[16],
 * switchName[32], switchID[16]; only the pair of its type is in use.
 */
public class StructMainPanelParaMux {
	private int m_s32DevType;
	private String m_strZoneName;
	private String m_strZoneID;
	private String m_strRemoteName;
	private String m_strRemoteID;
	private String m_strSwitchName;
	private String m_strSwitchID;

	/**
	 * 4 bytes for devType plus three name and id pairs of 32 + 16 bytes: 4 + 48 × 3 = 148.
	 */
	public static int getSize() {
		return 4 + (32 + 16) * 3;
	}

	/**
	 * The order of reads must match writeObject and the wire layout; changing one width shifts
	 * every later field and every later slot in StructMainPanelPara.
	 */
	public void readObject(DataInput in) throws IOException {
		m_s32DevType = in.readInt();
		m_strZoneName = StreamUtil.readString8859(in, 32);
		m_strZoneID = StreamUtil.readString8859(in, 16);
		m_strRemoteName = StreamUtil.readString8859(in, 32);
		m_strRemoteID = StreamUtil.readString8859(in, 16);
		m_strSwitchName = StreamUtil.readString8859(in, 32);
		m_strSwitchID = StreamUtil.readString8859(in, 16);
	}

	/**
	 * Writes all six strings whatever devType is, so the unused pairs go back exactly as they were
	 * read.
	 */
	public void writeObject(DataOutput out) throws IOException {
		out.writeInt(m_s32DevType);
		StreamUtil.writeString8859(out, m_strZoneName, 32);
		StreamUtil.writeString8859(out, m_strZoneID, 16);
		StreamUtil.writeString8859(out, m_strRemoteName, 32);
		StreamUtil.writeString8859(out, m_strRemoteID, 16);
		StreamUtil.writeString8859(out, m_strSwitchName, 32);
		StreamUtil.writeString8859(out, m_strSwitchID, 16);
	}

	public int getDevType() {
		return m_s32DevType;
	}

	public String getZoneName() {
		return m_strZoneName;
	}

	public String getZoneID() {
		return m_strZoneID;
	}

	public String getRemoteName() {
		return m_strRemoteName;
	}

	public String getRemoteID() {
		return m_strRemoteID;
	}

	public String getSwitchName() {
		return m_strSwitchName;
	}

	public String getSwitchID() {
		return m_strSwitchID;
	}
}
