/*
 * Holds one page of zone states from XmlDevice.parseByWayList. That parser adds one status per
 * entry, sets the total and the next offset, and sets the continue flag while that offset is still
 * below the total.
 */
package com.tech.struct;

import java.util.ArrayList;
import java.util.List;

/**
 * Zones read with Host/GetByWay: one Integer status per zone (bit 1 alarm, 2 fault, 4 bypass),
 * the zone total, the offset of the next page and whether one follows.
 */
public class StructSettingByPassList {
	/**
	 * The statuses are bit flags, so 5 means alarm and bypass together; 0 also stands for a
	 * missing Status leaf.
	 */
	private List<Integer> m_list = new ArrayList<Integer>();
	private int m_total;
	private int m_s32ReqOffset;
	private boolean m_bReqContinue;

	public List<Integer> getM_list() {
		return m_list;
	}

	public int getM_total() {
		return m_total;
	}

	public void setM_total(int total) {
		m_total = total;
	}

	public int getM_s32ReqOffset() {
		return m_s32ReqOffset;
	}

	public void setM_s32ReqOffset(int s32ReqOffset) {
		m_s32ReqOffset = s32ReqOffset;
	}

	public boolean getM_bReqContinue() {
		return m_bReqContinue;
	}

	public void setM_bReqContinue(boolean bReqContinue) {
		m_bReqContinue = bReqContinue;
	}
}
