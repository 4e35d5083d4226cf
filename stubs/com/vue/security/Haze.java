/* Part of the stand-in for the vendor's com.vue.security haze streams: the shared obfuscation key.
 * A hazed stream starts with MAGIC, then each byte is XORed with a key that rolls with its position. */
package com.vue.security;

final class Haze {

	static final byte[] MAGIC = { 'H', 'A', 'Z', 'E' };

	private Haze() {
	}

	static int key(long position) {
		return (int) ((position * 31 + 0x5A) & 0xFF);
	}
}
