/*
 * Groups one page of log events with its paging numbers. XmlDevice.parseLogList fills it by adding
 * StructSingleLog entries to the list getList returns and by setting the total and the offset of
 * the next page.
 */
package com.tech.struct;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the panel's event log (Host/GetLog): the entries, the total and the offset of the
 * next page.
 */
public class StructLogEvent {
	/**
	 * There is no setter for the list; entries are added through the reference getList returns.
	 */
	private List<StructSingleLog> m_list = new ArrayList<StructSingleLog>();
	private int m_s32Total;
	private int m_s32Offset;

	public List<StructSingleLog> getList() {
		return m_list;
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

	/** One event: time as the panel sends it (YYYY.MM.DD.hh.mm.ss), CID and zone. */
	public static class StructSingleLog {
		private String m_logTime;
		private String m_logEvent;
		/**
		 * Zone number, which is 0 when the reply had no readable Zone leaf.
		 */
		private int m_logZone;

		public String get_logTime() {
			return m_logTime;
		}

		public void set_logTime(String logTime) {
			m_logTime = logTime;
		}

		public String get_logEvent() {
			return m_logEvent;
		}

		public void set_logEvent(String logEvent) {
			m_logEvent = logEvent;
		}

		public int get_logZone() {
			return m_logZone;
		}

		public void set_logZone(int logZone) {
			m_logZone = logZone;
		}
	}
}
