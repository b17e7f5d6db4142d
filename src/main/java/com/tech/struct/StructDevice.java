/*
 * Plain holder for one smart device, filled field by field through setters with no parsing or
 * checks; the strings stay null and the numbers zero until set.
 */
package com.tech.struct;

/**
 * One smart device (Home/DevList, Home/AddDev): device number, wireless id, type, name and the
 * number of the area it is in.
 */
public class StructDevice {
	private int m_s32DevNo;
	private String m_strWlId;
	private int m_s32Type;
	private String m_strName;
	private int m_s32AreaNo;

	public void setDevNo(int s32DevNo) {
		m_s32DevNo = s32DevNo;
	}

	public void setWlId(String strWlId) {
		m_strWlId = strWlId;
	}

	public void setType(int s32Type) {
		m_s32Type = s32Type;
	}

	public void setName(String strName) {
		m_strName = strName;
	}

	public void setAreaNo(int s32AreaNo) {
		m_s32AreaNo = s32AreaNo;
	}
}
