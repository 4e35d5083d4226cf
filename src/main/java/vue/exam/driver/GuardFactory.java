package vue.exam.driver;

import vue.exam.core.state.Guard;
import vue.exam.driver.state.guard.GuardID;

/**
 * Creates the guards of the transitions of the driver's state machines.
 */
public interface GuardFactory {

    /**
     * Creates a guard.
     *
     * @param id the guard to create
     * @param args the guard's arguments (see {@link GuardID})
     * @return the guard
     * @throws IllegalArgumentException if the arguments do not suit the guard
     */
    Guard createGuard(GuardID id, Object... args);
}
