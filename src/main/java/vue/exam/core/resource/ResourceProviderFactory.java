package vue.exam.core.resource;

import vue.exam.core.resource.model.ColorScheme;

/**
 * Makes the layers of the resources.
 */
public interface ResourceProviderFactory
{
	/**
	 * @return the resources that the exam brings, or null if it brings none
	 */
	ResourceProvider makeAssessmentResourceProvider();

	/**
	 * @param colorScheme the scheme
	 * @param resourceProvider the resources that name the location of the scheme's resources
	 * @return the colours of the scheme
	 */
	ResourceProvider makeColorResourceProvider(ColorScheme colorScheme, ResourceProvider resourceProvider);

	/**
	 * @return the driver's own resources in its default language
	 */
	ResourceProvider makeDefaultResourceProvider();

	/**
	 * @return the driver's own resources in the language
	 */
	ResourceProvider makeLanguageResourceProvider(ResourceLanguage language);

	/**
	 * @return the resources of the layout named by the layout property
	 */
	ResourceProvider makeLayoutResourceProvider(String layoutProperty);

	/**
	 * @return the settings of the driver script, as property resources
	 */
	ResourceProvider makeDeliveryScriptResourceProvider();

	/**
	 * @throws IllegalStateException if the resources name no location for the scheme, or nothing is there
	 */
	void validateColorScheme(ResourceProvider resourceProvider, ColorScheme colorScheme);
}
