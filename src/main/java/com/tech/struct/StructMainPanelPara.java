/*
 * Reads and writes the whole main panel parameter block as 16 StructMainPanelParaMux slots in a
 * row. readObject creates and fills each slot, and getByteArrayOutputStream writes the slots back
 * in the same order. getSize gives 16 × 148 = 2368 bytes.
 */
package com.tech.struct;

import com.tech.io.ReverseDataOutput;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Main panel parameters (reply 0x9101 of a 0x5c device, and the set request): MAX_DEV slots of
 * StructMainPanelParaMux, little-endian. A reply read here is written back unchanged.
 */
public class StructMainPanelPara {
	private static final int MAX_DEV = 16;

	private StructMainPanelParaMux[] m_arrayMux = new StructMainPanelParaMux[MAX_DEV];

	public static int getSize() {
		return MAX_DEV * StructMainPanelParaMux.getSize();
	}

	public void readObject(DataInput in) throws IOException {
		for (int i = 0; i < MAX_DEV; i++) {
			// A new slot is made on every read, so no slot of an earlier read is reused.
			m_arrayMux[i] = new StructMainPanelParaMux();
			m_arrayMux[i].readObject(in);
		}
	}

	/**
	 * Call this only after readObject, which is what fills the slots; before that every slot is
	 * null.
	 */
	public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutput out = new ReverseDataOutput(new DataOutputStream(baos));
		for (int i = 0; i < MAX_DEV; i++) {
			m_arrayMux[i].writeObject(out);
		}
		return baos;
	}
}
