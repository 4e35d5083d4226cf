/*
 * Answers information requests. handle reads the information, params and infoVarName attributes.
 * It turns the information name into a factory key through the subclass's makeInformationString,
 * then asks the factory for a DeliveryRequestCommand under that key. The command's value for
 * params is returned. The infoVarName is kept in a field that getResultVarName returns, so that
 * getter must be called after handle, and each instance carries state from its latest request.
 */
package vue.exam.driver.ui.components.legacyexternalitem.flash.events.handlers;

import com.vue.exam.core.factory.SecondaryBeanFactory;
import com.vue.util.Validator;
import com.vue.util.XMLUtil;

import java.util.NoSuchElementException;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;

import vue.exam.driver.ui.components.legacyexternalitem.commands.DeliveryRequestCommand;

abstract class BaseInfoRequestHandler extends BaseEventHandler {

    protected BaseInfoRequestHandler(String dtd, SecondaryBeanFactory handlerFactory) {
        super(dtd);
        Validator.notNull("handlerFactory", handlerFactory);
        this.handlerFactory = handlerFactory;
    }

    @Override
    public String getResultVarName() {
        return resultVarName;
    }

    @Override
    protected Object handle(Document input) {
        NamedNodeMap map = input.getDocumentElement().getAttributes();
        // extract attributes from input
        String informationName = XMLUtil.extractAttribute(map, "information");
        String params = XMLUtil.extractAttribute(map, "params");
        // Stored on the instance, so each new request replaces the previous variable name.
        resultVarName = XMLUtil.extractAttribute(map, "infoVarName");
        LOG.debug("Info request made for " + informationName + " : "
                + params + " : "
                + resultVarName);
        // make appropriate command.
        DeliveryRequestCommand cmd = (DeliveryRequestCommand) handlerFactory.create(
                makeInformationString(informationName));
        // An unknown information name ends in NoSuchElementException, which
        // BaseEventHandler.handle then wraps in a RuntimeException.
        if (cmd == null) {
            throw new NoSuchElementException("Invalid Driver Request: " + informationName);
        }
        // params goes to the command as read, even when the attribute is absent.
        String value = cmd.getValue(params);
        LOG.debug("Returning: " + value);
        return value;
    }

    /**
     * Maps the request's information name to the key the factory is asked for.
     */
    abstract String makeInformationString(String informationName);

    private static final Category LOG = Logger.getLogger(BaseInfoRequestHandler.class);

    private final SecondaryBeanFactory handlerFactory;
    private String resultVarName;

}
