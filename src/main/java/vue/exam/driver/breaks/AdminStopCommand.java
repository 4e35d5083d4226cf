/*
 * Stand-in for the test centre administration's stop command: the administration is a host this machine lacks.
 * The administrator stops a delivery by creating its stop file; the command then enables the admin stop break
 * driver, which ends the delivery at its next break point.
 */
package vue.exam.driver.breaks;

import com.vue.util.Validator;

import java.io.File;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

/**
 * Waits for the stop file, a job beside the delivery: when the file appears the break driver is enabled and the
 * file is taken (deleted).
 */
public class AdminStopCommand implements Runnable {

	private static final Category LOG = Logger.getLogger(AdminStopCommand.class);

	private final BreakDriver driver;
	private final File stopFile;
	private final long period;

	/**
	 * @param driver the break driver the stop enables
	 * @param stopFile the file the administrator creates to stop the delivery
	 * @param period the time between two looks for the file, in milliseconds
	 */
	public AdminStopCommand(BreakDriver driver, File stopFile, long period) {
		Validator.notNull("driver", driver);
		Validator.notNull("stopFile", stopFile);
		this.driver = driver;
		this.stopFile = stopFile;
		this.period = period;
	}

	@Override
	public void run() {
		try {
			while (!stopFile.exists()) {
				Thread.sleep(period);
			}
		} catch (InterruptedException e) {
			return;
		}
		LOG.info("The administration stops the delivery (" + stopFile + ")");
		driver.enable();
		stopFile.delete();
	}
}
