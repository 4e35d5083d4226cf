package vue.exam.driver.ui.components.legacyexternalitem.flash.events;

import com.vue.exam.core.factory.SecondaryBeanFactory;
import com.vue.util.Pair;
import com.vue.util.Validator;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import vue.exam.core.util.DaemonThreadFactory;
import vue.exam.driver.ui.components.flashplayer.FlashPlayer;
import vue.exam.driver.ui.components.flashplayer.FlashPlayerEventListener;

public class FlashEventInterceptor implements FlashPlayerEventListener {

    private static final String THREAD_NAME = "External Item Event Dispatcher";

    // JavaScript event fSCommand message sent from Flash Player to the Flash
    // Event Listener.
    public void fSCommand(final String command, final String args) {
        // we have to process this event on a separate thread
        exeService.submit(new Runnable() {
            public void run() {
                // first retrieve handler for specified command.
                flashPlayer.setVariable(new Callable<Pair<String, String>>() {
                    @Override
                    public Pair<String, String> call()
                            throws Exception {
                        FlashItemEventHandler handler = (FlashItemEventHandler) eventHandlerFactory.create(command);
                        // then feed args to the event
                        String output = handler.handle(args);
                        // name of the variable that receives the output
                        String resultVarName = handler.getResultVarName();
                        return new Pair<String, String>(resultVarName, output);
                    }
                });
            }
        });
    }

    public FlashEventInterceptor(SecondaryBeanFactory eventHandlerFactory) {
        Validator.notNull("eventHandlerFactory", eventHandlerFactory);
        this.eventHandlerFactory = eventHandlerFactory;
    }

    public void onProgress(int x) {
        // NoOp
    }

    // JavaScript event readyStateChange sent from Flash Player to the Flash
    // Event Listener.
    public void onReadyStateChange(int readyState) {
        // NoOp
    }

    // JavaScript event flashCall sent from Flash Player to the Flash
    // Event Listener.
    public void flashCall(String arg) {
        // NoOp
    }

    public void setFlashPlayer(FlashPlayer flashPlayer) {
        this.flashPlayer = flashPlayer;
    }

    // stops the event dispatcher thread
    public void shutdown() {
        try {
            AccessController.doPrivileged(new PrivilegedExceptionAction<Void>() {
                @Override
                public Void run()
                        throws Exception {
                    // shutdown executor service
                    exeService.shutdown();
                    exeService.awaitTermination(10, TimeUnit.SECONDS);
                    return null;
                }
            });
        } catch (PrivilegedActionException e) {
            throw new RuntimeException(e);
        }
    }

    private final SecondaryBeanFactory eventHandlerFactory;
    private final ExecutorService exeService = Executors.newSingleThreadExecutor(new DaemonThreadFactory(THREAD_NAME));
    // used as an output channel
    private FlashPlayer flashPlayer;

}
