package vue.exam.driver.ui.generation;

/**
 * The template source of the delivery frame: the frame is always rendered from the
 * {@link TemplateType#FRAME frame template}.
 */
public class FrameTemplateSource implements TemplateSource {

    private TemplateChangeListener listener;

    @Override
    public void setListener(final TemplateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public TemplateType getCurrentTemplate() {
        return TemplateType.FRAME;
    }
}
