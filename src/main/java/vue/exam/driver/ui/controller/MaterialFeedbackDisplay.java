package vue.exam.driver.ui.controller;

/**
 * Indicates that the implementer can display material feedback information to the user.
 */
public interface MaterialFeedbackDisplay {

    /**
     * Displays the specified feedback to the candidate.
     *
     * @param feedback String to display.
     * @param html true if the feedback is HTML
     * @param isDynamic Value of <code>isDynamic</code> property for the feedback to be shown.
     */
    void displayMaterialFeedback(String feedback, boolean html, boolean isDynamic);

}
