package vue.exam.results.model;

/**
 * The kinds of element of a result document, named by their constant names.
 */
public enum ResultType {

    /** The result of an item; its {@link ResultKey#IDENTIFIER} names the item. */
    ITEM,

    /** A variable of an item: its {@link ResultKey#NAME} and {@link ResultKey#VALUE}. */
    VARIABLE
}
