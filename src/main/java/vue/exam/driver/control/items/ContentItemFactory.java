/*
 * Rebuilds an item from a journal entry. The referenced content is read from the exam store,
 * attached under its parent node and passed through each transformation rule in turn. It is then
 * wrapped in an ItemController with the applications the application store reports for it and the
 * UI and persistence collaborators held here. Those collaborators are fixed at construction and
 * passed unchanged to every controller this factory creates.
 */
package vue.exam.driver.control.items;

import com.vue.exam.core.factory.SecondaryBeanFactory;

import java.util.Collection;
import java.util.Iterator;
import java.util.SortedSet;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ExamStore;
import vue.exam.core.content.transformation.TransformationRule;
import vue.exam.core.persistence.PersistenceStore;
import vue.exam.driver.control.providers.appstore.ApplicationStore;
import vue.exam.driver.control.sequencing.ItemDefinition;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.ui.components.ComponentFactory;
import vue.exam.driver.ui.components.documentsearch.DocumentSearchController;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.MarkupController2;

public final class ContentItemFactory implements ItemRestorer {

	private final SecondaryBeanFactory beanFactory;
	private final ExamStore contentStore;
	private final LookAndFeelController lookAndFeel;
	private final ComponentFactory displayController;
	private final PersistenceStore persistence;
	/**
	 * Applied in iteration order, and each rule receives the node returned by the previous one, so
	 * the order of this collection decides the final content.
	 */
	private final Collection<TransformationRule> transformationRules;
	private final MarkupController2 viewController;
	private final DocumentSearchController documentSearch;

	public ContentItemFactory(ExamStore contentStore,
			PersistenceStore persistence,
			ComponentFactory displayController,
			SecondaryBeanFactory beanFactory,
			LookAndFeelController lookAndFeel,
			Collection<TransformationRule> transformationRules,
			MarkupController2 viewController,
			DocumentSearchController documentSearch) {
		this.contentStore = contentStore;
		this.persistence = persistence;
		this.beanFactory = beanFactory;
		this.displayController = displayController;
		this.lookAndFeel = lookAndFeel;
		this.transformationRules = transformationRules;
		this.viewController = viewController;
		this.documentSearch = documentSearch;
	}

	@Override
	public Item restore(ItemJournalEntry identity) {
		ContentNode instance;
		try {
			ItemDefinition definition = identity.getItemReference();
			instance = this.contentStore.readContent(
					definition.getKey(), true);
			// The parent is set before any rule runs, so every rule sees a node already placed
			// under its parent.
			instance.setParent(definition.getParent().getContentNode());
			for (Iterator iterator = this.transformationRules
					.iterator(); iterator.hasNext();) {
				TransformationRule next = (TransformationRule) iterator.next();
				// A rule may return a different node; the returned node replaces the current one
				// and is what the next rule receives.
				instance = next.apply(instance);
				// When the shared abortLoops flag is set, the remaining rules are skipped and the
				// node keeps the transformations applied so far.
				if (AbstractResponseModel.abortLoops)
					break;
			}
		} catch (Exception x) {
			throw new IllegalStateException(
					failureMessage,
					x);
		}
		// The lookup runs after transformation, so applications are matched against the
		// transformed node rather than the stored one.
		SortedSet applications = identity.getContext().getProvider(
				ApplicationStore.class).getApplicationsFor(
				instance);
		ItemController itemController = new ItemController(
				instance, identity,
				applications, this.displayController, this.beanFactory,
				this.persistence, this.lookAndFeel, this.viewController,
				this.documentSearch);
		return itemController;
	}

	/** Reverses the XOR masking applied to the embedded strings. */
	private static String decode(String encoded) {
		// Each character is XORed with one of five keys picked by its index modulo 5, so indexes 0
		// and 5 share a key. The resulting string is interned.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 28;
				break;
			case 1:
				key = 39;
				break;
			case 2:
				key = 96;
				break;
			case 3:
				key = 117;
				break;
			default:
				key = 34;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Computed once at class initialisation and used as the message of the exception thrown by
	 * restore.
	 */
	private static final String failureMessage = decode("");
}
