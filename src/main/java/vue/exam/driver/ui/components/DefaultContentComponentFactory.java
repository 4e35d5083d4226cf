package vue.exam.driver.ui.components;

import com.vue.exam.core.factory.SecondaryBeanFactory;
import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.ContentNode;

/**
 * Creates each content component as the bean named after the content type of its node (a
 * prototype bean of the {@link SecondaryBeanFactory}) and configures it from the node.
 */
public class DefaultContentComponentFactory implements ContentComponentFactory {

	private static final Category LOG = Logger.getLogger(DefaultContentComponentFactory.class);

	private final SecondaryBeanFactory beans;
	private final List<ContentComponent> components = new ArrayList<ContentComponent>();

	/**
	 * @param beans creates the components by node type
	 */
	public DefaultContentComponentFactory(final SecondaryBeanFactory beans) {
		Validator.notNull("beans", beans);
		this.beans = beans;
	}

	@Override
	public ContentComponent createComponent(final ContentNode node) {
		Validator.notNull("node", node);
		final String name = node.getContentType().toString();
		final Object bean = beans.create(name);
		if (!(bean instanceof ContentComponent)) {
			throw new IllegalStateException("The bean " + name + " is no content component: " + bean);
		}
		final ContentComponent component = (ContentComponent) bean;
		component.configure(node);
		addComponent(component);
		return component;
	}

	/**
	 * Releases the components created or added since the last call that are not released yet and
	 * forgets them.
	 */
	@Override
	public synchronized void clearComponents() {
		for (final ContentComponent component : components) {
			try {
				component.release();
			} catch (final IllegalStateException e) {
				LOG.debug("component was released already", e);
			}
		}
		components.clear();
	}

	@Override
	public synchronized void addComponent(final ContentComponent contentComponent) {
		Validator.notNull("contentComponent", contentComponent);
		components.add(contentComponent);
	}
}
