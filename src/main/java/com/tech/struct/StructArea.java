/*
 * Plain holder for one area, filled field by field through setters with no parsing or checks; the
 * name stays null and the numbers zero until set.
 */
package com.tech.struct;

/**
 * One area of the smart home (Home/AreaList, Home/AddArea): area number, type, name and the
 * video channel it is bound to.
 */
public class StructArea {
	private int m_s32AreaNo;
	private int m_s32Type;
	private String m_strName;
	private int m_s32Ch;

	public void setAreaNo(int s32AreaNo) {
		m_s32AreaNo = s32AreaNo;
	}

	public void setType(int s32Type) {
		m_s32Type = s32Type;
	}

	public void setName(String strName) {
		m_strName = strName;
	}

	public void setCh(int s32Ch) {
		m_s32Ch = s32Ch;
	}
}
