/*
 * Embeds a view supplied from outside and forwards its input through a COMItemHandler. The view's
 * preferred size is read once from resource properties. The component registers itself with the
 * listener registry on construction and unregisters on release. The handler must be attached with
 * setComHandler before descriptors are read, applied, set or submitted. Synchronized methods keep
 * the handler reads in step with its replacement.
 */
package vue.exam.driver.ui.components;

import com.vue.util.Validator;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ViewMode;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.components.legacyexternalitem.com.COMItemHandler;
import vue.exam.driver.ui.components.legacyexternalitem.com.ExternalItemComponent;
import vue.exam.driver.ui.controllers.ControllerListener;
import vue.exam.driver.ui.controllers.ListenerRegistry;
import vue.exam.driver.ui.inputs.ExternalItemInput;
import vue.exam.driver.ui.inputs.IncrementalStringInput;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;

/**
 * Wrapper component to embed COM items.
 */
public class LegacyCOMItemComponent extends BaseInputComponent implements
        ExternalItemComponent, ControllerListener {

    /**
     * Null until setComHandler runs; checkHandler guards createDescriptor and applyDescriptor,
     * while setInput and submitInput call it directly.
     */
    private COMItemHandler comHandler;
    private final JComponent view;
    /**
     * Registered in the constructor and removed in onRelease.
     */
    private final ListenerRegistry controller;
    /**
     * Holds the last ExternalItemInput passed to setInput; inputs of any other type leave it
     * unchanged.
     */
    private ExternalItemInput lastExternalInput;
    /**
     * Nine slots: 1 to 3 feed readPreferredSize, 4 and 5 the constructor checks, 6 the
     * missing-handler message, 0 and 7 the input checks, and 8 the handler check.
     */
    private static final String[] STRINGS;

    // Decodes the string table used by this class.
    static {
        String[] table = new String[9];
        String[] target = table;
        int index = 0;
        String encoded = "";
        int nextState = -1;
        decode: while (true) {
            int state = nextState;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int phase;
            if (length == 1) {
                phase = 0;
            } else {
                phase = 1;
            }
            while (true) {
                if (phase == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char c = work[at];
                        int key;
                        // The key applied to each char cycles with its position in groups of five.
                        switch (pos % 5) {
                            case 0:
                                key = 13;
                                break;
                            case 1:
                                key = 121;
                                break;
                            case 2:
                                key = 31;
                                break;
                            case 3:
                                key = 111;
                                break;
                            default:
                                key = 86;
                                break;
                        }
                        work[at] = (char) (c ^ key);
                        pos++;
                        if ((limit = limit) != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    phase = 1;
                    continue;
                }
                // When every char is processed, the result is stored and the state chooses the
                // next slot and its input.
                if ((limit = limit) <= pos) {
                    String decoded = new String(buffer).intern();
                    int end = limit;
                    switch (state) {
                        case 0:
                            target[index] = decoded;
                            target = table;
                            index = 2;
                            encoded = "z\020{\033>"; // 2: "width"
                            nextState = 1;
                            continue decode;
                        case 1:
                            target[index] = decoded;
                            target = table;
                            index = 3;
                            encoded = "^\000l\0333`WJ\0343\1770q\0333\177\037~\0143#5z\0107n\000V\0333`"; // 3: "System.UserInterface.LegacyItem"
                            nextState = 2;
                            continue decode;
                        case 2:
                            target[index] = decoded;
                            target = table;
                            index = 4;
                            encoded = "";
                            nextState = 3;
                            continue decode;
                        case 3:
                            target[index] = decoded;
                            target = table;
                            index = 5;
                            encoded = "";
                            nextState = 4;
                            continue decode;
                        case 4:
                            target[index] = decoded;
                            target = table;
                            index = 6;
                            encoded = "";
                            nextState = 5;
                            continue decode;
                        case 5:
                            target[index] = decoded;
                            target = table;
                            index = 7;
                            encoded = "";
                            nextState = 6;
                            continue decode;
                        case 6:
                            target[index] = decoded;
                            target = table;
                            index = 8;
                            encoded = "";
                            nextState = 7;
                            continue decode;
                        case 7:
                            target[index] = decoded;
                            STRINGS = table;
                            break decode;
                        default:
                            target[index] = decoded;
                            target = table;
                            index = 1;
                            encoded = "e\034v\010>y"; // 1: "height"
                            nextState = 0;
                            continue decode;
                    }
                }
                phase = 0;
            }
        }
    }

    public LegacyCOMItemComponent(ResourceContainer cprd,
            JComponent view,
            ListenerRegistry controller) {
        super(false);

        Validator.notNull(STRINGS[5], cprd);
        Validator.notNull(STRINGS[4], view);

        this.view = view;
        // The preferred size is fixed at construction; later changes to the resources do not
        // resize the view.
        this.view.setPreferredSize(readPreferredSize(cprd));
        this.controller = controller;
        // Paired with removeListener in onRelease.
        this.controller.addListener(this);
    }

    private void checkHandler() {
        // Turns a missing handler into an IllegalStateException instead of a null dereference.
        if (comHandler == null) {
            throw new IllegalStateException(STRINGS[6]);
        }
    }

    private static Dimension readPreferredSize(ResourceContainer cprd) {
        // Both sizes are parsed with Integer.valueOf, so a missing or non-numeric property throws
        // NumberFormatException. For example, "640" and "480" give a 640 by 480 Dimension.
        int width = Integer.valueOf(cprd.getPropertyResource(
                STRINGS[3],
                STRINGS[2]));
        int height = Integer.valueOf(cprd.getPropertyResource(
                STRINGS[3],
                STRINGS[1]));

        return new Dimension(width, height);
    }

    @Override
    public Class getInputClass() {
        return IncrementalStringInput.class;
    }

    @Override
    public boolean isAccommodationSupported() {
        return false;
    }

    @Override
    public synchronized boolean isCompletelyViewed() {
        // Reports false until a handler is attached.
        return comHandler != null && comHandler.isCompletelyViewed();
    }

    @Override
    public boolean isFixedHeight() {
        return true;
    }

    @Override
    public boolean isFixedWidth() {
        return true;
    }

    @Override
    public void setInput(InputDescriptor i) {
        // The handler is refreshed before the null check, so a handler must be set even when i is
        // null.
        comHandler.refresh();
        Validator.notNull(STRINGS[7], i);

        // Dispatch runs later on the Swing event thread, while lastExternalInput below is updated
        // at once, before that task runs.
        SwingUtilities.invokeLater(new InputDispatchTask(this, i));

        if (i instanceof ExternalItemInput)
            this.lastExternalInput = (ExternalItemInput) i;
    }

    @Override
    protected void onConfigure(ContentNode node) {
        // NOTE - nothing to do here at the moment
    }

    @Override
    protected JComponent createComponent() {
        return view;
    }

    @Override
    protected synchronized InputDescriptor createDescriptor() {
        // Fails fast if no handler is attached; otherwise the handler supplies the descriptor.
        checkHandler();
        return comHandler.getInputDescriptor();
    }

    @Override
    protected void onRelease() {
        controller.removeListener(this);
    }

    @Override
    protected synchronized void applyDescriptor(InputDescriptor i,
            boolean notifyListeners) {
        // The input is checked for null before the handler, so a null input is reported even when
        // no handler is set.
        Validator.notNull(STRINGS[0], i);
        checkHandler();
        comHandler.applyInput(i);
    }

    @Override
    protected void updateState(boolean isEnabled) {
        // NOTE - nothing to do here at the moment
    }

    @Override
    protected void applyStyle(ComponentState2 cs) {
        // NOTE - nothing to do here at the moment
    }

    @Override
    protected synchronized void applyViewMode(ViewMode mode) {
        // NOTE - nothing to do here at the moment
    }

    @Override
    public synchronized void submitInput() {
        // Refreshes the handler, then dispatches its current descriptor as an InputEvent; there is
        // no checkHandler here, so a handler must be set.
        comHandler.refresh();

        InputDescriptor i = comHandler.getInputDescriptor();
        InputEvent e = new InputEvent(this, i);
        dispatchInputEvent(e);
    }

    /**
     * Links the component and the handler both ways, replacing any earlier handler, under the same
     * lock as the methods that read it.
     */
    public synchronized void setComHandler(COMItemHandler handler) {
        Validator.notNull(STRINGS[8], handler);
        this.comHandler = handler;
        handler.setComponent(this);
    }
}
