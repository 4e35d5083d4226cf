package vue.exam.driver.ui;

/**
 * Renders a value as HTML.
 *
 * @param <T> the type of the value
 */
public interface HtmlRenderer<T> {

	/**
	 * @param value the value
	 * @return the HTML
	 */
	StringBuilder render(T value);
}
