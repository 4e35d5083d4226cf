package vue.exam.core.script.api;

/**
 * The candidate actions that scripts may name; each is offered to scripts under its own name.
 * The label of an action is the text of the button resource of the same name.
 */
public enum Action {
    NEXT,
    PREVIOUS,
    REVIEW,
    MARK,
    HELP,
    END
}
