package vue.exam.driver.ui.generation;

/**
 * The template source of the delivery frame: the frame is always rendered from the
 * {@link TemplateType#FRAME frame template}, and its listener is told when that changes.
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

    /**
     * Tells the listener that the frame template is to be rendered again, e.g. when a new item is current.
     */
    public void refresh() {
        if (listener != null) {
            listener.templateChanged(getCurrentTemplate());
        }
    }
}
