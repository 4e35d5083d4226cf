package vue.exam.core.ui.events;

/**
 * The events of the test development tools (the accommodations editor).
 */
public enum TestDevelopmentEvents {
    /** Add a substitution token in the preview settings. */
    ADD_SUBSTITUTION_TOKEN_PREVUE,
    /** Edit a substitution token in the preview settings. */
    EDIT_SUBSTITUTION_TOKEN_PREVUE,
    /** Remove a substitution token from the preview settings. */
    REMOVE_SUBSTITUTION_TOKEN_PREVUE,
    /** Edit the substitution token chosen in the token table. */
    EDIT_SUBSTITUTION_TOKEN
}
