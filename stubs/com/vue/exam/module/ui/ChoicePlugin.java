/* Stand-in for an exam module (plug-in) shipped with an exam: a response component that offers a choice
 * among buttons. The content names it by class in EXAM_COMPONENT_REFERENCE. */
package com.vue.exam.module.ui;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import vue.exam.driver.ui.components.InputListener;
import vue.exam.driver.ui.components.ResponseDelegate;

/**
 * One response, configured by lines <code>key=value</code>: <code>ident</code> (the response's ident),
 * <code>prompt</code>, <code>choices</code> (comma separated) and <code>reportedType</code>. Without choices
 * it only shows its prompt. The driver's runtime configuration (XML) leaves it as it is. Each choice the
 * candidate makes is reported to the listeners that follow the response. As a module whose input state is its
 * own ({@link com.vue.exam.module.ComponentState}), it keeps the responses of the delivery by ident: a component
 * made again for a response shows the value chosen before.
 */
public class ChoicePlugin implements ResponseComponent, ResponseDelegate {

    private static final Map<String, String> VALUES = new ConcurrentHashMap<String, String>();

    private final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private final List<InputListener> listeners = new ArrayList<InputListener>();
    private final List<JRadioButton> buttons = new ArrayList<JRadioButton>();
    private String ident = "";
    private String reportedType = "choice";
    private List<String> choices = Collections.emptyList();
    private boolean configured;
    private boolean released;

    @Override
    public JComponent getComponent() {
        return panel;
    }

    @Override
    public void applyRuntimeConfig(String configuration) {
        if (configured || configuration.trim().startsWith("<")) {
            return;
        }
        configured = true;
        for (String line : configuration.split("\n")) {
            String[] pair = line.trim().split("=", 2);
            if (pair.length < 2) {
                continue;
            }
            if ("ident".equals(pair[0])) {
                ident = pair[1];
            } else if ("prompt".equals(pair[0])) {
                panel.add(new JLabel(pair[1]));
            } else if ("choices".equals(pair[0])) {
                choices = Arrays.asList(pair[1].split(","));
            } else if ("reportedType".equals(pair[0])) {
                reportedType = pair[1];
            }
        }
        ButtonGroup group = new ButtonGroup();
        for (final String choice : choices) {
            JRadioButton button = new JRadioButton(choice);
            button.setSelected(choice.equals(VALUES.get(ident)));
            button.addActionListener(e -> choose(choice));
            group.add(button);
            buttons.add(button);
            panel.add(button);
        }
    }

    private void choose(String choice) {
        VALUES.put(ident, choice);
        for (InputListener listener : new ArrayList<InputListener>(listeners)) {
            if (ident.equals(listener.getResponseIdent())) {
                listener.clearResponse(getResponses().get(0));
            }
        }
    }

    @Override
    public void delegateEvent(InputListener listener) {
        listeners.add(listener);
    }

    @Override
    public List<ResponseDescriptor> getResponses() {
        final String current = VALUES.get(ident);
        return Collections.<ResponseDescriptor>singletonList(new ResponseDescriptor() {
            public String getIdent() { return ident; }
            public List<String> getAllChoices() { return choices; }
            public int getMaxChoices() { return 1; }
            public int getMinChoices() { return 1; }
            public String getReportedType() { return reportedType; }
            public String getType() { return "choice"; }
            public Status getStatus() { return current == null ? Status.SKIPPED : Status.COMPLETE; }
            public String getValue() { return current; }
        });
    }

    @Override
    public void setResponse(String ident, String value) {
        if (this.ident.equals(ident)) {
            if (value == null) {
                VALUES.remove(ident);
            } else {
                VALUES.put(ident, value);
            }
            for (JRadioButton button : buttons) {
                button.setSelected(button.getText().equals(value));
            }
        }
    }

    @Override
    public void setInputEnabled(boolean enabled) {
        for (JRadioButton button : buttons) {
            button.setEnabled(enabled);
        }
    }

    @Override
    public boolean isViewedCompletely() {
        return true;
    }

    @Override
    public boolean isReleased() {
        return released;
    }

    @Override
    public boolean isFixedHeight() {
        return true;
    }

    @Override
    public boolean isFixedWidth() {
        return false;
    }

    @Override
    public void release() {
        released = true;
        listeners.clear();
    }
}
