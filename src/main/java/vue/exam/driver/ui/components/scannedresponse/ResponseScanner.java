/*
 * Runs one scan of a response page and stores the result as a full image plus a thumbnail.
 * getScannerName checks that the scanner is available and asks the user to confirm. It then runs a
 * ScanTask on a worker thread while a progress dialog is shown. The task calls scanPage, which
 * times the device call and hands the returned file to processImageFile. processImageFile writes
 * both outputs into the installation temp directory and deletes the source file. The scan count
 * and elapsed time are kept per job name: setFilePattern loads them from the ScanDiagnosticsCache,
 * and each change is written back and pushed to the ScannedResponseItem, so setFilePattern and
 * setScanItem must be called before a scan.
 */
package vue.exam.driver.ui.components.scannedresponse;

import com.vue.core.ui.screen.ScreenDimension;
import com.vue.util.Validator;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

import vue.exam.TempFiles;
import vue.exam.core.resource.Message;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.script.api.Installation;
import vue.exam.driver.control.items.ScannedResponseItem;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.ScanDiagnosticsCache;
import vue.exam.driver.ui.dialog.DialogButton;
import vue.exam.driver.ui.dialog.MessageDialog;
import vue.exam.driver.ui.dialog.MessageDialogFactory;
import vue.exam.driver.ui.dialog.MessageDialogFactoryImpl;
import vue.exam.driver.ui.swing.text.ImageHelper;

/**
 * Scans response pages and keeps the resulting image and thumbnail files.
 */
public final class ResponseScanner implements ScanSettings {
    private static final Category logger;

    private static final String propertiesBundle;
    private static final String messageBundle;
    private static final String imageFormat;
    private static final String fileExtension;
    private static final int maxDimension = 100;

    private final Installation installation;
    private final LookAndFeelController lookAndFeelController;
    private final ResourceContainer resources;
    private final ScanDiagnosticsCache jobTracker;
    private MessageDialogFactory dialogFactory;
    /**
     * Set by setWidth and returned by getWidth; scanPage passes it to the scan device as the page
     * argument.
     */
    private int pageNumber;
    /**
     * Written by ScanTask on the worker thread and returned by getScannerName after future.get(),
     * which makes that write visible to the calling thread.
     */
    String result;
    /**
     * Progress dialog for the current scan; ScanTask hides it when scanPage returns, and isColor
     * reads its visibility.
     */
    MessageDialog dialog;
    private final boolean cancellable;

    /**
     * Holds the value given to setHeight and returned by getHeight.
     */
    private int paperWidth;
    /**
     * Holds the value given to setResolution and returned by getResolution.
     */
    private int paperHeight;
    private ScannedResponseItem progressCounter;
    private JComponent parentComponent;
    private PaperSize paperSize;
    private String jobName;
    private String fileTag;
    private Toolkit toolkit = Toolkit.getDefaultToolkit();

    /**
     * Per-job page counter: loaded in setFilePattern, incremented before each image is processed,
     * and part of every output file name.
     */
    private int scanCount;
    private ScanService scanDevice;
    /**
     * Total device scan time for the job in milliseconds, loaded in setFilePattern and grown by
     * addElapsedMillis.
     */
    private long elapsedMillis;
    /**
     * Message keys and log texts, looked up by position.
     */
    private static final String[] strings;

