package vue.exam.core.script.api;

import java.io.File;

/**
 * The directories of the installation that runs the delivery; implemented by
 * {@link vue.exam.driver.info.InstallationDirectories}.
 */
public interface Installation {

    File getApplicationDirectory();

    File getEventDirectory();

    File getLocalApplicationDirectory();

    File getLocalMediaDirectory();

    File getMediaDirectory();

    File getResultDirectory();

    File getSystemDirectory();

    File getTempDirectory();
}
