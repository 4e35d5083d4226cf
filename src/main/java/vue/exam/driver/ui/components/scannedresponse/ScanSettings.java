package vue.exam.driver.ui.components.scannedresponse;

import java.awt.Image;

import vue.exam.driver.control.items.ScannedResponseItem;

/**
 * Scanner settings.
 * 
 */
public interface ScanSettings {

    String getScannerName();

    void setScannerName(String name);

    int getWidth();

    int getHeight();

    int getResolution();

    int getBrightness();

    void setWidth(int width);

    void setHeight(int height);

    void setResolution(int resolution);

    /**
     * Loads the thumbnail image with the given id.
     */
    Image loadThumbnail(String id);

    /**
     * Loads the image with the given id.
     */
    Image loadImage(String id);

    PaperSize getPaperSize();

    void setPaperSize(PaperSize simplePaperSizeMM);

    long getTimestamp();

    void setScanItem(ScannedResponseItem scanItem);

    boolean isDuplex();

    boolean isColor();

    void setFilePattern(String pattern);
}