    static {
        // Encoded string table: the first four entries feed the named constants, the rest fill strings[].
        String[] encoded = {
                "g}\030',Y*> ,FM\005',Fb\0120,\032W\0102'Za\017\001,Gt\004=:Q" /* "System.UserInterface.ScannedResponse" */, "g}\030',Y*> ,FM\005',Fb\0120,\032W\0102'Za\017\001,Gt\004=:Q" /* "System.UserInterface.ScannedResponse" */, "Dj\014" /* "png" */, "Dj\014" /* "png" */,
                "", "", "Wk\0055 Fi80(Z" /* "confirmScan" */, "", "", "", "", "", "", "",
                "kp\003&$V" /* "_thumb" */, "", "", "", "", "", "", "\032t\0054" /* ".png" */, "Gg\012=']j\014" /* "scanning" */, "",
                "Gg\012=']j\014\007 @h\016" /* "scanningTitle" */, "Gg\012='Qv>=(Be\002?(Vh\016" /* "scannerUnavailable" */, "", "", "Gg\012=\017Um\0076-" /* "scanFailed" */, "kp\003&$V*\033=." /* "_thumb.png" */
        };
        // Each table entry is turned back into text by XOR-ing every character with a key chosen
        // by its position modulo 5, so the key sequence repeats every five characters.
        String[] decoded = new String[encoded.length];
        for (int entry = 0; entry < encoded.length; entry++) {
            char[] chars = encoded[entry].toCharArray();
            int index = 0;
            while (index < chars.length) {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 52;
                        break;
                    case 1:
                        key = 4;
                        break;
                    case 2:
                        key = 107;
                        break;
                    case 3:
                        key = 83;
                        break;
                    default:
                        key = 73;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            }
            // intern() lets equal decoded texts share one String instance.
            decoded[entry] = new String(chars).intern();
        }
        // The first four decoded entries fill the two bundle names, then fileExtension and
        // imageFormat, in that order.
        propertiesBundle = decoded[0];
        messageBundle = decoded[1];
        fileExtension = decoded[2];
        imageFormat = decoded[3];
        // The table has 30 entries, so after the first four exactly 26 remain, and strings[i] is
        // decoded[i + 4].
        strings = new String[26];
        System.arraycopy(decoded, 4, strings, 0, 26);
        logger = Logger.getLogger(ResponseScanner.class);
    }

    public ResponseScanner(Installation installation, LookAndFeelController lookAndFeelController,
                           ResourceContainer resources, boolean cancellable, MessageDialogFactory dialogFactory,
                           ScanService scanDevice, String fileTag, JComponent parentComponent,
                           ScanDiagnosticsCache jobTracker) {
        this.installation = installation;
        this.lookAndFeelController = lookAndFeelController;
        this.resources = resources;
        this.cancellable = cancellable;
        this.dialogFactory = dialogFactory;
        this.scanDevice = scanDevice;
        this.fileTag = fileTag;
        this.parentComponent = parentComponent;
        this.jobTracker = jobTracker;
        // The device writes its page files into the same temp directory that processImageFile
        // writes its outputs to.
        this.scanDevice.setOutputDirectory(installation.getTempDirectory());
    }

    /** {@inheritDoc} */
    @Override
    public String getScannerName() {
        // Cleared first, so a declined or unavailable scan returns null rather than a path left
        // over from an earlier call.
        result = null;
        if (scanDevice.isScannerAvailable()) {
            if (DialogButton.SCAN.equals(confirmScan())) {
                // A new pool is created for each scan and shut down once the task has finished.
                ExecutorService threadPool = Executors.newCachedThreadPool();
                dialog = createScanDialog();

                // The task runs scanPage off the calling thread and then hides the dialog.
                Future<?> future = threadPool.submit(new ScanTask(this));
                MessageDialog.show(dialog, Boolean.TRUE);

                try {
                    // Waits for the task, so result is set before it is returned. A failure inside
                    // the task surfaces here as an ExecutionException and is rethrown unchecked.
                    future.get();
                } catch (InterruptedException ex) {
                    logger.error(strings[3] + ex.getMessage(), ex);
                    throw new RuntimeException(ex);
                } catch (ExecutionException ex) {
                    logger.error(strings[4] + ex.getMessage(), ex);
                    throw new RuntimeException(ex);
                }

                // Not reached when future.get throws, because the rethrow leaves the method first.
                threadPool.shutdown();
            } else {
                // do nothing; user canceled operation
            }
        } else {
            showScannerUnavailable();
        }
        return result;
    }

