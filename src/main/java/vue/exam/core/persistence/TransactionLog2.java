package vue.exam.core.persistence;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The transaction log of a delivery, kept in a file (the delivery's state file) when one is set and in
 * memory otherwise. Each transaction is appended to the file as one record, flushed to the disk before
 * {@link #append} returns: the time (8 bytes), the length of the serialized transaction (4 bytes) and the
 * transaction in Java serialization. A record cut short by a crash is dropped when the file is opened again.
 */
public class TransactionLog2 implements TransactionLog {

	private static final Logger LOG = Logger.getLogger(TransactionLog2.class);

	private final List<Entry> memory = new ArrayList<Entry>();
	private File file;
	private FileOutputStream fileOut;
	private DataOutputStream out;
	private int count;
	private boolean closed;

	/**
	 * Creates a log that is kept in memory until a file is set.
	 */
	public TransactionLog2() {
	}

	/**
	 * Creates a log kept in the file; transactions already in it are counted and can be read.
	 */
	public TransactionLog2(File file) {
		setFile(file);
	}

	/**
	 * Sets the file that keeps the log; transactions already in it are counted and can be read.
	 */
	public synchronized void setFile(File file) {
		// A log that already holds transactions in memory cannot move to a file. Those
		// transactions are never written to it and would be lost when the count is reset.
		if (count > 0 && this.file == null) {
			throw new IllegalStateException("The log already holds transactions in memory");
		}
		// Close the stream first, so that later appends go to the new file and not the old one.
		closeStream();
		this.file = file;
		// The count is rebuilt by scan from the new file's records; it starts from zero for a file
		// that does not exist yet.
		this.count = 0;
		if (file.exists()) {
			long valid = scan(file);
			// Example: records of 12+100 and 12+50 bytes followed by 7 bytes of a cut record give
			// valid 174 against a length of 181, so the file is cut to 174 and the next append
			// starts on a record boundary.
			if (valid < file.length()) {
				LOG.warn("Dropping an incomplete transaction record at the end of " + file);
				truncate(file, valid);
			}
		}
	}

	@Override
	public synchronized int getTransactionCount() {
		return count;
	}

	@Override
	public synchronized void append(Transaction transaction, long time) {
		// Only appending is refused once closed; read still works.
		if (closed) {
			throw new IllegalStateException("The transaction log is closed");
		}
		if (file == null) {
			memory.add(new Entry(transaction, time));
			count++;
			return;
		}
		byte[] data = serialize(transaction);
		// The length before writing, so that a failed write can cut the file back and leave no
		// partial record behind.
		long start = file.length();
		try {
			if (out == null) {
				File parent = file.getAbsoluteFile().getParentFile();
				if (parent != null) {
					parent.mkdirs();
				}
				fileOut = new FileOutputStream(file, true);
				out = new DataOutputStream(fileOut);
			}
			out.writeLong(time);
			out.writeInt(data.length);
			out.write(data);
			out.flush();
			// Force the record to the disk before counting it, so that a transaction counted here
			// survives a crash.
			fileOut.getFD().sync();
			count++;
		} catch (IOException e) {
			// When the stream could not be opened, nothing was written and there is nothing to cut
			// back.
			if (out != null) {
				closeStream();
				truncate(file, start);
			}
			throw new IllegalStateException("Cannot write the transaction log " + file, e);
		}
	}

	@Override
	public synchronized List<Entry> read() {
		if (file == null) {
			return new ArrayList<Entry>(memory);
		}
		List<Entry> entries = new ArrayList<Entry>(count);
		if (!file.exists()) {
			return entries;
		}
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try {
				// Reads exactly count records. setFile has already dropped any incomplete tail, so
				// every one of them is whole.
				for (int i = 0; i < count; i++) {
					long time = in.readLong();
					byte[] data = new byte[in.readInt()];
					in.readFully(data);
					entries.add(new Entry(deserialize(data), time));
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read the transaction log " + file, e);
		}
		return entries;
	}

	@Override
	public synchronized void close() {
		closeStream();
		closed = true;
	}

	private void closeStream() {
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				LOG.warn("Cannot close the transaction log " + file, e);
			}
			out = null;
			fileOut = null;
		}
	}

	/**
	 * Counts the complete records of the file and returns the length they take.
	 */
	private long scan(File logFile) {
		long valid = 0;
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(logFile));
			try {
				while (true) {
					in.readLong();
					int length = in.readInt();
					// 12 is the 8-byte time plus the 4-byte length. A negative length, or one that
					// runs past the end of the file, marks a record cut short.
					if (length < 0 || valid + 12 + length > logFile.length()) {
						break;
					}
					skipFully(in, length);
					valid += 12 + length;
					count++;
				}
			} catch (EOFException end) {
				// the last complete record has been read
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read the transaction log " + logFile, e);
		}
		return valid;
	}

	private static void skipFully(InputStream in, int length) throws IOException {
		int left = length;
		while (left > 0) {
			long skipped = in.skip(left);
			// A skip that makes no progress is taken as the end of the file.
			if (skipped <= 0) {
				throw new EOFException();
			}
			left -= (int) skipped;
		}
	}

	private static void truncate(File logFile, long length) {
		try {
			RandomAccessFile raf = new RandomAccessFile(logFile, "rw");
			try {
				raf.setLength(length);
			} finally {
				raf.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("Cannot repair the transaction log " + logFile, e);
		}
	}

	private static byte[] serialize(Transaction transaction) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream objects = new ObjectOutputStream(bytes);
			objects.writeObject(transaction);
			objects.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalArgumentException("Cannot serialize the transaction " + transaction, e);
		}
	}

	private static Transaction deserialize(byte[] data) throws IOException {
		ObjectInputStream objects = new ObjectInputStream(new ByteArrayInputStream(data));
		try {
			return (Transaction) objects.readObject();
		} catch (ClassNotFoundException e) {
			throw new IOException("Unknown transaction class: " + e.getMessage(), e);
		} finally {
			objects.close();
		}
	}
}
