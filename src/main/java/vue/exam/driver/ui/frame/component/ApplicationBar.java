package vue.exam.driver.ui.frame.component;

import com.vue.util.Validator;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import vue.exam.core.content.OnNavigateOption;
import vue.exam.core.state.StateMachine;
import vue.exam.driver.control.items.Item;
import vue.exam.driver.control.providers.appstore.Application;
import vue.exam.driver.control.providers.appstore.ExternalApplicationButton;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.state.DriverState;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * The buttons of the applications the current item offers (the calculator, external programs), in the
 * order of their descriptors. A button starts its application, or brings it to the front once started;
 * when another item is presented the applications closed on navigation are stopped.
 */
public class ApplicationBar implements FrameComponent {

    private final Sequencer sequencer;

    private final LookAndFeelController lookAndFeel;

    private final JPanel view = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 0));

    private SortedSet<Application> applications = new TreeSet<Application>();

    /**
     * @param sequencer gives the current item
     * @param lookAndFeel adapts the buttons' icons
     */
    public ApplicationBar(final Sequencer sequencer, final LookAndFeelController lookAndFeel) {
        Validator.notNull("sequencer", sequencer);
        Validator.notNull("lookAndFeel", lookAndFeel);
        this.sequencer = sequencer;
        this.lookAndFeel = lookAndFeel;
        view.setName(getTagName());
        view.setOpaque(false);
        // its buttons change with the item: the bar takes the focus through them by a policy of its own
        view.setFocusTraversalPolicyProvider(true);
    }

    @Override
    public String getTagName() {
        return FrameComponentTag.APPLICATION_BAR.getTagName();
    }

    @Override
    public JComponent getView() {
        return view;
    }

    @Override
    public String getComponentName() {
        return view.getName();
    }

    @Override
    public boolean isAccommodationComponent() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return !applications.isEmpty();
    }

    /**
     * Performs the first application's button.
     */
    @Override
    public void perform() {
        if (!applications.isEmpty()) {
            open(applications.first());
        }
    }

    /**
     * When an item starts, shows the buttons of its applications and stops those closed on navigation.
     */
    @Override
    public void updateAvailability(final StateMachine was, final StateMachine is) {
        if (!DriverState.ITEM_STARTED.equals(is.getCurrentState())) {
            return;
        }
        final Item item = sequencer.hasCurrentEntry() ? sequencer.getCurrentItem() : null;
        final SortedSet<Application> offered = item == null ? new TreeSet<Application>() : item.getApplications();
        for (final Application application : applications) {
            if (application.isAlive() && (!offered.contains(application)
                    || application.getDescriptor().getNavigateOption() == OnNavigateOption.CLOSE)) {
                application.stop();
            }
        }
        applications = Collections.unmodifiableSortedSet(offered);
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                view.removeAll();
                for (final Application application : offered) {
                    view.add(createButton(application));
                }
                view.revalidate();
                view.repaint();
            }
        });
    }

    private JComponent createButton(final Application application) {
        final ExternalApplicationButton button = new ExternalApplicationButton(lookAndFeel);
        button.setApplicationDescriptor(application.getDescriptor());
        button.setText(application.getDescriptor().getLabel());
        button.setToolTipText(application.getDescriptor().getTooltip());
        if (application.getDescriptor().getMnemonic() != null) {
            button.setMnemonic(application.getDescriptor().getMnemonic().charValue());
        }
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                open(application);
            }
        });
        return button;
    }

    private static void open(final Application application) {
        if (application.isAlive()) {
            application.toFront();
        } else {
            application.start();
        }
    }
}
