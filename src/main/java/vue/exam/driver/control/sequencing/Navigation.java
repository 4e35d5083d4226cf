package vue.exam.driver.control.sequencing;

import vue.exam.driver.control.providers.ProviderContext;

/**
 * A navigation in progress on a sequencer: the move being made, before it is made.
 */
public interface Navigation
{
    /** @return the provider context where the move goes. */
    ProviderContext getNextContext();
}
