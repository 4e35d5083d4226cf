package vue.exam.driver.ui.components.scannedresponse;

import java.awt.Image;

/**
 * A scanned image
 * 
 */
public interface ScanPreviewSource {

    /** Gets a smaller (thumbnail) version of the image. */
    Image getThumbnail();

    /**
     * Returns the page number.
     */
    int getPageNumber();

    /**
     * Returns the number of all pages of the document containing this page.
     */
    int getPageCount();

    boolean isSelected();

    boolean isValid();

    boolean isScanned();

    /**
     * Returns a preview version of the image.
     */
    Image getPreview();

    /**
     * Returns the full image.
     */
    Image getFullImage();
}
