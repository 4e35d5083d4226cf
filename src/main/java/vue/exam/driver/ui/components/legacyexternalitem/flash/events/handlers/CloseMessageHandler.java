/*
 * Handles a close request by running the given HideDialogsCommand and returning its result as the
 * event output. The request's resultVarName attribute is remembered for getResultVarName.
 */
package vue.exam.driver.ui.components.legacyexternalitem.flash.events.handlers;

import com.vue.util.Validator;
import com.vue.util.XMLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;

import vue.exam.driver.ui.components.legacyexternalitem.commands.HideDialogsCommand;

final class CloseMessageHandler extends BaseEventHandler {

    CloseMessageHandler(String dtd, HideDialogsCommand hideDialogCmd) {
        super(dtd);
        Validator.notNull("hideDialogCmd", hideDialogCmd);
        this.hideDialogCmd = hideDialogCmd;
    }

    @Override
    public String getResultVarName() {
        return resultVarName;
    }

    @Override
    protected Object handle(Document input) {
        NamedNodeMap map = input.getDocumentElement().getAttributes();
        // Stored before the command runs and kept until the next request replaces it.
        resultVarName = XMLUtil.extractAttribute(map, "resultVarName");
        return hideDialogCmd.execute();
    }

    private final HideDialogsCommand hideDialogCmd;
    private String resultVarName;

}
