package vue.exam.driver.ui.components.scannedresponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Service to scan paper pages and to notify listeners of the scanner status.
 * 
 */
public interface ScanService {

    /**
     * Scan one page, wait until it is finished and return the file.
     * 
     * @param resolution the resolution used to compute the page size in pixels
     * @param paperSize the paper size
     * @return the scanned file, may be null
     */
    @Nullable
    File scanPage(int resolution, PaperSize paperSize) throws Exception;

    /**
     * Removes listener from available ones.
     */
    void removeListener(ScanStatusListener listener);

    /**
     * Returns true if the scanner is available.
     * 
     */
    boolean isScannerAvailable();

    void addListener(ScanStatusListener listener);

    /**
     * Sets the directory for the scanned images.
     * 
     * @param file the output directory.
     */
    void setOutputDirectory(File file);

    List<ScanStatusListener> listeners = new ArrayList<ScanStatusListener>();
}
