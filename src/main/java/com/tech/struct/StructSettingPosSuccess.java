/*
 * Carries the outcome of a single-position set. All three values are fixed at construction, and
 * isSetSuccess reduces the Err code to a yes or no.
 */
package com.tech.struct;

/**
 * Result of a one-entry set (SetByWay, OpSwitch): the position it names, the Err code (0 is
 * success, -1 when none could be read) and, for OpSwitch, the switch's new status.
 */
public class StructSettingPosSuccess {
	private int m_s32Position;
	private int m_s32ErrNo;
	private int m_s32Status;

	public StructSettingPosSuccess(int s32Position, int s32ErrNo, int s32Status) {
		m_s32Position = s32Position;
		m_s32ErrNo = s32ErrNo;
		m_s32Status = s32Status;
	}

	public int getPosition() {
		return m_s32Position;
	}

	public int getErrNo() {
		return m_s32ErrNo;
	}

	public boolean isSetSuccess() {
		// Only 0 counts as success, so the -1 used when no Err code could be read counts as
		// failure.
		return m_s32ErrNo == 0;
	}

	public int getStatus() {
		return m_s32Status;
	}
}
