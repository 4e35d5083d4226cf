package vue.exam.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Encrypts and decrypts files with a password. An encrypted file starts with the 8 bytes of
 * {@link #HEADER_SIGNATURE} followed by the 8 bytes of {@link #HEADER_MARKER}.
 */
public interface FileCipher {

	/** The first 8 bytes of an encrypted file. */
	byte[] HEADER_SIGNATURE = {'V', 'U', 'E', 'C', 'R', 'Y', 'P', 'T'};

	/** The 8 bytes that follow the signature in an encrypted file. */
	byte[] HEADER_MARKER = {'D', 'E', 'S', '-', 'E', 'C', 'B', '1'};

	/**
	 * Prepares the cipher for use.
	 */
	void initialize();

	/**
	 * Returns whether the cipher has been initialized and not released.
	 */
	boolean isReady();

	/**
	 * Releases what the cipher holds.
	 */
	void release();

	boolean isEncrypted(File inFile);

	/**
	 * Returns the decrypted content of the file.
	 */
	byte[] decryptFile(File inFile, String password);

	void encryptFile(File inFile, String inPassword, File outFile);

	/**
	 * Decrypts the file into the output file.
	 */
	default void decrypt(File inFile, String password, File outFile) {
		byte[] data = decryptFile(inFile, password);
		try {
			OutputStream out = new FileOutputStream(outFile);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException(outFile.getAbsolutePath(), e);
		}
	}
}
