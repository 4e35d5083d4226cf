/*
 * Wraps a Flash ActiveX control as a FlashItemView: the constructor validates its collaborators,
 * checks the installed Flash version against a version read from resource properties, creates the
 * JActiveX control and prepares a working temp directory. load copies the movie and any secondary
 * resource into that directory, has the control load the movie on its STA thread, waits for
 * readiness and queues an InitDisplayRequest. Queries and commands go either through
 * sendRequest/postRequest to a RequestQueue, guarded by the disposed flag, or straight to the
 * control through staCall under controlLock. play is a one-time teardown that frees the display,
 * shuts down the interceptor and queue, lifts mouse prohibitions, releases the control and may
 * delete the temp directory. pause reloads a running player and restores its saved state.
 */
package vue.exam.driver.ui.components.flashplayer;

import com.inzoom.axjni.JActiveX;
import com.inzoom.axjni.event.AxEvent;
import com.inzoom.axjni.event.AxEventListener;
import com.inzoom.com.IOleWindow;
import com.inzoom.com.jcw.IOleWindowJCW;
import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.NativeMemory;
import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.exam.core.module.services.FileResourceManager;
import com.vue.exam.core.util.Version;
import com.vue.interceptor.Interceptor;
import com.vue.interceptor.MouseEventDescriptor;
import com.vue.util.Pair;
import com.vue.util.StringUtil;
import com.vue.util.Validator;

import java.awt.Dimension;
import java.io.File;
import java.io.FileNotFoundException;
import java.security.AccessController;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.MissingResourceException;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JComponent;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.script.api.Installation;
import vue.exam.core.state.Event;
import vue.exam.core.util.DirectoryUtils;
import vue.exam.core.util.FileUtils;
import vue.exam.driver.ErrorHandler;
import vue.exam.driver.info.Delivery;
import vue.exam.driver.ui.BridgeHost;
import vue.exam.driver.ui.components.legacyexternalitem.display.DisplayStatus;
import vue.exam.driver.ui.components.legacyexternalitem.flash.FlashItemListener;
import vue.exam.driver.ui.components.legacyexternalitem.flash.FlashItemView;
import vue.exam.driver.ui.components.legacyexternalitem.flash.FlashSizes;
import vue.exam.driver.ui.components.legacyexternalitem.flash.events.FlashEventInterceptor;
import vue.exam.driver.ui.components.legacyexternalitem.flash.requests.FreeDisplayRequest;
import vue.exam.driver.ui.components.legacyexternalitem.flash.requests.GetCandidateResponseRequest;
import vue.exam.driver.ui.components.legacyexternalitem.flash.requests.GetCorrectResponseRequest;
import vue.exam.driver.ui.components.legacyexternalitem.flash.requests.GetScoreInfoRequest;
import vue.exam.driver.ui.components.legacyexternalitem.flash.requests.GetScoreRequest;
import vue.exam.driver.ui.components.legacyexternalitem.flash.requests.GetStateRequest;
import vue.exam.driver.ui.components.legacyexternalitem.flash.requests.GetStatusRequest;
import vue.exam.driver.ui.components.legacyexternalitem.flash.requests.HideDisplayRequest;
import vue.exam.driver.ui.components.legacyexternalitem.flash.requests.InitDisplayRequest;
import vue.exam.driver.ui.components.legacyexternalitem.flash.requests.RescoreRequest;
import vue.exam.driver.ui.components.legacyexternalitem.flash.requests.SelfNavigationRequest;
import vue.exam.driver.ui.components.legacyexternalitem.flash.requests.SetStateRequest;
import vue.exam.driver.ui.components.legacyexternalitem.flash.requests.ShowDisplayRequest;
import vue.exam.driver.ui.components.legacyexternalitem.score.ExternalScore;
import vue.exam.driver.ui.components.legacyexternalitem.score.ExternalScoreInfo;
import vue.exam.driver.ui.components.legacyexternalitem.score.ResponseType;

/**
 * Receives the control's init and done callbacks as an AxEventListener. Four monitors are used:
 * controlLock guards activeXControl, stateLock guards the load arguments and state, tempLock
 * guards tempDirectory, and the disposed flag object itself serialises queue access against
 * teardown. Where play and setVariable nest them, disposed is always taken before controlLock, and
 * new code should keep that order to avoid deadlock.
 */
public class FlashPlayer implements AxEventListener, FlashItemView {


