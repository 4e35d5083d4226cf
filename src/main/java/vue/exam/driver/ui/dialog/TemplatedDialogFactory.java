/*
 * Creates template-driven dialogs: each createDialog call builds a fresh DialogSetup from the
 * dialog context, tabbing container factory, persistence store, resources and exhibit manager held
 * here, then sets its name, title, content nodes and component factory and returns it as the
 * DialogHost. The constructor checks all six collaborators with Validator, labelled by six strings
 * decoded in the static block.
 */
package vue.exam.driver.ui.dialog;

import com.vue.util.Validator;

import java.util.Collection;

import vue.exam.core.content.ContentNode;
import vue.exam.core.persistence.PersistenceStore;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.ExhibitManager;
import vue.exam.driver.ui.components.ComponentFactory;
import vue.exam.driver.ui.generation.swix.TabbingContainerFactory;
import vue.exam.driver.ui.generation.templating.model.DialogSetup;

public final class TemplatedDialogFactory {
    private final DialogContext dialogManager;
    private final ExhibitManager settings;
    private final ComponentFactory components;
    private final ResourceContainer resources;
    private final TabbingContainerFactory swixBuilder;
    private final PersistenceStore store;
    /**
     * Six labels for the constructor's null checks, indexes 0 to 5.
     */
    private static final String[] TEXTS;

    // Decodes the obfuscated text constants.
    static {
        // Each pass of the labelled loop decodes one source string: every character is XORed with
        // a key picked by position modulo 5, so position 8 uses 8 % 5 = 3, key 100.
        String[] texts = new String[6];
        String[] target = texts;
        int index = 0;
        String source = "";
        int nextStep = -1;
        decoding: while (true) {
            int step = nextStep;
            char[] chars = source.toCharArray();
            int length = chars.length;
            int position = 0;
            int limit = length;
            char[] buffer = chars;
            int phase;
            // A one-character input starts with the XOR phase; any other starts with the
            // completion check, which finishes at once when empty and otherwise switches to XOR,
            // so each character is transformed exactly once before interning.
            if (length == 1) {
                phase = 0;
            } else {
                phase = 1;
            }
            while (true) {
                if (phase == 0) {
                    char[] work = buffer;
                    int slot = position;
                    while (true) {
                        char c = work[slot];
                        int key;
                        switch (position % 5) {
                            case 0:
                                key = 63;
                                break;
                            case 1:
                                key = 67;
                                break;
                            case 2:
                                key = 25;
                                break;
                            case 3:
                                key = 100;
                                break;
                            default:
                                key = 44;
                                break;
                        }
                        work[slot] = (char) (c ^ key);
                        position++;
                        if ((limit = limit) != 0) {
                            break;
                        }
                        work = buffer;
                        slot = limit;
                    }
                    phase = 1;
                    continue;
                }
                if ((limit = limit) <= position) {
                    String text = new String(buffer).intern();
                    int end = limit;
                    // step comes from the previous pass: the first (step -1) fills index 0, steps
                    // 0 to 3 fill indexes 1 to 4 and chain to the next source, and step 4 fills
                    // index 5 and publishes the array.
                    switch (step) {
                        case 0:
                            target[index] = text;
                            target = texts;
                            index = 2;
                            source = "";
                            nextStep = 1;
                            continue decoding;
                        case 1:
                            target[index] = text;
                            target = texts;
                            index = 3;
                            source = "";
                            nextStep = 2;
                            continue decoding;
                        case 2:
                            target[index] = text;
                            target = texts;
                            index = 4;
                            source = "";
                            nextStep = 3;
                            continue decoding;
                        case 3:
                            target[index] = text;
                            target = texts;
                            index = 5;
                            source = "";
                            nextStep = 4;
                            continue decoding;
                        case 4:
                            target[index] = text;
                            TEXTS = texts;
                            break decoding;
                        default:
                            target[index] = text;
                            target = texts;
                            index = 1;
                            source = "";
                            nextStep = 0;
                            continue decoding;
                    }
                }
                phase = 0;
            }
        }
    }

    public TemplatedDialogFactory(DialogContext dialogManager, TabbingContainerFactory builder, PersistenceStore store, ResourceContainer resources, ComponentFactory components, ExhibitManager settings) {
        // The label indexes do not follow parameter order: dialogManager uses 1, builder 4, store
        // 3, resources 5, components 0, settings 2.
        Validator.notNull(TEXTS[1], dialogManager);
        Validator.notNull(TEXTS[4], builder);
        Validator.notNull(TEXTS[3], store);
        Validator.notNull(TEXTS[5], resources);
        Validator.notNull(TEXTS[0], components);
        Validator.notNull(TEXTS[2], settings);
        this.dialogManager = dialogManager;
        swixBuilder = builder;
        this.store = store;
        this.resources = resources;
        this.components = components;
        this.settings = settings;
    }

    /**
     * c becomes the setup's name and t its title; nothing is cached, so two calls with the same
     * name give two separate setups.
     */
    public DialogHost createDialog(String c, String t, Collection<ContentNode> nodes) {
        // The collaborators are shared by every setup this factory creates, while the nodes
        // collection is supplied per call.
        DialogSetup setup = new DialogSetup(dialogManager, swixBuilder, store, resources, settings);
        setup.setName(c);
        setup.setTitle(t);
        setup.setContentNodes(nodes);
        setup.setComponentFactory(components);
        return setup;
    }
}
