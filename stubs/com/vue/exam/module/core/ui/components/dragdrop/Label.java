/* Stand-in for the vendor's com.vue.exam.module.core.ui.components.dragdrop.Label: a visual component showing styled text. */
package com.vue.exam.module.core.ui.components.dragdrop;

import java.awt.BorderLayout;

import javax.swing.JTextPane;

/** A visual component that shows (wrapped, styled) text in a read-only text pane. */
public abstract class Label extends VisualComponent {

    private final JTextPane textPane = new JTextPane();

    protected Label() {
        textPane.setEditable(false);
        textPane.setOpaque(false);
        textPane.setFocusable(false);
        add(textPane, BorderLayout.CENTER);
    }

    public JTextPane getStyledTextPane() {
        return textPane;
    }

    public String getText() {
        return textPane.getText();
    }

    public void setText(String text) {
        textPane.setText(text == null ? "" : text);
    }
}