    /**
     * Returns the canonical path of the saved full image, or null when an IOException occurs. In
     * either case the input file is deleted in the finally block.
     */
    private String processImageFile(File tempImageFile) {
        // Rejects a null file before any work is done.
        Validator.notNull(strings[5], tempImageFile);
        String result = null;
        try {
            logger.info(strings[11] + tempImageFile.getName() + strings[6] + tempImageFile.length());

            // For example, jobName exam1, fileTag q3 and scanCount 2 give exam1-q3-2. Callers
            // increment scanCount before this call, so a job whose stored count was 0 names its
            // first page with 1.
            String uniqueName = jobName + '-' + fileTag + '-' + scanCount;
            // This local hides the static fileExtension field for the rest of the method.
            String fileExtension = strings[17];
            long time = System.currentTimeMillis();
            BufferedImage svgImage = ImageIO.read(tempImageFile);
            logger.debug(strings[15] + (System.currentTimeMillis() - time));

            // Save the full image
            File finalImageFile = TempFiles.createTempFileIn(installation.getTempDirectory(), uniqueName + fileExtension);
            long time2 = System.currentTimeMillis();
            ImageIO.write(svgImage, imageFormat, finalImageFile);
            logger.debug(strings[14] + (System.currentTimeMillis() - time2));
            logger.info(String.format(strings[9], jobName, finalImageFile.getCanonicalPath()));

            // Create and save a thumbnail
            int width = svgImage.getTileWidth();
            double scale = (double) svgImage.getHeight() / (double) width;
            // A BufferedImage cannot be created with TYPE_CUSTOM, so such images are scaled into
            // an ARGB image instead.
            int thumbnailType = svgImage.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : svgImage.getType();
            BufferedImage thumbnail = ImageHelper.scaleBufferedImage(svgImage, thumbnailType, scale);
            File thumbnailFile = TempFiles.createTempFileIn(installation.getTempDirectory(), uniqueName + strings[10] + fileExtension);
            long time3 = System.currentTimeMillis();
            ImageIO.write(thumbnail, imageFormat, thumbnailFile);
            logger.debug(strings[13] + (System.currentTimeMillis() - time3));

            // Set only after both files are written, so an IOException in either write leaves the
            // method returning null.
            result = finalImageFile.getCanonicalPath();
        } catch (IOException ex) {
            logger.warn(String.format(strings[7], jobName, this.result + '.' + imageFormat), ex);
        } finally {
            // Runs even when reading or writing failed, so the source file is removed either way;
            // a failed delete is only logged.
            if (!tempImageFile.delete()) {
                logger.error(strings[12] + tempImageFile.getAbsolutePath());
            }
            logger.info(strings[8] + tempImageFile.getName() + strings[16]);
        }
        return result;
    }

    @Override
    public int getBrightness() {
        // Returns the per-job scan count set by setFilePattern and incrementScanCount.
        return scanCount;
    }

    @Override
    public PaperSize getPaperSize() {
        return this.paperSize;
    }

    @Override
    public int getWidth() {
        return pageNumber;
    }

    @Override
    public int getHeight() {
        return paperWidth;
    }

    @Override
    public int getResolution() {
        return paperHeight;
    }

    @Override
    public long getTimestamp() {
        // Returns the accumulated scan time for the current job.
        return elapsedMillis;
    }

    @Override
    public boolean isColor() {
        // True when no scan dialog has been created yet or the last one has been hidden, which
        // ScanTask does at the end of each scan.
        return dialog == null || !dialog.isVisible();
    }

    @Override
    public boolean isDuplex() {
        // Asks the scan device on each call rather than caching the answer.
        return scanDevice.isScannerAvailable();
    }

    @Override
    public void setWidth(int width) {
        this.pageNumber = width;
    }

    @Override
    public void setHeight(int height) {
        this.paperWidth = height;
    }

    @Override
    public void setResolution(int resolution) {
        this.paperHeight = resolution;
    }

    @Override
    public void setPaperSize(PaperSize size) {
        this.paperSize = size;
    }

    @Override
    public void setFilePattern(String pattern) {
        this.jobName = pattern;
        // Loads the stored count and time for this job, so numbering and timing carry on across
        // separate scans of the same job.
        scanCount = jobTracker.getScannedCount(pattern);
        elapsedMillis = jobTracker.getScanTime(pattern);
    }

    @Override
    public void setScanItem(ScannedResponseItem counter) {
        // Must be set before any page is processed, because incrementScanCount and
        // addElapsedMillis update it directly.
        progressCounter = counter;
    }

    @Nullable
    private String chooseImageFile() {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileFilter(new FileNameExtensionFilter(fileExtension.toUpperCase() + strings[0], fileExtension));
        int returnValue = fileChooser.showOpenDialog(null);
        String result = null;
        if (returnValue == JFileChooser.APPROVE_OPTION) {
            File file = fileChooser.getSelectedFile();
            incrementScanCount();
            result = processImageFile(file);
        }
        return result;
    }

    @Nullable
    final String scanPage() {
        File scannedFile = null;
        String result;
        try {
            long startscan = System.currentTimeMillis();
            scannedFile = scanDevice.scanPage(pageNumber, getPaperSize());
            // Only scans that return without an exception add to the elapsed time.
            addElapsedMillis(startscan);
        } catch (Exception e) {
            showError(e.getCause().getMessage());
        }
        if (scannedFile != null) {
            incrementScanCount();
            result = processImageFile(scannedFile);
        } else {
            String message = strings[24];
            showError(message);
            result = null;
        }
        return result;
    }

