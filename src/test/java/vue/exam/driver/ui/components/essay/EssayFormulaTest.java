package vue.exam.driver.ui.components.essay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.swing.undo.UndoManager;

import org.junit.Test;

/**
 * An essay's answer read back into the essay, as the essay component applies it after a move, keeps its formula as
 * a formula in its place and gives the same answer; an insertion that fails leaves the essay's undo working.
 */
public class EssayFormulaTest {

	@Test
	public void formulaReadBackStaysAFormula() throws Exception {
		final EssayDocument written = new EssayDocument();
		written.insertString(0, "Orbit  is small", null);
		final String formula = "<math><mi>e</mi><mo>=</mo><mn>0.017</mn></math>";
		written.insertMathML(6, formula, formula);
		final String answer = written.exportAsHTML(0, written.getLength());

		final EssayDocument read = new EssayDocument();
		read.insertHTML(0, answer);
		assertTrue("a formula", Utils.hasMathMLStyleAttribute(read.getCharacterElement(6).getAttributes()));
		assertEquals(16, read.getLength());
		assertEquals(answer, read.exportAsHTML(0, read.getLength()));
	}

	@Test
	public void anInsertionThatFailsLeavesUndoWorking() throws Exception {
		final EssayDocument essay = new EssayDocument();
		final UndoManager undo = new UndoManager();
		essay.addUndoableEditListener(undo);
		try {
			essay.insertHTML(5, "Orbit");
			fail("no offset 5 in an empty essay");
		} catch (final Exception expected) {
			// the offset is refused
		}

		essay.insertString(0, "Orbit", null);
		assertTrue(undo.canUndo());
	}
}
