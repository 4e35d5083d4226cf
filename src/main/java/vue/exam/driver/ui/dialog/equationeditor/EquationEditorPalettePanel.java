package vue.exam.driver.ui.dialog.equationeditor;

import com.vue.exam.mathequation.MathEditor;
import com.vue.util.Validator;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.resource.ResourceNotFoundException;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * The palette of the equation editor: one button for each operator and symbol, which appends
 * the symbol as a MathML operator to the editor's formula. The symbols come from the property
 * {@value #PALETTE_KEY} of category {@value #RESOURCE_CATEGORY} (the symbols separated by
 * spaces); without it a default set is offered.
 */
public class EquationEditorPalettePanel extends JPanel {

    static final long serialVersionUID = -2330916419358004811L;

    /** The resource category of the palette. */
    static final String RESOURCE_CATEGORY = "EquationEditor";

    /** The property listing the symbols. */
    static final String PALETTE_KEY = "palette";

    /** The symbols offered without a palette resource. */
    static final String DEFAULT_SYMBOLS = "+ \u2212 \u00d7 \u00f7 = \u2260 < > \u2264 \u2265 \u00b1 \u221a \u03c0 ( )";

    private static final int COLUMNS = 8;

    private final MathEditor mathEditor;

    /**
     * @param lookAndFeelController the look and feel
     * @param resources the resources
     * @param mathEditor the editor the symbols go to
     */
    public EquationEditorPalettePanel(final LookAndFeelController lookAndFeelController,
            final ResourceContainer resources, final MathEditor mathEditor) {
        super(new GridLayout(0, COLUMNS, 2, 2));
        Validator.notNull("lookAndFeelController", lookAndFeelController);
        Validator.notNull("resources", resources);
        Validator.notNull("mathEditor", mathEditor);
        this.mathEditor = mathEditor;
        final Color background = lookAndFeelController.getColor(LookAndFeelController.ColorCategory.BACKGROUND);
        if (background != null) {
            setBackground(background);
        }
        final Font font = lookAndFeelController.getFont(LookAndFeelController.FontCategory.NORMAL);
        for (final String symbol : readSymbols(resources).trim().split("\\s+")) {
            if (symbol.length() == 0) {
                continue;
            }
            final JButton button = new JButton(symbol);
            if (font != null) {
                button.setFont(font);
            }
            button.setActionCommand(symbol);
            button.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    insertSymbol(e.getActionCommand());
                }
            });
            add(button);
        }
    }

    private static String readSymbols(final ResourceContainer resources) {
        try {
            final String symbols = resources.getPropertyResource(RESOURCE_CATEGORY, PALETTE_KEY);
            return symbols == null || symbols.trim().length() == 0 ? DEFAULT_SYMBOLS : symbols;
        } catch (final ResourceNotFoundException e) {
            return DEFAULT_SYMBOLS;
        }
    }

    /**
     * Appends a symbol to the formula as a MathML operator.
     *
     * @param symbol the symbol
     */
    void insertSymbol(final String symbol) {
        mathEditor.setMathML(mathEditor.getMathML() + "<mo>" + escape(symbol) + "</mo>");
    }

    private static String escape(final String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
