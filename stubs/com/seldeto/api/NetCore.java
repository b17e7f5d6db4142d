/*
 * Stand-in code (stubs/): Java replacement of the maker's JNI network library.
 * SIDomainToIp (MaLoginActivity) resolves a host name for real. The NM* (NetManage) and NA*
 * (NetManageAll) members stand in for the client of the maker's CMS server, which this program
 * never uses: they keep handles with their type, callback, running and keep-alive flags, send
 * nothing and never reply.
 */
package com.seldeto.api;

import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class NetCore {
	private static final String TAG = "bradaro_NetCore";

	private static final HashMap<Long, NetHandle> s_mapHandle = new HashMap<Long, NetHandle>();
	private static long s_s64NextHandle = 1;

	private static final class NetHandle {
		int m_s32Type;
		Object m_objCallBack;
		boolean m_bInit;
		boolean m_bRunning;
		boolean m_bKeepAlive;
	}

	/** Writes the host's address (IPv4 preferred) as dotted text, NUL-terminated, into buf. */
	public static void SIDomainToIp(byte[] buf, String strHost) {
		try {
			InetAddress[] arrAddr = InetAddress.getAllByName(strHost);
			InetAddress addr = arrAddr[0];
			for (InetAddress a : arrAddr) {
				if (a instanceof Inet4Address) {
					addr = a;
					break;
				}
			}
			byte[] byIp = addr.getHostAddress().getBytes(StandardCharsets.ISO_8859_1);
			if (byIp.length < buf.length) {
				System.arraycopy(byIp, 0, buf, 0, byIp.length);
				buf[byIp.length] = 0;
			}
		} catch (UnknownHostException e) {
			Log.w(TAG, "cannot resolve " + strHost);
		}
	}

	private static synchronized long open(int s32Type) {
		NetHandle handle = new NetHandle();
		handle.m_s32Type = s32Type;
		s_mapHandle.put(s_s64NextHandle, handle);
		return s_s64NextHandle++;
	}

	private static synchronized NetHandle get(long s64Handle) {
		NetHandle handle = s_mapHandle.get(s64Handle);
		return handle != null ? handle : new NetHandle();
	}

	private static synchronized void close(long s64Handle) {
		s_mapHandle.remove(s64Handle);
	}

	private static void request(long s64Handle, String strName) {
		Log.d(TAG, strName + " on handle " + s64Handle + ": no CMS server here, no reply");
	}

	public static long NMOpenHandle(int s32Type) { return open(s32Type); }
	public static void NMSetCallBack(long h, Object obj) { get(h).m_objCallBack = obj; }
	public static void NMSetNetInfo(long h, byte[] data, int s32Len) { request(h, "NMSetNetInfo"); }
	public static void NMInit(long h) { get(h).m_bInit = true; }
	public static void NMStartRun(long h) { get(h).m_bRunning = true; }
	public static void NMStopRun(long h) { get(h).m_bRunning = false; }
	public static boolean NMIsRunning(long h) { return get(h).m_bRunning; }
	public static void NMCloseHandle(long h) { close(h); }
	public static void NMKeepAlive(long h, boolean bKeepAlive) { get(h).m_bKeepAlive = bKeepAlive; }
	public static int NMGetCmsAccountType(long h) { return get(h).m_s32Type; }
	/** No CMS attributes: neither P2P (bit 0) nor alarm receipts (bit 1). */
	public static int NMGetCmsAttribute(long h) { return 0; }
	public static void NMGetPermiss(long h) { request(h, "NMGetPermiss"); }
	public static void NMGetDeviceType(long h) { request(h, "NMGetDeviceType"); }
	public static void NMGetOnlineDev(long h) { request(h, "NMGetOnlineDev"); }
	public static void NMGetAlarmStatus(long h) { request(h, "NMGetAlarmStatus"); }
	public static void NMSetAlarmStatus(long h, int s32Status) { request(h, "NMSetAlarmStatus"); }
	public static void NMGetEventLog(long h, byte[] data, int s32Len) { request(h, "NMGetEventLog"); }
	public static void NMGetNetworkPara(long h) { request(h, "NMGetNetworkPara"); }
	public static void NMSetNetworkPara(long h, byte[] data, int s32Len) { request(h, "NMSetNetworkPara"); }
	public static void NMGetPlayBackList(long h, byte[] data, int s32Len) { request(h, "NMGetPlayBackList"); }
	public static void NMGetSwitchStatus(long h, int s32Num) { request(h, "NMGetSwitchStatus"); }
	public static void NMSetSwitchStatus(long h, int s32Num, int s32Status) { request(h, "NMSetSwitchStatus"); }
	public static void NMGetUnReadAlarmCount(long h, byte[] data, int s32Len) { request(h, "NMGetUnReadAlarmCount"); }
	public static void NMGetUnReadAlarmInfo(long h, byte[] data, int s32Len, int s32Offset, int s32Count) { request(h, "NMGetUnReadAlarmInfo"); }
	public static void NMSetAllReadAlarmInfo(long h, byte[] data, int s32Len) { request(h, "NMSetAllReadAlarmInfo"); }
	public static void NMSetDeviceInfo(long h, String strUserId) { request(h, "NMSetDeviceInfo"); }
	public static void NMGetMainPanelPara(long h) { request(h, "NMGetMainPanelPara"); }
	public static void NMSetMainPanelPara(long h, byte[] data, int s32Len) { request(h, "NMSetMainPanelPara"); }
	public static void NMGetAlarmCode(long h, byte[] data, int s32Len) { request(h, "NMGetAlarmCode"); }
	public static void NMGetWifiNetworkPara(long h) { request(h, "NMGetWifiNetworkPara"); }
	public static void NMSetWifiNetworkPara(long h, byte[] data, int s32Len) { request(h, "NMSetWifiNetworkPara"); }
	public static void NMGetCloudPlayBackCount(long h, byte[] data, int s32Len) { request(h, "NMGetCloudPlayBackCount"); }
	public static void NMGetCloudPlayBackList(long h, byte[] data, int s32Len, int s32Count) { request(h, "NMGetCloudPlayBackList"); }
	public static void NMSendReceivingAlarm(long h, String strAlarmId) { request(h, "NMSendReceivingAlarm"); }
	public static void NMReqDeviceXml(long h, byte[] data, int s32Len) { request(h, "NMReqDeviceXml"); }

	public static long NAOpenHandle(int s32Type) { return open(s32Type); }
	public static void NASetCallBack(long h, Object obj) { get(h).m_objCallBack = obj; }
	public static void NASetNetInfo(long h, byte[] data, int s32Len) { request(h, "NASetNetInfo"); }
	public static void NAInit(long h) { get(h).m_bInit = true; }
	public static void NAUnInit(long h) { get(h).m_bInit = false; }
	public static void NAStartRun(long h) { get(h).m_bRunning = true; }
	public static void NAStopRun(long h) { get(h).m_bRunning = false; }
	/** No device connections are ever made. */
	public static boolean NAIsConnected(long h, String strDid) { return false; }
	public static void NAAddDev(long h, byte[] data, int s32Len) { request(h, "NAAddDev"); }
	public static void NADelDev(long h, String strDid) { request(h, "NADelDev"); }
	public static void NACloseHandle(long h) { close(h); }
}
