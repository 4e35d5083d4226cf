/*
 * Implements a FreeMarker directive that writes one attribute of a button, chosen by id, to the
 * template output. execute first checks that the id and attribute parameters are present. It then
 * asks the ButtonModel given at construction for the button's hash. When that hash has no value
 * for the attribute, it falls back to the same id under the dialog entry of the template's root
 * data model.
 */
package vue.exam.driver.ui.generation.templating.model;

import com.vue.util.Validator;

import freemarker.core.Environment;
import freemarker.template.TemplateDirectiveBody;
import freemarker.template.TemplateDirectiveModel;
import freemarker.template.TemplateException;
import freemarker.template.TemplateHashModel;
import freemarker.template.TemplateModel;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Map;

import vue.exam.core.templating.model.NameSpaceProvider;
import vue.exam.core.templating.model.TemplateNameSpace;

public final class FromButtonIdMacro implements NameSpaceProvider, TemplateDirectiveModel {

    private static final String ID;
    private static final String ATTRIBUTE;
    private static final String DIALOG;

    private static final String[] messages;

    static {
        ID = decode("");
        ATTRIBUTE = decode("");
        DIALOG = decode("");

        // messages[0] is formatted with a missing parameter's name and the namespace. messages[1]
        // is the name passed to Validator in the constructor.
        String[] decoded = new String[2];
        decoded[0] = decode("");
        decoded[1] = decode("");
        messages = decoded;
    }

    // XOR with a five-value repeating key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 44;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 64;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }

    private final ButtonModel buttonModel;

    public FromButtonIdMacro(ButtonModel buttonModel) {
        Validator.notNull(messages[1], buttonModel);

        this.buttonModel = buttonModel;
    }

    /**
     * Writes the requested attribute of the button with the given id. When the button model has no value for it,
     * the attribute is looked up in the dialog entry of the template's data model instead.
     */
    @Override
    public void execute(Environment environment, Map params, TemplateModel[] inputs, TemplateDirectiveBody body)
            throws TemplateException, IOException {

        // Both parameters are checked before either is read. A missing one fails with
        // IllegalArgumentException, naming that parameter and this directive's namespace.
        if(!params.containsKey(ID))
            throw new IllegalArgumentException(MessageFormat.format(messages[0], ID, getNameSpace()));

        if(!params.containsKey(ATTRIBUTE))
            throw new IllegalArgumentException(MessageFormat.format(messages[0], ATTRIBUTE, getNameSpace()));

        // toString turns each parameter model into the text used as a lookup key.
        final String id = params.get(ID).toString();
        final String attribute = params.get(ATTRIBUTE).toString();
        // buttonModel.get(id) must return a hash, or the cast fails with ClassCastException.
        TemplateModel image = ((TemplateHashModel) buttonModel.get(id)).get(attribute);

        if(image != null) {
            environment.getOut().write(image.toString());
        } else {
            // The fallback path goes from the root data model to its DIALOG entry, then to the
            // entry for this id, then to the attribute. Each level must exist and, except the
            // last, be a hash for the casts to succeed.
            final TemplateHashModel root = environment.getDataModel();
            final TemplateHashModel dialogs = (TemplateHashModel) root.get(DIALOG);
            final TemplateHashModel dialog = (TemplateHashModel) dialogs.get(id);
            image = dialog.get(attribute);
            environment.getOut().write(image.toString());
        }
    }

    @Override
    public TemplateNameSpace getNameSpace() {
        return NameSpace.BUTTON_MACRO;
    }
}
