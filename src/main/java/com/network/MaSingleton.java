/*
 * Holds one lazily created instance whose session fields are read and replaced through plain
 * getters and setters. The only lock is the one around creation.
 */
package com.network;

/**
 * Process-wide state of the session: the logged-in account, the current device's online info
 * (an empty one until a device list arrives, never null) and the device type the host reported.
 */
public class MaSingleton {
	private static MaSingleton m_singleton = null;

	private MaAccount m_account;
	private CmsDevOnlineInfo m_cmsDevOnlineInfo = new CmsDevOnlineInfo();
	private int m_s32DevType;

	private MaSingleton() {
	}

	public static MaSingleton getSingleton() {
		if (m_singleton == null) {
			synchronized (MaSingleton.class) {
				// Checked again under the lock, so a thread that waited there does not make a
				// second instance.
				if (m_singleton == null) {
					m_singleton = new MaSingleton();
				}
			}
		}
		return m_singleton;
	}

	public MaAccount getAccount() {
		return m_account;
	}

	public void setAccount(MaAccount account) {
		m_account = account;
	}

	public CmsDevOnlineInfo getCmsDevOnlineInfo() {
		return m_cmsDevOnlineInfo;
	}

	/**
	 * Does not check for null; passing null would let getCmsDevOnlineInfo return null.
	 */
	public void setCmsDevOnlineInfo(CmsDevOnlineInfo cmsDevOnlineInfo) {
		m_cmsDevOnlineInfo = cmsDevOnlineInfo;
	}

	public int getDevType() {
		return m_s32DevType;
	}

	public void setDevType(int s32DevType) {
		m_s32DevType = s32DevType;
	}
}
