package vue.exam.driver.result;

import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vue.exam.driver.control.providers.ProviderContext;

/**
 * The journal rows of one section (provider context) of the result file, numbered, with the groups of the
 * sections nested in it.
 */
final class ItemGroup {

    private final ProviderContext context;
    private final int id;
    private final List<JournalRow> rows = new ArrayList<JournalRow>();
    private final List<ItemGroup> children = new ArrayList<ItemGroup>();
    private boolean nested;

    ItemGroup(ProviderContext context, int id) {
        Validator.notNull("context", context);
        this.context = context;
        this.id = id;
    }

    int getId() {
        return id;
    }

    ProviderContext getContext() {
        return context;
    }

    /** Marks this group as nested in the group of an enclosing section. */
    void markNested() {
        nested = true;
    }

    void addChild(ItemGroup child) {
        if (!children.contains(child)) {
            children.add(child);
        }
    }

    List<ItemGroup> getChildren() {
        return Collections.unmodifiableList(children);
    }

    void addRowToSection(JournalRow row) {
        rows.add(row);
    }

    List<JournalRow> getRows() {
        return Collections.unmodifiableList(rows);
    }
}
