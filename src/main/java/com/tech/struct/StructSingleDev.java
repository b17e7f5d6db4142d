/*
 * Collects one channel's id, name, channel number and online flag through four independent
 * setters. Fields left unset stay null, 0 or false.
 */
package com.tech.struct;

/**
 * One video channel of a device: device id, device name, channel index and online flag.
 */
public class StructSingleDev {
	private String m_strUserId;
	private String m_strUserName;
	private int m_s32Ch;
	private boolean m_bOnline;

	public void setUserId(String strUserId) {
		m_strUserId = strUserId;
	}

	public void setUserName(String strUserName) {
		m_strUserName = strUserName;
	}

	public void setCh(int s32Ch) {
		m_s32Ch = s32Ch;
	}

	public void setOnline(boolean bOnline) {
		m_bOnline = bOnline;
	}
}
