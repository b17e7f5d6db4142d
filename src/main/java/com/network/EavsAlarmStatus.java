/*
 * Carries one alarm state, either parsed from a 144-byte record (136 bytes of strings, two ints)
 * or assembled field by field through setters; getAlarmStatus is its only read-back. Strings are
 * null and ints zero until read or set.
 */
package com.network;

import java.io.DataInput;
import java.io.IOException;

/**
 * Alarm state of a device as the screens get it (what 0x9010). Read from reply 0x9010,
 * little-endian: alarmUserId[32], alarmName[32], alarmId[32], alarmStatus[8] (CID),
 * zoneName[32], int32 alarmCh, int32 alarmZoneNum; or filled from a CmsAlarmInfoMobile.
 */
public class EavsAlarmStatus {
	private String m_strAlarmUserId;
	private String m_strAlarmName;
	private String m_strAlarmId;
	private String m_strAlarmStatus;
	private String m_strZoneName;
	private int m_s32AlarmCh;
	private int m_s32AlarmZoneNum;

	/**
	 * Overwrites all seven fields in layout order. The two ints take the byte order of the given
	 * DataInput, so a ReverseDataInput is needed for the little-endian layout.
	 */
	public void readObject(DataInput in) throws IOException {
		m_strAlarmUserId = StreamUtil.readString8859(in, 32);
		m_strAlarmName = StreamUtil.readString8859(in, 32);
		m_strAlarmId = StreamUtil.readString8859(in, 32);
		m_strAlarmStatus = StreamUtil.readString8859(in, 8);
		m_strZoneName = StreamUtil.readString8859(in, 32);
		m_s32AlarmCh = in.readInt();
		m_s32AlarmZoneNum = in.readInt();
	}

	public void setAlarmUserId(String strAlarmUserId) {
		m_strAlarmUserId = strAlarmUserId;
	}

	public void setAlarmName(String strAlarmName) {
		m_strAlarmName = strAlarmName;
	}

	public void setAlarmId(String strAlarmId) {
		m_strAlarmId = strAlarmId;
	}

	/**
	 * Returns the 8-byte CID field, so at most 8 characters when read, or whatever string was last
	 * set.
	 */
	public String getAlarmStatus() {
		return m_strAlarmStatus;
	}

	public void setAlarmStatus(String strAlarmStatus) {
		m_strAlarmStatus = strAlarmStatus;
	}

	public void setZoneName(String strZoneName) {
		m_strZoneName = strZoneName;
	}

	public void setAlarmCh(int s32AlarmCh) {
		m_s32AlarmCh = s32AlarmCh;
	}

	public void setAlarmZoneNum(int s32AlarmZoneNum) {
		m_s32AlarmZoneNum = s32AlarmZoneNum;
	}
}
