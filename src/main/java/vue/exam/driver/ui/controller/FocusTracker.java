package vue.exam.driver.ui.controller;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.JTextComponent;

import vue.exam.driver.ui.components.essay.EssayButtonPanel;
import vue.exam.driver.ui.dialog.CharacterSelectorDialog;
import vue.exam.driver.ui.dialog.MessageDialog;
import vue.exam.driver.ui.dialog.equationeditor.MathEditorPanel;
import vue.exam.driver.ui.frame.DefaultFrame;
import vue.exam.driver.ui.frame.component.FrameComponentTag;

/**
 * This class is a focus listener for tracked text components and keeps a reference to the
 * most-recently-focused one.<br/>
 * <br/>
 * Objects of this class are aware of the symbol picker buttons as well.
 */
public class FocusTracker extends WindowAdapter implements FocusListener {

    /** The most-recently-active text component, if any. */
    private WeakReference<JTextComponent> lastFocused;

    /** Contains a list of all of the JTextComponents that were tracked. */
    private List<WeakReference<JTextComponent>> trackedComponents = new ArrayList<WeakReference<JTextComponent>>();

    /**
     * Adds the component to the list being tracked.
     * @param component Text component to track.
     */
    public void track(JTextComponent component) {
        component.addFocusListener(this);
        trackedComponents.add(new WeakReference<JTextComponent>(component));
    }

    /**
     * The focus listener for all tracked text components.
     *
     * @param e Object representing focus gained event (the component that is
     *            currently active is the source of the event).
     */
    @Override
    public void focusGained(FocusEvent e) {
        final JTextComponent component = (JTextComponent)e.getSource();
        lastFocused = new WeakReference<JTextComponent>(component);
    }

    /**
     * The focus listener for all tracked text components; determines whether
     * the item that just lost focus remains the most-recently-active component,
     * depending on the component that is gaining focus.
     *
     * @param e Object representing focus lost event.
     */
    @Override
    public void focusLost(FocusEvent e) {
        final Component component = e.getOppositeComponent();
        if (component == null) {
            // We have no clue about the opposite component. It is safer to trash our reference.
            lastFocused = null;
        }
        else if (isSymbolPickerButton(component.getName()) || isInEssayPanel(component) || inCharacterSelector(component) || containsMathEditor(component)) {
            // Just don't delete the lastFocused item.
        } else {
            lastFocused = null;
        }
    }

    /**
     * Indicates whether or not the specified component is an equation editor, or is contained in one.
     * @param component Component to check (nullable).
     * @return <code>true</code> if the specified Component (or a direct-line parent) is a <code>MathEditorPanel</code>;
     * otherwise, <code>false</code>.
     */
    private static boolean containsMathEditor(final Component component) {
        Component testComponent = component;
        while (testComponent != null) {
            final boolean isEquationEditor = (testComponent instanceof MathEditorPanel);
            if (isEquationEditor) {
                return true;
            }
            testComponent = testComponent.getParent();
        }
        return false;
    }

    /**
     * Indicates whether or not the component is in an essay panel.
     *
     * @param component Component that is gaining focus.
     * @return <code>true</code> if the component is an essay panel or one of its
     *         descendants; otherwise, <code>false</code>.
     */
    private static boolean isInEssayPanel(final Component component) {
        Component parent = component;
        // Walk the parent hierarchy.
        while (parent != null) {
            if (parent instanceof EssayButtonPanel) {
                return true;
            }
            parent = parent.getParent();
        }
        // Did not reach the ancestor of EssayButtonPanel by walking the hierarchy.
        return false;
    }

    /**
     * Indicates whether the specified component, or one of its parents, is the given text component.
     *
     * @param component Component whose hierarchy is walked.
     * @param textComponent Text component to look for (nullable).
     * @return <code>true</code> if the text component is the component or one of its parents;
     *         otherwise, <code>false</code>.
     */
    private static boolean isAncestor(final Object component, final JTextComponent textComponent) {
        Component parent = (Component)component;
        while (parent != null) {
            if (parent.equals(textComponent)) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    /**
     * Indicates whether the component is inside of the character selector.
     *
     * @param component Component to check (nullable).
     * @return <code>true</code> if the component is in the CharacterSelectorDialog; otherwise,
     *         <code>false</code>.
     */
    private static boolean inCharacterSelector(final Component component) {
        Component testComponent = component;
        while (testComponent != null) {
            final boolean isSelector = (testComponent instanceof CharacterSelectorDialog);
            if (isSelector) {
                return true;
            }
            testComponent = testComponent.getParent();
        }
        // Did not reach the selector by walking the hierarchy.
        return false;
    }

    /**
     * Indicates whether or not the name of the component is that of a symbol picker button.
     *
     * @param componentName Name of a component (nullable).
     * @return <code>true</code> if the name references a symbol picker button.
     */
    private static boolean isSymbolPickerButton(final String componentName) {
        return (componentName != null) && componentName.equals(FrameComponentTag.SYMBOL_PICKER_BUTTON.getTagName());
    }

    /**
     * The most-recently-active text component, if any.
     *
     * @return The text component that most recently had focus; or <code>null</code>
     *         if there is none or it has been garbage collected.
     */
    public JTextComponent getLastFocused() {
        return (lastFocused == null)
            ? null
            : lastFocused.get();
    }

    /**
     * No-op.
     *
     * @param e Window event.
     */
    @Override
    public void windowGainedFocus(WindowEvent e) {
        // Do nothing.
    }

    /**
     * When a CharacterSelectorDialog loses focus, the reference to the most-recently-active
     * text component is deleted, unless focus goes to a MessageDialog or DefaultFrame, or a
     * tracked text component is the dialog or one of its parents.
     *
     * @param e Window event.
     */
    @Override
    public void windowLostFocus(WindowEvent e) {
        final Object source = e.getSource();
        if (source instanceof CharacterSelectorDialog) {
            final Window oppositeWindow = e.getOppositeWindow();
            boolean trash = !((oppositeWindow instanceof MessageDialog) || (oppositeWindow instanceof DefaultFrame));
            if (trash) {
                for (final WeakReference<JTextComponent> weakReference : trackedComponents) {
                    if (isAncestor(source, weakReference.get())) {
                        // A tracked text component contains the dialog; keep the reference.
                        trash = false;
                        break;
                    }
                }
            }
            if (trash) {
                lastFocused = null;
            }
        }
    }
}
