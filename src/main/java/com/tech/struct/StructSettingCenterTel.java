/*
 * Holds the center-phone settings that XmlDevice.parseCenterTel reads from one GetTel reply,
 * together with the limits taken from the leaves' attributes. The numbers sit in get_list's list
 * in entry order. m_phoneMax comes from a Tel leaf's length attribute and is overwritten per
 * entry, so it ends up holding the last entry's value.
 */
package com.tech.struct;

import java.util.ArrayList;
import java.util.List;

/**
 * The panel's report-by-phone settings (Host/GetTel): enable, center numbers, user code, call
 * count, and the limits the edit rows get (number and code length, call count range).
 */
public class StructSettingCenterTel {
	private boolean m_bTelEnable;
	private List<String> m_list = new ArrayList<String>();
	private String m_userCode;
	private int m_callCnt;
	private int m_phoneMax;
	private int m_phoneMin;
	/**
	 * The UserCode leaf's length attribute: "STR,4|1234" gives 4.
	 */
	private int m_codeMaxLen;
	/**
	 * m_numMin and m_numMax are CallCnt's attributes 1 and 2, so "S32,1,9|3" gives 1, 9 and a call
	 * count of 3.
	 */
	private int m_numMax;
	private int m_numMin;

	public boolean getM_bTelEnable() {
		return m_bTelEnable;
	}

	public void setM_bTelEnable(boolean bTelEnable) {
		m_bTelEnable = bTelEnable;
	}

	public List<String> get_list() {
		return m_list;
	}

	public String getM_userCode() {
		return m_userCode;
	}

	public void setM_userCode(String userCode) {
		m_userCode = userCode;
	}

	public int getM_callCnt() {
		return m_callCnt;
	}

	public void setM_callCnt(int callCnt) {
		m_callCnt = callCnt;
	}

	public int getM_phoneMax() {
		return m_phoneMax;
	}

	public void setM_phoneMax(int phoneMax) {
		m_phoneMax = phoneMax;
	}

	/** Shortest number; the reply gives only a maximum, so this stays 0. */
	public int getM_phoneMin() {
		return m_phoneMin;
	}

	public int getM_codeMaxLen() {
		return m_codeMaxLen;
	}

	public void setM_codeMaxLen(int codeMaxLen) {
		m_codeMaxLen = codeMaxLen;
	}

	public int getM_numMax() {
		return m_numMax;
	}

	public void setM_numMax(int numMax) {
		m_numMax = numMax;
	}

	public int getM_numMin() {
		return m_numMin;
	}

	public void setM_numMin(int numMin) {
		m_numMin = numMin;
	}
}
