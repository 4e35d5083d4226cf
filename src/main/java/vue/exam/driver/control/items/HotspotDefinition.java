package vue.exam.driver.control.items;

import java.util.List;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.result.ItemResultType;

/**
 * The definition of a hotspot response, read from its content node: the
 * areas a point may fall in, the point counts, the result type and the
 * initial response.
 */
public interface HotspotDefinition
{
	/** Reads the definition of the given response node. */
	void configure(ContentNode node);

	/** @return the area of a point that falls in no other area. */
	HotspotArea defaultArea();

	List<HotspotArea> areas();

	Boolean required();

	/** @return the number of points the candidate chooses. */
	int choiceCount();

	/** @return true when the point count is held strictly to its limit. */
	Boolean strict();

	/** @return the most points the candidate may set (the response answers it as its maximum). */
	int minCount();

	ItemResultType resultType();

	/** @return the check of the candidate's point sets for the response. */
	PointSetAcceptor createInputValidator(HotspotResponse response);

	/** @return the response given before the candidate answers, empty when none. */
	String initialResponse();

	/** @return the index of the page component that takes the points, which {@link ItemInputFactory} gives its controller. */
	int getMaxScore();
}
