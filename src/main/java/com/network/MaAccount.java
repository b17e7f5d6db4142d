/*
 * Plain holder for one saved login. Each field has its own getter and setter, nothing is checked
 * or converted, and the strings stay null and the ints zero until set.
 */
package com.network;

/**
 * One saved login account: display name, panel id, password, remember flag, account type, host
 * (IP or domain), port and uid.
 */
public class MaAccount {
	private String m_strAccount;
	private String m_strId;
	private String m_strPsw;
	/**
	 * Kept as an int; the class gives its values no meaning and tests none of them.
	 */
	private int m_s32Remember;
	private int m_s32Type;
	private String m_strIp;
	/**
	 * Any int is stored as given; no port range is checked here.
	 */
	private int m_s32Port;
	private String m_strUid;

	public String getAccount() {
		return m_strAccount;
	}

	public void setAccount(String strAccount) {
		m_strAccount = strAccount;
	}

	public String getId() {
		return m_strId;
	}

	public void setId(String strId) {
		m_strId = strId;
	}

	public String getPsw() {
		return m_strPsw;
	}

	public void setPsw(String strPsw) {
		m_strPsw = strPsw;
	}

	public int getRemember() {
		return m_s32Remember;
	}

	public void setRemember(int s32Remember) {
		m_s32Remember = s32Remember;
	}

	public int getType() {
		return m_s32Type;
	}

	public void setType(int s32Type) {
		m_s32Type = s32Type;
	}

	public String getIp() {
		return m_strIp;
	}

	public void setIp(String strIp) {
		m_strIp = strIp;
	}

	public int getPort() {
		return m_s32Port;
	}

	public void setPort(int s32Port) {
		m_s32Port = s32Port;
	}

	public String getUid() {
		return m_strUid;
	}

	public void setUid(String strUid) {
		m_strUid = strUid;
	}
}
