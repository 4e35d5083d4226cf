/*
 * Builds the whole system from the sample exam, with its state and result files in a temporary
 * folder, and captures what ThreadDumpHandler logs. The test fires 1000 "loop" events at the
 * navigation state machine and expects a logged thread dump that names this test method. It then
 * checks that the callRateMonitor advisor's class filter matches ProgrammableStateMachineImpl and
 * not Object.
 */
package vue.exam.driver.init;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringWriter;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.aop.ClassFilter;
import org.springframework.aop.PointcutAdvisor;

import vue.exam.core.state.Event;
import vue.exam.core.state.ProgrammableStateMachine;
import vue.exam.core.util.ThreadDumpHandler;
import vue.exam.driver.state.ProgrammableStateMachineImpl;

/**
 * The call-rate monitor of the driver's bean file trips on a state machine's runaway event processing.
 */
public class CallRateMonitorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void runawayEventProcessingLogsTheThreads() throws Exception {
		// The -state and -result files go into the temporary folder, which the rule deletes after
		// the test.
		StandaloneDeliveryInitializer initializer = new StandaloneDeliveryInitializer(new String[] {
				"-state=" + new File(folder.getRoot(), "m.state"), "-result=" + new File(folder.getRoot(), "m.result"),
				"examples/sample-exam.xml" });
		initializer.makeSystem();
		StringWriter log = new StringWriter();
		// The appender is added after makeSystem, so the writer holds only what is logged from
		// here on.
		Logger.getLogger(ThreadDumpHandler.class).addAppender(new WriterAppender(new SimpleLayout(), log));

		ProgrammableStateMachine navigation = (ProgrammableStateMachine) initializer.context.getBean("navigationStateMachine");
		// The test relies on a thousand calls in a tight loop being enough to trip the rate.
		for (int i = 0; i < 1000; i++) {
			navigation.processEvent(new Event("loop"));
		}

		assertTrue(log.toString(), log.toString().contains("The call rate of processEvent tripped; the threads:"));
		// The dump includes this thread's stack, so the frame of this test method appears in it.
		assertTrue(log.toString(), log.toString().contains(CallRateMonitorTest.class.getName() + ".runawayEventProcessingLogsTheThreads"));
		// the monitor watches the state machines alone
		ClassFilter watched = ((PointcutAdvisor) initializer.context.getBean("callRateMonitor")).getPointcut().getClassFilter();
		assertTrue(watched.matches(ProgrammableStateMachineImpl.class));
		assertFalse(watched.matches(Object.class));
	}
}
