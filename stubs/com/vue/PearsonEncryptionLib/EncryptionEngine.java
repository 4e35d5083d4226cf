/* Stand-in for the vendor's COM encryption library (PearsonEncryptionLib.EncryptionEngine), which
 * encrypts and decrypts exam files with a password. Here: AES with a key derived from the password;
 * an encrypted file starts with a marker so that getIsEncrypted can tell it apart. */
package com.vue.PearsonEncryptionLib;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.inzoom.comjni.ComJniException;

public class EncryptionEngine {

	private static final byte[] MARKER = { 'V', 'E', 'N', 'C', 1 };

	private String password;
	private int references = 1;

	public void setPassword(String password) throws ComJniException {
		this.password = password;
	}

	public void removePassword() throws ComJniException {
		this.password = null;
	}

	/** Releases one reference to the engine; returns how many are left. */
	public int release() throws ComJniException {
		return references > 0 ? --references : 0;
	}

	public boolean getIsEncrypted(String fileName) throws ComJniException {
		try {
			byte[] head = new byte[MARKER.length];
			try (java.io.InputStream in = Files.newInputStream(new File(fileName).toPath())) {
				return in.read(head) == head.length && Arrays.equals(head, MARKER);
			}
		} catch (IOException e) {
			throw new ComJniException(e.getMessage());
		}
	}

	/** Encrypts inFile into outFile; overWrite 0 refuses to replace an existing outFile. */
	public void encrypt(String inFile, String outFile, String key, int overWrite) throws ComJniException {
		File out = new File(outFile);
		if (overWrite == 0 && out.exists()) {
			throw new ComJniException(outFile + " exists");
		}
		try {
			byte[] data = cipher(Cipher.ENCRYPT_MODE, key).doFinal(Files.readAllBytes(new File(inFile).toPath()));
			byte[] all = Arrays.copyOf(MARKER, MARKER.length + data.length);
			System.arraycopy(data, 0, all, MARKER.length, data.length);
			Files.write(out.toPath(), all);
		} catch (IOException | GeneralSecurityException e) {
			throw new ComJniException(e.getMessage());
		}
	}

	/** Decrypts inFile into outFile with the given key, or the engine's password when the key is null. */
	public void decrypt(String inFile, String outFile, String key) throws ComJniException {
		try {
			byte[] all = Files.readAllBytes(new File(inFile).toPath());
			if (all.length < MARKER.length || !Arrays.equals(Arrays.copyOf(all, MARKER.length), MARKER)) {
				throw new ComJniException(inFile + " is not encrypted");
			}
			byte[] data = Arrays.copyOfRange(all, MARKER.length, all.length);
			Files.write(new File(outFile).toPath(), cipher(Cipher.DECRYPT_MODE, key).doFinal(data));
		} catch (IOException | GeneralSecurityException e) {
			throw new ComJniException(e.getMessage());
		}
	}

	private Cipher cipher(int mode, String key) throws GeneralSecurityException, ComJniException {
		String secret = key != null ? key : password;
		if (secret == null) {
			throw new ComJniException("no password");
		}
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(java.nio.charset.StandardCharsets.UTF_8));
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(mode, new SecretKeySpec(digest, 0, 16, "AES"));
		return c;
	}
}
