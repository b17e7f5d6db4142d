/*
 * Reads the 8-byte reply header with two readInt calls, command first and then length. The length
 * tells how many payload bytes follow.
 */
package com.tech.struct;

import java.io.DataInput;
import java.io.IOException;

/**
 * Header before every native reply, little-endian: int32 command, int32 length of the payload
 * that follows (0xFFFF: the request timed out and no payload follows).
 */
public class StructHeader {
	private int m_s32Command;
	private int m_s32Length;

	public void readObject(DataInput in) throws IOException {
		m_s32Command = in.readInt();
		m_s32Length = in.readInt();
	}

	public int getCommand() {
		return m_s32Command;
	}

	/**
	 * A length of 0xFFFF means no payload follows, so no payload read may be attempted after it.
	 */
	public int getLength() {
		return m_s32Length;
	}
}
