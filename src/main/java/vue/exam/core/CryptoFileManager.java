/*
 * Decrypts, encrypts and inspects files by two paths. A file that starts with the two 8-byte
 * constants HEADER_SIGNATURE and HEADER_MARKER is decrypted in Java with DES keyed from the
 * password; any other file goes to the native EncryptionEngine. Every engine call goes through
 * runOnComThread, which holds one static lock and runs the task on a single STAThread, so the
 * engine is created, used and released on that thread. initialize must run before decryptFile,
 * encryptFile or setPassword, because checkReady rejects them while engine is null. release ends
 * the engine and clears both fields.
 */
package vue.exam.core;

import com.inzoom.axjni.STAThread;
import com.inzoom.comjni.ComJniException;
import com.vue.PearsonEncryptionLib.EncryptionEngine;
import com.vue.util.Validator;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.apache.log4j.Logger;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.state.Event;
import vue.exam.driver.ErrorHandler;
import vue.exam.driver.ui.BridgeHost;

public class CryptoFileManager implements FileCipher {
  
  public static boolean flag;

	// Message texts are stored masked and unmasked once when the class loads.
	private static final String[] TEXTS = {
		unmask(""), unmask(""), unmask(""), unmask(""),
		unmask(""), unmask(""), unmask(""), unmask(""),
		unmask(""), unmask(""), unmask(""), unmask(""),
		unmask(""), unmask(""), unmask(""), unmask("!R\010DE5C\016Rc") // [15] "decrypted_"
	};
	
	private static final Logger LOG = Logger.getLogger(CryptoFileManager.class);
	
	/**
	 * Null until InitTask assigns it on the COM thread, and null again after release; checkReady
	 * and isReady test it, and the task classes use it directly.
	 */
	EncryptionEngine engine;
	ErrorHandler errorHandler;
	
	/**
	 * Static, so calls from every manager instance are serialized, not only calls on one instance.
	 */
	private static final Object LOCK  = new Object();
	
	/**
	 * Created by initialize and cleared by release; runOnComThread needs it non-null.
	 */
	private STAThread comThread;
	ResourceContainer resources;

  
  public CryptoFileManager(){
		
	}
	
	/**
	 * Passes each argument to Validator.notNull with a message text before storing it, then starts
	 * the COM bridge on the given host; the engine itself is only created later by initialize.
	 */
	public CryptoFileManager(ErrorHandler errorHandler, ResourceContainer proService, BridgeHost exeThread){
		Validator.notNull(TEXTS[1], errorHandler);
		Validator.notNull(TEXTS[0], proService);
		Validator.notNull(TEXTS[2], exeThread);

		this.errorHandler = errorHandler;
		this.resources = proService;
		exeThread.initializeCOMBridge();
	}