    static final Category logger;
    private static final String decodedKey;
    private static final int retryLimit = 9;
    private static final String emptyString = "";
    /**
     * Passed to the RequestQueue constructor, 30000 ms per request.
     */
    private static final long timeoutMillis = 30000L;
    private static final int maxPolls = 8;
    /**
     * Created in the constructor and set to null at the end of play, so any staCall after play
     * would fail; most accesses hold controlLock.
     */
    JActiveX activeXControl;
    final Object controlLock = new Object();
    /**
     * Set by pause while the player is NOT_OPEN; load ORs it into the reload flag of its
     * InitDisplayRequest.
     */
    private boolean initRequested;
    /**
     * Holds the native size read from resource properties and the maximum display size that
     * getSize returns.
     */
    private final FlashSizes sizer = new FlashSizes();
    /**
     * Used by registerEventProhibitions to turn off the control's menu through setMenu(false).
     */
    FlashPlayerControl handle;
    private final ErrorHandler errorHandler;
    private final FileResourceManager resourceManager;
    /**
     * Listener given to setListener; init calls its onCompleted once and then clears it.
     */
    private FlashItemListener pendingTask;
    /**
     * The resultVarName from the last load, kept so pause can repeat that load.
     */
    private String displayArg;
    private final Installation installation;
    private FlashEventInterceptor eventInterceptor;
    /**
     * When true, init registers and play lifts mouse-event prohibitions on the control's window.
     */
    private final boolean prohibitEvents;
    /**
     * Makes play a one-time call: getAndSet lets only the first caller through and every later
     * call throws.
     */
    private final AtomicBoolean releaseStarted;
    /**
     * Set inside play while its monitor is held; sendRequest, postRequest and setVariable check it
     * under the same monitor, so none of them reaches the queue or control once teardown has
     * begun.
     */
    private final AtomicBoolean disposed;
    /**
     * This field and the next four store load's arguments under stateLock so pause can repeat the
     * same load.
     */
    private String primaryPath;
    private String resourceName;
    /**
     * The constructor adds the event interceptor as the first listener.
     */
    final Collection<FlashPlayerEventListener> listeners;
    private String secondaryName;
    private String fallbackName;
    /**
     * True only when the delivery mode is neither development nor debug; it picks the temp path
     * form and whether play deletes the temp directory.
     */
    private final boolean cleanupOnClose;
    /**
     * Moves NOT_OPEN to RUNNING in load and to RELEASED in play; pause branches on it.
     */
    private InitializationState state;
    private final Object stateLock;
    /**
     * Becomes null after clearTempDirectory, which makes a second clear a no-op.
     */
    private File tempDirectory;
    private final Object tempLock;
    /**
     * Shut down and set to null in play while the disposed monitor is held.
     */
    private RequestQueue requestQueue;
    /**
     * The four descriptors differ only in their first two constructor flags and cover all four
     * combinations of them; together they form prohibitedEvents.
     */
    private static final MouseEventDescriptor plainDescriptor;
    private static final MouseEventDescriptor shiftDescriptor;
    private static final MouseEventDescriptor altDescriptor;
    private static final MouseEventDescriptor shiftAltDescriptor;
    private static final Set<MouseEventDescriptor> prohibitedEvents;


    /**
     * Fields are initialised before validation, so the state, locks and queue exist even if a
     * later step fails. A failed version lookup or check is reported and construction goes on,
     * while a bad size property or a temp directory that cannot be created aborts it.
     */
    public FlashPlayer(ErrorHandler errorHandler, FileResourceManager resourceManager, FlashEventInterceptor eventInterceptor, ResourceContainer resourceContainer, BridgeHost bridgeHost, Installation installation, boolean prohibitEvents, Delivery delivery) {
        releaseStarted = new AtomicBoolean(false);
        disposed = new AtomicBoolean(false);
        listeners = new ArrayList();
        state = InitializationState.NOT_OPEN;
        stateLock = new Object();
        tempLock = new Object();
        requestQueue = new RequestQueue(timeoutMillis);
        // Every collaborator goes through Validator.notNull, with a label from the string table,
        // before any of them is stored.
        Validator.notNull(lookupStrings[30], errorHandler);
        Validator.notNull(lookupStrings[24], resourceManager);
        Validator.notNull(lookupStrings[16], eventInterceptor);
        Validator.notNull(lookupStrings[32], resourceContainer);
        Validator.notNull(lookupStrings[19], bridgeHost);
        Validator.notNull(lookupStrings[22], installation);
        Validator.notNull(lookupStrings[27], delivery);
        this.resourceManager = resourceManager;
        this.errorHandler = errorHandler;
        this.eventInterceptor = eventInterceptor;
        this.installation = installation;
        this.prohibitEvents = prohibitEvents;
        // Example: a production delivery (not development, not debug) gives true, so the temp
        // directory is placed under a system-property folder and is deleted in play.
        cleanupOnClose = !delivery.getMode().isDevelopment() && !delivery.getMode().isDebug();
        // Runs before the version check, which builds its own FlashPlayerControl.
        bridgeHost.initializeFlashPlayer();
        String version = null;

        try {
            // version stays null if the property lookup itself throws, and the error message is
            // built with that null.
            version = resourceContainer.getPropertyResource(lookupStrings[31], lookupStrings[26]);
            checkVersion(VersionParser.parse(version), errorHandler);
        } catch (ComJniException comError) {
            errorHandler.handleError(new RuntimeException(lookupStrings[29] + version + lookupStrings[23] + lookupStrings[21] + lookupStrings[25], comError));
        } catch (IllegalArgumentException argumentError) {
            errorHandler.handleError(new RuntimeException(argumentError.getMessage(), argumentError));
        }

        // The control is created and this instance registered for its events under controlLock, so
        // init and done calls reach this object.
        synchronized (controlLock) {
            activeXControl = new JActiveX(lookupStrings[28]);
            activeXControl.addAxEventListener(this);
        }

        listeners.add(eventInterceptor);
        // Two integer properties give the native width and height; Integer.valueOf throws
        // NumberFormatException on non-numeric text, which is not caught here.
        sizer.setSize(new Dimension(Integer.valueOf(resourceContainer.getPropertyResource(lookupStrings[18], lookupStrings[17])), Integer.valueOf(resourceContainer.getPropertyResource(lookupStrings[18], lookupStrings[20]))));
        // Hands the interceptor a back-reference after the control exists.
        eventInterceptor.setFlashPlayer(this);
        // mkdir creates only the last path element, so the parent must already exist; an existing
        // directory is reused as is.
        tempDirectory = new File(resolveTempPath());
        if (!tempDirectory.isDirectory() && !tempDirectory.mkdir()) {
            throw new RuntimeException(lookupStrings[15] + tempDirectory.getAbsolutePath() + lookupStrings[9]);
        }
    }

