package vue.exam.driver.ui.controller;

/**
 * Displays feedback and manages the <code>MaterialFeedbackDisplay</code> subscribers.
 */
public interface FeedbackDisplayRegistry {

    /**
     * Displays the specified feedback to the candidate.
     *
     * @param feedback String to display.
     * @param html true if the feedback is HTML
     * @param soundEnabled true if this method is allowed to play a sound to
     * accompany the display of the feedback; otherwise, false
     */
    void showFeedback(String feedback, boolean html, boolean soundEnabled);

    /**
     * Adds the <code>MaterialFeedbackDisplay</code> to the subscribers.
     *
     * @param recipient New recipient of the <code>displayMaterialFeedback</code> event.
     */
    void addFeedbackListener(MaterialFeedbackDisplay recipient);

    /**
     * Removes the specified <code>MaterialFeedbackDisplay</code> from the subscribers.
     *
     * @param recipient Recipient to remove.
     */
    void removeFeedbackListener(MaterialFeedbackDisplay recipient);
}
