package vue.exam.driver.state;

import com.vue.util.Validator;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import vue.exam.core.state.Event;
import vue.exam.core.state.ExamState;
import vue.exam.core.state.Guard;
import vue.exam.core.state.ProgrammableStateMachine;
import vue.exam.core.state.StateAction;
import vue.exam.core.state.TransitionHandle;

/**
 * The state machine of the driver, programmed by a {@link vue.exam.core.state.StateMachineConfigurator}.
 * <p>
 * An event is matched to the transitions of the current state by its name; the first transition whose
 * guard accepts the event is taken. An external transition performs the exit actions of the state, the
 * global exit action, the transition's actions, the global entry action, the entry actions of the new
 * state and then its active actions; an internal transition performs only its actions. An event that
 * arrives while another is processed (from an action) is processed after it. The machine processes no
 * event before {@link #start()} and while it is not active.
 */
public class ProgrammableStateMachineImpl implements ProgrammableStateMachine {

	private static final Logger LOG = Logger.getLogger(ProgrammableStateMachineImpl.class);

	private final String name;
	private final Map<ExamState, StateActions> states = new LinkedHashMap<ExamState, StateActions>();
	private final Map<ExamState, List<Transition>> transitions = new LinkedHashMap<ExamState, List<Transition>>();
	private final Deque<Event> pending = new ArrayDeque<Event>();
	private StateAction globalEntryAction;
	private StateAction globalExitAction;
	private StateAction[] initialActions = StateAction.NONE;
	private ExamState initialState;
	private volatile ExamState currentState;
	private volatile boolean active = true;
	private boolean processing;

	public ProgrammableStateMachineImpl() {
		this("state machine");
	}

	/**
	 * @param name the machine's name, for the log
	 */
	public ProgrammableStateMachineImpl(String name) {
		this.name = name;
	}

	@Override
	public synchronized void addState(ExamState state, StateAction[] entryActions, StateAction[] activeActions,
			StateAction[] exitActions) {
		Validator.notNull("state", state);
		states.put(state, new StateActions(entryActions, activeActions, exitActions));
	}

	@Override
	public synchronized TransitionHandle addTransition(ExamState from, String event, Guard guard, StateAction[] actions,
			ExamState to) {
		Validator.notNull("from", from);
		Validator.notNull("event", event);
		Validator.notNull("to", to);
		return add(from, new Transition(event, guard, actions, to));
	}

	@Override
	public synchronized TransitionHandle addInternalTransition(ExamState state, String event, Guard guard,
			StateAction[] actions) {
		Validator.notNull("state", state);
		Validator.notNull("event", event);
		return add(state, new Transition(event, guard, actions, null));
	}

	@Override
	public synchronized void addInternalTransition(ExamState state, String[] events, Guard guard, StateAction[] actions) {
		Validator.notNull("events", events);
		for (String event : events) {
			addInternalTransition(state, event, guard, actions);
		}
	}

	private TransitionHandle add(ExamState from, Transition transition) {
		List<Transition> list = transitions.get(from);
		if (list == null) {
			list = new ArrayList<Transition>();
			transitions.put(from, list);
		}
		list.add(transition);
		return transition;
	}

	@Override
	public synchronized void setGlobalActions(StateAction entryAction, StateAction exitAction) {
		this.globalEntryAction = entryAction;
		this.globalExitAction = exitAction;
	}

	@Override
	public synchronized void setInitialActions(StateAction[] actions) {
		this.initialActions = actions == null ? StateAction.NONE : actions;
	}

	@Override
	public synchronized void setInitialState(ExamState state) {
		Validator.notNull("state", state);
		this.initialState = state;
	}