    /**
     * FlashCallRunnable runs on the control's STA thread and writes its answer into the
     * one-element array rval, which is read right after staCall returns; holding controlLock
     * serialises this with all other control access.
     */
    public String callMethod(String param) {
        String[] rval = new String[1];
        synchronized (controlLock) {
            activeXControl.staCall(new FlashCallRunnable(this, param, rval));
            return rval[0];
        }
    }

    /**
     * Empties the directory depth-first, then removes the directory itself; failures are only
     * logged, and the field is cleared either way, so the directory may be left on disk.
     */
    private void clearTempDirectory() {
        synchronized (tempLock) {
            if (tempDirectory != null) {
                logger.info(lookupStrings[12] + tempDirectory + lookupStrings[9]);
                deleteRecursively(tempDirectory);
                logger.info(lookupStrings[10] + tempDirectory + lookupStrings[9]);
                if (!tempDirectory.delete()) {
                    logger.warn(lookupStrings[11] + tempDirectory + lookupStrings[9]);
                }

                tempDirectory = null;
            }

        }
    }

    /**
     * Subdirectories are emptied before their own delete is attempted, since File.delete removes
     * only empty directories. listFiles returns null for a non-directory or on I/O error, and then
     * nothing is done.
     */
    private static void deleteRecursively(File source) {
        int flag = counter;
        File[] children = source.listFiles();
        if (children != null && children.length > 0) {
            File[] entries = children;
            int count = children.length;

            for (int position = 0; position < count; ++position) {
                File child = entries[position];
                if (child.isDirectory()) {
                    deleteRecursively(child);
                }

                logger.debug(lookupStrings[5] + child + lookupStrings[4]);
                // A file that cannot be deleted is logged and skipped, and the walk continues.
                if (!child.delete()) {
                    logger.warn(lookupStrings[3] + child + lookupStrings[4]);
                }

                if (flag != 0) {
                    break;
                }
            }

        }
    }

    /**
     * Runs from init while controlLock is already held; the nested synchronized block is
     * reentrant. A COM failure while turning off the menu is rethrown unchecked, which ends init
     * before the window is registered.
     */
    private void registerEventProhibitions() {
        try {
            handle.setMenu(false);
        } catch (ComJniException comError) {
            throw new RuntimeException(comError);
        }

        int controlHwnd;
        synchronized (controlLock) {
            controlHwnd = queryWindowHandle(activeXControl);
        }

        // The control's own window handle is registered with an empty first set and the four
        // prohibited descriptors.
        Interceptor.registerProhibitedEvents(Collections.<MouseEventDescriptor>emptySet(), prohibitedEvents, controlHwnd);
    }

    /**
     * The done callback from the control is intentionally ignored.
     */
    @Override
    public void done(AxEvent axEvent) {

    }

    /**
     * Takes no lock of its own; play calls it while holding controlLock and before the control is
     * released, when the window handle can still be queried.
     */
    private void liftEventProhibitions() {
        int controlHwnd = queryWindowHandle(activeXControl);
        Interceptor.liftAllEventProhibitions(controlHwnd);
    }


    /**
     * Goes through the request queue; returns null after play or when the request fails.
     */
    @Override
    public DisplayStatus getDisplayStatus() {
        return sendRequest(new GetStatusRequest());
    }

    @Override
    public JComponent getComponent() {
        synchronized (controlLock) {
            return activeXControl;
        }
    }

    /**
     * Returns the scaled maximum size, not the native size read from resources.
     */
    @Override
    public Dimension getSize() {
        return sizer.getMaxSize();
    }

    /**
     * FlashSizeReader fills the one-element array on the STA thread; play uses the result to
     * rescale the maximum size before the control is released.
     */
    public Dimension getDisplaySize() {
        final Dimension[] paramarr = new Dimension[1];

        synchronized (controlLock) {
            activeXControl.staCall(new FlashSizeReader(this, paramarr));
            return paramarr[0];
        }
    }

