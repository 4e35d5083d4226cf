/*
 * Feeds one logError element to LogErrorHandler and captures the LogCommand logger's output in a
 * string. The test checks that the message joins the error number, application, module, routine,
 * line and description.
 */
package vue.exam.driver.ui.components.legacyexternalitem.flash.events.handlers;

import static org.junit.Assert.assertTrue;

import java.io.StringWriter;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

import vue.exam.driver.ui.components.legacyexternalitem.commands.LogCommand;

/**
 * An error that an external item reports is logged with the line that it names.
 */
public class LogErrorHandlerTest {

	@Test
	public void theErrorIsLoggedWithItsLine() {
		final StringWriter log = new StringWriter();
		final WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
		// The appender goes on the LogCommand logger rather than the handler's class, because that
		// logger carries the message. The finally block detaches it so that later logging is not
		// captured.
		Logger.getLogger(LogCommand.class).addAppender(appender);
		try {
			new LogErrorHandler("").handle("<logError errorNumber=\"3\" lineNumber=\"12\" description=\"no data\""
					+ " appName=\"orbits\" moduleName=\"chart\" routine=\"draw\" otherInfo=\"\"/>");
		} finally {
			Logger.getLogger(LogCommand.class).removeAppender(appender);
		}

		assertTrue(log.toString(), log.toString().contains("Error 3 in orbits/chart.draw line 12: no data"));
	}
}