	@Override
	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * Enters the initial state: the global entry action, the initial actions, the entry and the active
	 * actions of the initial state are performed.
	 *
	 * @throws IllegalStateException if no initial state is set or the machine has started
	 */
	public synchronized void start() {
		if (initialState == null) {
			throw new IllegalStateException(name + " has no initial state");
		}
		if (currentState != null) {
			throw new IllegalStateException(name + " has already started");
		}
		Event startEvent = new Event("start");
		processing = true;
		try {
			currentState = initialState;
			perform(globalEntryAction, startEvent);
			perform(initialActions, startEvent);
			StateActions actions = actionsOf(initialState);
			perform(actions.entry, startEvent);
			perform(actions.active, startEvent);
		} finally {
			processing = false;
		}
		drainPending();
	}

	/**
	 * Tells whether the machine has started.
	 *
	 * @return true once {@link #start()} was called
	 */
	public boolean isStarted() {
		return currentState != null;
	}

	@Override
	public ExamState getCurrentState() {
		return currentState;
	}

	/** Same as {@link #getCurrentState()}. */
	public ExamState getState() {
		return currentState;
	}

	@Override
	public boolean processEvent(Event event) {
		Validator.notNull("event", event);
		synchronized (this) {
			if (processing) {
				// an action of the running transition raised the event: it follows that transition
				pending.addLast(event);
				return false;
			}
			boolean taken = process(event);
			drainPending();
			return taken;
		}
	}

	private void drainPending() {
		while (!pending.isEmpty()) {
			process(pending.removeFirst());
		}
	}

	private boolean process(Event event) {
		if (!active || currentState == null) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(name + " ignores " + event.getName() + (currentState == null ? " before it starts" : " while inactive"));
			}
			return false;
		}
		if (event.getOriginalState() == null) {
			event.setOriginalState(currentState.getName());
		}
		Transition transition = find(event);
		if (transition == null) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(name + " refuses " + event.getName() + " in " + currentState.getName());
			}
			return false;
		}
		processing = true;
		try {
			if (transition.to == null) {
				perform(transition.actions, event);
			} else {
				ExamState from = currentState;
				perform(actionsOf(from).exit, event);
				perform(globalExitAction, event);
				perform(transition.actions, event);
				currentState = transition.to;
				perform(globalEntryAction, event);
				StateActions target = actionsOf(transition.to);
				perform(target.entry, event);
				perform(target.active, event);
				if (LOG.isDebugEnabled()) {
					LOG.debug(name + ": " + from.getName() + " --" + event.getName() + "--> " + transition.to.getName());
				}
			}
		} finally {
			processing = false;
		}
		return true;
	}

	private Transition find(Event event) {
		List<Transition> list = transitions.get(currentState);
		if (list != null) {
			for (Transition transition : list) {
				if (transition.event.equals(event.getName())
						&& (transition.guard == null || transition.guard.accept(event))) {
					return transition;
				}
			}
		}
		return null;
	}

	private StateActions actionsOf(ExamState state) {
		StateActions actions = states.get(state);
		return actions == null ? StateActions.EMPTY : actions;
	}

	private static void perform(StateAction[] actions, Event event) {
		for (StateAction action : actions) {
			perform(action, event);
		}
	}

	private static void perform(StateAction action, Event event) {
		if (action != null) {
			action.execute(event);
		}
	}

	@Override
	public String toString() {
		return name + (currentState == null ? "" : " in " + currentState.getName());
	}

	/** The actions of a state. */
	private static final class StateActions {

		static final StateActions EMPTY = new StateActions(null, null, null);

		final StateAction[] entry;
		final StateAction[] active;
		final StateAction[] exit;

		StateActions(StateAction[] entry, StateAction[] active, StateAction[] exit) {
			this.entry = entry == null ? StateAction.NONE : entry;
			this.active = active == null ? StateAction.NONE : active;
			this.exit = exit == null ? StateAction.NONE : exit;
		}
	}

	/** A transition; internal when it has no target state. */
	private static final class Transition implements TransitionHandle {

		final String event;
		final Guard guard;
		final StateAction[] actions;
		final ExamState to;

		Transition(String event, Guard guard, StateAction[] actions, ExamState to) {
			this.event = event;
			this.guard = guard;
			this.actions = actions == null ? StateAction.NONE : actions;
			this.to = to;
		}

		@Override
		public Guard getGuard() {
			return guard;
		}
	}
}
