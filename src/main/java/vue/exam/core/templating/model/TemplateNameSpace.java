package vue.exam.core.templating.model;

/**
 * A name space of the templates: the name under which a model is offered to them.
 */
public interface TemplateNameSpace {

	String getName();
}
