package vue.exam.driver;

import com.vue.exam.core.module.ExamComponentFactory;
import com.vue.util.Validator;

import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import vue.exam.core.content.ExamStore;
import vue.exam.core.content.NodeType;
import vue.exam.core.persistence.Transaction;
import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.state.Event;
import vue.exam.core.state.ExamState;
import vue.exam.core.state.ProgrammableStateMachine;
import vue.exam.core.state.StateMachine;
import vue.exam.core.state.StateMachineConfigurator;
import vue.exam.driver.breaks.BreakDriver;
import vue.exam.driver.breaks.BreakState;
import vue.exam.driver.breaks.SectionBreakScheduler;
import vue.exam.driver.breaks.UnscheduledBreakHandler;
import vue.exam.driver.control.providers.DefaultExamControl;
import vue.exam.driver.control.providers.PrintingProviderImpl;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.sectioncontrol.SectionControl;
import vue.exam.driver.control.providers.timing.TimingProvider;
import vue.exam.driver.control.sequencing.ActionRequest;
import vue.exam.driver.control.sequencing.SequencerAction;
import vue.exam.driver.control.sequencing.SequencerStack;
import vue.exam.driver.info.ExamInfo;
import vue.exam.driver.init.ShutdownListener;
import vue.exam.driver.init.StartupListener;
import vue.exam.driver.persistence.AdvanceSequencer;
import vue.exam.driver.persistence.BeginReview;
import vue.exam.driver.persistence.EndSequence;
import vue.exam.driver.persistence.EndSequenceCheck;
import vue.exam.driver.persistence.LoadExam;
import vue.exam.driver.persistence.MoveSequencer;
import vue.exam.driver.persistence.ReviewAll;
import vue.exam.driver.persistence.ReviewIncomplete;
import vue.exam.driver.persistence.ReviewMarked;
import vue.exam.driver.persistence.WriteReplayResults;
import vue.exam.driver.state.DeliveryStateConfiguration;
import vue.exam.driver.state.DeliveryStates;
import vue.exam.driver.state.ProgrammableStateMachineImpl;
import vue.exam.driver.state.action.CanProcessAction;
import vue.exam.driver.state.event.AdminStopBreakEvent;
import vue.exam.driver.state.event.AdvanceEvent;
import vue.exam.driver.state.event.BaseJumpEvent;
import vue.exam.driver.state.event.DefaultJumpEvent;
import vue.exam.driver.state.event.EndAssessmentEvent;
import vue.exam.driver.state.event.EndBreakEvent;
import vue.exam.driver.state.event.NavigateNextEvent;
import vue.exam.driver.state.event.RetreatEvent;
import vue.exam.driver.state.event.ReviewSelectionEvent;
import vue.exam.driver.ui.controller.UserInterfaceController;
import vue.exam.driver.ui.dialog.DialogContext;
import vue.exam.driver.ui.dialog.StatusDialog;
import vue.exam.driver.ui.frame.DeliveryFrame;

/**
 * The delivery driver: it runs a delivery from its start to its end.
 * <p>
 * {@link #start()} programs the navigation state machine (the candidate's commands on an item) and the
 * delivery state machine (the delivery as a whole) with their configurators, loads the exam, replays the
 * transaction log of an interrupted delivery, starts both machines and tells the startup listeners. The
 * state machines' actions call back into the driver: the navigation commands move the sequencer
 * ({@link #processEvent(Event)}), breaks interrupt the delivery ({@link #startBreak(Event)},
 * {@link #endBreak()}), and {@link #finish(DeliveryResult)} ends it: the results are written (by the
 * {@link WriteReplayResults} transaction), the transactional system is closed and the shutdown listener
 * told. Errors that the components can not handle end the delivery too ({@link #handleError(Throwable)}).
 */
public class DeliveryController implements ErrorHandler, TimeRemainingListener {

	private static final Logger LOG = Logger.getLogger(DeliveryController.class);

	private DefaultExamControl assessment;
	private ShutdownListener shutdownListener;
	private ExamInfo exam;
	private ErrorHandler criticalFailureHandler;
	private StateMachine navigationStateMachine;
	private ProgrammableStateMachine programmableNavigationStateMachine;
	private StateMachineConfigurator navigationStateMachineProgrammer;
	private ExamStore examStore;
	private Object systemJobs;
	private StateMachine deliveryStateMachine;
	private ProgrammableStateMachine programmableDeliveryStateMachine;
	private StateMachineConfigurator deliveryStateMachineProgrammer;
	private ResourceContainer resourceContainer;
	private TransactionalSystem transactionalSystem;
	private UserInterfaceController uiController;
	private DialogContext dialogManager;
	private Object applicationController;
	private Object responseFileArchivingService;
	private Object externalItemMessageService;
	private Object mediaEncryptionBridge;
	private ExamComponentFactory<?> examComponentFactory;
	private DeliveryRecorder deliveryRecorder;
	private List<BreakDriver> breakDrivers = new ArrayList<BreakDriver>();

