package vue.exam.core.module;

import com.vue.exam.core.module.ExamComponentFactory;
import com.vue.exam.module.ui.UIComponent;
import com.vue.util.Validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ViewMode;
import vue.exam.driver.ui.components.ResponseDelegate;

/**
 * Makes the plug-in components of exam content: the node's {@link AttributeKey#EXAM_COMPONENT_REFERENCE}
 * names the plug-in's class (a {@link UIComponent} with a public constructor without arguments), which
 * gets the node's {@link AttributeKey#EXAM_COMPONENT_CONFIGURATION}. A plug-in that is its own response
 * delegate is handed on as the bundle's delegate too.
 */
public class PluginComponentFactory implements ExamComponentFactory<ComponentBundle> {

	/**
	 * @throws IllegalArgumentException if the node names no plug-in class that can be made
	 */
	@Override
	public ComponentBundle make(ContentNode node, int dpi, ViewMode viewMode) {
		Validator.notNull("node", node);
		Object className = node.getAttribute(AttributeKey.EXAM_COMPONENT_REFERENCE);
		UIComponent component;
		try {
			component = (UIComponent) Class.forName(String.valueOf(className)).getConstructor().newInstance();
		} catch (ReflectiveOperationException | ClassCastException e) {
			throw new IllegalArgumentException("The plug-in component " + className + " of " + node.getContentName() + " cannot be made", e);
		}
		Object configuration = node.getAttribute(AttributeKey.EXAM_COMPONENT_CONFIGURATION);
		if (configuration != null) {
			component.applyRuntimeConfig(configuration.toString());
		}
		return new ComponentBundle(component, component instanceof ResponseDelegate ? component : null);
	}
}