    private DialogButton confirmScan() {
        // Returns the button the user pressed; getScannerName continues only on SCAN.
        final Message message = resources.getMessageResource(messageBundle, strings[2]);
        return dialogFactory.createStyledDialog(message, MessageDialogFactoryImpl.IconStyle.INFORMATION,
                MessageDialogFactoryImpl.AvailableButtons.SCAN_CANCEL).showAndWait();
    }

    private void showScannerUnavailable() {
        final Message message = resources.getMessageResource(messageBundle, strings[21]);
        dialogFactory.createMessageDialog(message).showAndWait();
    }

    private void showError(String messageText) {
        final Message message = resources.getMessageResource(messageBundle, messageText);
        dialogFactory.createStyledDialog(message, MessageDialogFactoryImpl.IconStyle.ERROR,
                MessageDialogFactoryImpl.AvailableButtons.OK).showAndWait();
    }

    private MessageDialog createScanDialog() {
        String title = resources.getPropertyResource(propertiesBundle, strings[20]);
        String text = resources.getPropertyResource(propertiesBundle, strings[18]);
        MessageDialog dialog = new MessageDialog(lookAndFeelController, resources, title, text, null, new AbstractButton[0], new JButton(),
                lookAndFeelController.getFont(LookAndFeelController.FontCategory.MESSAGE, 24 * 4), false, cancellable);
        Dimension dialogSize = dialog.getPreferredSize();
        ScreenDimension screenSize = lookAndFeelController.getScreenDimension();

        // Fails early when the parent component is not inside a window, since the placement below
        // reads the parent's graphics configuration.
        if (SwingUtilities.getWindowAncestor(parentComponent) == null) {
            throw new RuntimeException(strings[19]);
        }
        Rectangle rectangle = parentComponent.getGraphicsConfiguration().getBounds();
        // Centres the dialog on the screen size reported by the controller, shifted by the origin
        // of the parent's display. For example, a 1920x1080 screen, a 400x200 dialog and a display
        // at x 1920, y 0 give 960-200+1920 = 2680 and 540-100 = 440.
        Point parentLocation = new Point(screenSize.getWidth() / 2 - dialogSize.width / 2 + rectangle.x,
                screenSize.getHeight() / 2 - dialogSize.height / 2 + rectangle.y);
        dialog.setLocation(parentLocation);
        return dialog;
    }

    private void saveProgress() {
        // Persists the current count and time under the job name, keeping the cache in step with
        // each change.
        jobTracker.logScan(jobName, scanCount, elapsedMillis);
    }

    private void incrementScanCount() {
        // The new count is pushed to the item and saved at once, so the stored count matches the
        // file names already used.
        scanCount++;
        progressCounter.setScore(scanCount);
        saveProgress();
    }

    private void addElapsedMillis(long l) {
        // Adds the time since the given start; for example, a start of 1000 and a current time of
        // 1450 add 450 ms.
        elapsedMillis += System.currentTimeMillis() - l;
        progressCounter.setDuration(elapsedMillis);
        saveProgress();
    }

    @Override
    public Image loadImage(String fileName) {
        // Loads the path produced by normalizePath, while loadThumbnail uses the given name
        // unchanged.
        fileName = normalizePath(fileName);
        long time = System.currentTimeMillis();
        // Toolkit.createImage loads the image lazily, so the logged time covers only this call and
        // not the decoding.
        Image image = toolkit.createImage(fileName);
        logger.debug(strings[22] + (System.currentTimeMillis() - time));
        return image;
    }

    @Override
    public Image loadThumbnail(String fileName) {
        long time = System.currentTimeMillis();
        Image image = toolkit.createImage(fileName);
        logger.debug(strings[1] + (System.currentTimeMillis() - time));
        return image;
    }

    @Override
    public void setScannerName(String fileName) {
        // Deletes both the given file and its normalizePath counterpart when they exist; the
        // results of delete are not checked.
        File image = new File(fileName);
        File thumbnail = new File(normalizePath(fileName));
        if (image.exists()) {
            image.delete();
        }
        if (thumbnail.exists()) {
            thumbnail.delete();
        }
        logger.info(String.format(strings[23], fileName));
    }

    private static String normalizePath(String path) {
        // String.replace substitutes every occurrence of strings[17] in the path, not only a
        // trailing one.
        return path.replace(strings[17], strings[25]);
    }

}
