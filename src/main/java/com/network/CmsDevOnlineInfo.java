/*
 * Holds one entry of the online device list. readObject fills six fields from a 136-byte record
 * (four 32-byte strings, two ints), and the setters let the same object be built or patched by
 * hand. The strings start as empty strings, so getters return "" rather than null before any read,
 * unless a setter stores null.
 */
package com.network;

import java.io.DataInput;
import java.io.IOException;

/**
 * One device of the online list (reply 0x1003), little-endian:
 * userId[32], password[32], userName[32], areaName[32], int32 devType, int32 isOnline.
 * devStatus is not on the wire: it is kept from the status reports (0 disarmed, 1 stay, 2 armed).
 */
public class CmsDevOnlineInfo {
	private String m_strUserId = "";
	private String m_strPassword = "";
	private String m_strUserName = "";
	private String m_strAreaName = "";
	private int m_s32DevType;
	private int m_s32IsOnline;
	/**
	 * readObject never writes this field, so a status set through setDevStatus survives a later
	 * re-read of the record.
	 */
	private int m_s32DevStatus;

	/**
	 * Consumes exactly 136 bytes; the two ints take the byte order of the given DataInput.
	 */
	public void readObject(DataInput in) throws IOException {
		m_strUserId = StreamUtil.readString8859(in, 32);
		m_strPassword = StreamUtil.readString8859(in, 32);
		m_strUserName = StreamUtil.readString8859(in, 32);
		m_strAreaName = StreamUtil.readString8859(in, 32);
		m_s32DevType = in.readInt();
		m_s32IsOnline = in.readInt();
	}

	public String getUserId() {
		return m_strUserId;
	}

	public void setUserId(String strUserId) {
		m_strUserId = strUserId;
	}

	public void setPassword(String strPassword) {
		m_strPassword = strPassword;
	}

	public String getUserName() {
		return m_strUserName;
	}

	public void setUserName(String strUserName) {
		m_strUserName = strUserName;
	}

	public void setAreaName(String strAreaName) {
		m_strAreaName = strAreaName;
	}

	public int getDevType() {
		return m_s32DevType;
	}

	public void setDevType(int s32DevType) {
		m_s32DevType = s32DevType;
	}

	public int getIsOnline() {
		return m_s32IsOnline;
	}

	public void setIsOnline(int s32IsOnline) {
		m_s32IsOnline = s32IsOnline;
	}

	public void setDevStatus(int s32DevStatus) {
		m_s32DevStatus = s32DevStatus;
	}
}
