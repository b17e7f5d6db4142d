/*
 * Holds one page of smart switches from XmlDevice.parseGetSwitchInfo. That parser adds a
 * StructSmartSwitch per entry to the list getM_list returns, sets the total and offset, and sets
 * m_bReqContinue while the offset is below the total. It also records the name encoding found in
 * the entries' Name leaves. The code format and name length correspond to the strCodeFormat that
 * XmlDevice.setSwitchInfo takes to encode a new name.
 */
package com.tech.struct;

import java.util.ArrayList;
import java.util.List;

/**
 * Smart switches read with Host/GetSwitchInfo: the switches, the total, the offset of the next
 * page, whether one follows, and the code page and byte length of the names.
 */
public class StructSettingSmart {
	private List<StructSmartSwitch> m_list = new ArrayList<StructSmartSwitch>();
	private boolean m_bReqContinue;
	private int m_s32Total;
	private int m_s32Offset;
	/**
	 * The type part of a Name leaf, GBA or UTF; it is null when no entry had a typed Name.
	 */
	private String m_strCodeFormat;
	/**
	 * Byte length from a Name leaf's first attribute, e.g. 32 from "UTF,32|...". Each entry
	 * overwrites it, so the last typed Name wins.
	 */
	private int m_s32NameMaxLen;

	public List<StructSmartSwitch> getM_list() {
		return m_list;
	}

	public boolean isM_bReqContinue() {
		return m_bReqContinue;
	}

	public void setM_bReqContinue(boolean bReqContinue) {
		m_bReqContinue = bReqContinue;
	}

	public int getTotal() {
		return m_s32Total;
	}

	public void setTotal(int s32Total) {
		m_s32Total = s32Total;
	}

	public int getOffset() {
		return m_s32Offset;
	}

	public void setOffset(int s32Offset) {
		m_s32Offset = s32Offset;
	}

	public String getCodeFormat() {
		return m_strCodeFormat;
	}

	public void setCodeFormat(String strCodeFormat) {
		m_strCodeFormat = strCodeFormat;
	}

	public int getNameMaxLen() {
		return m_s32NameMaxLen;
	}

	public void setNameMaxLen(int s32NameMaxLen) {
		m_s32NameMaxLen = s32NameMaxLen;
	}

	/** One switch: name, status (1 open), open and close time (HH:MM), and the shown open state. */
	public static class StructSmartSwitch {
		private String m_name;
		/**
		 * Read with num, so a missing Status leaf also gives 0.
		 */
		private int m_status;
		/**
		 * The text after '|' of the time leaves, or null when the leaf is missing.
		 */
		private String m_openTime;
		private String m_closeTime;
		/**
		 * The parser does not set this; it is kept apart from m_status and starts false.
		 */
		private boolean m_open;

		public String getM_name() {
			return m_name;
		}

		public void setM_name(String name) {
			m_name = name;
		}

		public int getM_status() {
			return m_status;
		}

		public void setM_status(int status) {
			m_status = status;
		}

		public String getM_openTime() {
			return m_openTime;
		}

		public void setM_openTime(String openTime) {
			m_openTime = openTime;
		}

		public String getM_closeTime() {
			return m_closeTime;
		}

		public void setM_closeTime(String closeTime) {
			m_closeTime = closeTime;
		}

		public boolean isM_open() {
			return m_open;
		}

		public void setM_open(boolean open) {
			m_open = open;
		}
	}
}
