/*
 * Base for event handlers whose arguments arrive as an XML fragment: the stored DTD text is
 * prefixed to the fragment, the whole is parsed into a DOM Document and normalized, and the
 * subclass's handle(Document) result is returned as a string.
 */
package vue.exam.driver.ui.components.legacyexternalitem.flash.events.handlers;

import com.vue.util.Validator;
import com.vue.util.XMLUtil;

import org.w3c.dom.Document;

import vue.exam.driver.ui.components.legacyexternalitem.flash.events.FlashItemEventHandler;

public abstract class BaseEventHandler implements FlashItemEventHandler {

    protected BaseEventHandler(String dtd) {
        Validator.notNull("", dtd);
        this.dtd = dtd;
    }

    public String handle(String input) {
        Validator.notNull("args", input);
        // parse the input and dispatch to a handler
        Document document;
        try {
            // The DTD text goes first so the parser reads it before the root element.
            String fullInput = dtd + input;
            document = XMLUtil.stringToDocument(fullInput, false);
            document.getDocumentElement().normalize();
            Object output = handle(document);
            // A null result from the subclass stays null rather than becoming the text "null".
            return output == null ? null : output.toString();
        } catch (Exception e) {
            // Any exception from parsing or the subclass, checked or not, reaches the caller
            // wrapped in a RuntimeException.
            throw new RuntimeException(e);
        }
    }

    protected abstract Object handle(Document input);

    private final String dtd;

}
