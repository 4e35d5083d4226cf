package vue.exam.driver.ui.components;

import java.awt.ComponentOrientation;

import javax.swing.JComponent;

import vue.exam.core.content.ContentNode;

/**
 * An interface that is implemented by the facades on Swing components in
 * the driver.
 */
public interface ContentComponent
    extends ComponentVisitor, FocusableContract
{
    /**
     * Returns <code>true</code> if the component accepts initial focus,
     * <code>false</code> otherwise.
     *
     * @return <code>true</code> if the component accepts initial focus.
     */
	public abstract boolean acceptsInitialFocus();
	
    /**
     * Clears the component in preparation to being released.
     */
    void clear();

    /**
     * Configures the components representation and properties from a
     * {@link ContentNode}.
     *
     * @param configValue The content node from which the component is configured.
     */
    void configure(final ContentNode configValue);

    /**
     * Returns the component.
     *
     * @return The component.
     */
    JComponent getComponent();

    /**
     * Returns the component orientation.
     *
     * @return the component orientation.
     */
    ComponentOrientation getComponentOrientation();

    /**
     * Interrupts any operation in progress.
     */
    void interrupt();

    /**
     * Returns <code>true</code> if accommodation is supported for this component type, <code>false</code> otherwise.
     *
     * @return <code>true</code> if accommodation is supported for this component type, <code>false</code> otherwise.
     */
	public abstract boolean isAccommodationSupported();

	/**
	 * Returns <code>true</code> if the associated view is completely
	 * exhibited, <code>false</code> otherwise.
	 * 
	 * @return The exhibit status.
	 */
	public boolean isCompletelyViewed();

	/**
	 * Returns <code>true</code> if the exhibits on the components have all
	 * been viewed, <code>false</code> otherwise.
	 * 
	 * @return The viewing state of the exhibits.
	 */
	public boolean isExhibitsViewedCompletely();

	/**
	 * Returns <code>true</code> if the component has a fixed height,
	 * <code>false</code> otherwise.
	 * 
	 * @return <code>true</code> if the component has fixed height,
	 * <code>false</code> otherwise.
	 */
	public boolean isFixedHeight();

	/**
	 * Returns <code>true</code> if the component has a fixed size,
	 * <code>false</code> otherwise.
	 * 
	 * @return <code>true</code> if the component has fixed size,
	 * <code>false</code> otherwise.
	 */
	public boolean isFixedSize();

	/**
	 * Returns <code>true</code> if the component has a fixed width,
	 * <code>false</code> otherwise.
	 * 
	 * @return <code>true</code> if the component has fixed width,
	 * <code>false</code> otherwise.
	 */
	public boolean isFixedWidth();

	/**
	 * Returns <code>true</code> if the component is reconfigurable,
	 * <code>false</code> otherwise.
	 * 
	 * @return <code>true</code> if the component is reconfigurable,
	 * <code>false</code> otherwise.
	 */
	boolean isReconfigurable();
	
	/**
	 * Returns <code>true</code> if the component implements its own scrolling
	 * pane, <code>false</code> otherwise.
	 * 
	 * @return <code>true</code> if the component implements its own scrolling.
	 */
    public boolean handlesScrolling();

	/**
	 * Returns <code>true</code> if timeout is allowed for this component,
	 * <code>false</code> otherwise.
	 * 
	 * @return <code>true</code> if timeout is allowed, <code>false</code>
	 * otherwise.
	 */
	public abstract boolean isTimeoutAllowed();

	/**
     * Informs the component that the screen has laid out this component.
     */
    void layoutComplete();

    /**
     * Releases resources associated with the component.
     */
    void release();

    /**
     * Sets the component orientation.
     */
    void setComponentOrientation(final ComponentOrientation orientation);

    /**
     * Sets the focus to the component.
     */
    void setFocused();

	
    /**
     * Sets the visibility of the component.
     */
    void setVisible(final boolean visible);

	/**
	 * Requests initial focus for the component.
	 * 
	 * @return <code>true</code> if focus was applied to the swing component
	 * successfully, <code>false</code> otherwise.
	 */
    abstract boolean setInitialFocus();
	
}
