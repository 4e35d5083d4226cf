package vue.exam.driver.ui;

import com.vue.util.Validator;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import vue.exam.driver.ui.accommodation.Trigger;

/**
 * What an accommodation action is run for: the trigger and the content component that fired it,
 * with the component's id and class names.
 */
public final class ExamContext {

	private final Trigger trigger;
	private final Component source;
	private final String id;
	private final Collection<String> classNames;

	/**
	 * @param trigger what happened
	 * @param source the component it happened to
	 * @param id the id of the content
	 * @param classNames the class names of the content
	 */
	public ExamContext(final Trigger trigger, final Component source, final String id,
			final Collection<String> classNames) {
		Validator.notNull("trigger", trigger);
		Validator.notNull("source", source);
		Validator.notEmpty("id", id);
		Validator.notNull("classNames", classNames);
		this.trigger = trigger;
		this.source = source;
		this.id = id;
		this.classNames = Collections.unmodifiableList(new ArrayList<String>(classNames));
	}

	public Trigger getTrigger() {
		return trigger;
	}

	public Component getSource() {
		return source;
	}

	public String getId() {
		return id;
	}

	/**
	 * @return the name of the source component, or the id if the component has none
	 */
	public String getName() {
		final String name = source.getName();
		return name == null ? id : name;
	}

	public Collection<String> getClassNames() {
		return classNames;
	}
}
