/*
 * Checks SectionBreakScheduler, which decides on an advance event whether a SectionBreakRule
 * applies and, if so, replaces the event with a SectionBreakEvent. Each test builds section and
 * item contexts linked by parent and a proxy sequencer that reports the current item and the item
 * the move goes to. It records the sections already passed with addSection, then calls canHandle
 * and handle with an AdvanceEvent taken from the READY state.
 */
package vue.exam.driver.breaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import org.junit.Test;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.state.Event;
import vue.exam.driver.control.items.Item;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.sequencing.Navigation;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.state.DeliveryStates;
import vue.exam.driver.state.event.AdvanceEvent;
import vue.exam.driver.state.event.SectionBreakEvent;

/**
 * A break scheduled by a {@link SectionBreakRule} is taken when the candidate leaves the section.
 */
public class SectionBreakSchedulerTest {

	/** A section context of the given name, and an item context in it. */
	private static ProviderContext context(final String name, final NodeType type, final ProviderContext parent) {
		// Sections get a null parent; items get their section as parent, which is how the
		// scheduler can tell whether a move crosses sections.
		final ProviderContext context = new ProviderContext(new ContentNode(type, name));
		context.setParent(parent);
		return context;
	}

	/** A sequencer showing an item of the current section; the move in progress goes to an item of the next section. */
	private static Sequencer sequencer(final ProviderContext current, final ProviderContext next) {
		// The item proxy answers toString with "item" and every other method with null.
		final Item item = (Item) Proxy.newProxyInstance(Item.class.getClassLoader(), new Class<?>[] { Item.class },
				(proxy, method, args) -> method.getName().equals("toString") ? "item" : null);
		// Only these three methods are answered; any other call throws, so the test fails if the
		// scheduler asks the sequencer for more.
		return (Sequencer) Proxy.newProxyInstance(Sequencer.class.getClassLoader(), new Class<?>[] { Sequencer.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "getCurrentItem": return item;
					case "getCurrentContext": return current;
					// Navigation is used as a functional interface whose single method returns the
					// context the move leads to.
					case "getNavigation": return (Navigation) () -> next;
					default: throw new UnsupportedOperationException(method.getName());
					}
				});
	}

	private static Event advanceFromReady() {
		Event event = new AdvanceEvent();
		// The scheduler's event is checked below to keep this original state.
		event.setOriginalState(DeliveryStates.READY.getName());
		return event;
	}

	@Test
	public void breakAtTheEndOfTheFirstSection() {
		ProviderContext first = context("Section 1", NodeType.SECTION, null);
		ProviderContext second = context("Section 2", NodeType.SECTION, null);
		// Two rules, firstBreak for section 1 at its end and lateBreak for section 2 at its end;
		// the move goes from an item of Section 1 to one of Section 2.
		SectionBreakScheduler scheduler = new SectionBreakScheduler(
				sequencer(context("Item 1", NodeType.ITEM, first), context("Item 2", NodeType.ITEM, second)),
				new SectionBreakRule("firstBreak", 1, SectionBreakTrigger.AT_END),
				new SectionBreakRule("lateBreak", 2, SectionBreakTrigger.AT_END));
		// Marks Section 1 as a section already reached.
		scheduler.addSection("Section 1");

		Event advance = advanceFromReady();
		assertTrue(scheduler.canHandle(advance));
		Event breakEvent = scheduler.handle(advance);
		assertTrue(breakEvent instanceof SectionBreakEvent);
		assertEquals("firstBreak", breakEvent.getName());
		// The break event carries the advance's original state, READY, not a state of its own.
		assertEquals("the break keeps the state it was taken in", DeliveryStates.READY.getName(), breakEvent.getOriginalState());

		// the rule is used up: leaving the section again takes no break
		assertFalse(scheduler.canHandle(advanceFromReady()));
	}

	@Test
	public void aBreakDueAtTheStartOfTheNextSectionIsTakenBeforeOneDueAtTheEndOfAnother() {
		// The current item is in Section 2 and the next in Section 3, while only Section 1 has
		// been added.
		ProviderContext second = context("Section 2", NodeType.SECTION, null);
		ProviderContext third = context("Section 3", NodeType.SECTION, null);
		SectionBreakScheduler scheduler = new SectionBreakScheduler(
				sequencer(context("Item 2", NodeType.ITEM, second), context("Item 3", NodeType.ITEM, third)),
				new SectionBreakRule("endOfFirst", 1, SectionBreakTrigger.AT_END),
				new SectionBreakRule("startOfNext", 2, SectionBreakTrigger.AT_START));
		scheduler.addSection("Section 1");

		Event advance = advanceFromReady();
		assertTrue(scheduler.canHandle(advance));
		// Of the two rules, the one named startOfNext is the one returned here.
		assertEquals("startOfNext", scheduler.handle(advance).getName());
	}

	@Test
	public void noBreakWhileTheSectionGoesOn() {
		ProviderContext first = context("Section 1", NodeType.SECTION, null);
		// Both items share Section 1, so the move does not leave the section and no rule applies.
		SectionBreakScheduler scheduler = new SectionBreakScheduler(
				sequencer(context("Item 1", NodeType.ITEM, first), context("Item 2", NodeType.ITEM, first)),
				new SectionBreakRule("firstBreak", 1, SectionBreakTrigger.AT_END));
		scheduler.addSection("Section 1");
		assertFalse(scheduler.canHandle(advanceFromReady()));
	}

	/**
	 * handle must only be called when a break is due; the one rule here is for the start of
	 * section 3, which this move does not reach.
	 */
	@Test(expected = IllegalStateException.class)
	public void handlingWithoutADueBreakFails() {
		ProviderContext first = context("Section 1", NodeType.SECTION, null);
		ProviderContext second = context("Section 2", NodeType.SECTION, null);
		SectionBreakScheduler scheduler = new SectionBreakScheduler(
				sequencer(context("Item 1", NodeType.ITEM, first), context("Item 2", NodeType.ITEM, second)),
				new SectionBreakRule("startOfThird", 3, SectionBreakTrigger.AT_START));
		scheduler.addSection("Section 1");
		scheduler.handle(advanceFromReady());
	}
}
