/*
 * Stand-in code (stubs/): the TCP client shared by ComCore and PushCore, Java replacements of the
 * maker's JNI libraries. One link talks to the panel at the host and port of the StructNetInfo
 * bytes in the "@ieM" frames of XmlServer.getXml and hands each reply's XML to XPCallBack(byte[]).
 */
package com.seldeto.api;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

final class FrameLink {
	private static final String TAG = "bradaro_FrameLink";

	private static final HashMap<Long, FrameLink> s_mapLink = new HashMap<Long, FrameLink>();
	private static long s_s64NextHandle = 1;

	private Object m_objCallBack;
	private Method m_methodCallBack;
	private String m_strHost;
	private int m_s32Port;
	/** Sent first on every connection: the login frame (ComCore) or the register frame (PushCore). */
	private byte[] m_byFirst;
	private boolean m_bKeepAlive = false;
	private Conn m_conn;

	static synchronized long open() {
		long s64Handle = s_s64NextHandle++;
		s_mapLink.put(s64Handle, new FrameLink());
		return s64Handle;
	}

	static synchronized FrameLink get(long s64Handle) {
		return s_mapLink.get(s64Handle);
	}

	static void close(long s64Handle) {
		FrameLink link;
		synchronized (FrameLink.class) {
			link = s_mapLink.remove(s64Handle);
		}
		if (link != null) {
			link.stop();
		}
	}

	synchronized void setCallBack(Object obj) {
		m_objCallBack = obj;
		try {
			m_methodCallBack = obj.getClass().getMethod("XPCallBack", byte[].class);
		} catch (NoSuchMethodException e) {
			Log.e(TAG, "no XPCallBack(byte[]) on " + obj.getClass().getName());
		}
	}

	/** StructNetInfo bytes, little-endian: int32 type, byte[64] domain (NUL padded), int32 port. */
	synchronized void setNetInfo(byte[] data, int s32Len) {
		ByteBuffer buf = ByteBuffer.wrap(data, 0, s32Len).order(ByteOrder.LITTLE_ENDIAN);
		int s32End = 4;
		while (s32End < 68 && data[s32End] != 0) {
			s32End++;
		}
		m_strHost = new String(data, 4, s32End - 4, StandardCharsets.ISO_8859_1);
		m_s32Port = buf.getInt(68);
	}

	synchronized void setFirst(byte[] byFrame) {
		m_byFirst = byFrame;
	}

	synchronized void setKeepAlive(boolean bKeepAlive) {
		m_bKeepAlive = bKeepAlive;
	}

	synchronized boolean isRunning() {
		return m_conn != null;
	}

	/** Connects in the background; frames given before the connection is up wait in its queue. */
	synchronized void start() {
		if (m_conn != null) {
			return;
		}
		m_conn = new Conn(m_strHost, m_s32Port);
		if (m_byFirst != null) {
			m_conn.m_queue.add(m_byFirst);
		}
		m_conn.m_thread.start();
	}

	void stop() {
		Conn conn;
		synchronized (this) {
			conn = m_conn;
			m_conn = null;
		}
		if (conn != null) {
			conn.finish();
		}
	}

	synchronized void send(byte[] byFrame) {
		if (m_conn == null || m_conn.m_bDead) {
			Log.w(TAG, "not connected to " + m_strHost + ":" + m_s32Port + ", request dropped");
			return;
		}
		m_conn.m_queue.add(byFrame);
	}

	private void deliver(byte[] byXml) {
		Object obj;
		Method method;
		synchronized (this) {
			obj = m_objCallBack;
			method = m_methodCallBack;
		}
		if (method == null) {
			return;
		}
		try {
			method.invoke(obj, (Object) byXml);
		} catch (Exception e) {
			Log.e(TAG, "XPCallBack failed", e);
		}
	}

	/** One connection: its own thread connects and then writes the queue, a second one reads. */
	private final class Conn implements Runnable {
		final String m_strConnHost;
		final int m_s32ConnPort;
		final String m_strAddr;
		final Socket m_socket = new Socket();
		final LinkedBlockingQueue<byte[]> m_queue = new LinkedBlockingQueue<byte[]>();
		final Thread m_thread = new Thread(this, "FrameLinkWriter");
		volatile boolean m_bDead = false;

		Conn(String strHost, int s32Port) {
			m_strConnHost = strHost;
			m_s32ConnPort = s32Port;
			m_strAddr = strHost + ":" + s32Port;
		}

		public void run() {
			try {
				m_socket.connect(new InetSocketAddress(m_strConnHost, m_s32ConnPort), 10000);
				Thread threadRead = new Thread(new Runnable() {
					public void run() {
						read();
					}
				}, "FrameLinkReader");
				threadRead.start();
				OutputStream out = m_socket.getOutputStream();
				while (!m_bDead) {
					out.write(m_queue.take());
					out.flush();
				}
			} catch (IOException e) {
				if (!m_bDead) {
					Log.w(TAG, "connection to " + m_strAddr + " failed: " + e);
				}
			} catch (InterruptedException e) {
				// stopped
			}
			finish();
		}

		/** Reads "@ieM" + LLLL + PPPP + "0000" + L chars of XML + PPPP, L counted in chars. */
		private void read() {
			try {
				Reader reader = new InputStreamReader(new BufferedInputStream(m_socket.getInputStream()), StandardCharsets.UTF_8);
				while (!m_bDead) {
					String strWin = "";
					while (!strWin.equals("@ieM")) {
						strWin = strWin + readChars(reader, 1);
						if (strWin.length() > 4) {
							strWin = strWin.substring(1);
						}
					}
					String strHead = readChars(reader, 12);
					int s32Len = Integer.parseInt(strHead.substring(0, 4));
					String strXml = readChars(reader, s32Len);
					readChars(reader, 4);
					deliver(strXml.getBytes(StandardCharsets.UTF_8));
				}
			} catch (IOException e) {
				if (!m_bDead) {
					Log.w(TAG, "connection to " + m_strAddr + " lost: " + e);
				}
			} catch (NumberFormatException e) {
				Log.w(TAG, "bad frame from " + m_strAddr + ": " + e);
			}
			finish();
		}

		private String readChars(Reader reader, int s32Count) throws IOException {
			char[] arrChar = new char[s32Count];
			int s32Got = 0;
			while (s32Got < s32Count) {
				int s32Read = reader.read(arrChar, s32Got, s32Count - s32Got);
				if (s32Read < 0) {
					throw new IOException("closed by peer");
				}
				s32Got += s32Read;
			}
			return new String(arrChar);
		}

		void finish() {
			m_bDead = true;
			m_queue.clear();
			try {
				m_socket.close();
			} catch (IOException e) {
				// already closed
			}
			m_thread.interrupt();
		}
	}
}
