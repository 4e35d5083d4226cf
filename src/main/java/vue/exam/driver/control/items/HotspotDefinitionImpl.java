package vue.exam.driver.control.items;

import com.vue.util.Validator;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.result.ItemResultType;
import vue.exam.driver.ui.inputs.PointSetInput;

/**
 * The definition of a hotspot response read from its content node, as a multiple choice response
 * reads its own: the areas are the nodes of its RESPONSES, each named by its VALUE; an area's
 * outline is the polygon of its X_COORD and Y_COORD vertex arrays, in full image coordinates (15
 * units per pixel of the image at zoom 1); the area with no vertices is the area of the points that
 * fall in no other. IS_MULTIPLE_RESPONSE, MIN_RESPONSES, MAX_RESPONSES, INITIAL_RESPONSE and
 * INPUT_COMPONENT_INDEX (the page component that takes the points) mean what they mean there. It
 * answers for the node it was last configured with.
 */
public final class HotspotDefinitionImpl implements HotspotDefinition
{
	private HotspotArea defaultArea;
	private List<HotspotArea> areas;
	private boolean multiple;
	private int minResponses;
	private Integer maxResponses;
	private int maxPoints;
	private String initialResponse;
	private int inputIndex;

	@Override
	public void configure(ContentNode node)
	{
		Validator.notNull("node", node);
		ContentNode[] responses = (ContentNode[]) node.getAttribute(AttributeKey.RESPONSES);
		if (responses == null)
		{
			throw new IllegalStateException("The hotspot response " + node.getName() + " has no " + AttributeKey.RESPONSES);
		}
		List<HotspotArea> read = new ArrayList<HotspotArea>(responses.length);
		HotspotArea unbounded = null;
		for (ContentNode response : responses)
		{
			String name = (String) response.getAttribute(AttributeKey.VALUE);
			Integer[] xs = (Integer[]) response.getAttribute(AttributeKey.X_COORD);
			Integer[] ys = (Integer[]) response.getAttribute(AttributeKey.Y_COORD);
			if (xs == null)
			{
				unbounded = new HotspotArea(name);
				continue;
			}
			if (ys == null || ys.length != xs.length)
			{
				throw new IllegalStateException("The area " + name + " of " + node.getName() + " needs as many Y_COORD as X_COORD");
			}
			Point[] points = new Point[xs.length];
			for (int i = 0; i < points.length; i++)
			{
				points[i] = new Point(xs[i], ys[i]);
			}
			read.add(new HotspotArea(name, points));
		}
		areas = read;
		defaultArea = unbounded != null ? unbounded : new HotspotArea("");
		multiple = (Boolean) node.getAttribute(AttributeKey.IS_MULTIPLE_RESPONSE);
		Integer min = (Integer) node.getAttribute(AttributeKey.MIN_RESPONSES);
		minResponses = min == null ? 1 : min;
		maxResponses = (Integer) node.getAttribute(AttributeKey.MAX_RESPONSES);
		maxPoints = maxResponses != null ? maxResponses : multiple ? read.size() : 1;
		String initial = (String) node.getAttribute(AttributeKey.INITIAL_RESPONSE);
		initialResponse = initial == null ? "" : initial;
		Integer index = (Integer) node.getAttribute(AttributeKey.INPUT_COMPONENT_INDEX);
		inputIndex = index == null ? 0 : index;
	}

	@Override
	public HotspotArea defaultArea()
	{
		return defaultArea;
	}

	@Override
	public List<HotspotArea> areas()
	{
		return areas;
	}

	@Override
	public Boolean required()
	{
		return multiple;
	}

	@Override
	public int choiceCount()
	{
		return minResponses;
	}

	@Override
	public Boolean strict()
	{
		return maxResponses != null;
	}

	@Override
	public int minCount()
	{
		return maxPoints;
	}

	@Override
	public ItemResultType resultType()
	{
		return multiple ? ItemResultType.MULTIPLE : ItemResultType.SINGLE;
	}

	/**
	 * @return a check that takes a point set of no more points than the response takes: one unless
	 * it allows several, and no more than its maximum when it has one
	 */
	@Override
	public PointSetAcceptor createInputValidator(final HotspotResponse response)
	{
		Validator.notNull("response", response);
		return new PointSetAcceptor()
		{
			@Override
			public boolean accepts(PointSetInput input)
			{
				int size = input.getSize();
				return (size <= 1 || response.allowsMultiple())
						&& (!response.hasMaxResponses() || size <= response.getMaxResponses());
			}
		};
	}

	@Override
	public String initialResponse()
	{
		return initialResponse;
	}

	/**
	 * @return the index of the page component that takes the points (INPUT_COMPONENT_INDEX), which
	 * {@link ItemInputFactory} gives its controller
	 */
	@Override
	public int getMaxScore()
	{
		return inputIndex;
	}
}
