/*
 * Copies bytes through a 16 KiB direct buffer. The stream overloads wrap their streams in
 * channels, and the file overloads open buffered file streams and close them in finally blocks.
 */
package vue.exam.core.util;

import com.vue.util.Validator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

import vue.exam.core.state.Event;

public final class StreamCopier {

	private static final String[] messages = new String[]{
		"".intern(),
		"".intern()
	};

	private StreamCopier() {

	}

	/**
	 * Leaves both channels open; closing them is up to the caller.
	 */
	public static void copy(ReadableByteChannel in, WritableByteChannel out) throws IOException {

		boolean aborted = FileUtils.aborted;
		ByteBuffer buf = ByteBuffer.allocateDirect(16*1024);
		while (true) {
			if (in.read(buf) == -1) {
				// only flip for draining once the input is exhausted
				buf.flip();
				break;
			}
			buf.flip();
			out.write(buf);
			// compact moves the bytes that out did not take to the front, so a partial write loses
			// nothing and the next read appends after them.
			buf.compact();
			if (aborted) {
				break;
			}
		}

		// One write may take only part of the buffer, so writes repeat until it is drained.
		while (buf.hasRemaining()) {
			out.write(buf);
			if (aborted) {
				break;
			}
		}

	}

	public static void copy(InputStream in, OutputStream out) throws IOException {
		ReadableByteChannel inChan = Channels.newChannel(in);
		WritableByteChannel outChan = Channels.newChannel(out);
		copy(inChan, outChan);
		// Closing these channels also closes the wrapped streams, so this overload consumes both
		// streams on success.
		inChan.close();
		outChan.close();
	}

	public static void copy(InputStream src, File destFile) throws IOException {
		OutputStream dest = new BufferedOutputStream(new FileOutputStream(destFile));
		try {
			// On success the inner overload also closes src; dest is closed here even if copying
			// fails.
			copy(src, dest);
		} finally {
			dest.close();
		}
	}
	
	public static void copy(File src, File dest) throws IOException {	
		boolean aborted = FileUtils.aborted;
		
		Validator.notNull(messages[1], src);
		Validator.notNull(messages[0], dest);
		
		InputStream srcStream = new BufferedInputStream(new FileInputStream(src));
		try {
			OutputStream destStream = new BufferedOutputStream(new FileOutputStream(dest));
			try {
				copy(srcStream, destStream);
			} finally {
				destStream.close();
			}
		} finally {
			srcStream.close();
		}

		if (Event.counter != 0) {
			FileUtils.aborted = !aborted;
		}
	}

}
