package vue.exam.driver.control.providers.loft;

import vue.exam.driver.control.providers.ControlProvider;

/**
 * Gives the sections of a context the LOFT session that assembles their form.
 */
public interface LOFTContextProvider extends ControlProvider
{
    /**
     * @return the session of the context
     */
    LoftSession getLoftContext();
}
