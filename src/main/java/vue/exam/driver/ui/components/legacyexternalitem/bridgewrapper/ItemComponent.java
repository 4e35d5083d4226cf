/*
 * Presents one native external-item control as an ExternalItemView by tying a JActiveXWrapper to
 * its bridge. The constructor registers a one-shot listener: when the wrapper reports init, the
 * listener passes the unmarshalled control pointer to the bridge and runs the supplied
 * WrapperAction. Queries for the current input and for visibility run as tasks on the control's
 * STA thread, routed through the Swing event thread, and they return null or false once the
 * component is released. An atomic flag lets release do its work only once.
 */
package vue.exam.driver.ui.components.legacyexternalitem.bridgewrapper;

import com.inzoom.axjni.JActiveXWrapper;
import com.inzoom.axjni.event.AxEvent;
import com.inzoom.axjni.event.AxEventListener;
import com.vue.util.Validator;

import java.awt.Dimension;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ViewMode;
import vue.exam.core.state.Event;
import vue.exam.driver.ErrorHandler;
import vue.exam.driver.ui.BridgeHost;
import vue.exam.driver.ui.components.legacyexternalitem.com.ContentRenderer;
import vue.exam.driver.ui.components.legacyexternalitem.com.ExternalItemComponent;
import vue.exam.driver.ui.components.legacyexternalitem.com.ExternalItemView;
import vue.exam.driver.ui.components.legacyexternalitem.com.InfoRequestHandler;
import vue.exam.driver.ui.components.legacyexternalitem.display.DisplayStatus;
import vue.exam.driver.ui.inputs.ExternalItemInput;

final class ItemComponent implements ExternalItemView {

    final static Category log = Logger.getLogger(ItemComponent.class);

    final ExternalItemBridge bridge;
    final ErrorHandler errorReporter;
    final WrapperAction invoker;
    final JActiveXWrapper<ExternalItemBridge> wrapper;
    /**
     * Created locally; it only receives setContent and resize calls and is not handed to the
     * bridge or the wrapper.
     */
    private final ContentRenderer display;
    /**
     * Set by release; the query methods check it so that, after release, they return null or false
     * instead of calling the control.
     */
    private final AtomicBoolean released;

    private final static String[] argNames = {
            decode("", 72, 55, 90, 50, 48),
            decode("", 72, 55, 90, 50, 48),
            decode("", 72, 55, 90, 50, 48),
            decode("", 72, 55, 90, 50, 48),
            decode("", 72, 55, 90, 50, 48),
            decode("", 72, 55, 90, 50, 48),
            decode("", 72, 55, 90, 50, 48)
    };

    /** XOR-decodes an obfuscated string, cycling over the given key values. */
    private static String decode(String encoded, int... key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        return new String(chars).intern();
    }

    ItemComponent(
            BridgeHost bridgeHost,
            final ErrorHandler errorHandler,
            final InfoRequestHandler infoRequestHandler,
            final WrapperAction invoker,
            JActiveXWrapper<ExternalItemBridge> wrapper,
            final ExternalItemBridge bridge,
            final ExternalItemComponent component
    ) {
        // Read once here, so a later change to the static flag does not affect whether this
        // instance increments Event.counter.
        final boolean testMode = ExternalItemBridgeFactory.testMode;
        this.display = new ContentRenderer();
        this.released = new AtomicBoolean(false);
        Validator.notNull(argNames[4], bridgeHost);
        Validator.notNull(argNames[1], errorHandler);
        Validator.notNull(argNames[5], invoker);
        Validator.notNull(argNames[0], wrapper);
        Validator.notNull(argNames[6], bridge);
        Validator.notNull(argNames[2], infoRequestHandler);
        Validator.notNull(argNames[3], component);

        bridgeHost.initializeExternalItemBridge();

        this.errorReporter = errorHandler;
        this.bridge = bridge;
        this.wrapper = wrapper;
        this.wrapper.addAxEventListener(new AxEventListener() {

            private final String[] argNames = { decode("", 4, 61, 34, 89, 23),
                    decode("", 4, 61, 34, 89, 23),
            };

            public void init(final AxEvent axEvent) {
                log.debug(argNames[1]);
                @SuppressWarnings("unchecked")
                JActiveXWrapper<ExternalItemBridge> source =
                        (JActiveXWrapper<ExternalItemBridge>) axEvent.getSource();
                // The listener removes itself first, so the setup runs at most once even if the
                // wrapper fires init again.
                source.removeAxEventListener(this);
                int unmarshalledControlPtr = source.getUnmarshalledControlPtr();
                // A zero pointer is logged and reported, but initialisation still continues with
                // it.
                if (unmarshalledControlPtr == 0) {
                    RuntimeException e1 = new RuntimeException(argNames[0]);
                    log.error(e1);
                    errorReporter.handleError(e1);
                }
                // Reparenting is switched on here and switched off again in release, after the
                // wrapper is released.
                source.setReparenting(true);
                // Failures from bridge setup or from the action go to the error handler instead of
                // escaping the event callback.
                try {
                    bridge.initializeBridge(unmarshalledControlPtr);
                    invoker.invoke(source, bridge);
                } catch (Throwable t) {
                    errorReporter.handleError(t);
                }
            }

            public void done(AxEvent axEvent) {
            }
        });
        this.bridge.setInfoRequestHandler(infoRequestHandler);
        this.bridge.setStateChangeHandler(component);
        this.invoker = invoker;
        // In test mode, every component that is constructed increments the shared Event.counter.
        if (testMode) {
            ++Event.counter;
        }
    }

