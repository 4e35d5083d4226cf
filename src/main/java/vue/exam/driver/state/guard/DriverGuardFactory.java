/*
 * Builds the guards that decide the driver's state machine transitions, each chosen by a GuardID
 * plus its arguments. Arguments are checked once, when the guard is created; the driver, its
 * sequencer and the current item are read only when the guard is evaluated. The three inner base
 * classes each read the volatile driver field into a local and refuse when a missing link leaves
 * nothing to ask. The driver, the unavailable tools and the solution setting can change at any
 * time, and guards that were already created see the new values.
 */
package vue.exam.driver.state.guard;

import com.vue.util.Validator;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import vue.exam.core.content.AvailabilityOption;
import vue.exam.core.content.ModeOption;
import vue.exam.core.state.Event;
import vue.exam.core.state.ExamState;
import vue.exam.core.state.Guard;
import vue.exam.driver.DeliveryController;
import vue.exam.driver.GuardFactory;
import vue.exam.driver.control.items.Item;
import vue.exam.driver.control.sequencing.ActionRequest;
import vue.exam.driver.control.sequencing.SequencerAction;
import vue.exam.driver.control.sequencing.SequencerStack;

/**
 * The guard factory of the driver's state machines. The logical guards combine other guards; the other
 * guards ask the driver ({@link #setDriver(DeliveryController)}), its sequencer and the current item when
 * they are evaluated. A guard evaluated before the driver is set refuses.
 * <p>
 * The tools whose availability is a setting of the delivery (help, navigator, window manager, comment,
 * scratch pad) are available unless {@link #setUnavailableTools(Set)} names their guards.
 */
public class DriverGuardFactory implements GuardFactory {

	/**
	 * The five guards that setUnavailableTools accepts; the scratch pad is listed here although
	 * createGuard handles it separately from the other four.
	 */
	private static final Set<GuardID> TOOLS = EnumSet.of(GuardID.HELP_IS_AVAILABLE_GUARD,
			GuardID.NAVIGATOR_PANEL_IS_AVAILABLE_GUARD, GuardID.IS_WINDOW_MANAGER_AVAILABLE_GUARD,
			GuardID.IS_COMMENT_AVAILABLE_GUARD, GuardID.IS_SCRATCH_PAD_AVAILABLE_GUARD);

	private volatile DeliveryController driver;
	/**
	 * This field is only ever replaced with a new set, never modified in place, so guards reading
	 * it concurrently always see a complete set; while it is empty every tool is available.
	 */
	private volatile Set<GuardID> unavailableTools = EnumSet.noneOf(GuardID.class);
	private volatile String solutionAvailability;

	public void setDriver(DeliveryController driver) {
		this.driver = driver;
	}

	public DeliveryController getDriver() {
		return driver;
	}

	/**
	 * Sets the tools that are not available in the delivery.
	 *
	 * @param tools the guards of the tools (of help, navigator, window manager, comment, scratch pad)
	 */
	public void setUnavailableTools(Set<GuardID> tools) {
		// The set is built in a local first, so the previous setting stays in place if a non-tool
		// throws; the caller's set is copied, so later changes to it have no effect, and null
		// clears the setting.
		Set<GuardID> set = EnumSet.noneOf(GuardID.class);
		if (tools != null) {
			for (GuardID tool : tools) {
				if (!TOOLS.contains(tool)) {
					throw new IllegalArgumentException(tool + " is not the guard of a tool");
				}
				set.add(tool);
			}
		}
		this.unavailableTools = set;
	}

	/**
	 * Sets the delivery's solution availability setting, which {@link GuardID#SOLUTION_AVAILABILITY_SETTING_GUARD}
	 * compares with its argument; without it the guard compares the current item's (its SOLUTION_AVAILABLE).
	 *
	 * @param solutionAvailability the setting's name, or <code>null</code> for none
	 */
	public void setSolutionAvailability(String solutionAvailability) {
		this.solutionAvailability = solutionAvailability;
	}

