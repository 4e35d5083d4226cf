package vue.exam.driver.ui.components.legacyexternalitem.com;

import com.vue.util.Validator;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

import vue.exam.driver.ui.components.legacyexternalitem.commands.DeliveryRequestCommand;

/**
 * Answers the information requests of external items with the delivery request commands: the
 * request element's name names the command, its text is the command's parameter.
 */
public class CommandRequestHandler implements InfoRequestHandler {

    private static final Category LOG = Logger.getLogger(CommandRequestHandler.class);

    private final Map<String, DeliveryRequestCommand> commands;

    /**
     * @param commands the commands by the name of the request element they answer
     */
    public CommandRequestHandler(final Map<String, DeliveryRequestCommand> commands) {
        Validator.notNull("commands", commands);
        this.commands = new HashMap<String, DeliveryRequestCommand>(commands);
    }

    /**
     * @return the command's answer; an empty answer for a request that cannot be read or that no command answers
     */
    @Override
    public String handle(final String request) {
        final Element element;
        try {
            element = new SAXBuilder().build(new StringReader(request)).getRootElement();
        } catch (final Exception e) {
            LOG.warn("Cannot read the request " + request, e);
            return "";
        }
        final DeliveryRequestCommand command = commands.get(element.getName());
        if (command == null) {
            LOG.warn("No command answers the request " + element.getName());
            return "";
        }
        final String parameter = element.getTextTrim();
        return command.getValue(parameter.isEmpty() ? null : parameter);
    }
}
