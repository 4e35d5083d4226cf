/*
 * Logs at info level that a listener's call rate tripped. With withStackTrace set, it logs the
 * stack of a new Throwable, which shows the call path through afterCall that tripped the listener.
 * Otherwise it logs every live thread's name and stack frames.
 */
package vue.exam.core.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

public final class ThreadDumpHandler implements Handler {

	private static final String[] messages = new String[]{
			"The call rate of %s tripped here".intern(),
			"The call rate of %s tripped; the threads:%s".intern(),
			"\n\tat ".intern(),
			"\nthread ".intern()
	};
	
	private static final Category logger = Logger.getLogger(ThreadDumpHandler.class);
	
	private boolean withStackTrace = false;
	
	/**
	 * With this constructor, handle logs a full thread dump.
	 */
	public ThreadDumpHandler() { }
	
	public ThreadDumpHandler(boolean withStackTrace) {
		this.withStackTrace = withStackTrace;
	}
	
	public void handle(MonitorListener listener) {
		if (withStackTrace) {
			Throwable t = new Throwable(String.format(messages[0], listener.getName2()));
			logger.info(stackTraceOf(t));
			if (!NamePointcut.aborted) {
				return;
			}
		}
		logger.info(String.format(messages[1], listener.getName2(), threadDump()));
	}

	private static String stackTraceOf(Throwable t) {
		StringWriter stringWriter = new StringWriter();
	    PrintWriter printWriter = new PrintWriter(stringWriter, true);
	    // printStackTrace writes the message line and then one "at" line per frame into the
	    // StringWriter.
	    t.printStackTrace(printWriter);
	    printWriter.flush();
	    stringWriter.flush();

	    return stringWriter.toString();
	}
	
	@SuppressWarnings("unchecked")
	private static String threadDump() {
		boolean aborted = NamePointcut.aborted;
		StringBuilder message = new StringBuilder();
		// A snapshot mapping each live thread to its stack at this moment; each thread becomes a
		// line naming it, followed by one indented "at" line per frame.
		Map stacks = Thread.getAllStackTraces();
		
		Iterator itr = stacks.keySet().iterator();
		while (itr.hasNext()) {
			Thread thread = (Thread) itr.next();
			message.append(messages[3]).append(thread.getName());
			if (aborted) {
				break;
			}
			
			StackTraceElement[] stack = (StackTraceElement[]) stacks.get(thread);
			for (StackTraceElement elem : stack) {
				message.append(messages[2]).append(elem);
			}
		}
		
		return message.toString();
	}

}
