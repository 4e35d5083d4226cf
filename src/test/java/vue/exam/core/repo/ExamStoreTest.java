/*
 * Tests of an exam content store read from an XML repository file plus optional object-bank files,
 * all written by open() into a temporary folder and opened through RepositoryFactory. EXAM holds
 * an assessment Demo with section Part 1, whose references point to item Q1, defined at top level,
 * and to Q2, which is missing, plus one COMPILER_VERSION metadata entry. The tests cover key
 * lookup by type and name, typed attribute parsing, parent links, resolving references,
 * copy-on-read, reference validation, bank keys, duplicate media names, saving written content and
 * refusing reference cycles.
 */
package vue.exam.core.repo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.DuplicateMediaIdentifierException;
import vue.exam.core.content.ExamStore;
import vue.exam.core.content.ExamStoreException;
import vue.exam.core.content.MetadataType;
import vue.exam.core.content.NodeType;

public class ExamStoreTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Each bank string becomes bankN.xml in order, and the exam file is always exam.xml, which
	 * writtenContentIsSavedOnClose reopens by that name.
	 */
	private ExamStore open(String content, String... banks) throws IOException, ExamStoreException {
		File[] bankFiles = new File[banks.length];
		for (int i = 0; i < banks.length; i++) {
			bankFiles[i] = write("bank" + i + ".xml", banks[i]);
		}
		return RepositoryFactory.openExamStore(write("exam.xml", content), bankFiles);
	}

	private File write(String name, String content) throws IOException {
		File file = new File(folder.getRoot(), name);
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	private static final String EXAM = "<repository name='demo'>"
			+ "<node type='ASSESSMENT' name='Demo'>"
			+ "  <attribute key='TITLE'>Demo exam</attribute>"
			+ "  <node type='SECTION' name='Part 1'>"
			+ "    <attribute key='MAX_ITEMS' type='int'>2</attribute>"
			+ "    <attribute key='PAGE_COMPONENT_INDEXES' type='int[]'><value>1</value><value>3</value></attribute>"
			+ "    <reference type='ITEM' name='Q1'><attribute key='VIEW_EXHIBITS_COMPLETELY' type='boolean'>true</attribute></reference>"
			+ "    <reference type='ITEM' name='Q2'/>"
			+ "  </node>"
			+ "</node>"
			+ "<node type='ITEM' name='Q1'><attribute key='RESPONSES' type='node[]'><node type='TEXT_FIELD' name='r1'/></attribute></node>"
			+ "<metadata type='COMPILER_VERSION' name='1.0'/>"
			+ "</repository>";

	@Test
	public void lookupThatMisses() throws Exception {
		ExamStore store = open(EXAM);
		assertNull(store.getContentKey(NodeType.ITEM, "Q9"));
		// Lookup matches type as well as name: Demo exists, but as an ASSESSMENT, so asking for a
		// SECTION gives null.
		assertNull(store.getContentKey(NodeType.SECTION, "Demo"));
		try {
			store.readContent(new ContentKey("ITEM:Q9"), false);
			fail("a key without content is read");
		} catch (ExamStoreException expected) {
			// the store holds no content under the key
		}
		// An absent metadata type reads as an empty array, while a name that does not match an
		// existing type reads as null.
		assertEquals(0, store.readMetadata(MetadataType.STORE, null).length);
		assertNull(store.readMetadata(MetadataType.COMPILER_VERSION, null, "2.0"));
		assertEquals("1.0", store.readMetadata(MetadataType.COMPILER_VERSION, null)[0].getName());
	}

	@Test
	public void contentByKeyWithChildrenAndTypedAttributes() throws Exception {
		ExamStore store = open(EXAM);
		assertArrayEquals(new String[] {"Demo"}, store.getAssessmentNames());
		ContentNode exam = store.readContent(store.getContentKey(NodeType.ASSESSMENT, "Demo"), false);
		assertEquals("Demo exam", exam.getAttribute(AttributeKey.TITLE));
		ContentNode section = exam.getChildren().get(0);
		assertSame(exam, section.getParent());
		// Attribute values are converted by their declared type: int gives Integer 2, and int[]
		// with values 1 and 3 gives an Integer array.
		assertEquals(Integer.valueOf(2), section.getAttribute(AttributeKey.MAX_ITEMS));
		assertArrayEquals(new Integer[] {1, 3}, (Integer[]) section.getAttribute(AttributeKey.PAGE_COMPONENT_INDEXES));
		// an absent flag reads as false, but only a flag set on the node itself is local
		assertEquals(Boolean.FALSE, section.getAttribute(AttributeKey.SHUFFLE));
		assertNull(section.getLocalAttribute(AttributeKey.SHUFFLE));

		// a child is stored under its own key as well
		assertEquals("SECTION", store.readContent(section.getContentKey(), false).getType().name());

		ContentNode reference = section.getChildren().get(0);
		assertEquals(NodeType.REFERENCE, reference.getType());
		assertEquals(NodeType.ITEM, reference.getContentType());
		assertEquals(Boolean.TRUE, reference.getLocalAttribute(AttributeKey.VIEW_EXHIBITS_COMPLETELY));
		// Resolving the reference to Q1 returns the top-level item node rather than the reference
		// itself.
		ContentNode item = store.readReferencedContent(reference, false, false);
		assertEquals("Q1", item.getName());
		// A node[] attribute holds nodes whose parent is the owning item, and each nested node has
		// its own key that reads back from the store.
		ContentNode response = ((ContentNode[]) item.getAttribute(AttributeKey.RESPONSES))[0];
		assertSame(item, response.getParent());
		assertEquals(response.getContentKey(), store.readContent(response.getContentKey(), false).getContentKey());
	}

	@Test
	public void readContentHandsOutCopies() throws Exception {
		ExamStore store = open(EXAM);
		ContentKey key = store.getContentKey(NodeType.ASSESSMENT, "Demo");
		ContentNode first = store.readContent(key, false);
		// Clearing the children and changing the title of the first copy must not reach the store:
		// the second read still has one child and the original title.
		first.getChildrenForUpdate().clear();
		first.setAttribute(AttributeKey.TITLE, "changed");
		ContentNode second = store.readContent(key, false);
		assertEquals(1, second.childCount());
		assertEquals("Demo exam", second.getAttribute(AttributeKey.TITLE));
	}

	@Test
	public void unsatisfiedReferences() throws Exception {
		ExamStore store = open(EXAM);
		ContentNode section = store.readContent(store.getContentKey(NodeType.ASSESSMENT, "Demo"), false).getChildren().get(0);
		try {
			// The second reference in the section points to Q2, which the exam defines nowhere.
			store.readReferencedContent(section.getChildren().get(1), false, false);
			fail("a reference to missing content is resolved");
		} catch (UnsatisfiedReferenceException expected) {
			// there is no item Q2
		}
		try {
			// With the extra flag set, reading the assessment checks its references and fails on
			// the missing Q2.
			store.readContent(store.getContentKey(NodeType.ASSESSMENT, "Demo"), true, true);
			fail("content with an unsatisfied reference passes the check");
		} catch (UnsatisfiedReferenceException expected) {
			// checked on request
		}
		try {
			store.validateReferences(false);
			fail("the store validates with an unsatisfied reference");
		} catch (UnsatisfiedReferenceException expected) {
			// The failure names the unresolved target so it can be located.
			assertTrue(expected.getMessage().contains("Q2"));
		}
		// Once the references check is disabled, the same store validates without an exception.
		store.disableValidation("references");
		store.validateReferences(false);
	}

	@Test
	public void objectBanksAndDuplicateMedia() throws Exception {
		String bank = "<repository name='items'><node type='ITEM' name='Q2'/>"
				+ "<node type='SUPPORT_FILE' name='a.png'/><node type='SUPPORT_FILE' name='a.png'/></repository>";
		// The bank supplies Q2, so the reference that failed in the other tests now resolves and
		// validation passes.
		ExamStore store = open(EXAM, bank);
		assertArrayEquals(new String[] {"items"}, store.getObjectBankNames());
		store.validateReferences(false);
		ContentKey q2 = store.getContentKey(NodeType.ITEM, "Q2");
		// A key found in a bank is prefixed with the bank's repository name, here items before
		// ITEM:Q2.
		assertEquals("items/ITEM:Q2", q2.toString());
		try {
			// Two support files named a.png in the bank make the name ambiguous, so lookup throws
			// rather than picking one.
			store.getContentKey(NodeType.SUPPORT_FILE, "a.png");
			fail("a duplicate media identifier is looked up");
		} catch (DuplicateMediaIdentifierException expected) {
			// two support files share the name
		}
	}

	@Test
	public void writtenContentIsSavedOnClose() throws Exception {
		ExamStore store = open(EXAM);
		ContentNode item = new ContentNode(NodeType.ITEM, "Q2");
		item.setAttribute(AttributeKey.SCORED, Boolean.TRUE);
		item.setAttribute(AttributeKey.HOT_KEY, Character.valueOf(' '));
		// Writing Q2 into the store satisfies the section's second reference, so validation passes
		// before close.
		store.writeContent(item);
		store.validateReferences(false);
		store.close();
		// Reopened with no bank files, so Q2 can only come from what close saved into exam.xml.
		ExamStore reopened = RepositoryFactory.openExamStore(new File(folder.getRoot(), "exam.xml"));
		ContentNode read = reopened.readContent(reopened.getContentKey(NodeType.ITEM, "Q2"), true);
		assertEquals(Boolean.TRUE, read.getAttribute(AttributeKey.SCORED));
		// A space as the hot-key character must survive saving and reading back, as must the
		// boolean attribute.
		assertEquals(Character.valueOf(' '), read.getAttribute(AttributeKey.HOT_KEY));
		reopened.validateReferences(false);
	}

	@Test
	public void referencesThatLeadBackToThemselvesAreRefused() throws Exception {
		// Reference a targets b and b targets a, so following them never reaches content and the
		// read must fail.
		ExamStore store = open("<repository name='loop'><reference type='ITEM' name='Q1' key='a' target='b'/>"
				+ "<reference type='ITEM' name='Q2' key='b' target='a'/></repository>");
		try {
			store.readContent(new ContentKey("a"), false);
			fail("a cycle of references is read");
		} catch (ExamStoreException expected) {
			// the references lead to no content
		}
	}
}
