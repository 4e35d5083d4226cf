package vue.exam.driver.ui.components.essay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * An essay's answer read back into the essay, as the essay component applies it after a move, keeps its formula as
 * a formula and gives the same answer.
 */
public class EssayFormulaTest {

	@Test
	public void formulaReadBackStaysAFormula() throws Exception {
		final EssayDocument written = new EssayDocument();
		written.insertString(0, "Orbit ", null);
		final String formula = "<math><mi>e</mi><mo>=</mo><mn>0.017</mn></math>";
		// The formula goes in at offset 6, right after "Orbit ".
		written.insertMathML(6, formula, formula);
		final String answer = written.exportAsHTML(0, written.getLength());

		final EssayDocument read = new EssayDocument();
		read.insertHTML(0, answer);
		assertTrue("a formula", Utils.hasMathMLStyleAttribute(read.getCharacterElement(6).getAttributes()));
		// The six characters of "Orbit " plus one position for the formula give 7.
		assertEquals(7, read.getLength());
		// Exporting the read document gives back the same HTML, so the round trip loses nothing.
		assertEquals(answer, read.exportAsHTML(0, read.getLength()));
	}
}
