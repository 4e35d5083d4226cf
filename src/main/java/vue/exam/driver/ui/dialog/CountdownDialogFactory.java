/*
 * Wraps another dialog factory so that the dialog it builds runs a one-second Swing timer once
 * opened, and after a set number of ticks sends a message key to the dialog context. create
 * delegates the dialog itself to the wrapped factory, builds the timer in createTimer and attaches
 * a TimerStartListener that starts it on first opening. Every component in the dialog that
 * implements ActionListener is also registered on the timer, so each tick reaches them as well. An
 * instance creates one dialog only.
 */
package vue.exam.driver.ui.dialog;

import com.vue.util.Validator;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.Timer;

public final class CountdownDialogFactory implements RestorableDialogFactory {
    /**
     * Timer period: one tick per second, so countdownSeconds ticks span about that many seconds.
     */
    private static final int tickDelayMs = 1000;
    private final RestorableDialogFactory dialogFactory;
    private boolean dialogCreated;
    final String messageKey;
    final int countdownSeconds;
    /**
     * Filled by the static block: index 0 is the repeated-create error message, indexes 1 to 3
     * label the constructor's checks.
     */
    private static final String[] TEXTS;

    // Decodes the obfuscated text constants.
    static {
        // Each pass of the labelled loop turns one source string into text by XORing every
        // character with a key picked by its position modulo 5, e.g. position 7 uses 7 % 5 = 2,
        // key 36.
        String[] texts = new String[4];
        String[] target = texts;
        int index = 0;
        String source = "";
        int nextStep = -1;
        decoding: while (true) {
            int step = nextStep;
            char[] chars = source.toCharArray();
            int length = chars.length;
            int position = 0;
            int limit = length;
            char[] buffer = chars;
            int phase;
            // A one-character input starts in the XOR phase; any other starts with the completion
            // check, which ends at once when empty and otherwise hands over to XOR, so each
            // character is transformed exactly once.
            if (length == 1) {
                phase = 0;
            } else {
                phase = 1;
            }
            while (true) {
                if (phase == 0) {
                    char[] work = buffer;
                    int slot = position;
                    while (true) {
                        char c = work[slot];
                        int key;
                        switch (position % 5) {
                            case 0:
                                key = 83;
                                break;
                            case 1:
                                key = 65;
                                break;
                            case 2:
                                key = 36;
                                break;
                            case 3:
                                key = 118;
                                break;
                            default:
                                key = 110;
                                break;
                        }
                        work[slot] = (char) (c ^ key);
                        position++;
                        if ((limit = limit) != 0) {
                            break;
                        }
                        work = buffer;
                        slot = limit;
                    }
                    phase = 1;
                    continue;
                }
                if ((limit = limit) <= position) {
                    String text = new String(buffer).intern();
                    int end = limit;
                    // The first pass (step -1) fills index 0, steps 0, 1 and 2 fill indexes 1 to
                    // 3, and the last step publishes the array as TEXTS.
                    switch (step) {
                        case 0:
                            target[index] = text;
                            target = texts;
                            index = 2;
                            source = "";
                            nextStep = 1;
                            continue decoding;
                        case 1:
                            target[index] = text;
                            target = texts;
                            index = 3;
                            source = "";
                            nextStep = 2;
                            continue decoding;
                        case 2:
                            target[index] = text;
                            TEXTS = texts;
                            break decoding;
                        default:
                            target[index] = text;
                            target = texts;
                            index = 1;
                            source = "";
                            nextStep = 0;
                            continue decoding;
                    }
                }
                phase = 0;
            }
        }
    }

    public CountdownDialogFactory(int countdownSeconds, RestorableDialogFactory dialogFactory, String messageKey) {
        Validator.notZero(TEXTS[2], countdownSeconds);
        Validator.notNegative(TEXTS[2], countdownSeconds);
        Validator.notNull(TEXTS[1], dialogFactory);
        Validator.notNull(TEXTS[3], messageKey);
        this.countdownSeconds = countdownSeconds;
        this.dialogFactory = dialogFactory;
        this.messageKey = messageKey;
        dialogCreated = false;
    }

    /**
     * Walks the component tree depth-first, collecting every component that is an ActionListener;
     * a container that is itself a listener is added before its children.
     */
    private static ActionListener[] collectActionListeners(Container dialog) {
        Collection<ActionListener> listeners = new ArrayList<ActionListener>(1);
        for (Component c : dialog.getComponents()) {
            if (ActionListener.class.isAssignableFrom(c.getClass())) {
                listeners.add((ActionListener) c);
            }
            if (Container.class.isAssignableFrom(c.getClass())) {
                listeners.addAll(Arrays.asList(collectActionListeners((Container) c)));
            }
        }
        return listeners.toArray(new ActionListener[listeners.size()]);
    }

    @Override
    public RestorableDialog create(JFrame owner, Container dialog, DialogContext dialogContext) {
        // Single use: the flag is set before delegating, so even a failing delegate call leaves
        // the factory spent.
        if (dialogCreated) {
            throw new IllegalArgumentException(TEXTS[0]);
        }
        dialogCreated = true;
        RestorableDialog d = dialogFactory.create(owner, dialog, dialogContext);
        Timer timer = createTimer(d, dialogContext);
        // The timer is started on windowOpened rather than here, so the countdown runs from first
        // display.
        d.addWindowListener(new TimerStartListener(this, timer));
        return d;
    }

    private Timer createTimer(JDialog dialog, DialogContext dialogContext) {
        CountdownTickListener tickListener = new CountdownTickListener(this,
            dialogContext);
        // The countdown listener is passed to the constructor; the collected listeners are added
        // alongside it and receive the same tick events.
        Timer timer = new Timer(tickDelayMs, tickListener);
        for (ActionListener l : collectActionListeners(dialog)) {
            timer.addActionListener(l);
        }
        return timer;
    }
}
