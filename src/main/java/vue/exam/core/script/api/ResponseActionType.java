package vue.exam.core.script.api;

/**
 * The kinds of action a response condition takes when it holds.
 */
public enum ResponseActionType {

    /** The response is sent to the external essay scoring service. */
    IWS,

    /** A variable is set to the action's value. */
    SET
}
