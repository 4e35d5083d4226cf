/*
 * Wraps a parsed startup file and an operating mode as a delivery configuration. The constructor
 * rejects a null for either, and every getter reads from these two fields on each call, so the
 * object keeps no state of its own.
 */
package vue.exam.driver.init;

import com.vue.exam.xfile.StartupFile;
import com.vue.util.Validator;

import java.io.File;

import vue.exam.driver.DeliveryConstants;

/**
 * The delivery configuration that a startup file gives.
 *
 */
public class StartupFileDeliveryConfiguration implements DeliveryConfiguration {

	/** The result file name used when the startup file names none. */
	public static final String DEFAULT_RESULT_FILE_NAME = "results.xf";

	private final StartupFile startupFile;

	private final DeliveryConstants operatingMode;

	public StartupFileDeliveryConfiguration(StartupFile startupFile, DeliveryConstants operatingMode) {
		Validator.notNull("startupFile", startupFile);
		Validator.notNull("operatingMode", operatingMode);
		this.startupFile = startupFile;
		this.operatingMode = operatingMode;
	}

	@Override
	public DeliveryConstants getOperatingMode() {
		return this.operatingMode;
	}

	@Override
	public StartupFile getStartupFile() {
		return this.startupFile;
	}

	@Override
	public File getResultDirectory() {
		// A new File is built on each call from the directory string that the startup file holds.
		return new File(this.startupFile.getResultsDirectory());
	}

	@Override
	public String getResultFileName() {
		String name = this.startupFile.getResultsFileName();
		// A null or empty name falls back to results.xf. Any other name, even one of only spaces,
		// is returned unchanged.
		return name == null || name.isEmpty() ? DEFAULT_RESULT_FILE_NAME : name;
	}
}
