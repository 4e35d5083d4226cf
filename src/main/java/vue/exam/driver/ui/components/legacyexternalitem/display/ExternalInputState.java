package vue.exam.driver.ui.components.legacyexternalitem.display;

import java.util.NoSuchElementException;

import vue.exam.driver.control.sequencing.InputState;

/**
 * The display state an external (Flash or COM) item reports, with the input state it means for
 * the item. Flash items name the state (e.g. "vtsComplete"), COM items give its number.
 */
public enum ExternalInputState {

    NOT_ATTEMPTED(0, "vtsNotAttempted", InputState.SKIPPED),
    INCOMPLETE(1, "vtsIncomplete", InputState.INCOMPLETE),
    COMPLETE(2, "vtsComplete", InputState.COMPLETE),
    FATAL_ERROR(3, "vtsFatalError", InputState.INCOMPLETE);

    private static final String PREFIX = "vts";

    private final int id;
    private final String name;
    private final InputState inputState;

    ExternalInputState(int id, String name, InputState inputState) {
        this.id = id;
        this.name = name;
        this.inputState = inputState;
    }

    public int getID() {
        return id;
    }

    /**
     * @return the input state of the item in this display state
     */
    public InputState getInputState() {
        return inputState;
    }

    /**
     * @param id the number of a state
     * @return the state
     * @throws NoSuchElementException if no state has the number
     */
    public static ExternalInputState fromID(int id) {
        for (ExternalInputState state : values()) {
            if (state.id == id) {
                return state;
            }
        }
        throw new NoSuchElementException("Invalid display state: " + id);
    }

    /**
     * @param name the name of a state, ignoring case and with or without the "vts" prefix
     * @return the state
     * @throws NoSuchElementException if no state has the name
     */
    public static ExternalInputState fromName(String name) {
        if (name != null) {
            for (ExternalInputState state : values()) {
                if (state.name.equalsIgnoreCase(name) || state.name.substring(PREFIX.length()).equalsIgnoreCase(name)) {
                    return state;
                }
            }
        }
        throw new NoSuchElementException("Invalid display state: " + name);
    }
}
