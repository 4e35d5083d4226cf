package vue.exam.driver.ui.components;

/**
 * An option applied to the components of a page, see {@link ChoiceOption} and {@link FlagOption}.
 */
public interface Option {
}
