/*
 * Mirror of ReverseDataInput for writing. Each multi-byte value has its bytes reversed and is then
 * written by the wrapped big-endian method, so the stream receives it little-endian; single bytes
 * and byte arrays pass straight through.
 */
package com.tech.io;

import java.io.DataOutput;
import java.io.IOException;

/**
 * DataOutput that writes multi-byte values little-endian, the byte order of the native side.
 * writeBytes and writeUTF are byte oriented and pass straight to the wrapped output.
 */
public class ReverseDataOutput implements DataOutput {
	private final DataOutput m_out;

	public ReverseDataOutput(DataOutput out) {
		m_out = out;
	}

	public void write(int b) throws IOException {
		m_out.write(b);
	}

	public void write(byte[] b) throws IOException {
		m_out.write(b);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		m_out.write(b, off, len);
	}

	public void writeBoolean(boolean v) throws IOException {
		m_out.writeBoolean(v);
	}

	public void writeByte(int v) throws IOException {
		m_out.writeByte(v);
	}

	public void writeShort(int v) throws IOException {
		// The cast keeps the low 16 bits: writeShort(0x12345) writes bytes 45 23.
		m_out.writeShort(Short.reverseBytes((short) v));
	}

	public void writeChar(int v) throws IOException {
		m_out.writeChar(Character.reverseBytes((char) v));
	}

	public void writeInt(int v) throws IOException {
		m_out.writeInt(Integer.reverseBytes(v));
	}

	public void writeLong(long v) throws IOException {
		m_out.writeLong(Long.reverseBytes(v));
	}

	public void writeFloat(float v) throws IOException {
		// Goes through writeInt so the float's bits get the same reversal.
		writeInt(Float.floatToIntBits(v));
	}

	public void writeDouble(double v) throws IOException {
		writeLong(Double.doubleToLongBits(v));
	}

	public void writeBytes(String s) throws IOException {
		m_out.writeBytes(s);
	}

	public void writeChars(String s) throws IOException {
		// Each char goes through writeChar and is reversed, where the wrapped writeChars would
		// emit it big-endian; "AB" becomes 41 00 42 00.
		for (int i = 0; i < s.length(); i++) {
			writeChar(s.charAt(i));
		}
	}

	public void writeUTF(String s) throws IOException {
		m_out.writeUTF(s);
	}
}
