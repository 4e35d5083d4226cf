/* Stand-in for the vendor's com.vue.security.HazeInputStream: reads a stream written by HazeOutputStream. */
package com.vue.security;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class HazeInputStream extends FilterInputStream {

	private long position;

	public HazeInputStream(InputStream in) throws IOException {
		super(in);
		for (byte m : Haze.MAGIC) {
			if (in.read() != m) {
				throw new IOException("not a hazed stream");
			}
		}
	}

	/** True if the stream's first bytes are those that HazeOutputStream writes. */
	public static boolean isHazed(byte[] head) {
		if (head.length < Haze.MAGIC.length) {
			return false;
		}
		for (int i = 0; i < Haze.MAGIC.length; i++) {
			if (head[i] != Haze.MAGIC[i]) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int read() throws IOException {
		int b = in.read();
		return b < 0 ? b : (b ^ Haze.key(position++)) & 0xFF;
	}

	@Override
	public int read(byte[] buf, int off, int len) throws IOException {
		int n = in.read(buf, off, len);
		for (int i = 0; i < n; i++) {
			buf[off + i] = (byte) (buf[off + i] ^ Haze.key(position++));
		}
		return n;
	}

	@Override
	public long skip(long n) throws IOException {
		byte[] buf = new byte[(int) Math.min(n, 8192)];
		int r = read(buf, 0, buf.length);
		return Math.max(r, 0);
	}
}
