/*
 * Sequence provider for a single item: it yields a SHOW_ITEM action, then END_SEQUENCE, then
 * refuses further actions. The ItemDefinition built in the constructor from the node's content
 * key, the context and the restricted flag is returned by getCurrentState once the item has been
 * shown, and applyFilter uses it to narrow a journal to that item alone when the item is
 * restricted.
 */
package vue.exam.driver.control.providers;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.sequencing.ActionRequest;
import vue.exam.driver.control.sequencing.ItemDefinition;
import vue.exam.driver.control.sequencing.ItemJournalStatus;
import vue.exam.driver.control.sequencing.ReviewRequest;
import vue.exam.driver.control.sequencing.SequencerAction;

/**
 * This is an item navigational provider.
 *
 */
public final class ItemNavigationProvider implements SequenceProvider {

    private static final String[] strings;
    static {
        String[] encoded = {"", "", ""};
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            strings[index] = decode(encoded[index]);
        }
    }

    /**
     * Decodes an entry of the obfuscated string table.
     */
    private static String decode(String value) {
        char[] data = value.toCharArray();
        for (int i = 0; i < data.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 44;
                    break;
                default:
                    key = 20;
                    break;
            }
            data[i] = (char) (data[i] ^ key);
        }
        return new String(data).intern();
    }

    private final ProviderContext context;
    /**
     * Steps SHOW_ITEM to END_SEQUENCE to null; null means the sequence is used up.
     */
    private SequencerAction action =
        SequencerAction.SHOW_ITEM;
    private final ItemDefinition result;

    public ItemNavigationProvider(ProviderContext context, ContentNode node, boolean restricted) {
        this.context = context;
        this.result = new ItemDefinition(node.getContentKey(), context, restricted);
    }

    @Override
    public ItemDefinition getCurrentState() {
        // Valid only after the first nextAction and before the second, the one window where action
        // is END_SEQUENCE.
        if (action != SequencerAction.END_SEQUENCE) {
            throw new IllegalStateException(strings[0]);
        }
        return result;
    }

    @Override
    public ReviewRequest getDeliveryState() {
        // This provider never has a delivery state.
        throw new IllegalStateException(strings[1]);
    }

    @Override
    public ActionRequest peekAction() {
        // Throws once both actions have been consumed.
        if (action == null) throw new IllegalStateException(strings[2]);
        return new ActionRequest(context, action);
    }

    @Override
    public ActionRequest nextAction() {
        ActionRequest ret = peekAction();
        // Returns the current action, then advances; three calls give SHOW_ITEM, END_SEQUENCE,
        // then an IllegalStateException.
        action = action == SequencerAction.SHOW_ITEM ?
                SequencerAction.END_SEQUENCE : null;
        return ret;
    }

    @Override
    public ItemJournalStatus applyFilter(ItemJournalStatus journalStatus) {
        // For a restricted item the given journal is cleared and refilled with only this item; the
        // same object is changed and returned.
        if (result.isRestricted()) {
            journalStatus.clear();
            journalStatus.add(result);
        }
        return journalStatus;
    }
}