    @Override
    public void setContent(ContentNode node) {
        this.display.setContent(node);
    }

    /**
     * Returns null once released. On the event thread the task runs directly, and outside test
     * mode that result is returned; in test mode the task runs again through invokeAndWait. Off
     * the event thread it runs only through invokeAndWait. A failure is logged and reported, and
     * the method then returns whatever the result holds, which is null if the task never finished.
     */
    @Override
    public synchronized ExternalItemInput getCurrentInput() {
        if (!this.released.get()) {
            // A one-element array lets the anonymous Runnable write its result back to this
            // method.
            final Object[] result = new Object[] { null };
            try {
                if (SwingUtilities.isEventDispatchThread()) {
                    result[0] = this.wrapper.invokeInSTA(new CurrentInputTask(), this.bridge);
                    if (!ExternalItemBridgeFactory.testMode) {
                        return (ExternalItemInput)result[0];
                    }
                }
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        result[0] = wrapper.invokeInSTA(new CurrentInputTask(), bridge);
                    }
                });
            } catch (Exception e) {
                log.error(e);
                this.errorReporter.handleError(e);
            }
            return (ExternalItemInput)result[0];
        } else {
            return null;
        }
    }

    @Override
    public JComponent getComponent() {
        return this.wrapper;
    }

    /**
     * Uses the same dispatch as getCurrentInput but reads only DisplayStatus.isVisible. It returns
     * false when released or when a call fails, and unlike getCurrentInput and release it is not
     * synchronized.
     */
    @Override
    public boolean isShown() {
        final boolean[] result = new boolean[] { false };
        if (!this.released.get()) {
            try {
                if (SwingUtilities.isEventDispatchThread()) {
                    result[0] = ((DisplayStatus)this.wrapper.invokeInSTA(
                            new DisplayStatusTask(), this.bridge)).isVisible();
                    if (!ExternalItemBridgeFactory.testMode) {
                        return result[0];
                    }
                }
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        result[0] = ((DisplayStatus)wrapper.invokeInSTA(
                                new DisplayStatusTask(), bridge)).isVisible();}
                });
            } catch (Exception e) {
                log.error(e);
                this.errorReporter.handleError(e);
            }
        }
        return result[0];
    }

    /**
     * Only the first call does any work, because getAndSet returns true on every later call. The
     * bridge's release task runs on the STA thread before the wrapper itself is released. An
     * exception from that task is not caught here, whereas failures while releasing the wrapper go
     * to the error handler.
     */
    @Override
    public synchronized void release() {
        if (this.released.getAndSet(true)) {
            return;
        }
        this.wrapper.invokeInSTA(new ReleaseTask(), this.bridge);
        try {
            this.wrapper.release();
            this.wrapper.setReparenting(false);
        } catch (Exception e) {
            this.errorReporter.handleError(e);
        }
    }

    @Override
    public void resize(Dimension newSize) {
        // Updates only the local renderer; the wrapper's size is not changed here.
        this.display.setSize(newSize);
    }

    /**
     * Has no effect for this component.
     */
    @Override
    public void setViewMode(ViewMode mode) {
    }

}
