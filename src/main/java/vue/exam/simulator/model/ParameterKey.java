package vue.exam.simulator.model;

/**
 * ParameterKey
 * <p/>
 * The key of a parameter of a simulation definition. Each {@link SimulationType}
 * has an enum of keys; a key is written in a project file by its lower case name.
 */
public interface ParameterKey {

    /**
     * Retrieve the type of the values of this key: a {@link java.io.File} value is
     * read relative to the project file, any other value is kept as its text.
     *
     * @return the type.
     */
    Class<?> getType();
}
