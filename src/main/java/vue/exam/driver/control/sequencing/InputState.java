package vue.exam.driver.control.sequencing;

/**
 * The state of the candidate's input to a response: complete, incomplete or
 * skipped (no input at all).
 */
public enum InputState
{
    COMPLETE(1),
    INCOMPLETE(2),
    SKIPPED(0);

    private final int numericCode;

    private InputState(int numericCode)
    {
        this.numericCode = numericCode;
    }

    /**
     * @return the code written to log records: 0 skipped, 1 complete, 2 incomplete.
     */
    public int getNumericCode()
    {
        return numericCode;
    }

    /**
     * Reads a state by its name, ignoring case.
     *
     * @param name the name of a state, e.g. "complete"
     * @return the state, {@link #SKIPPED} for a null or empty name
     * @throws IllegalArgumentException for an unknown name
     */
    public static InputState fromString(String name)
    {
        if (name == null || name.trim().isEmpty()) {
            return SKIPPED;
        }
        for (InputState state : values()) {
            if (state.name().equalsIgnoreCase(name.trim())) {
                return state;
            }
        }
        throw new IllegalArgumentException("Unknown input state: " + name);
    }
}
