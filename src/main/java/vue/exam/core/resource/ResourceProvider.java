package vue.exam.core.resource;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import vue.exam.core.resource.model.BorderResource;
import vue.exam.core.resource.model.ButtonResource;
import vue.exam.core.resource.model.ColorResource;
import vue.exam.core.resource.model.DimensionResource;
import vue.exam.core.resource.model.FontResource;
import vue.exam.core.resource.model.InputEventsResource;
import vue.exam.core.resource.model.ResourceData;
import vue.exam.core.resource.model.WebProvider;
import vue.exam.core.resource.model.WindowResource;

/**
 * One layer of the resources: looks resources up by category and name. A layer that lacks a resource
 * asks its delegate (the next layer), when it has one; null means no layer has it.
 */
public interface ResourceProvider
{
	BorderResource getBorderResource(String category, String name);

	ButtonResource getButtonResource(String category, String name);

	/**
	 * @param lightMode true for the light variant of the colour, where one is given
	 */
	ColorResource getColorResource(String category, String name, boolean lightMode);

	DimensionResource getDimensionResource(String category, String name);

	FontResource getFontResource(String category, String name);

	ResourceData getImageResource(String category, String name);

	/**
	 * @param uri the location of the image, as the resources name it
	 */
	ResourceData getImageResourceByURI(String uri);

	InputEventsResource getInputEvents(String category, String name);

	Message getMessageResource(String category, String name);

	List<String> getOrderedPropertyListResource(String category, String name);

	String getPropertyResource(String category, String name);

	/**
	 * @return the content of the named file resource, or null
	 */
	InputStream getResourceAsStream(String name);

	/**
	 * @return every resource of the category that is of the type (colours are asked for as
	 *         {@link java.awt.Color} and given as {@link ColorResource}), by name; a layer's entries
	 *         replace those of the layers below
	 */
	<T> Map<String, T> getResources(String category, Class<T> type);

	WebProvider getWebMaterialProvider(String category, String name);

	WindowResource getWindowResource(String category, String name);

	/**
	 * @return the next layer, or null
	 */
	ResourceProvider getDelegate();

	void setDelegate(ResourceProvider delegate);
}
