/* Stand-in for the vendor's com.vue.exam.xfile.ExchangeFileReader: reads exchange files from disk, plain or
 * hazed (written through com.vue.security.HazeOutputStream). */
package com.vue.exam.xfile;

import com.vue.security.HazeInputStream;
import com.vue.xfile.ExchangeFile;
import com.vue.xfile.ExchangeFileException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public final class ExchangeFileReader {

	private ExchangeFileReader() {
	}

	/** True if the file is hazed rather than plain text. */
	public static boolean isEncrypted(File file) throws IOException {
		byte[] head = new byte[4];
		int count = 0;
		try (InputStream in = new FileInputStream(file)) {
			while (count < head.length) {
				int n = in.read(head, count, head.length - count);
				if (n < 0) {
					break;
				}
				count += n;
			}
		}
		return count == head.length && HazeInputStream.isHazed(head);
	}

	/** Reads the file, plain or hazed, into the exchange file. */
	public static <T extends ExchangeFile> T read(File file, T target) throws IOException, ExchangeFileException {
		InputStream in = new FileInputStream(file);
		try {
			if (isEncrypted(file)) {
				in = new HazeInputStream(in);
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			target.read(reader);
			return target;
		} finally {
			in.close();
		}
	}
}
