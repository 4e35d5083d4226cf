package vue.exam.driver.control.providers;

import vue.exam.core.content.NodeType;
import vue.exam.driver.control.sequencing.ItemJournalStatus;
import vue.exam.driver.control.sequencing.ItemDefinition;

/**
 *         Provides the selection state of a content node, such as its
 *         cardinal and the sequence of its children.
 */
public interface SelectionProvider extends ControlProvider {

	Integer getCount();

	SequenceProvider getSequence();

	ItemJournalStatus select(
			ItemDefinition constraints);

	Integer getCardinal();

	Integer getMaximum();

	Integer getMinimum();

	int getLimit();

	Integer getSumCardinal();

	NodeType getNodeType();

	String getName();
}
