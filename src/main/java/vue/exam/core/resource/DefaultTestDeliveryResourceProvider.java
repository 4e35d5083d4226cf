package vue.exam.core.resource;

import com.vue.util.Validator;

import java.util.Collection;

import vue.exam.core.resource.model.ColorScheme;

/**
 * The driver's own resources for a delivery: the colours of the chosen colour scheme over the texts of the
 * chosen language over the default resources. The default colour scheme has no layer of its own (its colours
 * are the default resources'). The factory's layers are shared, never changed.
 */
public class DefaultTestDeliveryResourceProvider extends ChainedResourceProvider implements TestDeliveryResourceProvider
{
	private static final int COLOR_PRIORITY = 100;
	private static final int LANGUAGE_PRIORITY = 200;
	private static final int DEFAULT_PRIORITY = 300;

	private final ResourceProviderFactory factory;
	private final ResourceProvider defaultLayer;
	private ResourceProvider languageLayer;
	private ResourceProvider colorLayer;

	public DefaultTestDeliveryResourceProvider(ResourceLanguage language, ResourceProviderFactory factory)
	{
		Validator.notNull("language", language);
		Validator.notNull("factory", factory);
		this.factory = factory;
		this.defaultLayer = factory.makeDefaultResourceProvider();
		add(defaultLayer, DEFAULT_PRIORITY);
		setLanguage(language);
	}

	@Override
	public void setColorScheme(ColorScheme colorScheme)
	{
		ResourceProvider layer = colorScheme == null || colorScheme.isDefault() ? null
			: factory.makeColorResourceProvider(colorScheme, defaultLayer);
		replace(colorLayer, layer, COLOR_PRIORITY);
		colorLayer = layer;
	}

	@Override
	public void setLanguage(ResourceLanguage language)
	{
		Validator.notNull("language", language);
		ResourceProvider layer = factory.makeLanguageResourceProvider(language);
		replace(languageLayer, layer == defaultLayer ? null : layer, LANGUAGE_PRIORITY);
		languageLayer = layer == defaultLayer ? null : layer;
	}

	@Override
	public void validateColorSchemes(Collection<ColorScheme> colorSchemes)
	{
		for (ColorScheme colorScheme : colorSchemes)
		{
			if (!colorScheme.isDefault())
			{
				factory.validateColorScheme(defaultLayer, colorScheme);
			}
		}
	}

	private void replace(ResourceProvider oldLayer, ResourceProvider newLayer, int priority)
	{
		if (oldLayer != null)
		{
			remove(oldLayer);
		}
		if (newLayer != null)
		{
			add(newLayer, priority);
		}
	}
}
