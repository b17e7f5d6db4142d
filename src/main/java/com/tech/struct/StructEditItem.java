/*
 * Holds the state of one row of a simple edit list. The constructor fixes title, content and row
 * type, and the other fields are set afterwards through setters before the row is drawn or its
 * edit screen is opened. The row type has no setter, so it never changes after construction. Unset
 * limits read 0 and unset flags read false.
 */
package com.tech.struct;

/**
 * One row of MaSimpleEditAdapter: title, content and row type (1 text, 2 enable switch, 7 and 9
 * title with arrow, 14 smart switch), plus the input limits the edit screen is opened with.
 */
public class StructEditItem {
	private String m_title;
	private String m_content;
	private int m_type;
	private boolean m_btnEnable;
	private int m_status;
	/**
	 * m_inputMaxLen, m_inputMinLen, m_MaxVal and m_MinVal are only carried here; nothing in this
	 * class checks m_content against them.
	 */
	private int m_inputMaxLen;
	private int m_inputMinLen;
	private int m_textInputtype;
	private int m_textRegType;
	private int m_MaxVal;
	private int m_MinVal;
	private String m_txtHint;

	/**
	 * Every field other than these three starts at false, 0 or null until its setter runs.
	 */
	public StructEditItem(String title, String content, int type) {
		m_title = title;
		m_content = content;
		m_type = type;
	}

	public String getM_title() {
		return m_title;
	}

	public void setM_title(String title) {
		m_title = title;
	}

	public String getM_content() {
		return m_content;
	}

	public void setM_content(String content) {
		m_content = content;
	}

	public int getM_type() {
		return m_type;
	}

	public boolean getM_btnEnable() {
		return m_btnEnable;
	}

	/**
	 * Read back by the switch rows (types 2 and 14) to show their state.
	 */
	public void setM_btnEnable(boolean btnEnable) {
		m_btnEnable = btnEnable;
	}

	public int getM_status() {
		return m_status;
	}

	public void setM_status(int status) {
		m_status = status;
	}

	public int getM_inputMaxLen() {
		return m_inputMaxLen;
	}

	public void setM_inputMaxLen(int inputMaxLen) {
		m_inputMaxLen = inputMaxLen;
	}

	public int getM_inputMinLen() {
		return m_inputMinLen;
	}

	public void setM_inputMinLen(int inputMinLen) {
		m_inputMinLen = inputMinLen;
	}

	public int getM_textInputtype() {
		return m_textInputtype;
	}

	public void setM_textInputtype(int textInputtype) {
		m_textInputtype = textInputtype;
	}

	public int getM_textRegType() {
		return m_textRegType;
	}

	public void setM_textRegType(int textRegType) {
		m_textRegType = textRegType;
	}

	public int getM_MaxVal() {
		return m_MaxVal;
	}

	public void setM_MaxVal(int maxVal) {
		m_MaxVal = maxVal;
	}

	public int getM_MinVal() {
		return m_MinVal;
	}

	public void setM_MinVal(int minVal) {
		m_MinVal = minVal;
	}

	public String getM_txtHint() {
		return m_txtHint;
	}
}