	@Override
	public Guard createGuard(final GuardID id, final Object... args) {
		Validator.notNull("id", id);
		// A null varargs array is treated as no arguments, and the array is cloned, so a caller
		// reusing it cannot change a guard after creation.
		final Object[] arguments = args == null ? new Object[0] : args.clone();
		switch (id) {
		// Guards are evaluated in the given order and evaluation stops at the first refusal, so
		// guards after it are not evaluated.
		case AND_GUARD: {
			final List<Guard> guards = guards(id, arguments);
			return new Guard() {
				@Override
				public boolean accept(Event event) {
					for (Guard guard : guards) {
						if (!guard.accept(event)) {
							return false;
						}
					}
					return true;
				}
			};
		}
		// Evaluation stops at the first guard that accepts, so later guards are only evaluated
		// when all earlier ones refuse.
		case OR_GUARD: {
			final List<Guard> guards = guards(id, arguments);
			return new Guard() {
				@Override
				public boolean accept(Event event) {
					for (Guard guard : guards) {
						if (guard.accept(event)) {
							return true;
						}
					}
					return false;
				}
			};
		}
		case NOT_GUARD: {
			final List<Guard> guards = guards(id, arguments);
			// guards() has already rejected an empty list, so this check only catches two or more
			// guards.
			if (guards.size() != 1) {
				throw new IllegalArgumentException(id + " takes one guard, not " + guards.size());
			}
			return new Guard() {
				@Override
				public boolean accept(Event event) {
					return !guards.get(0).accept(event);
				}
			};
		}
		case SYSTEM_STATE_GUARD: {
			final ExamState state = argument(id, arguments, ExamState.class);
			return new DriverGuard() {
				@Override
				boolean accept(DeliveryController d, Event event) {
					return state.equals(d.getDeliveryState());
				}
			};
		}
		case CAN_DRIVER_PROCESS_GUARD: {
			// Without an argument the guard asks about the event being processed; with one it
			// always asks about that fixed command, whatever event triggered the evaluation.
			final Event command = arguments.length > 0 ? argument(id, arguments, Event.class) : null;
			return new DriverGuard() {
				@Override
				boolean accept(DeliveryController d, Event event) {
					return d.canProcess(command == null ? event : command);
				}
			};
		}
		case BREAK_IS_DUE_GUARD:
			return new DriverGuard() {
				@Override
				boolean accept(DeliveryController d, Event event) {
					return d.isBreakDue(event);
				}
			};
		// Accepts when the sequencer's next request has one of the actions given as arguments;
		// with no next request it refuses.
		case NEXT_ACTION_GUARD:
			return new SequencerGuard(actions(id, arguments)) {
				@Override
				boolean accept(SequencerStack sequencer, Item item) {
					return matches(sequencer.peekNext());
				}
			};
		case PREVIOUS_ACTION_GUARD:
			return new SequencerGuard(actions(id, arguments)) {
				@Override
				boolean accept(SequencerStack sequencer, Item item) {
					return matches(sequencer.peekPrevious());
				}
			};
		case EXPECT_NEXT_ASSESSMENT_GUARD:
			return new SequencerGuard() {
				@Override
				boolean accept(SequencerStack sequencer, Item item) {
					return sequencer.expectsNextAssessment();
				}
			};
		// The section is exited when nothing follows, when the next request ends the sequence, or
		// when the next request belongs to a different context than the current one.
		case EXIT_SECTION_GUARD:
			return new SequencerGuard() {
				@Override
				boolean accept(SequencerStack sequencer, Item item) {
					ActionRequest next = sequencer.peekNext();
					return next == null || next.getAction() == SequencerAction.END_SEQUENCE
							|| !next.getContext().equals(sequencer.getCurrentContext());
				}
			};
		case PREVIOUS_NAVIGATION_AVAILABLE_GUARD:
			return new ItemGuard() {
				@Override
				boolean accept(SequencerStack sequencer, Item item) {
					return item.isPreviousNavigationAvailable();
				}
			};
		// Going back within the same context is always allowed; only crossing into the previous
		// context depends on the item's setting.
		case PREVIOUS_SECTION_NAVIGATION_AVAILABLE_GUARD:
			return new ItemGuard() {
				@Override
				boolean accept(SequencerStack sequencer, Item item) {
					ActionRequest previous = sequencer.peekPrevious();
					boolean sameSection = previous != null && previous.getContext().equals(sequencer.getCurrentContext());
					return sameSection || item.isPreviousSectionNavigationAvailable();
				}
			};
		// This is a SequencerGuard, so it can accept without a current item; outside the same
		// context it accepts only while the section is not locked.
		case PREVIOUS_SECTION_TIMED_OUT_GUARD:
			return new SequencerGuard() {
				@Override
				boolean accept(SequencerStack sequencer, Item item) {
					ActionRequest previous = sequencer.peekPrevious();
					boolean sameSection = previous != null && previous.getContext().equals(sequencer.getCurrentContext());
					return sameSection || !sequencer.isSectionLocked();
				}
			};
		// For example, an answered item that allows a retry gives false, so the answer is not yet
		// final.
		case ANSWER_IS_FINAL_GUARD:
			return new ItemGuard() {
				@Override
				boolean accept(SequencerStack sequencer, Item item) {
					return item.isAnswered() && !item.isRetryAllowed();
				}
			};
		case RESPONSE_PROCESSING_AVAILABLE_GUARD:
			return new ItemGuard() {
				@Override
				boolean accept(SequencerStack sequencer, Item item) {
					return item.isScorable();
				}
			};
		case SOLUTION_IS_AVAILABLE_GUARD:
			return new ItemGuard() {
				@Override
				boolean accept(SequencerStack sequencer, Item item) {
					return item.hasSolutionFeedbacks();
				}
			};
		case IS_SYMBOL_PICKER_AVAILABLE_GUARD:
			return new ItemGuard() {
				@Override
				boolean accept(SequencerStack sequencer, Item item) {
					return item.isSymbolPickerEnabled();
				}
			};
		case CORRECT_RESPONSE_AVAILABILITY_SETTING_GUARD: {
			// The comparison uses ==, which is sound for enum constants, and argument() has
			// already ruled out null.
			final AvailabilityOption option = argument(id, arguments, AvailabilityOption.class);
			return new ItemGuard() {
				@Override
				boolean accept(SequencerStack sequencer, Item item) {
					return option == item.getCorrectAvailability();
				}
			};
		}
		case IS_CORRECT_AVAILABILITY_SETTING_GUARD: {
			final AvailabilityOption option = argument(id, arguments, AvailabilityOption.class);
			return new ItemGuard() {
				@Override
				boolean accept(SequencerStack sequencer, Item item) {
					return option == item.getIsCorrectAvailability();
				}
			};
		}
		case CORRECT_RESPONSE_MODE_SETTING_GUARD: {
			final ModeOption mode = argument(id, arguments, ModeOption.class);
			return new ItemGuard() {
				@Override
				boolean accept(SequencerStack sequencer, Item item) {
					return mode == item.getCorrectMode();
				}
			};
		}
		case SOLUTION_AVAILABILITY_SETTING_GUARD: {
			// The argument is optional and may be any object, because it is compared through its
			// String.valueOf text; without one, setting is null and the guard always refuses.
			final Object setting = arguments.length > 0 ? arguments[0] : null;
			return new ItemGuard() {
				@Override
				boolean accept(SequencerStack sequencer, Item item) {
					// A delivery-wide setting, when present, overrides the item's solution label;
					// if both are null, current is null and the guard refuses.
					String current = solutionAvailability != null ? solutionAvailability : item.getSolutionLabel();
					return current != null && setting != null && current.equalsIgnoreCase(String.valueOf(setting));
				}
			};
		}
		// This is a SequencerGuard rather than an ItemGuard, so the scratch pad can be available
		// without a current item, as long as the tool is not listed and the sequencer has a text
		// buffer.
		case IS_SCRATCH_PAD_AVAILABLE_GUARD:
			return new SequencerGuard() {
				@Override
				boolean accept(SequencerStack sequencer, Item item) {
					return !unavailableTools.contains(id) && sequencer.getTextBuffer() != null;
				}
			};
		case HELP_IS_AVAILABLE_GUARD:
		case NAVIGATOR_PANEL_IS_AVAILABLE_GUARD:
		case IS_WINDOW_MANAGER_AVAILABLE_GUARD:
		case IS_COMMENT_AVAILABLE_GUARD:
			// As ItemGuards, these four refuse while there is no current item, even when the tool
			// is not listed as unavailable.
			return new ItemGuard() {
				@Override
				boolean accept(SequencerStack sequencer, Item item) {
					return !unavailableTools.contains(id);
				}
			};
		// Every GuardID without a case above fails here, when the guard is created rather than
		// when it is evaluated.
		default:
			throw new IllegalArgumentException("Unknown guard " + id);
		}
	}

