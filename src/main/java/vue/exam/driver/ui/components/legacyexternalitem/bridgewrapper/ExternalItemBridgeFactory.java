/*
 * Builds external-item views and input descriptors, each backed by a bridge bean from the Spring
 * bean factory and an ActiveX wrapper. createComponent pairs the caller's wrapper with a
 * hidden-invoke action inside an ItemComponent. The three input methods instead run an
 * InputRequest through a fresh control that is shown briefly offscreen and then released, and they
 * return what the request gathered. setBeanFactory must run before any create call.
 */
package vue.exam.driver.ui.components.legacyexternalitem.bridgewrapper;

import com.inzoom.axjni.JActiveXWrapper;
import com.vue.util.Validator;

import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;

import vue.exam.driver.ErrorHandler;
import vue.exam.driver.ui.BridgeHost;
import vue.exam.driver.ui.COMBridgeInitializerImpl;
import vue.exam.driver.ui.components.legacyexternalitem.com.ContentRenderer;
import vue.exam.driver.ui.components.legacyexternalitem.com.ExternalItemComponent;
import vue.exam.driver.ui.components.legacyexternalitem.com.ExternalItemView;
import vue.exam.driver.ui.components.legacyexternalitem.com.InfoRequestHandler;
import vue.exam.driver.ui.inputs.InputDescriptor;

public final class ExternalItemBridgeFactory implements BridgeFactory, BeanFactoryAware {

    final static Category log = Logger.getLogger(ExternalItemBridgeFactory.class);

    private final BridgeHost bridgeHost;
    private final ErrorHandler errorReporter;
    private final InfoRequestHandler infoRequestHandler;
    /**
     * Static and public, so every factory and every ItemComponent reads the same value. When true,
     * createBridge always takes the index 4 bean, and ItemComponent also increments Event.counter
     * and reruns its queries through invokeAndWait.
     */
    public static boolean testMode;
    /**
     * Null until Spring calls setBeanFactory, and createBridge needs it to be set.
     */
    private BeanFactory beanFactory;

    /**
     * Names used by the null checks and by createBridge; index 3 is the preferred bridge bean name
     * and index 4 the fallback.
     */
    private final static String[] argNames = {
            decode("", 62, 118, 121, 127, 117),
            decode("", 62, 118, 121, 127, 117),
            decode("", 62, 118, 121, 127, 117),
            decode("[\016\015\032\007P\027\0256\001[\033;\015\034Z\021\034", 62, 118, 121, 127, 117), // 3: "externalItemBridge"
            decode("", 62, 118, 121, 127, 117),
    };

    /** XOR-decodes an obfuscated string, cycling over the given key values. */
    private static String decode(String encoded, int... key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        return new String(chars).intern();
    }

    public ExternalItemBridgeFactory(BridgeHost bridgeHost,
                                     ErrorHandler errorHandler,
                                     InfoRequestHandler infoRequestHandler
    ) {
        Validator.notNull(argNames[0], bridgeHost);
        Validator.notNull(argNames[2], errorHandler);
        Validator.notNull(argNames[1], infoRequestHandler);

        this.bridgeHost = bridgeHost;
        this.errorReporter = errorHandler;
        this.infoRequestHandler = infoRequestHandler;
    }

    /**
     * Realises the component inside a dialog placed at x = -200, then shows and disposes the
     * dialog, with each step blocking on the Swing event thread. It must not be called from that
     * thread, because invokeAndWait throws there. Any failure, including interruption, is rethrown
     * unchecked.
     */
    private static void showOffscreen(JComponent c) {
        Window dlg = new JDialog();
        dlg.setLocation(-200, 0);
        dlg.add(c);
        DialogShowTask dialogShowTask = new DialogShowTask(dlg);
        DialogDisposeTask dialogDisposeTask = new DialogDisposeTask(dlg);
        try {
            SwingUtilities.invokeAndWait(dialogShowTask);
            SwingUtilities.invokeAndWait(dialogDisposeTask);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public ExternalItemView createComponent(ExternalItemComponent component,
                                            JActiveXWrapper<ExternalItemBridge> wrapper,
                                            ContentRenderer renderer,
                                            String key
    ) {
        // Carries the renderer's item details into the control once the wrapper reports that it
        // has initialised.
        WrapperAction invoker = new HiddenInvokeAction(renderer.getItemId(),
                renderer.getLabel(), key, renderer.getFlags(), renderer.getSize()
        );
        ExternalItemBridge bridge = createBridge(wrapper);
        return new ItemComponent(
                bridgeHost, errorReporter, infoRequestHandler, invoker, wrapper, bridge, component
        );
    }

    private ExternalItemBridge createBridge(
            JActiveXWrapper<ExternalItemBridge> wrapper
    ) {
        ExternalItemBridge bridge;
        // Uses the index 3 bean when it is defined, except in test mode, where the index 4 bean
        // replaces it; index 4 is also used when index 3 is absent.
        if (beanFactory.containsBean(argNames[3])) {
            bridge = (ExternalItemBridge)beanFactory.getBean(argNames[3]);
            if (testMode) {
                bridge = (ExternalItemBridge)beanFactory.getBean(argNames[4]);
            }
        } else {
            bridge = (ExternalItemBridge)beanFactory.getBean(argNames[4]);
        }
        // Every bridge gets its wrapper here, before ItemComponent attaches handlers to it.
        bridge.setComponent(wrapper);
        return bridge;
    }

    /**
     * Builds a throwaway control for one request: a new wrapper for the external-item prog ID, its
     * bridge, and an ItemComponent with a no-op state handler. The request runs from
     * ItemComponent's init listener, so the component is realised offscreen first and released
     * afterwards.
     */
    private void processRequest(final WrapperAction invoker) {
        JActiveXWrapper<ExternalItemBridge> wrapper = new JActiveXWrapper<ExternalItemBridge>(
                COMBridgeInitializerImpl.getExternalItemBridgeProgID()
        );
        ExternalItemBridge bridge = createBridge(wrapper);
        ItemComponent itemComponent = new ItemComponent(
                bridgeHost, errorReporter, infoRequestHandler, invoker,
                wrapper, bridge, new NullStateChangeHandler(null)
        );
        showOffscreen(itemComponent.getComponent());
        itemComponent.release();
    }

    @Override
    public InputDescriptor createInput(String itemID, String subItemID, String stimulusVariableName) {
        InputRequest inputRequest = new InputRequest(
                itemID, subItemID, false, stimulusVariableName);
        processRequest(inputRequest);
        return inputRequest.getInput();
    }

    @Override
    public InputDescriptor createOptionInput(String itemID, String subItemID) {
        // The true flag marks an option input; prepare runs before the control starts.
        InputRequest inputRequest = new InputRequest(itemID, subItemID, true, null);
        inputRequest.prepare();
        processRequest(inputRequest);
        return inputRequest.getInput();
    }

    @Override
    public InputDescriptor createSimpleInput(String itemID, String subItemID) {
        InputRequest inputRequest = new InputRequest(itemID, subItemID, false, null);
        inputRequest.prepare();
        processRequest(inputRequest);
        return inputRequest.getInput();
    }

    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        this.beanFactory = beanFactory;
    }

}
