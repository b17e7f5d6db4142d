/*
 * Converts between Java strings and fixed-width, NUL-padded byte fields. The struct classes here
 * read and write all their text through these two methods, so field widths are always counted in
 * bytes.
 */
package com.network;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Fixed-size string fields of the native structs: s32Len bytes, ISO-8859-1, NUL padded.
 */
public class StreamUtil {
	/**
	 * ISO-8859-1 maps each byte 0-255 to one char, so no byte is lost on read and one char is one
	 * byte; chars above 255 become '?' on write.
	 */
	private static final Charset CHARSET_8859 = Charset.forName("ISO-8859-1");

	/**
	 * Reads exactly s32Len bytes and returns the text before the first NUL.
	 */
	public static String readString8859(DataInput in, int s32Len) throws IOException {
		byte[] buf = new byte[s32Len];
		in.readFully(buf);
		int i = 0;
		// A field with no NUL returns all s32Len bytes as text.
		while (i < s32Len && buf[i] != 0) {
			i++;
		}
		return new String(buf, 0, i, CHARSET_8859);
	}

	/**
	 * Writes exactly s32Len bytes: the text (null as empty), cut to leave room for a closing NUL,
	 * then NULs.
	 */
	public static void writeString8859(DataOutput out, String str, int s32Len) throws IOException {
		byte[] buf = new byte[s32Len];
		if (str != null) {
			byte[] data = str.getBytes(CHARSET_8859);
			// The last byte stays NUL: "abcdef" written into 4 bytes gives a, b, c, 0. An s32Len
			// of 0 makes the count -1, and arraycopy then throws.
			System.arraycopy(data, 0, buf, 0, Math.min(data.length, s32Len - 1));
		}
		out.write(buf);
	}
}
