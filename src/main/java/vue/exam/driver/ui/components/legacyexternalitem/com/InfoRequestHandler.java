package vue.exam.driver.ui.components.legacyexternalitem.com;

/**
 * Answers the information requests an external item makes (an XML request element naming the
 * information asked for).
 */
public interface InfoRequestHandler {

    /**
     * @param request the request
     * @return the information asked for
     */
    String handle(String request);
}
