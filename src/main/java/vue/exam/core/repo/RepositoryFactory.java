package vue.exam.core.repo;

import com.vue.util.Validator;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import vue.exam.core.content.ExamStore;
import vue.exam.core.content.ExamStoreException;

/**
 * Opens exam stores from exam repository files.
 * <p>
 * An exam repository is an XML file:
 * <pre>
 * &lt;repository name="demo"&gt;
 *   &lt;node type="ASSESSMENT" name="Demo"&gt;
 *     &lt;attribute key="TITLE"&gt;Demo exam&lt;/attribute&gt;
 *     &lt;attribute key="SHUFFLE" type="boolean"&gt;true&lt;/attribute&gt;
 *     &lt;node type="SECTION" name="Part 1"&gt;
 *       &lt;reference type="ITEM" name="Q1"/&gt;
 *     &lt;/node&gt;
 *   &lt;/node&gt;
 *   &lt;node type="ITEM" name="Q1"&gt;...&lt;/node&gt;
 *   &lt;metadata type="COMPILER_VERSION" name="1.0"/&gt;
 * &lt;/repository&gt;
 * </pre>
 * Each <code>node</code> element is a content node: its <code>type</code> is a {@link vue.exam.core.content.NodeType}
 * name, <code>name</code> its name, and it holds <code>attribute</code> elements (by
 * {@link vue.exam.core.content.AttributeKey} name) and child nodes in order. The nodes directly below the
 * root are the named content of the store, found by type and name. A <code>reference</code> element is a
 * node of type REFERENCE that stands for the named content of the type (its key is filled in when the
 * store is opened), or, with a <code>uri</code> attribute, for content outside the store.
 * <p>
 * Every node has a key: the <code>key</code> attribute, or one made from its place (<code>TYPE:name</code>
 * for named content, then <code>/index</code> for a child and <code>@ATTRIBUTE[index]</code> for a node
 * held by an attribute). The keys of an object bank's content start with the bank's name and a slash.
 * <p>
 * An attribute's <code>type</code> is <code>string</code> (the default), <code>int</code>, <code>long</code>,
 * <code>double</code>, <code>boolean</code>, <code>char</code>, <code>color</code> (<code>#RRGGBB</code>),
 * <code>uuid</code>, <code>key</code> (a content key), <code>bytes</code> (Base64), <code>nodetype</code>,
 * <code>selector</code> (a selector option, its name and label),
 * <code>enum</code> (with the enum's <code>class</code>), any of these followed by <code>[]</code> for an
 * array of <code>value</code> elements, <code>list</code> or <code>set</code> (of <code>value</code> elements
 * of the <code>itemType</code>), <code>map</code> (of <code>entry key="..."</code> elements, with
 * <code>keyType</code> and <code>valueType</code>), <code>node</code> (one node element), <code>node[]</code>
 * (node elements) or <code>crossref</code> (<code>entry key="content key"</code> elements holding nodes).
 * A <code>metadata</code> element is a metadata record of a {@link vue.exam.core.content.MetadataType} with
 * a name, holding <code>value name="..."</code> elements typed like attributes.
 * <p>
 * A repository file for which encryption data has been set is decrypted with AES (CBC, PKCS#5 padding)
 * with the key and initialization vector given.
 */
public final class RepositoryFactory {

	/**
	 * Keyed by absolute file, so that relative and absolute paths of the same file match; the
	 * value holds the key at index 0 and the IV at index 1. Guarded by the class lock.
	 */
	private static final Map<File, byte[][]> ENCRYPTION = new HashMap<File, byte[][]>();

	private RepositoryFactory() {
	}

	/**
	 * Sets the key (index 0) and initialization vector (index 1) of each encrypted repository file.
	 */
	public static synchronized void setRepositoryFileToEncryptionData(Map<File, byte[][]> encryptionData) {
		Validator.notNull("encryptionData", encryptionData);
		// Replaces all data set before; it does not merge with it.
		ENCRYPTION.clear();
		for (Map.Entry<File, byte[][]> entry : encryptionData.entrySet()) {
			ENCRYPTION.put(entry.getKey().getAbsoluteFile(), entry.getValue());
		}
	}

	/**
	 * Opens the store of the repository file with the object banks (further repository files) beside it.
	 *
	 * @throws ExamStoreException when a file cannot be read or is not an exam repository
	 */
	public static ExamStore openExamStore(File repository, File... objectBanks) throws ExamStoreException {
		Validator.notNull("repository", repository);
		// The store is told the file is encrypted, so that its close does not write the content
		// back as plain XML.
		XmlExamStore store = new XmlExamStore(repository, read(repository), isEncrypted(repository));
		for (File bank : objectBanks) {
			store.addBank(bank, read(bank));
		}
		// Runs only after every bank is loaded, so that references by name can find content in the
		// banks too.
		store.resolveReferences();
		return store;
	}

	private static synchronized boolean isEncrypted(File file) {
		return ENCRYPTION.containsKey(file.getAbsoluteFile());
	}

	private static Document read(File file) throws ExamStoreException {
		byte[] data;
		try {
			data = Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			throw new ExamStoreException("Cannot read the repository " + file, e);
		}
		byte[][] encryption;
		// Read under the class lock, because setRepositoryFileToEncryptionData changes the map.
		synchronized (RepositoryFactory.class) {
			encryption = ENCRYPTION.get(file.getAbsoluteFile());
		}
		if (encryption != null) {
			try {
				Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
				// AES takes a 16, 24 or 32 byte key, and CBC an IV of 16 bytes; other lengths fail
				// here and are reported as a decryption failure.
				cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(encryption[0], "AES"), new IvParameterSpec(encryption[1]));
				// A wrong key or cut data usually fails the padding check here, not later in the
				// XML parse.
				data = cipher.doFinal(data);
			} catch (Exception e) {
				throw new ExamStoreException("Cannot decrypt the repository " + file, e);
			}
		}
		try {
			SAXBuilder builder = new SAXBuilder();
			// External DTDs and entities resolve to empty input, so parsing never fetches them and
			// a document with a DOCTYPE still parses.
			builder.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			// The file's URI is the system id, so relative resolution and parse errors refer to
			// the repository file.
			return builder.build(new ByteArrayInputStream(data), file.toURI().toString());
		} catch (JDOMException e) {
			throw new ExamStoreException("The repository " + file + " is not well-formed: " + e.getMessage(), e);
		} catch (IOException e) {
			throw new ExamStoreException("Cannot read the repository " + file, e);
		}
	}
}