    /**
     * Wraps the control's unmarshalled pointer as an IOleWindow and lets getWindow write the
     * window handle into a NativeMemory buffer. Any Throwable becomes a RuntimeException, and the
     * interface is released in finally whether or not the lookup succeeded.
     */
    private static int queryWindowHandle(JActiveX axHandle) {
        IOleWindow pWnd = null;

        int windowHandle;
        try {
            NativeMemory nm = new NativeMemory();
            // The buffer starts at 0 before getWindow fills it.
            nm.initializeBuffer(0);
            pWnd = IOleWindowJCW.convertComPtrToIOleWindow(axHandle.getUnmarshalledControlPtr(), true);
            pWnd.getWindow(nm);
            windowHandle = nm.getBuffer();
        } catch (Throwable error) {
            throw new RuntimeException(error);
        } finally {
            if (pWnd != null) {
                pWnd.release();
            }

        }

        return windowHandle;
    }


    /**
     * Looks up unlimitedPath first when it is given and falls back to entryName. If neither is
     * found it throws MissingResourceException or returns null, as throwException selects;
     * otherwise it copies the found file into tempDirectory under its own file name and returns
     * that copy. Example: resolveResource(null, "a.swf", true), with a.swf found, returns
     * tempDirectory/a.swf.
     */
    private File resolveResource(String unlimitedPath, String entryName, boolean throwException) {
        File srcSwf = null;
        if (unlimitedPath != null) {
            srcSwf = resourceManager.getResource(unlimitedPath, (String) null);
        }

        if (srcSwf == null) {
            srcSwf = resourceManager.getResource(entryName, (String) null);
        }

        if (throwException && srcSwf == null) {
            throw new MissingResourceException(lookupStrings[14] + getClass().getName() + lookupStrings[13] + entryName, getClass().getName(), entryName);
        } else if (srcSwf == null) {
            return null;
        } else {
            String entryNameNoTmp = srcSwf.getName();
            File destSwf = new File(tempDirectory, entryNameNoTmp);
            FileUtils.copyFile(srcSwf, destSwf);
            return destSwf;
        }
    }


    /**
     * Only CANDIDATE_RESPONSE selects the candidate answer; every other non-null type asks for the
     * correct response.
     */
    @Override
    public String getResponseText(ResponseType responseType) {
        Validator.notNull(lookupStrings[37], responseType);
        return responseType == ResponseType.CANDIDATE_RESPONSE ? sendRequest(new GetCandidateResponseRequest()) : sendRequest(new GetCorrectResponseRequest());
    }


    @Override
    public ExternalScore getExternalScore() {
        return sendRequest(new GetScoreRequest());
    }

    @Override
    public ExternalScoreInfo getExternalScoreInfo() {
        return sendRequest(new GetScoreInfoRequest());
    }

    /**
     * Sends the same GetStateRequest that pause uses to capture state before a reload.
     */
    @Override
    public String getResultVarName() {
        return sendRequest(new GetStateRequest());
    }

    private native int getWindowHandle(String name, int value);

    /**
     * Posts without waiting for the control to act.
     */
    @Override
    public void reset() {
        postRequest(new HideDisplayRequest());
    }

    /**
     * Called by the control when it is ready. Under controlLock it turns on reparenting, connects
     * the control through FlashConnector on the STA thread using the unmarshalled pointer, and
     * applies the mouse prohibitions when enabled; the pending listener is notified afterwards,
     * outside the lock.
     */
    @Override
    public void init(AxEvent axEvent) {

        synchronized (controlLock) {
            int unmarshalledControlPtr = activeXControl.getUnmarshalledControlPtr();
            this.activeXControl.setReparenting(true);
            this.activeXControl.staCall(new FlashConnector(this, unmarshalledControlPtr));
            if (this.prohibitEvents) {
                this.registerEventProhibitions();
            }
        }

        // The listener fires at most once per setListener call, since it is cleared after
        // onCompleted.
        if (this.pendingTask != null) {
            this.pendingTask.onCompleted();
            this.pendingTask = null;
        }

    }


    /**
     * Holding the disposed monitor across submit means play cannot shut down the queue between the
     * check and the submit; play waits until the submit returns. Any failure goes to errorHandler
     * and null is returned, so callers must allow null results.
     */
    protected <T> T sendRequest(FlashRequest<T> request) {
        try {
            synchronized (this.disposed) {
                return (T) (disposed.get() ? null : this.requestQueue.submit(request));
            }
        } catch (Throwable error) {
            this.errorHandler.handleError(error);
            return null;
        }
    }

    /**
     * Same disposal guard as sendRequest, but enqueues without waiting for a result; after play
     * the request is dropped silently.
     */
    protected void postRequest(FlashRequest<Void> request) {
        try {
            synchronized (this.disposed) {
                if (!this.disposed.get()) {
                    this.requestQueue.enqueue(request);
                }
            }
        } catch (Throwable error) {
            this.errorHandler.handleError(error);
        }
    }


    /**
     * Always reports not ready, whatever the control's state.
     */
    @Override
    public boolean isReady() {
        return false;
    }

    /**
     * The Boolean is null when disposed or when the request fails.
     */
    @Override
    public Boolean isDone() {
        return sendRequest(new SelfNavigationRequest());
    }