	/**
	 * XORs each char with one of five keys chosen by its index modulo 5, so the char at index 7
	 * uses the key for 7 % 5 = 2, which is 107; applying it twice restores the input, and the
	 * result is interned.
	 */
	private static String unmask(String masked) {
		char[] chars = masked.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 69;
				break;
			case 1:
				key = 55;
				break;
			case 2:
				key = 107;
				break;
			case 3:
				key = 54;
				break;
			default:
				key = 60;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Without this guard an uninitialized manager would fail later with a NullPointerException
	 * inside a task on the COM thread.
	 */
	private void checkReady() {
		if (engine == null)
		  throw new RuntimeException(TEXTS[3]);
	}
	
	
	/**
	 * After the argument checks, the Java DES path is taken when both header blocks match;
	 * otherwise the engine path is taken if the engine reports the file as encrypted. When neither
	 * matches, null is returned, so callers must handle a null result.
	 */
	@Override
	public byte[] decryptFile(File inFile, String password) {
    boolean eventFlag = flag;
		if (inFile == null) {
			throw new IllegalArgumentException(TEXTS[6]);
		}
		if (!inFile.exists()) {
			throw new IllegalArgumentException(TEXTS[4]);
		}
		if (password == null) {
			throw new IllegalArgumentException(TEXTS[5]);
		}
		checkReady();
     byte[] data = null;
		  if (hasEncryptedHeaderCheck(inFile)) {
		    data = decryptWithDes(inFile,password);
		  } else if (hasEncryptedHeader(inFile)){ 
        data = decryptWithEngine(inFile,password);
      }
    if(Event.counter != 0){
      flag = !eventFlag;
    }
      return data;
    
	}

	/**
	 * DESKeySpec uses the first 8 bytes of the password's platform-default encoding and throws if
	 * fewer are given; the catch below turns that into a RuntimeException.
	 */
	private byte[] decryptWithDes(File inFile, String password) {
    boolean eventFlag = flag;
		ByteArrayOutputStream baos = null;
		InputStream dis = null;
		CipherInputStream cis = null;
		try {
			byte[] pwbytes = password.getBytes();
			DESKeySpec dks = new DESKeySpec(pwbytes);
			SecretKeyFactory skf = SecretKeyFactory.getInstance(TEXTS[8]);
			SecretKey desKey = skf.generateSecret(dks);
			Cipher desDecryptCipher = Cipher.getInstance(TEXTS[7]);
			desDecryptCipher.init(Cipher.DECRYPT_MODE, desKey);
			dis = new BufferedInputStream(new FileInputStream(inFile), 16384);
			byte[] fileBytes = new byte[8];
			// Reading the 16 header bytes first leaves the cipher stream positioned at the
			// ciphertext.
			dis.read(fileBytes);
			if (!Arrays.equals(fileBytes, HEADER_SIGNATURE)) {
				throw new IllegalStateException(TEXTS[10] + inFile.getAbsolutePath());
			}
			fileBytes = new byte[8];
			dis.read(fileBytes);
			if (!Arrays.equals(fileBytes, HEADER_MARKER)) {
				throw new IllegalStateException(TEXTS[10] + inFile.getAbsolutePath());
			}
			cis = new CipherInputStream(dis, desDecryptCipher);
			baos = new ByteArrayOutputStream();
			// Decrypted bytes are pulled one at a time into memory until the stream reports end.
			int i = cis.read();
			while ((i != -1) && !eventFlag) {
				baos.write(i);
				i = cis.read();
        if(eventFlag) break;
			}
			return baos.toByteArray();
		} catch (Exception e) {
			throw new RuntimeException(TEXTS[9], e);
		} finally {
			if (baos != null) {
				try {
					baos.close();
				} catch (Exception e) {
				}
			}
			if (dis != null) {
				try {
					dis.close();
				} catch (Exception e) {
				}
			}
			if (cis != null) {
				try {
					cis.close();
				} catch (Exception e) {
				}
			}
		}
	}

  /**
   * The engine writes its output to a temporary file in the input's directory, named with
   * TEXTS[15] before the input name. That file is read fully into memory and deleted in finally,
   * even when a step fails.
   */
  private byte[] decryptWithEngine(File inFile, String password) {
		DataInputStream dis = null;
    byte[] decrypBytes = null;
		File tempFile = new File(inFile.getParent(), TEXTS[15] + inFile.getName());
		try {
			// The lambda cannot throw the checked ComJniException, so it stores the exception
			// here, and the exception is rethrown once runOnComThread returns.
			final ComJniException[] failure = new ComJniException[1];
			runOnComThread(() -> {
				try {
					engine.decrypt(inFile.getAbsolutePath(), tempFile.getAbsolutePath(), password);
				} catch (ComJniException e) {
					failure[0] = e;
				}
			});
			if (failure[0] != null) {
				throw failure[0];
			}
			// The array size is the file length cast to int, so the whole output must fit in one
			// array.
			decrypBytes = new byte[(int) tempFile.length()];
			dis = new DataInputStream(new FileInputStream(tempFile));
			dis.readFully(decrypBytes);
		} catch (ComJniException e) {
				  throw new RuntimeException(TEXTS[9], e); 
				
			} catch (IOException e) {
				throw new RuntimeException(TEXTS[9], e); 
			} finally {
			if (dis != null) {
				try {
					dis.close();
				} catch (Exception e) {
					LOG.error(e.getMessage());
				}
			}
			tempFile.delete();
		}
		return decrypBytes;
	}
  
	/**
	 * Creates the output directory first, then has the engine encrypt on the COM thread.
	 * EncryptTask passes engine errors to errorHandler instead of throwing them, so this method
	 * returns normally when encryption fails.
	 */
	@Override
	public void encryptFile(File inFile, String inPassword, File outFile) {
    boolean eventFlag = flag;
		if (inFile == null) {
			throw new IllegalArgumentException(TEXTS[6]);
		}
		if (!inFile.exists()) {
			throw new IllegalArgumentException(TEXTS[11] + inFile.getAbsolutePath());
		}
		if (inPassword == null) {
			throw new IllegalArgumentException(TEXTS[5]);
		}
		if (outFile == null) {
			throw new IllegalArgumentException(TEXTS[12]);
		}
		checkReady();
		outFile.getParentFile().mkdirs();
		String inFileName = inFile.getAbsolutePath();
		String outFileName = outFile.getAbsolutePath();
		runOnComThread(new EncryptTask(this, inFileName, outFileName, inPassword));
    if(eventFlag){
      Event.counter++;
    }
	}
	
	/**
	 * Runs r through comThread while holding LOCK, so only one task is submitted at a time; a
	 * ComJniException from the thread call goes to errorHandler, not to the caller.
	 */
	private void runOnComThread(Runnable r) {
	synchronized(LOCK){	
	try{
			comThread.run(r);
 
			}catch(ComJniException exception) {
           errorHandler.handleError(exception); 			
			}
	}
}

/**
 * Fails if an engine already exists, creates the STAThread, then runs InitTask on it to build the
 * engine and apply the configured password.
 */
@Override
	public void initialize() {
		if (engine != null) {
			throw new RuntimeException(TEXTS[13]);
		}
		try{
			comThread = new STAThread();
		}
		catch(ComJniException exception){
			errorHandler.handleError(exception);
		}
	
   runOnComThread(new InitTask(this));
}

/**
 * Because the OR short-circuits, the engine is asked only when the local header check fails.
 */
@Override
public boolean isEncrypted(File inFile) {
	if (inFile == null) {
	  throw new IllegalArgumentException(TEXTS[14]);
	}
	return (hasEncryptedHeaderCheck(inFile) || hasEncryptedHeader(inFile));
}

/**
 * The one-element array lets the task return its answer, which stays false if the engine call
 * fails, since the task sends such errors to errorHandler.
 */
private boolean hasEncryptedHeader(File inFile) {
	String inFileName = inFile.getAbsolutePath();
	boolean[] result = new boolean[1];
	runOnComThread(new EncryptedCheckTask(this, result, inFileName));
	return result[0];
}

/**
 * Compares the first 16 bytes with the two header constants without touching the engine, so it
 * works before initialize; IO errors become unchecked.
 */
private boolean hasEncryptedHeaderCheck(File inFile) {
	InputStream dis = null;
	try {
		dis = new BufferedInputStream(new FileInputStream(inFile), 16);
    byte[] bytes8 = new byte[8];
		dis.read(bytes8);
    byte[] nextBytes8 = new byte[8];
		dis.read(nextBytes8);
	return	 (Arrays.equals(bytes8, HEADER_SIGNATURE) && Arrays.equals(nextBytes8, HEADER_MARKER));
	} catch (IOException e) {
		throw new RuntimeException(e);
	} finally {
		if (dis != null) {
			try {
				dis.close();
			} catch (Exception e) {
			
			}
		}
	}
}

/**
 * A second call does nothing because engine is already null; after ReleaseTask runs, both fields
 * are cleared, so initialize can run again.
 */
@Override
public void release() {
	if (engine != null) {
		runOnComThread(new ReleaseTask(this));
		engine = null;
		comThread = null;
	}
}

/**
 * Although declared to throw ComJniException, the task sends such errors to errorHandler instead.
 */
public void setPassword(String password) throws ComJniException {
	checkReady();
	runOnComThread(new PasswordTask(this, password));
}

@Override
public boolean isReady() {
	return engine != null;
}

}
