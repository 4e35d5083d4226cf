package vue.exam.driver.ui.generation.templating.model.review;

/**
 * When a button of the review screen that acts on a group of items (review all, review
 * incomplete, ...) is shown.
 */
public enum ReviewButtonDisplayPolicy {

    /** The button is shown whether or not items of its group exist. */
    NO_ITEMS_REQUIRED,

    /** The button is shown only while its group holds items. */
    ITEMS_REQUIRED
}
