package vue.exam.driver.control.evaluators;

/**
 * Encapsulates a behaviour to be performed by an interactive UI element in 
 * response to a change of one or more responses in the item.
 */
public interface ResponseStateAction {
    
    /**
     * Execute this action on any relevant UI element.
     */
    void perform();
}
