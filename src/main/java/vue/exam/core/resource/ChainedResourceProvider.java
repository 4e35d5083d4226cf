/*
 * Combines resource providers into one by asking them in turn. Every single lookup goes through
 * find, which walks the layers in priority order and falls back to the delegate. Layers are
 * re-sorted on each add, so lookups need no sorting. getResources merges all layers instead of
 * stopping at the first answer.
 */
package vue.exam.core.resource;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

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
 * Layers of resources asked in the order of their priority, the lowest number first (providers of equal
 * priority in the order they were added); the first that has a resource gives it. The delegate is asked last.
 * The layers' own delegates are left alone, so a layer may be shared.
 */
public class ChainedResourceProvider implements ResourceProvider
{
	/**
	 * Pairs a provider with its priority; nothing stops the same provider from being added more
	 * than once at different priorities.
	 */
	private static final class Layer
	{
		final ResourceProvider provider;
		final int priority;

		Layer(ResourceProvider provider, int priority)
		{
			this.provider = provider;
			this.priority = priority;
		}
	}

	private final List<Layer> layers = new ArrayList<>();
	private ResourceProvider delegate;

	/**
	 * @param provider the layer
	 * @param priority its place: lower numbers are asked first
	 */
	public void add(ResourceProvider provider, int priority)
	{
		if (provider == null)
		{
			throw new IllegalArgumentException("The resource provider is null");
		}
		layers.add(new Layer(provider, priority));
		// List.sort is stable, so equal priorities keep their adding order: adding A at 200, B at
		// 100 and C at 200 gives B, A, C.
		layers.sort(Comparator.comparingInt(layer -> layer.priority));
	}

	/**
	 * Removes every occurrence of the layer.
	 */
	public void remove(ResourceProvider provider)
	{
		// Layers are matched by identity, not equals, so only the very instance that was added is
		// removed; a provider that was never added changes nothing.
		layers.removeIf(layer -> layer.provider == provider);
	}

	private <T> T find(Function<ResourceProvider, T> lookup)
	{
		for (Layer layer : layers)
		{
			// A null answer means this layer lacks the resource, so the next layer is asked; a
			// layer therefore cannot hide a resource from the layers after it.
			T found = lookup.apply(layer.provider);
			if (found != null)
			{
				return found;
			}
		}
		// The delegate is asked only after every layer answered null; with no delegate the result
		// is null.
		return delegate == null ? null : lookup.apply(delegate);
	}

	@Override
	public BorderResource getBorderResource(String category, String name)
	{
		return find(p -> p.getBorderResource(category, name));
	}

	@Override
	public ButtonResource getButtonResource(String category, String name)
	{
		return find(p -> p.getButtonResource(category, name));
	}

	@Override
	public ColorResource getColorResource(String category, String name, boolean lightMode)
	{
		return find(p -> p.getColorResource(category, name, lightMode));
	}

	@Override
	public DimensionResource getDimensionResource(String category, String name)
	{
		return find(p -> p.getDimensionResource(category, name));
	}

	@Override
	public FontResource getFontResource(String category, String name)
	{
		return find(p -> p.getFontResource(category, name));
	}

	@Override
	public ResourceData getImageResource(String category, String name)
	{
		return find(p -> p.getImageResource(category, name));
	}

	@Override
	public ResourceData getImageResourceByURI(String uri)
	{
		return find(p -> p.getImageResourceByURI(uri));
	}

	@Override
	public InputEventsResource getInputEvents(String category, String name)
	{
		return find(p -> p.getInputEvents(category, name));
	}

	@Override
	public Message getMessageResource(String category, String name)
	{
		return find(p -> p.getMessageResource(category, name));
	}

	@Override
	public List<String> getOrderedPropertyListResource(String category, String name)
	{
		return find(p -> p.getOrderedPropertyListResource(category, name));
	}

	@Override
	public String getPropertyResource(String category, String name)
	{
		return find(p -> p.getPropertyResource(category, name));
	}

	@Override
	public InputStream getResourceAsStream(String name)
	{
		return find(p -> p.getResourceAsStream(name));
	}

	/**
	 * Merges the resources of all layers; a layer asked earlier replaces the entries of those asked later.
	 */
	@Override
	public <T> Map<String, T> getResources(String category, Class<T> type)
	{
		// A TreeMap returns the merged entries sorted by name.
		Map<String, T> map = new TreeMap<>();
		if (delegate != null)
		{
			// The delegate's entries go in first, so that any layer's entry of the same name
			// replaces them.
			map.putAll(delegate.getResources(category, type));
		}
		// Walking from the highest priority number down puts the lowest number last, so it wins:
		// with layers B(100) and A(200) both giving x, A's x is put first and then replaced by
		// B's.
		for (int i = layers.size() - 1; i >= 0; i--)
		{
			map.putAll(layers.get(i).provider.getResources(category, type));
		}
		return map;
	}

	@Override
	public WebProvider getWebMaterialProvider(String category, String name)
	{
		return find(p -> p.getWebMaterialProvider(category, name));
	}

	@Override
	public WindowResource getWindowResource(String category, String name)
	{
		return find(p -> p.getWindowResource(category, name));
	}

	@Override
	public ResourceProvider getDelegate()
	{
		return delegate;
	}

	@Override
	public void setDelegate(ResourceProvider delegate)
	{
		this.delegate = delegate;
	}
}
