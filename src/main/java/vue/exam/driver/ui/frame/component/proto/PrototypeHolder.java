package vue.exam.driver.ui.frame.component.proto;

/**
 * The implementing Component is a holder of a Prototype so that it can be 
 * retrieved at a later time.
 * 
 * @see Prototype
 * @see PrototypeHoldingPanel
 */
public interface PrototypeHolder<E> {
    
    /**
     * Gets the Prototype held by the implementing Component
     * 
     * @return the Prototype
     */
    Prototype<E> getPrototype();
}
