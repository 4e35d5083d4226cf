package vue.exam.driver.control.sequencing;

import vue.exam.driver.control.items.ResponseModel;

/**
 * Decides whether the responses of an item (or page) are complete.
 */
public interface ItemCompletenessStrategy
{
    /** Complete when every response is complete. */
    ItemCompletenessStrategy ALL_RESPONSES = models -> {
        for (ResponseModel model : models) {
            if (model.getInputState() != InputState.COMPLETE) {
                return false;
            }
        }
        return true;
    };

    /** Complete when at least one response is complete. */
    ItemCompletenessStrategy ANY_RESPONSE = models -> {
        for (ResponseModel model : models) {
            if (model.getInputState() == InputState.COMPLETE) {
                return true;
            }
        }
        return false;
    };

    boolean isComplete(ResponseModel[] models);
}
