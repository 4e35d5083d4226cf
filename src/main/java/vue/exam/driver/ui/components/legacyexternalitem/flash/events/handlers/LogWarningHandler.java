/*
 * Writes a warning to the log from the item's moduleName, routine and otherInfo attributes by
 * building and executing a warning LogCommand. No output is returned and no result variable is
 * named, so the event produces nothing for the item.
 */
package vue.exam.driver.ui.components.legacyexternalitem.flash.events.handlers;

import com.vue.util.XMLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;

import vue.exam.driver.ui.components.legacyexternalitem.commands.LogCommand;

final class LogWarningHandler extends BaseEventHandler {

    LogWarningHandler(String dtd) {
        super(dtd);
    }

    @Override
    public String getResultVarName() {
        return null; // no result
    }

    @Override
    protected Object handle(Document input) {
        NamedNodeMap map = input.getDocumentElement().getAttributes();
        // extract arguments from input
        String moduleName = XMLUtil.extractAttribute(map, "moduleName");
        String routine = XMLUtil.extractAttribute(map, "routine");
        String otherInfo = XMLUtil.extractAttribute(map, "otherInfo");
        // otherInfo goes in as a one-element array holding whatever extractAttribute returned for
        // it.
        LogCommand cmd = LogCommand.makeWarning(moduleName,
                routine,
                new String[]{otherInfo});
        cmd.execute();
        return null;
    }
}
