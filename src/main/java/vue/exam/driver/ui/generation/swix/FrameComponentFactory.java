package vue.exam.driver.ui.generation.swix;

import com.vue.util.Validator;

import java.lang.reflect.Method;
import java.util.Collection;

import org.swixml.DefaultFactory;
import org.swixml.Factory;

import vue.exam.driver.ui.frame.component.FrameComponent;
import vue.exam.driver.ui.frame.component.FrameComponentMediator;

/**
 * Places a frame tool (the zoom factor and colour scheme combo boxes, the markup button) by its tag: the
 * tag gives the tool's view, and the tool is connected to the mediator, which updates its availability
 * each time an item is presented.
 */
public class FrameComponentFactory implements TagFactory {

    private final FrameComponent component;

    private final FrameComponentMediator mediator;

    private final Factory factory;

    /**
     * @param component the tool placed by its tag
     * @param mediator updates the tool's availability
     */
    public FrameComponentFactory(final FrameComponent component, final FrameComponentMediator mediator) {
        Validator.notNull("component", component);
        Validator.notNull("mediator", mediator);
        this.component = component;
        this.mediator = mediator;
        this.factory = new DefaultFactory(component.getView().getClass());
    }

    @Override
    public String getTagName() {
        return component.getTagName();
    }

    @Override
    public Method getSetter(final Class type) {
        return factory.getSetter(type);
    }

    @Override
    public Method getSetter(final String name) {
        return factory.getSetter(name);
    }

    @Override
    public Collection getSetters() {
        return factory.getSetters();
    }

    @Override
    public Class getTemplate() {
        return factory.getTemplate();
    }

    @Override
    public Method guessSetter(final String name) {
        return factory.guessSetter(name);
    }

    @Override
    public Object newInstance() {
        mediator.connect(component);
        return component.getView();
    }

    @Override
    public Object newInstance(final Object parameter) {
        return newInstance();
    }

    @Override
    public Object newInstance(final Object[] parameters) {
        return newInstance();
    }
}
