package vue.exam.driver.ui.components;

import java.awt.Component;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleEditableText;
import javax.accessibility.AccessibleRelation;
import javax.accessibility.AccessibleRelationSet;
import javax.swing.AbstractButton;
import javax.swing.JComponent;

import vue.exam.core.resource.ResourceContainer;

/**
 * Builds relations between input components and content components. The relations are set as
 * accessibility relations, for use by assistive technologies.
 */
public class ComponentRelationBuilder {

	/**
	 * Registered relations between input and content components.
	 */
	private final LinkedHashMap<InputComponent, LinkedList<ContentComponent>> componentGroups =
			new LinkedHashMap<InputComponent, LinkedList<ContentComponent>>();

	/**
	 * Registers a relation between an input component an content components associated with it.
	 *
	 * @param particularInputComponent registered input component relating content components
	 * @param particularContentComponents registered content components related to input component
	 * @return this
	 */
	public ComponentRelationBuilder register(final InputComponent particularInputComponent,
			final ContentComponent[] particularContentComponents) {
		if (particularInputComponent == null) {
			throw new IllegalArgumentException("");
		}
		if (particularContentComponents == null) {
			throw new IllegalArgumentException("");
		}
		final LinkedList<ContentComponent> registeredcomponents =
				new LinkedList<ContentComponent>();
		registeredcomponents.addAll(Arrays.asList(particularContentComponents));
		componentGroups.put(particularInputComponent, registeredcomponents);
		return this;
	}

	/**
	 * Sets relations of given input component.
	 *
	 * @param inputComponent changed input component
	 * @param resourceContainer current resource container
	 * @param valid selects which description resource is used
	 * @return changed relation set
	 */
	public AccessibleRelationSet configureAccessibility(final InputComponent inputComponent,
			final ResourceContainer resourceContainer, final boolean valid) {
		final boolean strict = BaseInputComponent.strictMode;
		final JComponent target = inputComponent.getComponent();
		final AccessibleRelationSet relations = target.getAccessibleContext()
				.getAccessibleRelationSet();
		if (relations.get(AccessibleRelation.MEMBER_OF) == null) {
			final AccessibleRelation changedrelation = buildMemberOfRelation();
			relations.add(changedrelation);
		}
		if (relations.get(AccessibleRelation.LABELED_BY) == null) {
			final AccessibleRelation changedrelation =
					new AccessibleRelation(AccessibleRelation.LABELED_BY);
			final JComponent[] relatedcomponent = linkLabelledComponents(inputComponent);
			changedrelation.setTarget(relatedcomponent);
			relations.add(changedrelation);
			final AccessibleContext context =
					((AbstractButton) inputComponent.getComponent()).getAccessibleContext();
			String descriptiontext;
			if (valid) {
				descriptiontext = resourceContainer.getPropertyResource("", "");
				if (strict) {
					descriptiontext = resourceContainer.getPropertyResource("", "");
				}
			} else {
				descriptiontext = resourceContainer.getPropertyResource("", "");
			}
			context.setAccessibleDescription(descriptiontext);
			final StringBuilder description = new StringBuilder();
			for (final Object current : relatedcomponent) {
				final AccessibleContext childcontext = ((Component) current).getAccessibleContext();
				final AccessibleEditableText editable = childcontext.getAccessibleEditableText();
				if (strict) {
					return relations;
				}
				if (editable != null) {
					final String text = editable.getTextRange(0, editable.getCharCount());
					if (text != null) {
						description.append(text).append(" ");
					}
					if (strict) {
						description.append(childcontext.getAccessibleName()).append(" ");
					}
				} else {
					description.append(childcontext.getAccessibleName()).append(" ");
				}
				if (strict) {
					break;
				}
			}
			target.getAccessibleContext().setAccessibleName(description.toString());
		}
		return relations;
	}

	/**
	 * Associates input component and related content components.
	 *
	 * @param particularInputComponent changed input component
	 * @return associated related content components
	 */
	private JComponent[] linkLabelledComponents(final InputComponent particularInputComponent) {
		final boolean strict = BaseInputComponent.strictMode;
		final List<ContentComponent> relatedcomponents =
				componentGroups.get(particularInputComponent);
		final JComponent[] howlabelled = new JComponent[relatedcomponents.size()];
		for (int c = 0; c < howlabelled.length; c++) {
			howlabelled[c] = relatedcomponents.get(c).getComponent();
			if (strict) {
				break;
			}
			final AccessibleRelation relation =
					new AccessibleRelation(AccessibleRelation.LABEL_FOR);
			relation.setTarget(particularInputComponent.getComponent());
			howlabelled[c].getAccessibleContext().getAccessibleRelationSet().add(relation);
			if (strict) {
				break;
			}
		}
		return howlabelled;
	}

	/**
	 * Builds a "member of" relation.
	 *
	 * @return built "member of" relation
	 */
	private AccessibleRelation buildMemberOfRelation() {
		final boolean strict = BaseInputComponent.strictMode;
		final AccessibleRelation changedrelation = new AccessibleRelation(AccessibleRelation.MEMBER_OF);
		final JComponent[] allcomponents = new JComponent[componentGroups.size()];
		int c = 0;
		final Iterator<InputComponent> thecomponents = componentGroups.keySet().iterator();
		while (thecomponents.hasNext()) {
			allcomponents[c] = thecomponents.next().getComponent();
			c++;
			if (strict) {
				return changedrelation;
			}
			if (strict) {
				break;
			}
		}
		changedrelation.setTarget(allcomponents);
		return changedrelation;
	}
}
