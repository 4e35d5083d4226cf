/*
 * A Callable that yields a File and also exposes a name for its work.
 */
package vue.exam.driver.ui.components.legacyexternalitem.com.archive;

import java.io.File;
import java.util.concurrent.Callable;

public interface ArchiveTask extends Callable<File> {

    String getName();

}
