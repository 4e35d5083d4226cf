/*
 * Checks ExamStoreDecorator over a store opened from a small repository written to a temporary
 * file: an exam Exam that references two forms, each holding a section that references one item.
 * readExam picks one referenced form with the Random given to it. Nodes read along the way must
 * then come back as the same instances from the decorator, which is built with empty maps.
 */
package vue.exam.simulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ExamStore;
import vue.exam.core.content.ExamStoreException;
import vue.exam.core.content.NodeType;
import vue.exam.core.repo.RepositoryFactory;

/**
 * The simulator's caching decorator over a store read from an exam repository.
 */
public class ExamStoreDecoratorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ExamStoreDecorator decorator() throws Exception {
		File file = folder.newFile("exam.xml");
		// FormA and FormB each hold a section named S, so only the item that section references,
		// Q1 or Q2, tells the two forms apart.
		Files.write(file.toPath(), ("<repository>"
				+ "<node type='ASSESSMENT' name='Exam'><reference type='ASSESSMENT' name='FormA'/><reference type='ASSESSMENT' name='FormB'/></node>"
				+ "<node type='ASSESSMENT' name='FormA'><node type='SECTION' name='S'><reference type='ITEM' name='Q1'/></node></node>"
				+ "<node type='ASSESSMENT' name='FormB'><node type='SECTION' name='S'><reference type='ITEM' name='Q2'/></node></node>"
				+ "<node type='ITEM' name='Q1'/><node type='ITEM' name='Q2'/>"
				+ "</repository>").getBytes(StandardCharsets.UTF_8));
		ExamStore store = RepositoryFactory.openExamStore(file);
		return new ExamStoreDecorator(store, new HashMap<ContentKey, ContentNode>(), new HashMap<ContentKey, ContentNode[]>(),
				new HashMap<ContentKey, ContentNode[]>(), new HashMap<>());
	}

	@Test
	public void readExamPicksAReferencedFormAndCachesItsNodes() throws Exception {
		ExamStoreDecorator decorator = decorator();
		// A Random whose nextInt always returns 1, so the test expects the second reference,
		// FormB, to be picked.
		Random second = new Random() {
			private static final long serialVersionUID = 1L;

			@Override
			public int nextInt(int bound) {
				return 1;
			}
		};
		ContentNode form = decorator.readExam("Exam", second);
		assertEquals("FormB", form.getName());
		ContentNode section = form.getChildren().get(0);
		// The same instance, not an equal copy, shows that the section was cached when the form
		// was read.
		assertSame(section, decorator.readContent(section.getContentKey(), true));

		// Resolving the section's reference gives item Q2, and reading Q2 again by its key must
		// return that very instance.
		ContentNode item = decorator.readReferencedContent(section.getChildren().get(0), true, true);
		assertEquals("Q2", item.getName());
		assertSame(item, decorator.readContent(decorator.getContentKey(NodeType.ITEM, "Q2"), false));
	}

	@Test(expected = ExamStoreException.class)
	public void examThatIsMissing() throws Exception {
		// No node is named Nothing, so readExam must throw ExamStoreException.
		decorator().readExam("Nothing", new Random());
	}
}
