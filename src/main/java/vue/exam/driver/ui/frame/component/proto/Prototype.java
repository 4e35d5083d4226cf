package vue.exam.driver.ui.frame.component.proto;

/**
 * Implemented by components that can create a fresh copy of themselves.
 *
 * @see PrototypeHolder
 * @see PrototypeHoldingPanel
 */
public interface Prototype<T> {
    
    /**
     * Gets a copy of this instance.
     * 
     * @return a copy of this instance
     */
    T getCopy();
}