	private static List<Guard> guards(GuardID id, Object[] args) {
		if (args.length == 0) {
			throw new IllegalArgumentException(id + " needs guards");
		}
		Guard[] guards = new Guard[args.length];
		for (int i = 0; i < args.length; i++) {
			// A null argument fails the instanceof test, so every element of the returned list is
			// a non-null Guard.
			if (!(args[i] instanceof Guard)) {
				throw new IllegalArgumentException(id + " takes guards, not " + args[i]);
			}
			guards[i] = (Guard) args[i];
		}
		// The list is backed by a new array that only this guard holds, and it has a fixed size.
		return Arrays.asList(guards);
	}

	private static Set<SequencerAction> actions(GuardID id, Object[] args) {
		// Duplicate actions collapse in the set; the emptiness check comes after the loop, so no
		// arguments at all also throws.
		Set<SequencerAction> actions = EnumSet.noneOf(SequencerAction.class);
		for (Object arg : args) {
			if (!(arg instanceof SequencerAction)) {
				throw new IllegalArgumentException(id + " takes sequencer actions, not " + arg);
			}
			actions.add((SequencerAction) arg);
		}
		if (actions.isEmpty()) {
			throw new IllegalArgumentException(id + " needs sequencer actions");
		}
		return actions;
	}

	private static <T> T argument(GuardID id, Object[] args, Class<T> type) {
		// Exactly one argument of the given type is accepted; a null argument fails isInstance and
		// throws.
		if (args.length != 1 || !type.isInstance(args[0])) {
			throw new IllegalArgumentException(id + " takes one " + type.getSimpleName() + ": " + Arrays.toString(args));
		}
		return type.cast(args[0]);
	}

