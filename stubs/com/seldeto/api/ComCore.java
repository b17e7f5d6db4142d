/*
 * Stand-in code (stubs/): Java replacement of the maker's JNI control library that CtrlManage
 * calls. A handle is one TCP client (FrameLink) to the panel named by the StructNetInfo bytes; it
 * sends the framed requests it is given and calls XPCallBack(byte[] xml) on the registered object,
 * from its reader thread, with the XML of each reply frame.
 */
package com.seldeto.api;

public class ComCore {
	public static long CMOpenHandle() {
		return FrameLink.open();
	}

	public static void CMSetCallBack(long s64Handle, Object obj) {
		FrameLink link = FrameLink.get(s64Handle);
		if (link != null) {
			link.setCallBack(obj);
		}
	}

	public static void CMSetNetInfo(long s64Handle, byte[] data, int s32Len) {
		FrameLink link = FrameLink.get(s64Handle);
		if (link != null) {
			link.setNetInfo(data, s32Len);
		}
	}

	/** Connects; after CMStopRun it connects again and sends the last login frame first. */
	public static void CMStartRun(long s64Handle) {
		FrameLink link = FrameLink.get(s64Handle);
		if (link != null) {
			link.start();
		}
	}

	public static void CMStopRun(long s64Handle) {
		FrameLink link = FrameLink.get(s64Handle);
		if (link != null) {
			link.stop();
		}
	}

	public static boolean CMIsRunning(long s64Handle) {
		FrameLink link = FrameLink.get(s64Handle);
		return link != null && link.isRunning();
	}

	public static void CMCloseHandle(long s64Handle) {
		FrameLink.close(s64Handle);
	}

	/** Only recorded: the stand-in keeps no heartbeat. */
	public static void CMKeepAlive(long s64Handle, boolean bKeepAlive) {
		FrameLink link = FrameLink.get(s64Handle);
		if (link != null) {
			link.setKeepAlive(bKeepAlive);
		}
	}

	public static void CMReqXmlLogin(long s64Handle, byte[] data, int s32Len) {
		FrameLink link = FrameLink.get(s64Handle);
		if (link != null) {
			byte[] byFrame = java.util.Arrays.copyOf(data, s32Len);
			link.setFirst(byFrame);
			link.send(byFrame);
		}
	}

	public static void CMReqXml(long s64Handle, byte[] data, int s32Len) {
		FrameLink link = FrameLink.get(s64Handle);
		if (link != null) {
			link.send(java.util.Arrays.copyOf(data, s32Len));
		}
	}
}
