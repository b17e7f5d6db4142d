/*
 * Keeps one lazily created store of areas and devices. Each list can be replaced whole or grown by
 * one entry, and every method synchronizes on the instance, so a replace and an add never
 * interleave.
 */
package com.seldeto.manage;

import com.tech.struct.StructArea;
import com.tech.struct.StructDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the smart home's areas and devices as the host last reported them (NetManage sets them
 * from the Home replies).
 */
public class SmartDeviceManage {
	private static SmartDeviceManage m_singleton = null;

	private List<StructArea> m_listArea = new ArrayList<StructArea>();
	private List<StructDevice> m_listDevice = new ArrayList<StructDevice>();

	private SmartDeviceManage() {
	}

	public static SmartDeviceManage getSingleton() {
		if (m_singleton == null) {
			synchronized (SmartDeviceManage.class) {
				if (m_singleton == null) {
					m_singleton = new SmartDeviceManage();
				}
			}
		}
		return m_singleton;
	}

	/**
	 * Stores the caller's list object itself. Later adds go into that same list, and a null list
	 * makes the next addArea throw NullPointerException.
	 */
	public synchronized void setAreaList(List<StructArea> listArea) {
		m_listArea = listArea;
	}

	/**
	 * A failed add (null) leaves the list as it is.
	 */
	public synchronized void addArea(StructArea stArea) {
		if (stArea != null) {
			m_listArea.add(stArea);
		}
	}

	/**
	 * Same rule as setAreaList: the list is kept as given, not copied, and a null list makes the
	 * next addDev throw.
	 */
	public synchronized void setDeviceList(List<StructDevice> listDevice) {
		m_listDevice = listDevice;
	}

	public synchronized void addDev(StructDevice stDevice) {
		if (stDevice != null) {
			m_listDevice.add(stDevice);
		}
	}
}