    /**
     * Resolves and copies the movie into the temp directory, optionally stages a secondary
     * resource, sizes the component, loads the movie on the STA thread, then under stateLock
     * records the arguments, waits up to 10 seconds for readiness and queues an
     * InitDisplayRequest. pause calls this again with reload true.
     */
    @Override
    public void load(String primaryPath, String resourceName, String resultVarName, String secondaryName, String fallbackName, boolean reload) {
        int flag = counter;
        Validator.notNull(lookupStrings[39], resourceName);
        // With throwException true a missing resource throws, so resourceFile is non-null from
        // here on.
        File resourceFile = this.resolveResource(primaryPath, resourceName, true);
        if (!resourceFile.exists()) {
            throw new RuntimeException(new FileNotFoundException(lookupStrings[40] + resourceFile));
        } else {
            // The secondary resource is examined only when at least one of its two names is
            // non-empty; unlike the movie, not finding it is allowed.
            if (!StringUtil.isEmpty(secondaryName) || !StringUtil.isEmpty(fallbackName)) {
                File secondary = this.resolveResource(secondaryName, fallbackName, false);
                if (secondary != null) {
                    if (!secondary.exists()) {
                        throw new RuntimeException(new FileNotFoundException(lookupStrings[41] + secondary));
                    }

                    this.copyToTempDirectory(secondary);
                }
            }

            // The component is sized to the maximum size only once one has been set, through
            // setSize or an earlier play.
            if (this.sizer.getMaxSize() != null) {
                this.getComponent().setPreferredSize(this.sizer.getMaxSize());
                this.getComponent().setBounds(0, 0, this.sizer.getMaxSize().width, this.sizer.getMaxSize().height);
            }

            // Copies the parent's background, if the component has a parent.
            if (this.getComponent().getParent() != null) {
                this.getComponent().setBackground(this.getComponent().getParent().getBackground());
            }

            // SwfLoadTask loads the copied file, not the original resource, on the control's STA
            // thread.
            synchronized (this.controlLock) {
                this.logger.info(this.lookupStrings[44] + resourceName + ' ' + resultVarName);
                this.activeXControl.staCall(new SwfLoadTask(this, resourceFile));
            }

            // stateLock is reentrant, so pause can call load while already holding it.
            synchronized (this.stateLock) {
                this.resourceName = resourceName;
                this.primaryPath = primaryPath;
                this.displayArg = resultVarName;
                this.secondaryName = secondaryName;
                this.fallbackName = fallbackName;
                // PlayerReadyWaiter runs on its own single-thread executor; get allows 10 seconds,
                // and a timeout, interruption or failure of the waiter is rethrown as
                // RuntimeException before the queue sees any request.
                PlayerReadyWaiter waiter = new PlayerReadyWaiter(this);
                ExecutorService executor = Executors.newSingleThreadExecutor();
                Future executorTask = executor.submit(waiter);

                try {
                    Integer e = (Integer) executorTask.get(10L, TimeUnit.SECONDS);
                    // Logs the Integer the waiter returned.
                    this.logger.debug(this.lookupStrings[43] + e + this.lookupStrings[42]);
                } catch (Exception waitError) {
                    throw new RuntimeException(waitError);
                }

                // The executor is shut down inside a privileged action through
                // ExecutorShutdownAction.
                AccessController.doPrivileged(new ExecutorShutdownAction(this, executor));
                String tempPathSnapshot;
                // The path is read under tempLock because clearTempDirectory may set the field to
                // null.
                synchronized (this.tempLock) {
                    tempPathSnapshot = this.tempDirectory.getAbsolutePath();
                }

                // Example: pause called while NOT_OPEN set initRequested, so the first load sends
                // a true reload flag even when reload is false; a reload from pause always sends
                // true.
                InitDisplayRequest request = new InitDisplayRequest(resultVarName, this.initRequested || reload, false, tempPathSnapshot);
                this.requestQueue.enqueueFor(this, request);
                // state becomes RUNNING only after the init request is queued, so pause treats the
                // player as running from then on.
                this.state = InitializationState.RUNNING;
            }

            if (flag != 0) {
                int eventCounter = Event.counter;
                eventCounter++;
                Event.counter = eventCounter;
            }
        }
    }

    /**
     * Copy failures go to errorHandler instead of propagating, so load carries on without the
     * secondary resource.
     */
    private void copyToTempDirectory(File fileToCopy) {
        Validator.notNull(lookupStrings[7], fileToCopy);

        synchronized (tempLock) {
            try {
                logger.info(lookupStrings[8] + fileToCopy + lookupStrings[6] + tempDirectory.getAbsolutePath() + lookupStrings[9]);
                DirectoryUtils.copyInto(fileToCopy, tempDirectory);
            } catch (Throwable error) {
                errorHandler.handleError(error);
            }

        }
    }


