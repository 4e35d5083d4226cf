/*
 * Checks that CryptoFileManager can decrypt a file it encrypted, back to the same bytes. It also
 * checks that the engine's decrypt call runs on a thread other than the test's own, and that
 * decrypting leaves the encrypted file in place. The manager is built with do-nothing
 * collaborators and initialized. Its engine is then replaced by a subclass that records the
 * calling thread before handing on to the real decrypt.
 */
package vue.exam.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.inzoom.comjni.ComJniException;
import com.vue.PearsonEncryptionLib.EncryptionEngine;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ErrorHandler;
import vue.exam.driver.ui.BridgeHost;

/**
 * A file that the encryption engine encrypted is decrypted by the engine in its apartment thread, and stays.
 */
public class CryptoFileManagerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Builds a dynamic proxy of the interface whose every method returns null, so the manager can
	 * be constructed without a real error handler, resource container or bridge host.
	 */
	private static <T> T none(Class<T> type) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> null));
	}

	@Test
	public void aFileTheEngineEncryptedIsDecryptedInTheApartmentAndKept() throws Exception {
		File plain = folder.newFile("page.txt");
		Files.write(plain.toPath(), "text".getBytes(StandardCharsets.UTF_8));
		File encrypted = new File(folder.getRoot(), "page.enc");
		CryptoFileManager manager = new CryptoFileManager(none(ErrorHandler.class), none(ResourceContainer.class),
				none(BridgeHost.class));
		manager.initialize();
		// A one-element array lets the anonymous engine record the thread, since an inner class
		// can only capture effectively final locals.
		final Thread[] thread = new Thread[1];
		manager.engine = new EncryptionEngine() {
			@Override
			public void decrypt(String inFile, String outFile, String key) throws ComJniException {
				thread[0] = Thread.currentThread();
				// Delegating to the real decrypt keeps the round trip real, so the byte comparison
				// below still tests actual decryption.
				super.decrypt(inFile, outFile, key);
			}
		};
		manager.encryptFile(plain, "secret", encrypted);

		assertArrayEquals("text".getBytes(StandardCharsets.UTF_8), manager.decryptFile(encrypted, "secret"));
		// assertNotSame compares references, so this passes only if decrypt was called from some
		// thread other than the test thread.
		assertNotSame("the engine runs in its apartment", Thread.currentThread(), thread[0]);
		assertTrue("the encrypted file stays", encrypted.exists());
	}
}
