/*
 * Lets struct readers take little-endian data from a big-endian DataInput. Each multi-byte read
 * calls the wrapped method and reverses the bytes of the result, while single bytes and byte
 * arrays pass through, since order plays no part there. Bytes 01 00 00 00 give 0x01000000 from the
 * wrapped readInt and 1 after the reversal.
 */
package com.tech.io;

import java.io.DataInput;
import java.io.IOException;

/**
 * DataInput that reads multi-byte values little-endian, the byte order of the native side.
 * It reads only the bytes asked for, so the stream under it can be read on right after.
 * readLine and readUTF are byte oriented and pass straight to the wrapped input.
 */
public class ReverseDataInput implements DataInput {
	private final DataInput m_in;

	public ReverseDataInput(DataInput in) {
		m_in = in;
	}

	public void readFully(byte[] b) throws IOException {
		m_in.readFully(b);
	}

	public void readFully(byte[] b, int off, int len) throws IOException {
		m_in.readFully(b, off, len);
	}

	public int skipBytes(int n) throws IOException {
		return m_in.skipBytes(n);
	}

	public boolean readBoolean() throws IOException {
		return m_in.readBoolean();
	}

	public byte readByte() throws IOException {
		return m_in.readByte();
	}

	public int readUnsignedByte() throws IOException {
		return m_in.readUnsignedByte();
	}

	public short readShort() throws IOException {
		return Short.reverseBytes(m_in.readShort());
	}

	public int readUnsignedShort() throws IOException {
		// Reverses, then masks: bytes FE FF give -2 as a short and 65534 here.
		return readShort() & 0xFFFF;
	}

	public char readChar() throws IOException {
		// Chars are two bytes wide, so they are reversed like shorts.
		return Character.reverseBytes(m_in.readChar());
	}

	public int readInt() throws IOException {
		return Integer.reverseBytes(m_in.readInt());
	}

	public long readLong() throws IOException {
		return Long.reverseBytes(m_in.readLong());
	}

	public float readFloat() throws IOException {
		// Goes through readInt so the bits are reversed before being taken as a float; the wrapped
		// readFloat would read them big-endian.
		return Float.intBitsToFloat(readInt());
	}

	public double readDouble() throws IOException {
		return Double.longBitsToDouble(readLong());
	}

	public String readLine() throws IOException {
		return m_in.readLine();
	}

	public String readUTF() throws IOException {
		return m_in.readUTF();
	}
}
