package vue.exam.driver;

import com.vue.exam.core.factory.SecondaryBeanFactory;
import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.persistence.PersistenceStore;
import vue.exam.driver.control.providers.DurationEvent;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.timing.TimingProvider;
import vue.exam.driver.control.sequencing.SequencerStack;
import vue.exam.driver.persistence.PauseItemTime;
import vue.exam.driver.persistence.UpdateItemTime;
import vue.exam.driver.state.DeliveryStates;
import vue.exam.driver.ui.controller.UserInterfaceController;
import vue.exam.driver.ui.frame.TimerDisplay;
import vue.exam.driver.ui.frame.component.FrameComponent;

/**
 * The delivery's clock, a system job: every second while the delivery is active and the driver's timing switch is
 * on, it counts the time of the step shown ({@link UpdateItemTime}); otherwise (a break, the timing switched off) the
 * step's timer is stopped until the time runs again ({@link PauseItemTime}). It starts the duration events (warnings) of the
 * timed contexts whose trigger time remaining has been reached and refreshes the time remaining display. A timed
 * context's duration events are the nodes of its {@link AttributeKey#ACTIONS}, each with its
 * {@link AttributeKey#DURATION_TRIGGER} (the time remaining, in milliseconds) and its
 * {@link AttributeKey#DURATION_ACTIONS}.
 */
public class DeliveryClock implements Runnable {

	private static final Logger LOG = Logger.getLogger(DeliveryClock.class);

	private final DeliveryController driver;
	private final PersistenceStore store;
	private final SecondaryBeanFactory beanFactory;
	private final UserInterfaceController uiController;
	private final FrameComponent display;
	private final long period;
	private final Map<ProviderContext, List<DurationEvent>> events = new HashMap<ProviderContext, List<DurationEvent>>();

	/**
	 * @param driver the driver: its state, its sequencer and its timing switch
	 * @param store journals the counts of time
	 * @param beanFactory makes the actions of the duration events
	 * @param uiController the user interface, enabled while the actions of an event start
	 * @param display the time remaining display, also the duration events' timer display
	 * @param period the time between two counts, in milliseconds
	 */
	public DeliveryClock(DeliveryController driver, PersistenceStore store, SecondaryBeanFactory beanFactory,
			UserInterfaceController uiController, FrameComponent display, long period) {
		Validator.notNull("driver", driver);
		Validator.notNull("store", store);
		Validator.notNull("beanFactory", beanFactory);
		Validator.notNull("uiController", uiController);
		Validator.notNull("display", display);
		this.driver = driver;
		this.store = store;
		this.beanFactory = beanFactory;
		this.uiController = uiController;
		this.display = display;
		this.period = period;
	}

	@Override
	public void run() {
		while (driver.getResult() == null) {
			try {
				Thread.sleep(period);
				tick();
			} catch (InterruptedException e) {
				return;
			} catch (RuntimeException e) {
				if (driver.getResult() == null && !store.isPersisted()) {
					driver.handleError(e);
				}
			}
		}
	}

	/**
	 * Counts the time of the step shown, if the delivery is active and its timing is on, then starts the duration
	 * events due; stops or starts the step's timer when the time stops or runs again; refreshes the display.
	 */
	void tick() {
		SequencerStack sequencer = driver.getSequencer();
		if (sequencer == null || sequencer.isEmpty() || !sequencer.isStarted() || !sequencer.hasCurrentEntry()) {
			return;
		}
		boolean counting = driver.isRunning() && driver.isTimingEnabled()
				&& DeliveryStates.ACTIVE.equals(driver.getDeliveryState());
		if (counting != sequencer.getCurrentEntry().isRunning() && driver.isRunning()) {
			// the timer of the step stops while the time does not run, and starts again
			store.execute(new PauseItemTime(!counting));
		} else if (counting) {
			store.execute(new UpdateItemTime());
			if (!sequencer.hasCurrentEntry()) {
				return;
			}
			for (ProviderContext context = sequencer.getCurrentContext(); context != null; context = context.getParent()) {
				startDue(context);
			}
		}
		display.updateAvailability(null, null);
	}

	private void startDue(ProviderContext context) {
		TimingProvider timing = context.getProvider(TimingProvider.class);
		Long remaining = timing == null ? null : timing.getTimeRemaining();
		if (remaining == null) {
			return;
		}
		for (DurationEvent event : eventsOf(context)) {
			if (!event.isStarted() && event.getTrigger() != null && remaining <= event.getTrigger()) {
				LOG.info("Duration event of " + context.getName() + " at " + event.getTrigger() + " ms remaining");
				event.start(false);
			}
		}
	}

	private List<DurationEvent> eventsOf(ProviderContext context) {
		List<DurationEvent> list = events.get(context);
		if (list == null) {
			list = new ArrayList<DurationEvent>();
			ContentNode[] definitions = (ContentNode[]) context.getContentNode().getAttribute(AttributeKey.ACTIONS);
			if (definitions != null) {
				for (ContentNode definition : definitions) {
					DurationEvent event = new DurationEvent(beanFactory, (TimerDisplay) display, uiController);
					event.configure(definition);
					list.add(event);
				}
			}
			events.put(context, list);
		}
		return list;
	}
}
