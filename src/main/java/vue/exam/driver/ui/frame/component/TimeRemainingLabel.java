package vue.exam.driver.ui.frame.component;

import com.vue.core.ui.component.JButtonExtended;
import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.util.Validator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.state.StateMachine;
import vue.exam.core.util.DurationFormatter;
import vue.exam.driver.TimeRemainingListener;
import vue.exam.driver.accessibility.ContextHelpTarget;
import vue.exam.driver.accessibility.FocusCycleConfigurer;
import vue.exam.driver.accessibility.MessagePump;
import vue.exam.driver.control.providers.timing.TimingMode;
import vue.exam.driver.control.providers.timing.TimingProvider;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.frame.TimerDisplay;

/**
 * An elapsed or remaining time label for frame display.
 *
 * <p>This label shows the remaining time or elapsed time for an examination item as reported by the
 * {@link TimingProvider}.</p>
 */
public final class TimeRemainingLabel implements FrameComponent, ActionListener, TimerDisplay, TimeRemainingListener, FocusableComponent {
    private static final Category LOGGER = Logger.getLogger(TimeRemainingLabel.class);
    private static final FrameComponentTag TAG = FrameComponentTag.TIME_REMAINING_LABEL;
    /**
     * While collapsed, the time is only shown once no more than {@value} milliseconds remain.
     */
    private static final long ELAPSED_LIMIT_MILLIS = 300000L;

    private String commentReviewLabel = strings[4];
    private final TimeRemainingButton button = new TimeRemainingButton();
    private TimingMode timingMode = null;
    private static final CharSequence TIME_TOKEN;
    /**
     * Localized text to display once the time limit has been exceeded.
     */
    private String elapsedLimitLabel = strings[3];
    /**
     * Cached copy of the reset task to prevent needless object creation.
     */
    private final Runnable refreshTask;
    /**
     * A reference to the L\&F controller.
     */
    private final LookAndFeelController lookAndFeelController;
    /**
     * A reference to the sequencer.
     */
    private final Sequencer sequencer;
    /**
     * True until the sequencer reports that it is ready.
     */
    private boolean awaitingInit = true;
    /**
     * True if the full time display is shown, false if it is collapsed.
     */
    private boolean expanded = true;
    /**
     * Defines how to format remaining and elapsed time measurements.
     */
    private DurationFormatter formatter = new DurationFormatter(strings[0]);
    /**
     * Localized text to display for time remaining.
     */
    private String timeRemainingLabel = strings[2];
    /**
     * Configures the enabled state of the component.
     */
    private boolean enabled;

