package vue.exam.driver.ui.controller;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.components.ContentComponentFactory;

/**
 * Provides methods concerning the View layer (AWT/Swing objects), typically changing something
 * about the AWT/Swing layer.
 */
public interface UserInterfaceController {

    /**
     * Types of the dependencies required by the UI controller.
     */
    public static final Class<?> DEPENDENCY_TYPES[] = {
        ResourceContainer.class,
        ContentComponentFactory.class,
        LookAndFeelController.class
    };

    /**
     * Replaces the placheholders which might be in String specified to replace with their values.
     * <br><br>
     * The objects are from pairs of Strings - both Strings in the pair must be non-<code>null</code>/
     *
     *
     * @param sourceString The String for which substitute values should be used instead.
     * @param nameValuePairs Pairs of values of the form {key, value} to replace in the target string.
     * @return A String which exactly matches the source String, except that where key instances occur, they've
     * been replaced with the specified value.
     */
    public String replacePlaceholders(String sourceString, Object... nameValuePairs);

    /**
     * Returns the look and feel controller.
     *
     * @return The controller which can spply either the default or currently-set Look and Feel Colors.
     */
    @Deprecated
    public LookAndFeelController getLookAndFeelController();

    /**
     * Indicates whether or not the user interface is currently suspended.
     * @return <code>true</code> if user interactions are currently suspended; otherwise,
     * <code>false</code>.
     */
    public boolean isSuspended();

    /**
     * Temporarily suspends the cursor. Once you suspendCursor, you must call restoreCursor.
     */
    public void suspendCursor();

    /**
     * Indicates whether the user interface is currently enabled.
     * @return <code>true</code> if the UI is effectively enabled; otherwise, <code>false</code>.
     */
    public boolean isEffectivelyEnabled();

    /**
     * Creates the delivery frame and stores a reference to it.
     */
    public void initFrame();

    /**
     * Disposes the resources if they have already been created.
     */
    public void releaseFrame();

    /**
     * Sets the suspended state.
     *
     * @param suspended value indicating if the UI is now suspended.
     */
    public void setSuspended(boolean suspended);

    /**
     * Sets the enabled state.
     *
     * @param enabled value indicating if the UI is now enabled.
     */
    public void setEnabled(boolean enabled);

    /**
     * Restores the cursor to the value it was previous to the suspendCursor method being
     * called.
     */
    public void restoreCursor();
}