	private final List<StartupListener> startupListeners = new CopyOnWriteArrayList<StartupListener>();
	/**
	 * Counted down once, at the end of finish(); awaitShutdown() waits on it, so a second delivery
	 * cannot reuse this driver.
	 */
	private final CountDownLatch shutdown = new CountDownLatch(1);
	private final BreakState breakState = new BreakState();
	private CanProcessAction canProcessAction;
	private boolean waitForShutdown = true;
	private Long seed;
	/**
	 * These flags are volatile because the event thread, the expiry thread, the end of break
	 * thread and the job threads read them without a lock.
	 */
	private volatile boolean running;
	private volatile boolean started;
	private volatile boolean failed;
	private volatile boolean systemBusy;
	private volatile boolean systemExecuting;
	private volatile boolean timingEnabled = true;
	private volatile boolean resumed;
	private volatile DeliveryResult result;
	/**
	 * Milliseconds of the clock when the current break began; set in startBreak() and read in
	 * endBreak(), both under this object's lock.
	 */
	private long breakStart;
	private long breakTime;
	/**
	 * The lock of the sequencer's moves, separate from this object's own lock, which start(),
	 * finish() and the break methods use.
	 */
	private final Object moves = new Object();

	/** The resource category of the break screen's message. */
	static final String BREAK_CATEGORY = "System.UserInterface.Break";

	// ------------------------------------------------------------------ delivery

	/**
	 * Starts the delivery and, unless told not to ({@link #setWaitForShutdown(boolean)}), waits until it
	 * has ended.
	 *
	 * @throws IllegalStateException if the driver was started before or lacks a part it needs
	 */
	public void start() {
		// The check and the set form one step under the lock: of two concurrent calls only one
		// goes on, and any later call throws, even after the delivery has ended.
		synchronized (this) {
			if (started) {
				throw new IllegalStateException("The delivery has already started");
			}
			started = true;
		}
		// Both machines are required; the programmable views and their programmers are optional,
		// and program() skips a pair with either half null.
		Validator.notNull("navigationStateMachine", navigationStateMachine);
		Validator.notNull("deliveryStateMachine", deliveryStateMachine);
		// Both machines are programmed before the replay and before the delivery machine is
		// started and sent START.
		program(programmableNavigationStateMachine, navigationStateMachineProgrammer);
		program(programmableDeliveryStateMachine, deliveryStateMachineProgrammer);
		// Set before the replay and the first events; canProcess() and timeExpired() ignore input
		// while it is false, and finish() clears it.
		running = true;
		try {
			if (assessment != null) {
				// Registered before the replay; timeExpired() skips an expiry while the
				// transactional system reports itself suspended.
				assessment.addTimeRemainingListener(this);
			}
			// A snapshot count above 0 means a journal from an earlier run exists; with 0 a new
			// exam is loaded.
			if (transactionalSystem != null && transactionalSystem.getSnapshot() > 0) {
				// the journal loads the exam with its seed and moves the sequencer to where the candidate was
				LOG.info("Restarting the delivery: replaying " + transactionalSystem.getSnapshot() + " transactions");
				transactionalSystem.replay();
				// Set only if the replay left the sequencer on an entry; process() then shows that
				// entry on the first advance instead of moving.
				resumed = getSequencer() != null && getSequencer().hasCurrentEntry();
				if (resumed && getSequencer().getCurrentEntry().isRunning()) {
					// the time the driver was down is not counted: the clock starts the step's timer again
					getSequencer().getCurrentEntry().resume();
				}
			} else if (assessment != null) {
				// the first transaction: the seed of the content's selection and order
				transactionalSystem.execute(new LoadExam(seed != null ? seed.longValue() : new Random().nextLong()));
			}
			// A resumed delivery whose journal holds an end date is not restarted: no machine
			// starts, no listener hears of startup, and finish() ends it as completed.
			if (resumed && getSequencer().getJournal().getEndDate() != null) {
				// the delivery had ended: the replay has written its results again, and it ends as it did
				LOG.info("The delivery had ended");
				transactionalSystem.close();
				finish(DeliveryResult.COMPLETED);
			} else {
				// The order is start, START, then one advance; the advance is what puts an item on
				// screen.
				startMachine(deliveryStateMachine);
				deliveryStateMachine.processEvent(new Event(DeliveryStateConfiguration.START));
				// the first advance presents the first item (of a resumed delivery: the item where it was)
				deliveryStateMachine.processEvent(new AdvanceEvent());
				// The listeners hear systemReady before the jobs start and startupComplete after;
				// the list is copy-on-write, so a listener added during a loop is not seen by that
				// loop.
				for (StartupListener listener : startupListeners) {
					listener.systemReady();
				}
				startJobs();
				for (StartupListener listener : startupListeners) {
					listener.startupComplete();
				}
			}
		} catch (RuntimeException e) {
			// Any runtime failure while starting ends the delivery as EXCEPTION_OCCURRED, which
			// also releases the wait below.
			handleError(e);
		}
		// With waitForShutdown false, start() returns once the delivery is under way and the
		// caller waits later, if at all.
		if (waitForShutdown) {
			awaitShutdown();
		}
	}

