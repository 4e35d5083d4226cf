package vue.exam.driver.control.providers.appstore;

import com.vue.util.Validator;

import java.io.File;
import java.util.EnumSet;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.CalculatorMode;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.OnNavigateOption;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * Resolves an application node by its kind: a node naming a program file ({@link AttributeKey#FILE_NAME})
 * is an external program run with its {@link AttributeKey#URI} as argument and closed on navigation;
 * any other application node is the calculator, in standard mode with every mode offered, kept open.
 * Both take their label ({@link AttributeKey#LABEL}, else the node name), mnemonic
 * ({@link AttributeKey#HOT_KEY}) and tooltip ({@link AttributeKey#TITLE}) from the node.
 */
public final class DescriptorResolverImpl implements DescriptorResolver {

    private final LookAndFeelController lookAndFeel;
    private final ResourceContainer resources;

    /**
     * @param lookAndFeel the look and feel of the calculator window
     * @param resources the resources of the calculator window
     */
    public DescriptorResolverImpl(LookAndFeelController lookAndFeel, ResourceContainer resources) {
        Validator.notNull("lookAndFeel", lookAndFeel);
        Validator.notNull("resources", resources);
        this.lookAndFeel = lookAndFeel;
        this.resources = resources;
    }

    @Override
    public DescriptorProvider resolve(final ContentNode node) {
        Validator.notNull("node", node);
        final String label = node.getAttribute(AttributeKey.LABEL) == null ? node.getName()
                : (String) node.getAttribute(AttributeKey.LABEL);
        final Character mnemonic = (Character) node.getAttribute(AttributeKey.HOT_KEY);
        final String tooltip = (String) node.getAttribute(AttributeKey.TITLE);
        final String program = (String) node.getAttribute(AttributeKey.FILE_NAME);
        return new BaseApplicationDescriptor(node, null, null) {
            @Override
            protected ApplicationDescriptor createDescriptor() {
                if (program != null) {
                    return new DefaultApplicationDescriptor(new File(program), (String) delegate.getAttribute(AttributeKey.URI),
                            label, mnemonic, optionalIcon, optionalRollOverIcon, tooltip, OnNavigateOption.CLOSE);
                }
                return new CalculatorDescriptor(label, mnemonic, tooltip, optionalIcon, optionalRollOverIcon,
                        OnNavigateOption.KEEP_OPEN, CalculatorMode.STANDARD, EnumSet.allOf(CalculatorMode.class),
                        lookAndFeel, resources);
            }
        };
    }
}