    /**
     * Teardown order matters: the display size is read while the control is live, the
     * FreeDisplayRequest is sent before disposed is set so it still reaches the queue, and
     * prohibitions are lifted before the control is released. Because releaseStarted is set first,
     * a play that fails partway cannot be retried.
     */
    @Override
    public void play() {
        int flag = counter;
        if (releaseStarted.getAndSet(true)) {
            throw new IllegalStateException(lookupStrings[38]);
        } else {
            synchronized (stateLock) {
                // A null size leaves the maximum size unchanged.
                Dimension max = getDisplaySize();
                if (max != null) {
                    sizer.setMaxSize(UserInterfaceUtilities.scaleToDimensions(max, sizer.getSize()));
                }

                state = InitializationState.RELEASED;
            }

            sendRequest(new FreeDisplayRequest());
            eventInterceptor.shutdown();
            eventInterceptor = null;
            // Setting disposed and shutting the queue under its monitor means any in-flight
            // sendRequest, postRequest or setVariable finishes first, and all later ones see
            // disposed.
            synchronized (disposed) {
                disposed.set(true);
                requestQueue.shutdown();
                requestQueue = null;

                synchronized (controlLock) {
                    if (prohibitEvents) {
                        liftEventProhibitions();
                    }

                    // ListenerReleaseTask runs on the STA thread before reparenting is turned off,
                    // this listener is removed and the control is released.
                    activeXControl.staCall(new ListenerReleaseTask(this));
                    activeXControl.setReparenting(false);
                    activeXControl.removeAxEventListener(this);
                    activeXControl.release();
                }
            }

            synchronized (controlLock) {
                activeXControl = null;
            }

            // The temp directory is kept in development and debug modes.
            if (cleanupOnClose) {
                clearTempDirectory();
            }

            if (Event.counter != 0) {
                flag++;
                counter = flag;
            }
        }
    }

    @Override
    public ExternalScore findScore(String s) {
        // RescoreRequest carries s; the result is null when disposed or on failure.
        return (ExternalScore) sendRequest(new RescoreRequest(s));
    }

    @Override
    public void setListener(FlashItemListener flashItemListener) {
        // Not synchronised; the listener takes effect at the next init callback.
        pendingTask = flashItemListener;

    }

    @Override
    public void setSize(Dimension dimension) {
        // The result of scaleToDimensions, given the dimension and the native size, becomes the
        // maximum size that getSize returns and load applies to the component.
        sizer.setMaxSize(UserInterfaceUtilities.scaleToDimensions(dimension, sizer.getSize()));
    }

    @Override
    public void setTitle(String title) {
        // Posts a SetStateRequest carrying title, without waiting.
        postRequest(new SetStateRequest(title));

    }

    /**
     * The getter is evaluated while the disposed monitor is held, so a slow getter delays play. A
     * getter that throws is reported; a pair with a null name or value is ignored; otherwise
     * VariableSetTask sets the variable on the STA thread. Nothing happens after play.
     */
    public void setVariable(Callable<Pair<String, String>> variableGetter) {
        synchronized (disposed) {
            if (!disposed.get()) {
                Pair variableDefinition;
                try {
                    variableDefinition = variableGetter.call();
                } catch (Exception callError) {
                    errorHandler.handleError(callError);
                    return;
                }

                String varName = (String) variableDefinition.getLeft();
                String varValue = (String) variableDefinition.getRight();
                if (varValue != null && varName != null) {
                    synchronized (controlLock) {
                        activeXControl.staCall(new VariableSetTask(this, varName, varValue));
                        return;
                    }
                }
            }

        }
    }


    /**
     * Posts a ShowDisplayRequest without waiting.
     */
    @Override
    public void stop() {
        postRequest(new ShowDisplayRequest());

    }

    /**
     * NOT_OPEN only records initRequested for the next load, RUNNING reloads the movie while
     * keeping its state, and RELEASED throws. All of it runs under stateLock.
     */
    @Override
    public void pause() {
        String currentState = null;
        synchronized (stateLock) {
            if (state == InitializationState.NOT_OPEN) {
                initRequested = true;
            } else if (state == InitializationState.RUNNING) {
                // The state is read first and waited for, because the hide and free requests that
                // follow would discard it.
                currentState = sendRequest(new GetStateRequest());
                postRequest(new HideDisplayRequest());
                postRequest(new FreeDisplayRequest());
                // Repeats the last load with reload true; load waits for readiness and queues the
                // init request before the saved state is posted back.
                load(primaryPath, resourceName, displayArg, secondaryName, fallbackName, true);
                postRequest(new SetStateRequest(currentState));
                // Ends the reload with stop, which posts ShowDisplayRequest.
                stop();
            } else if (state == InitializationState.RELEASED) {
                throw new RuntimeException(lookupStrings[2]);
            }

        }

    }

    /**
     * Builds a separate FlashPlayerControl, queries its version string through callReturn, parses
     * and logs it; a lower version than required is reported through errorHandler rather than
     * thrown, so the caller keeps going.
     */
    private static void checkVersion(Version requiredVersion, ErrorHandler errorHandler) throws ComJniException {
        String tempVer = ((ShockwaveFlash) new FlashPlayerControl()).callReturn(lookupStrings[35]);
        Version currentVersion = VersionParser.parse(tempVer);
        logger.info(lookupStrings[33] + requiredVersion + lookupStrings[36] + tempVer);
        if (currentVersion.lessThan(requiredVersion)) {
            errorHandler.handleError(new RuntimeException(lookupStrings[29] + requiredVersion + lookupStrings[34] + tempVer + '\n'));
        }

    }

