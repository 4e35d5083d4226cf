/*
 * Keeps the registered material feedback displays and hands each piece of feedback, with its HTML
 * and sound flags, to all of them in the order they were added.
 */
package vue.exam.driver.ui.controller;

import com.vue.util.Validator;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the feedback of material to every registered display.
 */
public class DefaultFeedbackDisplayRegistry implements FeedbackDisplayRegistry {

    /**
     * Copy-on-write, so a display may be added or removed while showFeedback walks the list; each
     * walk sees the list as it was when it began.
     */
    private final List<MaterialFeedbackDisplay> displays = new CopyOnWriteArrayList<MaterialFeedbackDisplay>();

    @Override
    public void showFeedback(final String feedback, final boolean html, final boolean soundEnabled) {
        for (final MaterialFeedbackDisplay display : displays) {
            display.displayMaterialFeedback(feedback, html, soundEnabled);
        }
    }

    @Override
    public void addFeedbackListener(final MaterialFeedbackDisplay recipient) {
        Validator.notNull("recipient", recipient);
        displays.add(recipient);
    }

    @Override
    public void removeFeedbackListener(final MaterialFeedbackDisplay recipient) {
        displays.remove(recipient);
    }
}
