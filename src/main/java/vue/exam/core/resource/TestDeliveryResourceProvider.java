package vue.exam.core.resource;

import java.util.Collection;

import vue.exam.core.resource.model.ColorScheme;

/**
 * Resources whose colour scheme and language can be changed during a delivery.
 */
public interface TestDeliveryResourceProvider extends ResourceProvider
{
	/**
	 * @param colorScheme the scheme whose colours are used from now on
	 */
	void setColorScheme(ColorScheme colorScheme);

	/**
	 * @param language the language whose texts are used from now on
	 */
	void setLanguage(ResourceLanguage language);

	/**
	 * @throws IllegalStateException if a scheme has no resources
	 */
	void validateColorSchemes(Collection<ColorScheme> colorSchemes);
}
