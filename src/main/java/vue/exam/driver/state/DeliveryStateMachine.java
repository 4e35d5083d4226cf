package vue.exam.driver.state;

import vue.exam.driver.ActionFactory;
import vue.exam.driver.GuardFactory;
import vue.exam.driver.state.event.AdvanceEvent;

/**
 * Programs the delivery state machine of an unattended run (the simulator): no breaks and no focus
 * changes; a sequential run only advances, a randomized one also retreats, jumps and reviews.
 */
public class DeliveryStateMachine extends DeliveryStateConfiguration {

	private final boolean sequential;

	public DeliveryStateMachine(GuardFactory guardFactory, ActionFactory actionFactory, boolean sequential) {
		super(guardFactory, actionFactory);
		this.sequential = sequential;
	}

	@Override
	protected String[] getNavigationEvents() {
		return sequential ? new String[] { AdvanceEvent.NAME } : super.getNavigationEvents();
	}

	@Override
	protected boolean isBreakable() {
		return false;
	}

	@Override
	protected boolean isAttended() {
		return false;
	}
}
