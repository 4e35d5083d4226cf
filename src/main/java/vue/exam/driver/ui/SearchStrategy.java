package vue.exam.driver.ui;

/**
 * Finds the resource (file URI) an accommodation action needs for a key among the file groups of
 * the {@link UriRegistry}. Created as a bean by the accommodation driver's action factory.
 */
public interface SearchStrategy extends ValidationListener {
}
