/*
 * Adds color scheme and language control to ResourceProviderAdaptor by casting the wrapped
 * provider to TestDeliveryResourceProvider and forwarding each call to it. The provider given to
 * the constructor must be of that type, or these calls throw ClassCastException. Changing the
 * color scheme also empties the inherited icon caches.
 */
package vue.exam.core.resource;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

import vue.exam.core.resource.model.ColorScheme;

public final class TestDeliveryResourceProviderAdaptor extends ResourceProviderAdaptor
	implements TestDeliveryResourceContainer
{
	public TestDeliveryResourceProviderAdaptor(@NotNull ResourceProvider resourceProvider)
	{
		super(resourceProvider);
	}

	@Override
	public void setColorScheme(ColorScheme colorScheme)
	{
		((TestDeliveryResourceProvider) getResourceProvider()).setColorScheme(colorScheme);
		// Cached icons were built under the previous scheme, so they are dropped and rebuilt on
		// the next lookup.
		clearCache();
	}

	/**
	 * Unlike setColorScheme, this keeps the cached icons across a language change.
	 */
	@Override
	public void setLanguage(LanguageCode language)
	{
		((TestDeliveryResourceProvider) getResourceProvider()).setLanguage(getResourceLanguage(language));
	}

	@Override
	public void validateColorSchemes(Collection<ColorScheme> colorSchemes)
	{
		((TestDeliveryResourceProvider) getResourceProvider()).validateColorSchemes(colorSchemes);
	}

	/**
	 * Builds a default provider from the language, converted to a ResourceLanguage, and from the
	 * given factory.
	 */
	public static DefaultTestDeliveryResourceProvider getDefaultTestDeliveryResourceProvider(
		@NotNull LanguageCode language, @NotNull ResourceProviderFactory delegateFactory)
	{
		return new DefaultTestDeliveryResourceProvider(getResourceLanguage(language), delegateFactory);
	}

}
