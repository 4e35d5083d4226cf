/*
 * Extends ResourceContainer with color scheme validation and selection, and with language
 * selection.
 */
package vue.exam.core.resource;

import java.util.Collection;

import vue.exam.core.resource.model.ColorScheme;

public interface TestDeliveryResourceContainer extends ResourceContainer
{
	public void validateColorSchemes(Collection<ColorScheme> colorSchemes);

	public void setColorScheme(ColorScheme colorScheme);

	public void setLanguage(LanguageCode language);
}
