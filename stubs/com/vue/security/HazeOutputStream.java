/* Stand-in for the vendor's com.vue.security.HazeOutputStream: writes an obfuscated ("hazed") stream. */
package com.vue.security;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class HazeOutputStream extends FilterOutputStream {

	private long position;

	public HazeOutputStream(OutputStream out) throws IOException {
		super(out);
		out.write(Haze.MAGIC);
	}

	@Override
	public void write(int b) throws IOException {
		out.write((b ^ Haze.key(position++)) & 0xFF);
	}
}
