package vue.exam.driver.state.action;

import com.vue.util.Validator;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

import org.apache.log4j.Logger;

import vue.exam.core.state.Event;
import vue.exam.core.state.StateAction;
import vue.exam.driver.ActionFactory;
import vue.exam.driver.DeliveryController;
import vue.exam.driver.DeliveryResult;
import vue.exam.driver.control.items.Item;
import vue.exam.driver.control.sequencing.SequencerStack;
import vue.exam.driver.result.DeliveryLogWriter;
import vue.exam.driver.state.event.WrappedEvent;

/**
 * The action factory of the driver's state machines. The driver's own actions (busy, executing and timing
 * flags, navigation, breaks, start and end of the delivery) call the driver ({@link #setDriver}) when they
 * are performed. The actions of the user interface (dialogs, confirmations, validation, correct answers,
 * locks, accommodations) are performed by the handler that the user interface registers for their ID
 * ({@link #registerHandler}); without one they are logged and skipped.
 * All entry actions of commands ({@link ActionID#CAN_PROCESS_ENTRY_ACTION}) created by one factory share
 * one {@link CanProcessAction}, which the driver asks whether commands can be processed.
 */
public class DriverActionFactory implements ActionFactory {

	private static final Logger LOG = Logger.getLogger(DriverActionFactory.class);

	private final Map<ActionID, StateAction> handlers = new EnumMap<ActionID, StateAction>(ActionID.class);
	private final CanProcessAction canProcessAction = new CanProcessAction();
	private volatile DeliveryController driver;
	private volatile DeliveryLogWriter deliveryLogWriter;

	public void setDriver(DeliveryController driver) {
		this.driver = driver;
		if (driver != null) {
			driver.setCanProcessAction(canProcessAction);
		}
	}

	public DeliveryController getDriver() {
		return driver;
	}

	/**
	 * Sets the writer that {@link ActionID#RECORD_TO_DELIVERY_LOG_ACTION} records to.
	 *
	 * @param deliveryLogWriter the writer
	 */
	public void setDeliveryLogWriter(DeliveryLogWriter deliveryLogWriter) {
		this.deliveryLogWriter = deliveryLogWriter;
	}

	/**
	 * Registers the handler that performs an action of the user interface.
	 *
	 * @param id the action
	 * @param handler the handler, performed with the event being processed
	 */
	public synchronized void registerHandler(ActionID id, StateAction handler) {
		Validator.notNull("id", id);
		Validator.notNull("handler", handler);
		handlers.put(id, handler);
	}

	/**
	 * Registers handlers of user interface actions.
	 *
	 * @param handlers the handlers by action
	 */
	public void setHandlers(Map<ActionID, StateAction> handlers) {
		for (Map.Entry<ActionID, StateAction> entry : handlers.entrySet()) {
			registerHandler(entry.getKey(), entry.getValue());
		}
	}

	@Override
	public StateAction createAction(final ActionID id, final Object... args) {
		Validator.notNull("id", id);
		final Object[] arguments = args == null ? new Object[0] : args.clone();
		switch (id) {
		case CAN_PROCESS_ENTRY_ACTION:
			return canProcessAction;
		case CAN_PROCESS_EXIT_ACTION:
			return argument(id, arguments, CanProcessAction.class).disabler();
		case SET_SYSTEM_BUSY_ACTION: {
			final boolean busy = flag(id, arguments);
			return new DriverAction() {
				@Override
				void execute(DeliveryController d, Event event) {
					d.setSystemBusy(busy);
				}
			};
		}
		case SET_SYSTEM_EXECUTING_ACTION: {
			final boolean executing = flag(id, arguments);
			return new DriverAction() {
				@Override
				void execute(DeliveryController d, Event event) {
					d.setSystemExecuting(executing);
				}
			};
		}
		case ENABLE_TIMING_ACTION: {
			final boolean enabled = flag(id, arguments);
			return new DriverAction() {
				@Override
				void execute(DeliveryController d, Event event) {
					d.setTimingEnabled(enabled);
				}
			};
		}
		case PROCESS_EVENT_ON_DRIVER_ACTION: {
			final Event fixed = arguments.length > 0 ? argument(id, arguments, Event.class) : null;
			return new DriverAction() {
				@Override
				void execute(DeliveryController d, Event event) {
					Event toProcess = fixed == null ? event : fixed;
					if (fixed != null && toProcess.getOriginalState() == null) {
						toProcess.setOriginalState(event.getOriginalState());
					}
					d.processEvent(toProcess);
				}
			};
		}
		case START_DELIVERY_ACTION:
			return new DriverAction() {
				@Override
				void execute(DeliveryController d, Event event) {
					d.beginDelivery();
				}
			};
		case START_BREAK_ACTION:
			return new DriverAction() {
				@Override
				void execute(DeliveryController d, Event event) {
					if (d.startBreak(event) == null) {
						throw new IllegalStateException("No break driver takes a break for " + event.getName());
					}
				}
			};
		case END_BREAK_ACTION:
			return new DriverAction() {
				@Override
				void execute(DeliveryController d, Event event) {
					if (event instanceof WrappedEvent) {
						d.processEvent(((WrappedEvent) event).getOriginalEvent());
					}
				}
			};
		case FINISH_DELIVERY_ACTION: {
			final DeliveryResult result = arguments.length > 0 ? argument(id, arguments, DeliveryResult.class)
					: DeliveryResult.COMPLETED;
			return new DriverAction() {
				@Override
				void execute(DeliveryController d, Event event) {
					d.finish(result);
				}
			};
		}
		case RECORD_TO_DELIVERY_LOG_ACTION:
			return new DriverAction() {
				@Override
				void execute(DeliveryController d, Event event) {
					SequencerStack sequencer = d.getSequencer();
					Item item = sequencer == null ? null : sequencer.getCurrentItem();
					String line = event.getName() + (item == null ? "" : " " + item.getName());
					DeliveryLogWriter writer = deliveryLogWriter;
					if (writer != null) {
						writer.write(line);
					} else {
						LOG.info("delivery log: " + line);
					}
				}
			};
		default:
			return new StateAction() {
				@Override
				public void execute(Event event) {
					StateAction handler;
					synchronized (DriverActionFactory.this) {
						handler = handlers.get(id);
					}
					if (handler != null) {
						handler.execute(event);
					} else {
						LOG.warn("No user interface handles " + id + " for " + event.getName());
					}
				}
			};
		}
	}

	private static boolean flag(ActionID id, Object[] args) {
		return argument(id, args, Boolean.class).booleanValue();
	}

	private static <T> T argument(ActionID id, Object[] args, Class<T> type) {
		if (args.length != 1 || !type.isInstance(args[0])) {
			throw new IllegalArgumentException(id + " takes one " + type.getSimpleName() + ": " + Arrays.toString(args));
		}
		return type.cast(args[0]);
	}

	/** An action performed on the driver; it fails while there is none. */
	private abstract class DriverAction implements StateAction {

		@Override
		public final void execute(Event event) {
			DeliveryController d = driver;
			if (d == null) {
				throw new IllegalStateException("No driver to perform the action for " + event.getName());
			}
			execute(d, event);
		}

		abstract void execute(DeliveryController d, Event event);
	}
}
