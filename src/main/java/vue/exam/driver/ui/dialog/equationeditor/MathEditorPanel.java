package vue.exam.driver.ui.dialog.equationeditor;

import com.vue.exam.mathequation.MathEditor;
import com.vue.util.Validator;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import vue.exam.driver.ui.controller.FocusTracker;

/**
 * The panel of the equation editor dialog that holds the editor. The focus tracker keeps the
 * last focused text component while the focus is in this panel (it recognises the panel).
 */
public class MathEditorPanel extends JPanel {

    static final long serialVersionUID = 6012431908117623771L;

    private final MathEditor mathEditor;

    private final FocusTracker focusTracker;

    /**
     * @param mathEditor the equation editor
     * @param focusTracker the focus tracker of the delivery
     */
    public MathEditorPanel(final MathEditor mathEditor, final FocusTracker focusTracker) {
        super(new BorderLayout());
        Validator.notNull("mathEditor", mathEditor);
        Validator.notNull("focusTracker", focusTracker);
        this.mathEditor = mathEditor;
        this.focusTracker = focusTracker;
        add(mathEditor, BorderLayout.CENTER);
    }
}
