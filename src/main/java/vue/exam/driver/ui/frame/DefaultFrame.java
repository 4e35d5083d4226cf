package vue.exam.driver.ui.frame;

import com.vue.util.Validator;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.driver.ui.generation.TemplateChangeListener;
import vue.exam.driver.ui.generation.TemplateComponentFactory;
import vue.exam.driver.ui.generation.TemplateSource;
import vue.exam.driver.ui.generation.TemplateType;

/**
 * The delivery frame: a window covering the screen whose content is rendered from the current
 * frame template (the SwiXML layout of page container, review panel, title bar and tools). When
 * the template changes the content is rendered again and the current item laid out in it.
 * The window cannot be closed by the candidate; it goes away through {@link #release()}.
 */
public class DefaultFrame extends JFrame implements DeliveryFrame, TemplateChangeListener {

    static final long serialVersionUID = -4706420961470785164L;

    private static final Category LOG = Logger.getLogger(DefaultFrame.class);

    private final TemplateSource templateSource;

    private final TemplateComponentFactory componentFactory;

    private ActionListener commandListener;

    /**
     * Renders the current template into a new frame covering the default screen. The frame is
     * not yet shown, so that it can still be made undecorated.
     *
     * @param title the window title
     * @param templateSource gives the current frame template and tells of changes
     * @param componentFactory renders a template
     */
    public DefaultFrame(final String title, final TemplateSource templateSource,
            final TemplateComponentFactory componentFactory) {
        super(title);
        Validator.notNull("templateSource", templateSource);
        Validator.notNull("componentFactory", componentFactory);
        this.templateSource = templateSource;
        this.componentFactory = componentFactory;
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        if (!GraphicsEnvironment.isHeadless()) {
            final Rectangle bounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                    .getDefaultConfiguration().getBounds();
            setBounds(bounds);
        }
        render(templateSource.getCurrentTemplate());
        templateSource.setListener(this);
    }

    /**
     * Sets the listener that takes the commands of the frame's buttons (their action commands), now and
     * after each rendering.
     *
     * @param commandListener the listener
     */
    public void setCommandListener(final ActionListener commandListener) {
        this.commandListener = commandListener;
        addCommandListener(getContentPane());
    }

    private void addCommandListener(final Component component) {
        if (component instanceof AbstractButton && commandListener != null) {
            ((AbstractButton) component).addActionListener(commandListener);
        } else if (component instanceof Container) {
            for (final Component child : ((Container) component).getComponents()) {
                addCommandListener(child);
            }
        }
    }

    @Override
    public JFrame getFrame() {
        return this;
    }

    /**
     * Renders the new template on the event dispatch thread and lays out the current item in it.
     */
    @Override
    public void templateChanged(final TemplateType type) {
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                render(type);
                layoutPanels();
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
        } else {
            SwingUtilities.invokeLater(task);
        }
    }

    @Override
    public void layoutPanels() {
        for (final FramePanel panel : findFramePanels(getContentPane())) {
            panel.layoutPanel();
        }
    }

    private void render(final TemplateType type) {
        LOG.info("Rendering the delivery frame from template " + type);
        final Container content = componentFactory.createComponent(type, this);
        final Container contentPane = getContentPane();
        contentPane.removeAll();
        if (content != null) {
            contentPane.add(content);
            addCommandListener(content);
        }
        contentPane.validate();
        contentPane.repaint();
    }

    /**
     * @param root a container
     * @return the frame panels in the container's tree, in tree order
     */
    static List<FramePanel> findFramePanels(final Container root) {
        final List<FramePanel> panels = new ArrayList<FramePanel>();
        collect(root, panels);
        return panels;
    }

    private static void collect(final Component component, final List<FramePanel> panels) {
        if (component instanceof FramePanel) {
            panels.add((FramePanel) component);
        }
        if (component instanceof Container) {
            for (final Component child : ((Container) component).getComponents()) {
                collect(child, panels);
            }
        }
    }

    @Override
    public void release() {
        templateSource.setListener(null);
        for (final FramePanel panel : findFramePanels(getContentPane())) {
            panel.release();
        }
        setVisible(false);
        dispose();
    }
}
