package vue.exam.driver.ui.controller;

/**
 * Listener to the Look and Feel change. Registered listener whill
 * receive the <code>lookAndFeelChanged</code> notification.
 */
public interface LookAndFeelListener {

    /**
     * Notification that the look and feel has changed.
     *
     * @param controller Source of the event.
     */
    public void lookAndFeelChanged(LookAndFeelController controller);
}
