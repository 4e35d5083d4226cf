package vue.exam.results.model;

/**
 * The attributes of the elements of a result document, named by their constant names.
 */
public enum ResultKey {

    /** The identifier of an item. */
    IDENTIFIER,

    /** The name of a variable. */
    NAME,

    /** The value of a variable. */
    VALUE
}
