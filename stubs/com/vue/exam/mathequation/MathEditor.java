/* Stand-in for the vendor's com.vue.exam.mathequation.MathEditor (the equation editor): a plain stand-in panel where the formula is typed as MathML. */
package com.vue.exam.mathequation;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** The equation editor. Stand-in: a panel with a text area where the formula is typed as MathML. */
public class MathEditor extends JPanel {

    public static final String VERSION = "stand-in 1.0";

    private final JTextArea source = new JTextArea(4, 30);

    public MathEditor() {
        super(new BorderLayout());
        source.setLineWrap(true);
        add(new JScrollPane(source), BorderLayout.CENTER);
    }

    public String getVersion() {
        return VERSION;
    }

    /** The MathML typed so far. */
    public String getMathML() {
        return source.getText();
    }

    public void setMathML(String mathML) {
        source.setText(mathML == null ? "" : mathML);
    }

    /** Clears the formula. */
    public void reset() {
        source.setText("");
    }
}
