package vue.exam.driver.breaks;

/**
 * When a section break rule triggers its break.
 */
public enum SectionBreakTrigger {

    /** At the end of the section at the rule's position. */
    AT_END,
    /** At the start of the section at the rule's position. */
    AT_START
}