    /**
     * Creates a label.
     *
     * @param uiController
     *            a reference to the L\&F controller.
     * @param listener
     *            a mouse listener.
     * @param sequencer
     *            a reference to the sequencer.
     */
    public TimeRemainingLabel(LookAndFeelController uiController, MouseListener listener, Sequencer sequencer) {
        super();
        Validator.notNull(strings[5], uiController);
        Validator.notNull(strings[6], listener);
        Validator.notNull(strings[1], sequencer);
        this.lookAndFeelController = uiController;
        this.sequencer = sequencer;
        this.button.addMouseListener(listener);
        this.button.setName(getTagName());
        this.button.addActionListener(this);
        this.button.setVisible(false);
        this.refreshTask = new TimeRemainingResetTask(TimeRemainingLabel.this.button,
                null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Validator.notNull(strings[7], e);
        if (e.getSource().equals(this.button)) {
            if (isTimeRemainingCollapsible()) {
                this.expanded = !this.expanded;
            }
            updateDisplay();
        }
    }

    @Override
    public void setMessagePump(@Nonnull MessagePump messagePump) {
        // Nothing to do.
    }

    @Override
    public String getComponentName() {
        return getView().getName();
    }

    @Nonnull
    @Override
    public JComponent getFocusComponent() {
        return this.button;
    }

    @Override
    public String getTagName() {
        return TAG.getTagName();
    }

    /**
     * Gets the associated display.
     *
     * @return the label for time elapsed or time remaining
     */
    @Override
    public JComponent getView() {
        return this.button;
    }

    @Override
    public boolean isAccommodationComponent() {
        return false;
    }

    /**
     * Checks if time remaining is collapsible.
     *
     * @return true if is it allowed to collapse or false otherwise
     */
    public boolean isTimeRemainingCollapsible() {
        return this.button.isCollapsible();
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public void perform() {
        this.actionPerformed(new ActionEvent(
                getView(), 1,
                ""));
    }

    /**
     * Registers key bindings specific to this component. None, in this case.
     *
     * @param keyMap
     *            the list of key strokes for the view
     */
    @Override
    public void registerKeyStroke(@Nonnull Set<KeyStroke> keyMap) {
        // Nothing.
    }

    /**
     * Sets the timer mode. Ignored if the timing mode set has already been set.
     *
     * @param mode
     *            the timer mode to use.
     */
    private void setTimingMode(TimingMode mode) {
        if (mode != timingMode) {
            this.timingMode = mode;
        }
    }

    @Override
    public void showTimeRemaining() {
        expanded = true;
        updateDisplay();
    }

    @Override
    public void timeExpired() {
        updateDisplay();
    }

    @Override
    public void updateAvailability(StateMachine oldMachine, StateMachine newMachine) {
        updateDisplay();
    }

    /**
     * Update the displayed time remaining.
     */
    private void updateDisplay() {
        if (awaitingInit) {
            awaitingInit = !sequencer.isStarted();
            if (awaitingInit) {
                // Wait until the sequencer is ready.
                return;
            }
        }
        final TimingProvider timer = sequencer.getTimingProvider();
        if (timingMode == null) {
            setTimingMode(timer.getTimingMode());
        }
        if (timer.shouldShowTimeRemaining()) {
            expanded = true;
        }
        this.enabled = timer.isActive();
        if (this.enabled) {
            Long timeRemaining = timer.getTimeRemaining();
            if (timeRemaining == null) {
                timeRemaining = 0L;
            }
            String labelMsg = "";
            if (this.expanded || (timeRemaining <= ELAPSED_LIMIT_MILLIS)) {
                setTimingMode(timer.getTimingMode());
                labelMsg = timeRemaining <= 0 ? this.elapsedLimitLabel
                        : ((timingMode == TimingMode.COMMENT_REVIEW_TIMING) ? commentReviewLabel
                                : timeRemainingLabel)
                                .replace(TIME_TOKEN,
                                        formatter.format(timeRemaining));
            }
            UserInterfaceUtilities.invokeLaterOnEDT(new TimeRemainingUpdateTask(
                    button, timeRemaining, labelMsg,
                    lookAndFeelController, null));
        } else {
            // Timing is not active.
            UserInterfaceUtilities.invokeLaterOnEDT(this.refreshTask);
        }
    }
    private static final String[] strings = new String[8];

    static {
        strings[0] = unmask("\002\035:\002x9T"); // "H:mm:ss"
        strings[1] = unmask("");
        strings[2] = unmask("\036N:\012b8B:\016+$N9\010xj\\#\006//Z"); // "Time remaining: {time}"
        strings[3] = unmask("\036N:\012b#Tw\0322"); // "Time is up"
        strings[4] = unmask("");
        strings[5] = unmask("");
        strings[6] = unmask("");
        strings[7] = unmask("");
        TIME_TOKEN = unmask("1S>\002'7"); // "{time}"
    }

    /**
     * Restores a masked string constant.
     */
    private static String unmask(String masked) {
        char[] data = masked.toCharArray();
        if (data.length == 1) {
            data[0] ^= 0x42;
        }
        for (int index = 0; index < data.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 74;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 66;
                    break;
            }
            data[index] ^= key;
        }
        return new String(data).intern();
    }

    /**
     * Visual component for displaying remaining or elapsed time.
     */
    public class TimeRemainingButton extends JButtonExtended implements ContextHelpTarget {
        /**
         * A flag indicating whether the view can be collapsed.
         */
        private boolean collapsible = !FocusCycleConfigurer.isAccessibilityEnabled();

        static final long serialVersionUID = 7179769870901105375L;
        private static final String[] strings = new String[4];

        static {
            strings[0] = unmask("");
            strings[1] = unmask("");
            strings[2] = unmask("");
            strings[3] = unmask("");
        }

        /**
         * Restores a masked string constant.
         */
        private static String unmask(String masked) {
            char[] data = masked.toCharArray();
            for (int index = 0; index < data.length; index++) {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 71;
                        break;
                    case 1:
                        key = 34;
                        break;
                    case 2:
                        key = 58;
                        break;
                    case 3:
                        key = 107;
                        break;
                    default:
                        key = 106;
                        break;
                }
                data[index] ^= key;
            }
            return new String(data).intern();
        }

        public boolean isCollapsible() {
            return collapsible;
        }

        public void setCollapsible(boolean collapsible) {
            if (FocusCycleConfigurer.isAccessibilityEnabled() && collapsible) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(strings[1]);
                }
            } else {
                this.collapsible = collapsible;
            }
        }

        /**
         * Sets the text to be used by the button for the remaining comment review time.
         *
         * @param s
         *            a non-null string
         */
        public void setCommentReviewLabel(String s) {
            Validator.notNull(strings[2], s);
            commentReviewLabel = s;
        }

        /**
         * Set the message to be displayed once the time has expired.
         *
         * @param s
         *            a non-null string.
         */
        public void setElapsedTimeExceededLimitLabel(String s) {
            Validator.notNull(strings[2], s);
            elapsedLimitLabel = s;
        }

        @Override
        public void setContextHelpKey(Object key) {
            putClientProperty(strings[0], key);
        }

        /**
         * Sets the format of the time remaining text.
         *
         * @param formatter
         *            a non-null formatter
         */
        public void setTimeRemainingFormat(DurationFormatter formatter) {
            Validator.notNull(strings[3], formatter);
            TimeRemainingLabel.this.formatter = formatter;
        }

        /**
         * Sets the item time displayed.
         *
         * @param label
         *            a non-null string
         */
        public void setTimeRemainingLabel(String label) {
            Validator.notNull(strings[2], label);
            timeRemainingLabel = label;
        }

    }
}
