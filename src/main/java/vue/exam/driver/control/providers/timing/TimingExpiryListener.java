package vue.exam.driver.control.providers.timing;

/**
 * Told when the time limit of a timed context has run out.
 */
public interface TimingExpiryListener {

    void notifyListeners();
}
