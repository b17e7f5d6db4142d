/*
 * Stand-in code (stubs/): Java replacement of the maker's JNI push library that PushService calls.
 * A handle is one TCP client (FrameLink, shared with ComCore) that on start sends the register
 * frame given to XPSetXmlInfo and then hands the XML of each pushed frame to XPCallBack(byte[]).
 */
package com.seldeto.api;

public class PushCore {
	public static long XPOpenHandle() {
		return FrameLink.open();
	}

	public static void XPSetCallBack(long s64Handle, Object obj) {
		FrameLink link = FrameLink.get(s64Handle);
		if (link != null) {
			link.setCallBack(obj);
		}
	}

	public static void XPSetNetInfo(long s64Handle, byte[] data, int s32Len) {
		FrameLink link = FrameLink.get(s64Handle);
		if (link != null) {
			link.setNetInfo(data, s32Len);
		}
	}

	public static void XPSetXmlInfo(long s64Handle, byte[] data, int s32Len) {
		FrameLink link = FrameLink.get(s64Handle);
		if (link != null) {
			link.setFirst(java.util.Arrays.copyOf(data, s32Len));
		}
	}

	public static void XPStartRun(long s64Handle) {
		FrameLink link = FrameLink.get(s64Handle);
		if (link != null) {
			link.start();
		}
	}

	public static void XPStopRun(long s64Handle) {
		FrameLink link = FrameLink.get(s64Handle);
		if (link != null) {
			link.stop();
		}
	}

	public static void XPCloseHandle(long s64Handle) {
		FrameLink.close(s64Handle);
	}
}
