/*
 * Declares read access to an item's id, score limits, presentation order, column count, hotspot
 * options and required flags, plus withNode for a given node.
 */
package vue.exam.driver.control.items;

import java.util.List;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.result.ItemResultType;

public interface Item2
{

	PointSetAcceptor getPointSetAcceptor(HotspotResponse hotspotResponse);

	String getId();

	Integer getMaxScore();

	int getPresentationOrder();

	int getColumnCount();

	List<HotspotArea> getOptions();

	ItemResultType getResultType();

	HotspotArea getFirstOption();

	Item2 withNode(ContentNode node);

	Boolean isRequired();

	Boolean isOptional();
}
