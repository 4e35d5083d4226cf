package vue.exam.driver.ui.state;

/**
 * Follows the state of a content component on its page. Components that have no page state to
 * report ignore their listeners.
 */
public interface PageComponentListener {
}
