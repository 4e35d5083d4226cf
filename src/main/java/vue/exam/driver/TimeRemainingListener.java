package vue.exam.driver;

/**
 * Listens for the expiry of the time of the assessment or one of its sections.
 */
public interface TimeRemainingListener {

    /**
     * Called when the time remaining has run out.
     */
    void timeExpired();
}
