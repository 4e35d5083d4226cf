/*
 * Shows a message box for the item. It reads the text, title, buttons, icon, defaultButton and
 * asynchronousMessage attributes, converts the names to message enums, and returns whatever
 * ShowMessageCommand.execute returns. The resultVarName attribute is stored for getResultVarName
 * on each request.
 */
package vue.exam.driver.ui.components.legacyexternalitem.flash.events.handlers;

import com.vue.util.StringUtil;
import com.vue.util.Validator;
import com.vue.util.XMLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;

import vue.exam.driver.ui.components.legacyexternalitem.commands.ShowMessageCommand;
import vue.exam.driver.ui.components.legacyexternalitem.flash.events.handlers.message.DefaultButton;
import vue.exam.driver.ui.components.legacyexternalitem.flash.events.handlers.message.MessageIcon;
import vue.exam.driver.ui.components.legacyexternalitem.flash.events.handlers.message.MessageStyle;

final class ShowMessageHandler extends BaseEventHandler {

    ShowMessageHandler(String dtd, ShowMessageCommand showMessageCmd) {
        super(dtd);
        Validator.notNull("'showMessageCmd'", showMessageCmd);
        this.showMessageCmd = showMessageCmd;
    }

    @Override
    public String getResultVarName() {
        return resultVarName;
    }

    @Override
    protected Object handle(Document input) {
        NamedNodeMap map = input.getDocumentElement().getAttributes();
        // extract attributes from input
        String message = XMLUtil.extractAttribute(map, "text");
        // Replaced on every request, so getResultVarName reports the variable of the latest handle
        // call.
        resultVarName = XMLUtil.extractAttribute(map, "resultVarName");
        String title = StringUtil.asString(XMLUtil.extractAttribute(map, "title"));
        // The buttons name goes to fromName as read, even when absent; the icon, by contrast, is
        // checked for null first.
        MessageStyle style = MessageStyle.fromName(XMLUtil.extractAttribute(map, "buttons"));
        MessageIcon icon;
        String iconName = XMLUtil.extractAttribute(map, "icon");
        // A missing icon attribute falls back to INFORMATION; a present name is resolved by
        // MessageIcon.fromName.
        if (iconName == null) {
            icon = MessageIcon.INFORMATION;
        } else {
            icon = MessageIcon.fromName(iconName);
        }
        DefaultButton button = DefaultButton.fromName(XMLUtil.extractAttribute(map, "defaultButton"));
        // Only the exact lowercase text "true" turns on asynchronous display; "TRUE", "yes" or a
        // missing attribute all give false.
        boolean asynchronous = "true".equals(XMLUtil.extractAttribute(map, "asynchronousMessage"));
        return showMessageCmd.execute(message, title, style, icon, button, asynchronous);
    }

    private final ShowMessageCommand showMessageCmd;
    private String resultVarName = null;


}
