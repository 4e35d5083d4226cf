package vue.exam.driver.ui.generation.swix;

import com.vue.util.Validator;

import vue.exam.driver.ui.frame.component.FrameComponent;
import vue.exam.driver.ui.frame.component.FrameComponentMediator;

/**
 * Places a frame tool (the zoom factor and colour scheme combo boxes, the markup button) by its tag: the
 * tag gives the tool's view, and the tool is connected to the mediator, which updates its availability
 * each time an item is presented.
 */
public class FrameComponentFactory extends ViewComponentFactory implements TagFactory {

    private final FrameComponent component;

    private final FrameComponentMediator mediator;

    /**
     * @param component the tool placed by its tag
     * @param mediator updates the tool's availability
     */
    public FrameComponentFactory(final FrameComponent component, final FrameComponentMediator mediator) {
        super(component);
        Validator.notNull("mediator", mediator);
        this.component = component;
        this.mediator = mediator;
    }

    @Override
    public String getTagName() {
        return component.getTagName();
    }

    @Override
    public Object newInstance() {
        mediator.connect(component);
        return super.newInstance();
    }
}
