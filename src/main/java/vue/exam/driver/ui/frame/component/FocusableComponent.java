package vue.exam.driver.ui.frame.component;

import java.util.Set;

import javax.annotation.Nonnull;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import vue.exam.driver.accessibility.MessagePump;

/**
 * Provides a contract for accessing the focus component for a frame component.
 */
public interface FocusableComponent {

    /**
     * Configures a reference to the message pump.
     *
     * @param messagePump
     *        the message pump
     */
    void setMessagePump(@Nonnull MessagePump messagePump);

    /**
     * Gets the component that receives focus.
     *
     * @return the focusable instance, annotated with {@link Nonnull}.
     */
    @Nonnull
    JComponent getFocusComponent();

    /**
     * Typically, a component with key bindings would answer this method to provide its list of key bindings.
     *
     * @param keyMap
     *            the component's key map.
     */
    void registerKeyStroke(@Nonnull Set<KeyStroke> keyMap);

}
