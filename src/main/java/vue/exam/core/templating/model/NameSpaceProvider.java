package vue.exam.core.templating.model;

/**
 * A template model that is offered to templates under a name space.
 */
public interface NameSpaceProvider {

	TemplateNameSpace getNameSpace();
}
