package vue.exam.core.script.api.providers;

import vue.exam.core.script.api.ImmutableSection;
import vue.exam.core.script.api.ImmutableSystem;

/**
 * A script that chooses the items to print for a section.
 */
public interface PrintingScript {

    /**
     * Hands the script the system and the section it chooses items from; called before {@link #selectItems()}.
     *
     * @param system the read-only system
     * @param section the section to print from
     */
    void configure(ImmutableSystem system, ImmutableSection section);

    /**
     * @return the names of the items to print
     */
    String[] selectItems();
}
