/*
 * Carries one setting row between a parsed reply and the list adapter. The raw leaf, the option
 * name and the label are set when the row is made, and the type and selector position are filled
 * in when the adapter draws it. All fields start as null or 0.
 */
package com.tech.struct;

/**
 * One row of AdapterSetting: the raw "TYPE,attrs|value" leaf, the option name shown for it, the
 * label it is sent under, and the row type and selector index the adapter works out when it draws
 * the row.
 */
public class StructEditItemXml {
	/**
	 * Keeps the whole raw leaf, so both the attributes before '|' and the value after it stay
	 * available.
	 */
	private String m_strXmlVal;
	private String m_strXmlOptionName;
	private String m_strXmlLabel;
	private int m_s32Type;
	private int m_s32SelPosition;

	public String getXmlVal() {
		return m_strXmlVal;
	}

	public void setXmlVal(String strXmlVal) {
		m_strXmlVal = strXmlVal;
	}

	public String getXmlOptionName() {
		return m_strXmlOptionName;
	}

	public void setXmlOptionName(String strXmlOptionName) {
		m_strXmlOptionName = strXmlOptionName;
	}

	public String getXmlLabel() {
		return m_strXmlLabel;
	}

	public void setXmlLabel(String strXmlLabel) {
		m_strXmlLabel = strXmlLabel;
	}

	public int getType() {
		return m_s32Type;
	}

	public void setType(int s32Type) {
		m_s32Type = s32Type;
	}

	public void setSelPosition(int s32SelPosition) {
		m_s32SelPosition = s32SelPosition;
	}
}
