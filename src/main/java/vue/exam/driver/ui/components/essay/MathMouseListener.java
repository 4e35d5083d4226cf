package vue.exam.driver.ui.components.essay;

import com.vue.exam.mathequation.MathRenderer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Opens the equation editor for a formula of an essay when it is double-clicked; the edited
 * formula replaces it.
 */
final class MathMouseListener extends MouseAdapter {

	private final EssayDocument document;
	private final MathRenderer formula;

	MathMouseListener(final EssayDocument document, final MathRenderer formula) {
		this.document = document;
		this.formula = formula;
	}

	@Override
	public void mouseClicked(final MouseEvent event) {
		if (event.getClickCount() == 2 && document.mediator != null && document.mediator.isEquationEditorEnabled()) {
			document.activeMathRenderer = formula;
			document.mediator.showEquationEditor(formula);
		}
	}
}