    /**
     * Returns either a path joined from a system property, File.separator and a fixed name, which
     * needs cleanupOnClose, or that fixed name alone, which resolves against the working
     * directory.
     */
    private String resolveTempPath() {
        String basePath = emptyString;
        if (cleanupOnClose) {
            basePath = System.getProperty(lookupStrings[1]) + File.separator + lookupStrings[0];
            if (counter == 0) {
                return basePath;
            }
        }

        basePath = lookupStrings[0];
        return basePath;
    }

    // Decodes the string table with a rotating XOR mask.
    static {
        // Builds the 45-slot table that becomes lookupStrings; one more decoded value goes to key
        // instead of a slot.
        String[] framedLines = new String[45];
        String[] target = framedLines;
        int index = 0;
        String temp = "";
        // thisSize is the selector for the value being decoded; the switch below maps it to a slot
        // and sets the next selector.
        int thisSize = 44;
        String key = null;

        decode:
        while (true) {
            int delta = thisSize;
            char[] encrypted = temp.toCharArray();
            int swc = encrypted.length;
            int section = 0;
            int limit = swc;
            char[] chars = encrypted;
            boolean checkNext = swc != 1;

            while (true) {
                if (!checkNext) {
                    char[] buffer = chars;
                    int position = section;

                    while (true) {
                        char c = buffer[position];
                        char mask;
                        // The mask cycles with the character position modulo 5.
                        switch (section % 5) {
                            case 0:
                                mask = 91;
                                break;
                            case 1:
                                mask = 95;
                                break;
                            case 2:
                                mask = 120;
                                break;
                            case 3:
                                mask = 37;
                                break;
                            default:
                                mask = 61;
                        }

                        buffer[position] = (char) (c ^ mask);
                        ++section;
                        if (limit != 0) {
                            break;
                        }

                        buffer = chars;
                        position = limit;
                    }

                    checkNext = true;
                    continue;
                }

                if (limit <= section) {
                    String value = (new String(chars)).intern();
                    // Each case stores the value at index and sets the next index and selector;
                    // case 43 stores the last value and leaves the loop, and case 44 stores into
                    // key without using a slot.
                    switch (delta) {
                        case 0:
                            target[index] = value;
                            target = framedLines;
                            index = 2;
                            temp = "";
                            thisSize = 1;
                            continue decode;
                        case 1:
                            target[index] = value;
                            target = framedLines;
                            index = 3;
                            temp = "";
                            thisSize = 2;
                            continue decode;
                        case 2:
                            target[index] = value;
                            target = framedLines;
                            index = 4;
                            temp = "";
                            thisSize = 3;
                            continue decode;
                        case 3:
                            target[index] = value;
                            target = framedLines;
                            index = 5;
                            temp = "";
                            thisSize = 4;
                            continue decode;
                        case 4:
                            target[index] = value;
                            target = framedLines;
                            index = 6;
                            temp = "";
                            thisSize = 5;
                            continue decode;
                        case 5:
                            target[index] = value;
                            target = framedLines;
                            index = 7;
                            temp = "";
                            thisSize = 6;
                            continue decode;
                        case 6:
                            target[index] = value;
                            target = framedLines;
                            index = 8;
                            temp = "";
                            thisSize = 7;
                            continue decode;
                        case 7:
                            target[index] = value;
                            target = framedLines;
                            index = 9;
                            temp = "";
                            thisSize = 8;
                            continue decode;
                        case 8:
                            target[index] = value;
                            target = framedLines;
                            index = 10;
                            temp = "";
                            thisSize = 9;
                            continue decode;
                        case 9:
                            target[index] = value;
                            target = framedLines;
                            index = 11;
                            temp = "";
                            thisSize = 10;
                            continue decode;
                        case 10:
                            target[index] = value;
                            target = framedLines;
                            index = 12;
                            temp = "";
                            thisSize = 11;
                            continue decode;
                        case 11:
                            target[index] = value;
                            target = framedLines;
                            index = 13;
                            temp = "";
                            thisSize = 12;
                            continue decode;
                        case 12:
                            target[index] = value;
                            target = framedLines;
                            index = 14;
                            temp = "";
                            thisSize = 13;
                            continue decode;
                        case 13:
                            target[index] = value;
                            target = framedLines;
                            index = 15;
                            temp = "";
                            thisSize = 14;
                            continue decode;
                        case 14:
                            target[index] = value;
                            target = framedLines;
                            index = 16;
                            temp = "";
                            thisSize = 15;
                            continue decode;
                        case 15:
                            target[index] = value;
                            target = framedLines;
                            index = 17;
                            temp = "";
                            thisSize = 16;
                            continue decode;
                        case 16:
                            target[index] = value;
                            target = framedLines;
                            index = 18;
                            temp = "";
                            thisSize = 17;
                            continue decode;
                        case 17:
                            target[index] = value;
                            target = framedLines;
                            index = 19;
                            temp = "";
                            thisSize = 18;
                            continue decode;
                        case 18:
                            target[index] = value;
                            target = framedLines;
                            index = 20;
                            temp = "";
                            thisSize = 19;
                            continue decode;
                        case 19:
                            target[index] = value;
                            target = framedLines;
                            index = 21;
                            temp = "";
                            thisSize = 20;
                            continue decode;
                        case 20:
                            target[index] = value;
                            target = framedLines;
                            index = 22;
                            temp = "";
                            thisSize = 21;
                            continue decode;
                        case 21:
                            target[index] = value;
                            target = framedLines;
                            index = 23;
                            temp = "";
                            thisSize = 22;
                            continue decode;
                        case 22:
                            target[index] = value;
                            target = framedLines;
                            index = 24;
                            temp = "";
                            thisSize = 23;
                            continue decode;
                        case 23:
                            target[index] = value;
                            target = framedLines;
                            index = 25;
                            temp = "";
                            thisSize = 24;
                            continue decode;
                        case 24:
                            target[index] = value;
                            target = framedLines;
                            index = 26;
                            temp = "";
                            thisSize = 25;
                            continue decode;
                        case 25:
                            target[index] = value;
                            target = framedLines;
                            index = 27;
                            temp = "";
                            thisSize = 26;
                            continue decode;
                        case 26:
                            target[index] = value;
                            target = framedLines;
                            index = 28;
                            temp = "";
                            thisSize = 27;
                            continue decode;
                        case 27:
                            target[index] = value;
                            target = framedLines;
                            index = 29;
                            temp = "";
                            thisSize = 28;
                            continue decode;
                        case 28:
                            target[index] = value;
                            target = framedLines;
                            index = 30;
                            temp = "";
                            thisSize = 29;
                            continue decode;
                        case 29:
                            target[index] = value;
                            target = framedLines;
                            index = 31;
                            temp = "";
                            thisSize = 30;
                            continue decode;
                        case 30:
                            target[index] = value;
                            target = framedLines;
                            index = 32;
                            temp = "";
                            thisSize = 31;
                            continue decode;
                        case 31:
                            target[index] = value;
                            target = framedLines;
                            index = 33;
                            temp = "";
                            thisSize = 32;
                            continue decode;
                        case 32:
                            target[index] = value;
                            target = framedLines;
                            index = 34;
                            temp = "";
                            thisSize = 33;
                            continue decode;
                        case 33:
                            target[index] = value;
                            target = framedLines;
                            index = 35;
                            temp = "";
                            thisSize = 34;
                            continue decode;
                        case 34:
                            target[index] = value;
                            target = framedLines;
                            index = 36;
                            temp = "";
                            thisSize = 35;
                            continue decode;
                        case 35:
                            target[index] = value;
                            target = framedLines;
                            index = 37;
                            temp = "";
                            thisSize = 36;
                            continue decode;
                        case 36:
                            target[index] = value;
                            target = framedLines;
                            index = 38;
                            temp = "";
                            thisSize = 37;
                            continue decode;
                        case 37:
                            target[index] = value;
                            target = framedLines;
                            index = 39;
                            temp = "";
                            thisSize = 38;
                            continue decode;
                        case 38:
                            target[index] = value;
                            target = framedLines;
                            index = 40;
                            temp = "";
                            thisSize = 39;
                            continue decode;
                        case 39:
                            target[index] = value;
                            target = framedLines;
                            index = 41;
                            temp = "";
                            thisSize = 40;
                            continue decode;
                        case 40:
                            target[index] = value;
                            target = framedLines;
                            index = 42;
                            temp = "";
                            thisSize = 41;
                            continue decode;
                        case 41:
                            target[index] = value;
                            target = framedLines;
                            index = 43;
                            temp = "";
                            thisSize = 42;
                            continue decode;
                        case 42:
                            target[index] = value;
                            target = framedLines;
                            index = 44;
                            temp = "";
                            thisSize = 43;
                            continue decode;
                        case 43:
                            target[index] = value;
                            break decode;
                        case 44:
                            key = value;
                            temp = "";
                            thisSize = -1;
                            continue decode;
                        default:
                            target[index] = value;
                            target = framedLines;
                            index = 1;
                            temp = "";
                            thisSize = 0;
                            continue decode;
                    }
                }

                checkNext = false;
            }
        }

        decodedKey = key;
        lookupStrings = framedLines;
        logger = Logger.getLogger(FlashPlayer.class);
        // Built after the string table and logger; the four descriptors are combined into one
        // HashSet for registerProhibitedEvents.
        plainDescriptor = new MouseEventDescriptor(false, false, false, false, true, false);
        shiftDescriptor = new MouseEventDescriptor(true, false, false, false, true, false);
        altDescriptor = new MouseEventDescriptor(false, true, false, false, true, false);
        shiftAltDescriptor = new MouseEventDescriptor(true, true, false, false, true, false);
        prohibitedEvents = new HashSet<>(Arrays.asList(plainDescriptor, shiftDescriptor, altDescriptor, shiftAltDescriptor));
    }

    /**
     * Public mutable static; load, play, deleteRecursively and resolveTempPath branch on whether
     * it is zero.
     */
    public static int counter;
    /**
     * Filled once by the static initializer and indexed by fixed positions throughout for log
     * messages, property keys, validation labels and the control identifier.
     */
    private final static String[] lookupStrings;

}
