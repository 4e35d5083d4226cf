/*
 * Turns an error report from the item into a log entry. It reads the error number, line number,
 * description, appName, moduleName, routine and otherInfo attributes, then builds an error
 * LogCommand from them and executes it. It gives no output and names no result variable.
 */
package vue.exam.driver.ui.components.legacyexternalitem.flash.events.handlers;

import com.vue.util.XMLUtil;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;

import vue.exam.driver.ui.components.legacyexternalitem.commands.LogCommand;

final class LogErrorHandler extends BaseEventHandler {

    LogErrorHandler(String dtd) {
        super(dtd);
    }

    @Override
    public String getResultVarName() {
        return null; // no result, error is handled internally
    }

    @Override
    protected Object handle(Document input) {
        NamedNodeMap map = input.getDocumentElement().getAttributes();
        // extract arguments from input
        int errorNumber = -1;
        try {
            // Integer.valueOf throws NumberFormatException both for non-numeric text and for null,
            // so either case falls into the catch below.
            errorNumber = Integer.valueOf(XMLUtil.extractAttribute(map, "errorNumber"));
        } catch (NumberFormatException e) {
            LOG.error("Error in LogErrorHandler. Illegal Error Number. Expected Integer, Found: " + XMLUtil.extractAttribute(map, "errorNumber"));
        }
        // Same fallback as the error number: the value stays -1 unless the attribute parses as an
        // integer.
        int lineNumber = -1;
        try {
            lineNumber = Integer.valueOf(XMLUtil.extractAttribute(map, "lineNumber"));
        } catch (NumberFormatException e) {
            LOG.error("Error in LogErrorHandler. Illegal Line Number. Expected Integer, Found: " + XMLUtil.extractAttribute(map, "lineNumber"));
        }
        String description = XMLUtil.extractAttribute(map, "description");
        String appName = XMLUtil.extractAttribute(map, "appName");
        String moduleName = XMLUtil.extractAttribute(map, "moduleName");
        String routine = XMLUtil.extractAttribute(map, "routine");
        String otherInfo = XMLUtil.extractAttribute(map, "otherInfo");
        // otherInfo becomes a one-element array even when the attribute is absent.
        LogCommand cmd = LogCommand.makeError(errorNumber,
                description,
                appName,
                moduleName,
                routine,
                lineNumber,
                new String[]{otherInfo});
        cmd.execute();
        return null;
    }

    private static final Category LOG = Logger.getLogger(LogErrorHandler.class);

}
