/*
 * Carries one learnt code, with all three values fixed in the constructor.
 * XmlDevice.setWirelessSave turns them into a SetWireless request that uses the name as the
 * third-level label.
 */
package com.tech.struct;

/**
 * A learnt wireless code to store in the panel: the set it goes to (e.g. "SetRemote"), the
 * position in that list, and the code.
 */
public class StructSettingWirelessAutoCode {
	private String m_strName;
	private int m_s32Pos;
	private String m_strCode;

	public StructSettingWirelessAutoCode(String strName, int s32Pos, String strCode) {
		m_strName = strName;
		m_s32Pos = s32Pos;
		m_strCode = strCode;
	}

	public String getName() {
		return m_strName;
	}

	public int getPos() {
		return m_s32Pos;
	}

	public String getCode() {
		return m_strCode;
	}
}
