package vue.exam.driver.init;

import com.vue.exam.xfile.StartupFile;

import java.io.File;

import vue.exam.driver.DeliveryConstants;

/**
 * The configuration of a delivery's behaviour: its operating mode and where its results go.
 *
 */
public interface DeliveryConfiguration {

	/**
	 * Returns the operating mode.
	 *
	 * @return the operating mode
	 */
	DeliveryConstants getOperatingMode();

	/**
	 * Returns the startup file the delivery was started with.
	 *
	 * @return the startup file, or <code>null</code> if there is none
	 */
	StartupFile getStartupFile();

	/**
	 * Returns the directory of the result file.
	 *
	 * @return the result directory
	 */
	File getResultDirectory();

	/**
	 * Returns the name of the result file.
	 *
	 * @return the result file name
	 */
	String getResultFileName();
}