	/** A guard asking the driver; refuses while there is none. */
	private abstract class DriverGuard implements Guard {

		@Override
		public final boolean accept(Event event) {
			// The volatile field is read once into a local, so a concurrent setDriver(null) cannot
			// take the driver away between the null check and the call.
			DeliveryController d = driver;
			return d != null && accept(d, event);
		}

		abstract boolean accept(DeliveryController d, Event event);
	}

	/** A guard asking the sequencer; refuses while there is none. */
	private abstract class SequencerGuard implements Guard {

		/**
		 * The no-argument constructor leaves this set empty, so matches() always gives false for
		 * guards built that way; only the next- and previous-action guards fill it.
		 */
		private final Set<SequencerAction> actions;

		SequencerGuard() {
			this(EnumSet.noneOf(SequencerAction.class));
		}

		SequencerGuard(Set<SequencerAction> actions) {
			this.actions = actions;
		}

		@Override
		public boolean accept(Event event) {
			DeliveryController d = driver;
			SequencerStack sequencer = d == null ? null : d.getSequencer();
			// The current item is passed even when it is null, so a direct SequencerGuard subclass
			// must not rely on an item being present.
			return sequencer != null && accept(sequencer, sequencer.getCurrentItem());
		}

		boolean matches(ActionRequest request) {
			return request != null && actions.contains(request.getAction());
		}

		abstract boolean accept(SequencerStack sequencer, Item item);
	}

	/** A guard asking the current item; refuses while there is none. */
	private abstract class ItemGuard extends SequencerGuard {

		@Override
		public boolean accept(Event event) {
			DeliveryController d = driver;
			SequencerStack sequencer = d == null ? null : d.getSequencer();
			Item item = sequencer == null ? null : sequencer.getCurrentItem();
			// Because the item is checked here, ItemGuard subclasses can call the item's methods
			// without a null check; the sequencer is non-null too, since a null sequencer leaves
			// the item null.
			return item != null && accept(sequencer, item);
		}
	}
}