	/**
	 * Called by the delivery state machine when the delivery starts: the navigation state machine starts. (The
	 * journal took its start date when the exam was loaded, see {@link LoadExam}.)
	 */
	public void beginDelivery() {
		if (uiController != null) {
			uiController.initFrame();
			// the user interface starts busy (its enabled flag): it takes input from now on
			uiController.setEnabled(false);
		}
		// Shown through invokeLater so Swing work stays on the event thread and this method does
		// not wait for it.
		final JFrame frame = dialogManager == null ? null : dialogManager.getFrame();
		if (frame != null) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					frame.setVisible(true);
				}
			});
		}
		// The navigation machine starts only here, so commands do not reach it before the delivery
		// machine begins the delivery.
		startMachine(navigationStateMachine);
		LOG.info("Delivery of " + (exam == null ? "the exam" : exam.toString()) + " begins");
	}

	/**
	 * Ends the delivery: the results of a completed delivery are written, the transactional system is
	 * closed and the shutdown listener is told. Only the first call has an effect.
	 *
	 * @param deliveryResult how the delivery ended
	 */
	public void finish(DeliveryResult deliveryResult) {
		// A null result is refused before the lock, so a null result field always means the
		// delivery has not ended.
		Validator.notNull("deliveryResult", deliveryResult);
		// The result doubles as the once-only flag: the first caller sets it under the lock and
		// later callers return at once, so the listener is told and the latch counted down only
		// once.
		synchronized (this) {
			if (result != null) {
				return;
			}
			result = deliveryResult;
		}
		// Cleared before the results are written, so commands and expiries are ignored while
		// finish() runs.
		running = false;
		LOG.info("Delivery ends: " + deliveryResult);
		try {
			// Results are written only for a completed delivery whose transactional system is not
			// yet persisted.
			if (deliveryResult == DeliveryResult.COMPLETED && transactionalSystem != null
					&& !transactionalSystem.isPersisted()) {
				transactionalSystem.execute(new WriteReplayResults());
				if (assessment != null) {
					// the print sessions of the sections, then of the exam
					PrintingProviderImpl.printFromRoot(assessment.getRootContext());
				}
			}
		} catch (RuntimeException e) {
			// A failed write turns the outcome into EXCEPTION_OCCURRED, which the shutdown
			// listener then gets instead of COMPLETED.
			failed = true;
			LOG.error("The results could not be written", e);
			deliveryResult = DeliveryResult.EXCEPTION_OCCURRED;
			result = deliveryResult;
		} finally {
			// The cleanup runs whatever the write did: the journal is closed, the navigation
			// machine made inactive, the frame released and the listener told; the latch comes
			// last, so awaitShutdown() returns after all of them.
			if (transactionalSystem != null) {
				transactionalSystem.close();
			}
			if (programmableNavigationStateMachine != null) {
				programmableNavigationStateMachine.setActive(false);
			}
			if (uiController != null) {
				// A failure to release the frame is only logged, so the listener and the latch are
				// still reached.
				try {
					uiController.releaseFrame();
				} catch (RuntimeException e) {
					LOG.warn("The delivery frame could not be released", e);
				}
			}
			if (shutdownListener != null) {
				shutdownListener.shutdown(deliveryResult);
			}
			shutdown.countDown();
		}
	}

	/**
	 * Ends the assessment: the delivery state machine processes an {@link EndAssessmentEvent}; if it
	 * refuses it, the delivery is finished as completed all the same.
	 */
	public void endAssessment() {
		// processEvent() returns false when the machine refuses the event; the delivery is then
		// finished directly, so a refused end still ends it.
		if (!deliveryStateMachine.processEvent(new EndAssessmentEvent())) {
			finish(DeliveryResult.COMPLETED);
		}
	}

	/**
	 * Waits until the delivery has ended.
	 *
	 * @return how the delivery ended
	 */
	public DeliveryResult awaitShutdown() {
		// If the wait is interrupted before finish(), the result returned may be null; the
		// interrupt flag is set again for the caller.
		try {
			shutdown.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return result;
	}

	// ------------------------------------------------------------------ events

	/**
	 * Processes a navigation event on the sequencer: advance (and review selection), retreat, or jump.
	 * If a break is due for the event while the delivery is active, the delivery state machine processes
	 * the event instead (it starts the break; the event is processed when the break ends).
	 *
	 * One event is processed at a time: the commands, the expiry of time and the end of a break come on threads
	 * of their own.
	 *
	 * @param event the event
	 * @return whether the event moved the sequencer or started a break
	 */
	public boolean processEvent(Event event) {
		Validator.notNull("event", event);
		// The lock serializes moves from the event thread, the expiry thread and the end of break
		// thread; review() takes the same lock.
		synchronized (moves) {
			return process(event);
		}
	}

	private boolean process(Event event) {
		final SequencerStack sequencer = getSequencer();
		if (sequencer == null) {
			LOG.warn("No sequencer for " + event.getName());
			return false;
		}
		MoveSequencer next;
		if (event instanceof NavigateNextEvent || event instanceof ReviewSelectionEvent) {
			// -1 marks a move with no target index; only a jump carries one.
			next = new MoveSequencer(MoveSequencer.Direction.NEXT, -1);
		} else if (event instanceof RetreatEvent) {
			next = new MoveSequencer(MoveSequencer.Direction.PREVIOUS, -1);
		} else if (event instanceof BaseJumpEvent) {
			int index = ((BaseJumpEvent) event).getEntryIndex();
			// A negative index is refused with an exception rather than ignored, so it reaches the
			// caller.
			if (index < 0) {
				throw new IllegalArgumentException("A jump without a target entry: " + event);
			}
			next = new MoveSequencer(MoveSequencer.Direction.JUMP, index);
		} else {
			LOG.warn("The driver does not process " + event.getName());
			return false;
		}
		// Only inside a review sequence; the first advance of a resumed delivery is left alone
		// because it moves nothing.
		if (sequencer.hasNested() && !(resumed && event instanceof NavigateNextEvent)) {
			if (next.getDirection() == MoveSequencer.Direction.NEXT
					&& sequencer.peekNext().getAction() == SequencerAction.END_SEQUENCE) {
				// Next on a review sequence's last item ends it and the review: back at the step where the review began
				transactionalSystem.execute(new EndSequence());
				transactionalSystem.execute(new EndSequenceCheck());
				// The index is read after both transactions have run, from the entry current then.
				next = new MoveSequencer(MoveSequencer.Direction.JUMP,
						sequencer.getJournal().indexOfEntry(sequencer.getCurrentEntry()));
			} else if (next.getDirection() == MoveSequencer.Direction.JUMP) {
				// a jump to an item of the review screen leaves the review sequence (the index is the delivery's)
				leaveReview(sequencer);
			}
		}
		// A final copy for the lambda, which cannot capture next because next is assigned more
		// than once.
		final MoveSequencer move = next;
		// the section break scheduler asks the sequencer where the move goes
		sequencer.setNavigation(() -> move.getDirection() == MoveSequencer.Direction.NEXT ? sequencer.peekNext().getContext()
				: move.getDirection() == MoveSequencer.Direction.PREVIOUS ? sequencer.peekPrevious().getContext()
				: sequencer.getJournal().getEntry(move.getEntryIndex()).getContext());
		// The navigation is cleared in finally, so no stale target is left for a later query, even
		// if the check or the machine throws.
		try {
			// A due break hands the event to the delivery machine and returns; nothing is
			// journaled here, and the move waits for the end of the break.
			if (DeliveryStates.ACTIVE.equals(getDeliveryState()) && isBreakDue(event)) {
				return deliveryStateMachine.processEvent(event);
			}
		} finally {
			sequencer.setNavigation(null);
		}
		if (resumed && event instanceof NavigateNextEvent) {
			// the first advance of a resumed delivery shows the step where the candidate was
			resumed = false;
		} else {
			// the move is journaled (it passes over the steps that show nothing); then the page is laid out
			Object reached = transactionalSystem.execute(move);
			// a move forward that was undetermined (the next item of an adaptive part was chosen only after the
			// item left) can reach the exam's end: the exam ends as the navigator's End the exam ends it
			if (reached instanceof ActionRequest && ((ActionRequest) reached).getAction() == SequencerAction.SCORE
					&& !sequencer.expectsNextAssessment()) {
				// Returns at once: no section is entered, no layout or log runs for a move that
				// ended the exam.
				endAssessment();
				return true;
			}
		}
		// After the move, so the section break schedulers learn the section the candidate is now
		// in.
		enterSection(sequencer);
		if (dialogManager != null && dialogManager.getFrame() instanceof DeliveryFrame) {
			((DeliveryFrame) dialogManager.getFrame()).layoutPanels();
		}
		// The recorder's exam name is only looked up when debug logging is on.
		if (deliveryRecorder != null && LOG.isDebugEnabled()) {
			LOG.debug("Processed " + event.getName() + " for " + deliveryRecorder.getExam().getExamName());
		}
		return true;
	}

	/**
	 * Starts a review sequence of the review screen ({@link ReviewAll}, {@link ReviewIncomplete}, {@link ReviewMarked}):
	 * a review sequence in progress is left, the review of the current part begins ({@link BeginReview}) and the
	 * sequence shows its first item. Journaled, so a restart resumes the sequence; Next on its last item ends it.
	 *
	 * @param review the transaction that starts the sequence
	 */
	public void review(Transaction review) {
		Validator.notNull("review", review);
		// The same lock as processEvent(), so a review cannot interleave with a move; the order is
		// leave the nested sequences, BeginReview, then the sequence's own transaction.
		synchronized (moves) {
			final SequencerStack sequencer = getSequencer();
			leaveReview(sequencer);
			transactionalSystem.execute(new BeginReview());
			transactionalSystem.execute(review);
			enterSection(sequencer);
			if (dialogManager != null && dialogManager.getFrame() instanceof DeliveryFrame) {
				((DeliveryFrame) dialogManager.getFrame()).layoutPanels();
			}
		}
	}

	/** Leaves the review sequences in progress, back at the step where the review began. */
	private void leaveReview(SequencerStack sequencer) {
		// Repeats AdvanceSequencer until no nested sequence remains; with none it does nothing.
		while (sequencer.hasNested()) {
			transactionalSystem.execute(new AdvanceSequencer());
		}
	}

	/**
	 * Tells whether the driver can process the command now: the delivery runs and is active, and the
	 * navigation state machine is in a state (not between states). A command that is executing goes on
	 * through the confirmation states, so the executing flag does not stop it.
	 *
	 * @param event the command
	 * @return whether the command can be processed
	 */
	public boolean canProcess(Event event) {
		Validator.notNull("event", event);
		// The event is only checked for null; a missing canProcessAction counts as able to
		// process.
		return running && (canProcessAction == null || canProcessAction.canProcess())
				&& DeliveryStates.ACTIVE.equals(getDeliveryState());
	}

	// ------------------------------------------------------------------ breaks

	/**
	 * Tells whether one of the enabled break drivers takes a break for the event.
	 *
	 * @param event the event being processed
	 * @return whether a break is due
	 */
	public boolean isBreakDue(Event event) {
		// The first driver that can handle the event decides; an empty list means no break is ever
		// due.
		for (BreakDriver driver : breakDrivers) {
			if (driver.canHandle(event)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Starts a break for the event: the first break driver that can handle it turns it into the break
	 * event, and the event is kept to be processed when the break ends.
	 *
	 * @param event the event that the break interrupts
	 * @return the break event, or <code>null</code> if no break driver handles the event
	 */
	public synchronized Event startBreak(Event event) {
		for (BreakDriver driver : breakDrivers) {
			if (driver.canHandle(event)) {
				Event breakEvent = driver.handle(event);
				// The interrupted event is kept, not the break event, so the end of the break can
				// stand for it.
				breakState.setEvent(event);
				breakStart = System.currentTimeMillis();
				if (uiController != null) {
					uiController.setEnabled(false);
				}
				LOG.info("Break " + breakEvent.getName() + " by " + driver.getName());
				if (breakEvent instanceof AdminStopBreakEvent) {
					// the administration's stop ends the delivery once the break has started
					deliveryStateMachine.processEvent(breakEvent);
				} else {
					showBreakScreen();
				}
				return breakEvent;
			}
		}
		return null;
	}

	/**
	 * Ends the break: returns the event that ends it, which stands for the interrupted event; the time of
	 * the break is kept for the time accounting ({@link BreakState#consumeElapsed()}).
	 *
	 * @return the end of break event
	 * @throws IllegalStateException if no break is in progress
	 */
	public synchronized EndBreakEvent endBreak() {
		// createEndEvent() throws when no break is in progress, before any time is stored.
		// Example: a break begun at 1000 ms and ended at 61000 ms stores 60000 ms.
		EndBreakEvent endEvent = breakState.createEndEvent();
		breakState.setElapsed(System.currentTimeMillis() - breakStart);
		if (uiController != null) {
			uiController.setEnabled(false);
		}
		return endEvent;
	}

	/**
	 * The candidate asks for a break: where the section of the current step allows one
	 * ({@link SectionControl#isBreakable()}), the unscheduled break drivers take it now, and when it ends the
	 * step is shown again (the break interrupts a jump to it).
	 *
	 * @return whether the break started
	 */
	public boolean requestBreak() {
		SequencerStack sequencer = getSequencer();
		// Checked in order, so a missing sequencer or entry is refused before the section's
		// provider is asked.
		if (!DeliveryStates.ACTIVE.equals(getDeliveryState()) || sequencer == null || !sequencer.hasCurrentEntry()
				|| !sequencer.getCurrentContext().getProvider(SectionControl.class).isBreakable()) {
			LOG.info("The section allows no break");
			return false;
		}
		// The break interrupts a jump to the current step's own index, so when it ends the
		// candidate sees that step again.
		int index = sequencer.getJournal().indexOfEntry(sequencer.getCurrentEntry());
		// The unscheduled drivers are enabled for this one event only and disabled in finally,
		// even if processing throws.
		for (BreakDriver driver : breakDrivers) {
			if (driver instanceof UnscheduledBreakHandler) {
				driver.enable();
			}
		}
		try {
			return processEvent(new DefaultJumpEvent(index));
		} finally {
			for (BreakDriver driver : breakDrivers) {
				if (driver instanceof UnscheduledBreakHandler) {
					driver.disable();
				}
			}
		}
	}

	/**
	 * Shows the break screen over the frame: it counts the break time down and, when it closes, the break ends
	 * ({@link EndBreakEvent} to the delivery state machine, off the event thread).
	 */
	private void showBreakScreen() {
		final JFrame frame = dialogManager == null ? null : dialogManager.getFrame();
		// No screen is shown without a frame or with a break time of 0 or less.
		if (frame == null || breakTime <= 0) {
			return;
		}
		final String message = resourceContainer.getPropertyResource(BREAK_CATEGORY, "message");
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// breakTime is cast to int; a value above Integer.MAX_VALUE would wrap.
				StatusDialog screen = new StatusDialog(frame, null, resourceContainer, message, "{seconds}",
						(int) breakTime, null, null, false);
				screen.setBounds(frame.getBounds());
				screen.addComponentListener(new ComponentAdapter() {
					@Override
					public void componentHidden(ComponentEvent e) {
						// The listener removes itself first, so it acts once for this screen.
						e.getComponent().removeComponentListener(this);
						((Window) e.getComponent()).dispose();
						// The end of the break runs on a thread of its own, off the event thread,
						// since the delivery machine then goes on with the interrupted event.
						Thread thread = new Thread(new Runnable() {
							@Override
							public void run() {
								// A delivery that ended while the screen was up gets no end of
								// break.
								if (result == null) {
									deliveryStateMachine.processEvent(endBreak());
								}
							}
						}, "end of break");
						thread.setDaemon(true);
						thread.start();
					}
				});
				screen.setVisible(true);
			}
		});
	}

	/**
	 * Tells the section break schedulers the section of the current step, the last section entered.
	 */
	private void enterSection(SequencerStack sequencer) {
		// Walks up from the current step to the nearest section; with no current entry, or no
		// section above it, the schedulers are told nothing.
		ProviderContext section = sequencer.hasCurrentEntry() ? sequencer.getCurrentContext() : null;
		while (section != null && !NodeType.SECTION.equals(section.getContentNode().getType())) {
			section = section.getParent();
		}
		for (BreakDriver driver : breakDrivers) {
			if (section != null && driver instanceof SectionBreakScheduler) {
				((SectionBreakScheduler) driver).addSection(section.getName());
			}
		}
	}

	/**
	 * Sets the length of a break: the break screen counts it down.
	 *
	 * @param breakTime the length, in seconds; 0 for no break screen
	 */
	public void setBreakTime(long breakTime) {
		this.breakTime = breakTime;
	}

	public void setBreakDrivers(List<BreakDriver> breakDrivers) {
		// The list is copied, so later changes to the caller's list do not reach the driver; null
		// gives an empty list.
		this.breakDrivers = breakDrivers == null ? new ArrayList<BreakDriver>() : new ArrayList<BreakDriver>(breakDrivers);
	}

	// ------------------------------------------------------------------ errors and timing

	@Override
	public void handleError(Throwable error) {
		// Set first, so isFailed() is true while the error is still being handled.
		failed = true;
		LOG.error("Critical failure of the delivery", error);
		// The check against this keeps the driver from calling itself when it is its own critical
		// failure handler.
		if (criticalFailureHandler != null && criticalFailureHandler != this) {
			criticalFailureHandler.handleError(error);
		}
		// Releases the shutdown wait; if the delivery had already finished, the call does nothing.
		finish(DeliveryResult.EXCEPTION_OCCURRED);
	}

	@Override
	public boolean isFailed() {
		return failed;
	}

	/**
	 * The time of the assessment or a section has run out: the assessment ends, or the sequencer moves on out of
	 * the section, on a thread of its own (the moves are journaled; a replayed expiry moves nothing).
	 */
	@Override
	public void timeExpired() {
		// The moves run on a daemon thread, so timeExpired() returns without waiting for them.
		if (running && (transactionalSystem == null || !transactionalSystem.isSuspended())) {
			LOG.info("The time has expired");
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						endExpired();
					} catch (RuntimeException e) {
						// An error on that thread ends the delivery instead of being lost with the
						// thread.
						handleError(e);
					}
				}
			}, "time expiry");
			thread.setDaemon(true);
			thread.start();
		}
	}

	/**
	 * Ends the context whose time has run out: the assessment, or the innermost timed context of the current step
	 * with no time left, by advancing until the step is out of it or a break starts; if no item follows it, the
	 * assessment ends.
	 */
	void endExpired() {
		SequencerStack sequencer = getSequencer();
		// The whole assessment is checked first: if its time is gone it ends and no section is
		// left. A null remaining time counts as not expired.
		Long left = assessment.getRootContext().getProvider(TimingProvider.class).getTimeRemaining();
		if (left != null && left.longValue() <= 0) {
			endAssessment();
			return;
		}
		ProviderContext expired = null;
		// The search stops at the first, innermost context with 0 or less left.
		for (ProviderContext context = sequencer.getCurrentContext(); context != null && expired == null; context = context.getParent()) {
			left = context.getProvider(TimingProvider.class).getTimeRemaining();
			expired = left != null && left.longValue() <= 0 ? context : null;
		}
		// Each pass advances one step; the loop stops once the step is outside the expired
		// context, the delivery stops or leaves ACTIVE (as for a break), or no entry is current.
		while (expired != null && running && result == null && DeliveryStates.ACTIVE.equals(getDeliveryState())
				&& sequencer.hasCurrentEntry() && expired.contains(sequencer.getCurrentContext())) {
			LOG.info("The time of " + expired.getName() + " has expired: the delivery moves on");
			processEvent(new AdvanceEvent());
		}
		// If the advances ran past the last item, the assessment ends.
		if (expired != null && DeliveryStates.ACTIVE.equals(getDeliveryState()) && sequencer.getCurrentItem() == null) {
			endAssessment();
		}
	}

	// ------------------------------------------------------------------ state

	/**
	 * Returns the state of the delivery state machine.
	 *
	 * @return the state, or <code>null</code> before the machine starts
	 */
	public ExamState getDeliveryState() {
		return deliveryStateMachine == null ? null : deliveryStateMachine.getCurrentState();
	}

	/**
	 * Returns the sequencer of the assessment.
	 *
	 * @return the sequencer, or <code>null</code> without an assessment
	 */
	public SequencerStack getSequencer() {
		return assessment == null ? null : assessment.getSequencer();
	}

	public void addStartupListener(StartupListener listener) {
		Validator.notNull("listener", listener);
		startupListeners.add(listener);
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * Sets whether the delivery runs; a delivery that does not run ignores the candidate's commands and
	 * the expiry of time.
	 *
	 * @param running whether the delivery runs
	 */
	public void setRunning(boolean running) {
		this.running = running;
	}

	public void setWaitForShutdown(boolean waitForShutdown) {
		this.waitForShutdown = waitForShutdown;
	}

	/**
	 * Sets the seed of the content's selection and order that a new delivery loads its exam with (a resumed
	 * delivery keeps the seed of its journal).
	 *
	 * @param seed the seed, or <code>null</code> for a random one
	 */
	public void setSeed(Long seed) {
		this.seed = seed;
	}

	/**
	 * Returns how the delivery ended.
	 *
	 * @return the result, or <code>null</code> while the delivery has not ended
	 */
	public DeliveryResult getResult() {
		return result;
	}

	public boolean isSystemBusy() {
		return systemBusy;
	}

	/**
	 * Marks the system busy: the user interface is suspended while it is.
	 *
	 * @param systemBusy whether the system is busy
	 */
	public void setSystemBusy(boolean systemBusy) {
		this.systemBusy = systemBusy;
		// setSuspended() is called only when the state changes.
		if (uiController != null && uiController.isSuspended() != systemBusy) {
			uiController.setSuspended(systemBusy);
		}
	}

	public void setSystemExecuting(boolean systemExecuting) {
		this.systemExecuting = systemExecuting;
	}

	/**
	 * Tells whether the candidate's time runs, the switch that {@link DeliveryClock} reads.
	 *
	 * @return whether the time runs
	 */
	public boolean isTimingEnabled() {
		return timingEnabled;
	}

	/**
	 * Sets whether the candidate's time runs (it stops while help or an exhibit is shown).
	 *
	 * @param timingEnabled whether the time runs
	 */
	public void setTimingEnabled(boolean timingEnabled) {
		this.timingEnabled = timingEnabled;
	}

	/**
	 * Sets the action that tells whether the navigation state machine can process commands.
	 *
	 * @param canProcessAction the action
	 */
	public void setCanProcessAction(CanProcessAction canProcessAction) {
		this.canProcessAction = canProcessAction;
	}

	// ------------------------------------------------------------------ helpers

	private static void program(ProgrammableStateMachine machine, StateMachineConfigurator programmer) {
		if (machine != null && programmer != null) {
			programmer.configure(machine);
		}
	}

	private static void startMachine(StateMachine machine) {
		// Only a ProgrammableStateMachineImpl is started here, and only once; other machines are
		// left as they are.
		if (machine instanceof ProgrammableStateMachineImpl && !((ProgrammableStateMachineImpl) machine).isStarted()) {
			((ProgrammableStateMachineImpl) machine).start();
		}
	}

	/** Starts the system jobs: each Runnable of the jobs runs on a daemon thread. */
	private void startJobs() {
		// The jobs may be null, one object or a collection; objects that are not Runnable are
		// skipped.
		Collection<?> jobs = systemJobs instanceof Collection ? (Collection<?>) systemJobs
				: systemJobs == null ? new ArrayList<Object>() : java.util.Collections.singletonList(systemJobs);
		for (Object job : jobs) {
			if (job instanceof Runnable) {
				Thread thread = new Thread((Runnable) job, "delivery job " + job.getClass().getSimpleName());
				// Daemon threads, so the jobs do not keep the JVM alive after the delivery has
				// ended.
				thread.setDaemon(true);
				thread.start();
			}
		}
	}

	// ------------------------------------------------------------------ beans

	public DefaultExamControl getAssessment() {
		return assessment;
	}

	public void setAssessment(DefaultExamControl assessment) {
		this.assessment = assessment;
	}

	public ShutdownListener getShutdownListener() {
		return shutdownListener;
	}

	public void setShutdownListener(ShutdownListener shutdownListener) {
		this.shutdownListener = shutdownListener;
	}

	public ExamInfo getExam() {
		return exam;
	}

	public void setExam(ExamInfo exam) {
		this.exam = exam;
	}

	public void setCriticalFailureHandler(ErrorHandler criticalFailureHandler) {
		this.criticalFailureHandler = criticalFailureHandler;
	}

	public void setNavigationStateMachine(StateMachine navigationStateMachine) {
		this.navigationStateMachine = navigationStateMachine;
	}

	public void setProgrammableNavigationStateMachine(ProgrammableStateMachine programmableNavigationStateMachine) {
		this.programmableNavigationStateMachine = programmableNavigationStateMachine;
	}

	public void setNavigationStateMachineProgrammer(StateMachineConfigurator navigationStateMachineProgrammer) {
		this.navigationStateMachineProgrammer = navigationStateMachineProgrammer;
	}

	public ExamStore getExamStore() {
		return examStore;
	}

	public void setExamStore(ExamStore examStore) {
		this.examStore = examStore;
	}

	/**
	 * Sets the jobs that run beside the delivery: a Runnable or a collection of them.
	 *
	 * @param systemJobs the jobs
	 */
	public void setSystemJobs(Object systemJobs) {
		this.systemJobs = systemJobs;
	}

	public void setDeliveryStateMachine(StateMachine deliveryStateMachine) {
		this.deliveryStateMachine = deliveryStateMachine;
	}

	public void setProgrammableDeliveryStateMachine(ProgrammableStateMachine programmableDeliveryStateMachine) {
		this.programmableDeliveryStateMachine = programmableDeliveryStateMachine;
	}

	public void setDeliveryStateMachineProgrammer(StateMachineConfigurator deliveryStateMachineProgrammer) {
		this.deliveryStateMachineProgrammer = deliveryStateMachineProgrammer;
	}

	public ResourceContainer getResourceContainer() {
		return resourceContainer;
	}

	public void setResourceContainer(ResourceContainer resourceContainer) {
		this.resourceContainer = resourceContainer;
	}

	public TransactionalSystem getTransactionalSystem() {
		return transactionalSystem;
	}

	public void setTransactionalSystem(TransactionalSystem transactionalSystem) {
		this.transactionalSystem = transactionalSystem;
	}

	public void setUiController(UserInterfaceController uiController) {
		this.uiController = uiController;
	}

	public void setDialogManager(DialogContext dialogManager) {
		this.dialogManager = dialogManager;
	}

	public void setApplicationController(Object applicationController) {
		this.applicationController = applicationController;
	}

	public void setResponseFileArchivingService(Object responseFileArchivingService) {
		this.responseFileArchivingService = responseFileArchivingService;
	}

	public void setExternalItemMessageService(Object externalItemMessageService) {
		this.externalItemMessageService = externalItemMessageService;
	}

	public void setMediaEncryptionBridge(Object mediaEncryptionBridge) {
		this.mediaEncryptionBridge = mediaEncryptionBridge;
	}

	public void setExamComponentFactory(ExamComponentFactory<?> examComponentFactory) {
		this.examComponentFactory = examComponentFactory;
	}

	public DeliveryRecorder getDeliveryRecorder() {
		return deliveryRecorder;
	}

	public void setDeliveryRecorder(DeliveryRecorder deliveryRecorder) {
		this.deliveryRecorder = deliveryRecorder;
	}
}
