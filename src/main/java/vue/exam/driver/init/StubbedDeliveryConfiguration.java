package vue.exam.driver.init;

import com.vue.exam.xfile.StartupFile;

import java.io.File;

import vue.exam.driver.DeliveryConstants;

/**
 * The delivery configuration of a delivery without a startup file: the default operating mode, results
 * in the working directory.
 *
 */
public class StubbedDeliveryConfiguration implements DeliveryConfiguration {

	@Override
	public DeliveryConstants getOperatingMode() {
		return DeliveryConstants.DEFAULT_MODE;
	}

	@Override
	public StartupFile getStartupFile() {
		return null;
	}

	@Override
	public File getResultDirectory() {
		return new File(System.getProperty("user.dir"));
	}

	@Override
	public String getResultFileName() {
		return StartupFileDeliveryConfiguration.DEFAULT_RESULT_FILE_NAME;
	}
}
