/*
 * Holds one page of time defenses from XmlDevice.parseGetTimeDefense. That parser adds a
 * StructTimeDefense per entry and sets the next offset and the continue flag. The reply's total
 * decides the flag but is not kept here.
 */
package com.tech.struct;

import java.util.ArrayList;
import java.util.List;

/**
 * Time defenses read with Host/GetDefense: the entries, the offset of the next page and whether
 * one follows.
 */
public class StructSettingTimeDefense {
	/**
	 * Entries are added through the reference getList returns, in reply order.
	 */
	private List<StructTimeDefense> m_list = new ArrayList<StructTimeDefense>();
	private boolean m_bReqContinue;
	private int m_s32Offset;

	public List<StructTimeDefense> getList() {
		return m_list;
	}

	public boolean isM_bReqContinue() {
		return m_bReqContinue;
	}

	public void setM_bReqContinue(boolean bReqContinue) {
		m_bReqContinue = bReqContinue;
	}

	public int getOffset() {
		return m_s32Offset;
	}

	public void setOffset(int s32Offset) {
		m_s32Offset = s32Offset;
	}

	/** One time defense: the times (HH:MM) the panel arms and disarms itself. */
	public static class StructTimeDefense {
		/**
		 * The text after '|' of the DefTime and UndefTime leaves, or null when a leaf is missing
		 * or has no '|'.
		 */
		private String m_strDefTime;
		private String m_strUndefTime;

		public String getDefTime() {
			return m_strDefTime;
		}

		public void setDefTime(String strDefTime) {
			m_strDefTime = strDefTime;
		}

		public String getUndefTime() {
			return m_strUndefTime;
		}

		public void setUndefTime(String strUndefTime) {
			m_strUndefTime = strUndefTime;
		}
	}
}
