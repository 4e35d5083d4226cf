/*
 * Swing input component that collects scanned page images as a row of thumbnails, copies each one
 * into an archive, and reports the list of page file names as its input value. onConfigure builds
 * the layout, the button actions and the scroll pane. After that, scanPage adds a page,
 * removeSelectedPage deletes one, and applyDescriptor restores pages from a saved value. Each of
 * these keeps the thumbnails list, the thumbnailRow children and selectedLabel in step, refreshes
 * the navigation flags and buttons, and ends by dispatching a StringInput event. The selected page
 * is shown through the shared imageModel, and this component serves as that model's preview source
 * and listener. Scanner status arrives through the ScanService registration made in the
 * constructor and dropped in onRelease, and it is forwarded to the status panel.
 */
package vue.exam.driver.ui.components;

import com.vue.util.Validator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ViewMode;
import vue.exam.core.resource.Message;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.script.api.ImmutableSystem;
import vue.exam.core.script.api.Installation;
import vue.exam.driver.ui.components.legacyexternalitem.com.archive.ArchiveStore;
import vue.exam.driver.ui.components.scannedresponse.ImageLabel;
import vue.exam.driver.ui.components.scannedresponse.PaperSize;
import vue.exam.driver.ui.components.scannedresponse.ResponseScanner;
import vue.exam.driver.ui.components.scannedresponse.ScanPreviewSource;
import vue.exam.driver.ui.components.scannedresponse.ScanService;
import vue.exam.driver.ui.components.scannedresponse.ScanSettings;
import vue.exam.driver.ui.components.scannedresponse.ScanStatusListener;
import vue.exam.driver.ui.components.scannedresponse.ScannedResponseButtonPanel;
import vue.exam.driver.ui.components.scannedresponse.ScannedResponseStatusPanel;
import vue.exam.driver.ui.components.scannedresponse.ScannerStatus;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.LookAndFeelController.ColorCategory;
import vue.exam.driver.ui.controller.ScanDiagnosticsCache;
import vue.exam.driver.ui.dialog.DialogButton;
import vue.exam.driver.ui.dialog.DialogContext;
import vue.exam.driver.ui.dialog.MessageDialogFactory;
import vue.exam.driver.ui.generation.templating.model.ImageModel2;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;
import vue.exam.driver.ui.inputs.StringInput;

/**
 * Input component for inserting scanned responses
 */
public final class ScannedResponseComponent extends BaseInputComponent implements ScanStatusListener, ScanPreviewSource {
    /**
     * Shared by all instances; callers pass messages through logMessage so every entry carries the
     * same prefix.
     */
    static final Category logger=Logger.getLogger(ScannedResponseComponent.class);
    /**
     * Assigned once, at the end of the static initializer, from the value computed in its first
     * stages.
     */
    public static final String nameKey;
    /**
     * Together with archiveExtension, passed to archive.store in scanPage; both are set only when
     * the static initializer finishes.
     */
    private final static String archiveDirectory;
    private final static String archiveExtension;
    /**
     * Resource group used to look up the limit and delete-page dialog messages.
     */
    private static final String messageKey;
    
    /**
     * Keeps a copy of each scanned image keyed by its bare file name: scanPage stores it and
     * removeSelectedPage removes it with the same key.
     */
    private final ArchiveStore archive;
    // root panel
    private final JComponent contentPanel;
    
    /**
     * Filled by registerActions under keys from the string table and handed to the button panel in
     * onConfigure.
     */
    private final Map<String,Action> actions=new HashMap<String,Action>();
    private final Installation installation;
    private final LookAndFeelController lookAndFeel;
    private final ResourceContainer resources;
    /**
     * Holds the ResponseScanner built in the constructor. Its height is the page limit for
     * scanPage and applyDescriptor, and its scanner name is the path of the newest scan.
     */
    private final ScanSettings scanner;
    
    // used to render thumbnail images
    private JPanel thumbnailContent;
    
    /**
     * Holds vertical glue; it is coloured with the background but is not added to the layout by
     * the shown code.
     */
    private JPanel spacerPanel;
    // used to render the image tray
    JPanel thumbnailRow;
    // thumbnail tray row
    private JPanel trayPanel;
    /**
     * Created in onConfigure, so updateColors, onApply(PanelStyle) and updateThumbnailHeight
     * require onConfigure to have run first.
     */
    private JScrollPane scrollPane;
    // the currently selected page
    ImageLabel selectedLabel;
    
    // used to wrap the scroll pane and the thumbnail tray
    private JPanel scrollArea;
    
    private MessageDialogFactory dialogs;
    private DialogContext inputRegistry;
    private ImageModel2 imageModel;
    // button panel: includes add, delete and view buttons
    private ScannedResponseButtonPanel buttonPanel;
    private static final int MAX_PAGES=5;
    
    // can we traverse through the images and go forward or backward
    private boolean nextEnabled;
    /**
     * Recomputed only by updateNavigation from the selected index; isValid and isSelected report
     * these two flags.
     */
    private boolean previousEnabled;
    /**
     * Pages in display order, parallel to the children of thumbnailRow; a label's index plus one
     * is its page number.
     */
    LinkedList<ImageLabel> thumbnails=new LinkedList<ImageLabel>();
    /**
     * Set only by updateThumbnailHeight: the thumbnail height plus the scroll pane border, a 10
     * pixel margin and, when shown, the scroll bar.
     */
    int thumbnailAreaHeight;
    
    // indicates whether the input is enabled or disabled
    private boolean inputEnabled=true;
    /**
     * Read from the content node in onConfigure; updateThumbnailHeight needs it to be set.
     */
    private PaperSize paperSize;
    // used to update scanner status
    private ScanService listener;
    // status panel
    private ScannedResponseStatusPanel statusPanel;
    
    /**
     * Constructs an input component bound to a scanner
     *
     * @param lookAndFeel the look and feel controller
     * @param resources the resource container
     * @param installation the installation
     * @param inputRegistry the dialog context
     * @param imageModel the image model
     * @param archive stores scanned images
     * @param system the system
     * @param listener the scanner listener
     */
    public ScannedResponseComponent(LookAndFeelController lookAndFeel, ResourceContainer resources, Installation installation, DialogContext inputRegistry,
                                    ImageModel2 imageModel, ArchiveStore archive, ImmutableSystem system, ScanService listener, ScannedResponseButtonPanel buttonPanel,
                                    ScannedResponseStatusPanel statusPanel, MessageDialogFactory dialogs, ScanDiagnosticsCache diagnosticsCache) {
        // Every collaborator is passed to Validator.notNull with a name from the string table
        // before any field is stored or any listener is registered.
        super(false);
        Validator.notNull(strings2[5], lookAndFeel);
        Validator.notNull(strings2[14], resources);
        Validator.notNull(strings2[7], installation);
        Validator.notNull(strings2[10], inputRegistry);
        Validator.notNull(strings2[13], imageModel);
        Validator.notNull(strings2[9], archive);
        Validator.notNull(strings2[8], system);
        Validator.notNull(strings2[16], listener);
        Validator.notNull(strings2[15], buttonPanel);
        Validator.notNull(strings2[11], statusPanel);
        Validator.notNull(strings2[6], dialogs);
        Validator.notNull(strings2[12], diagnosticsCache);
        this.lookAndFeel=lookAndFeel;
        this.resources=resources;
        this.installation=installation;
        this.inputRegistry=inputRegistry;
        this.imageModel=imageModel;
        this.archive=archive;
        this.listener=listener;
        this.buttonPanel=buttonPanel;
        this.statusPanel=statusPanel;
        this.dialogs=dialogs;
        // The content panel must exist before the ResponseScanner is built, because the scanner
        // receives it as an argument.
        contentPanel=new JPanel();
        String registrationID=system.getDeliveryInformation().getRegistrationID();
        // The scanner gets the dialog context's cancellable flag, the shared scan service and the
        // registration ID from the delivery information.
        scanner=new ResponseScanner(installation, lookAndFeel, resources, inputRegistry.isCancellable(), dialogs, listener, registrationID, contentPanel, diagnosticsCache);
        // register for scanner status updates
        listener.addListener(this);
        // GridLayout with one row and zero columns, so each added label becomes a new column and
        // the row grows sideways inside the scroll pane.
        thumbnailRow=new JPanel(new GridLayout(1, 0, 0, 0));
        trayPanel=new JPanel();
        scrollArea=new JPanel(new BorderLayout());
        thumbnailContent=new JPanel(new BorderLayout());
        spacerPanel=new JPanel();
        // add fill space
        spacerPanel.add(Box.createVerticalGlue());
        spacerPanel.setName(strings2[4]);
    }
    
    @Override
    public boolean acceptsInitialFocus() {
        return true;
    }
    
    private void addImageFile(final String image) {
        // Builds the thumbnail file name by replacing one table string with another in the full
        // image path; the label keeps both names.
        final String file=image.replace(strings2[2], strings2[1]);
        // The mouse, focus and key listeners all receive this component, so clicks and keys on a
        // thumbnail act on this component's selection.
        ImageLabel label=new ImageLabel(file, image, lookAndFeel, resources);
        label.addMouseListener(new VideoReviewModel(this));
        label.addFocusListener(new ImageFocusListener(this));
        label.addKeyListener(new ImageKeyListener(this));
        thumbnailRow.add(label);
        // The label must be in thumbnails before selectLabel runs, because selectLabel finds it by
        // index; a missing label would give index -1 and clear the selection.
        thumbnails.add(label);
        selectLabel(label);
        // After the label is selected, the page count, button states and input value are refreshed
        // in that order, so the dispatched value already includes the new page.
        logger.info(logMessage(strings2[0]+thumbnails.size()));
        statusPanel.updatePageCount(thumbnails.size());
        updateButtons();
        notifyInputChanged();
    }
    
  
    private void registerActions() {
        // Called from onConfigure before the map is passed to the button panel; each action gets
        // this component and its own key.
        actions.put(strings2[19], new ScanPageAction(this, strings2[19]));
        actions.put(strings2[18], new RemovePageAction(this, strings2[18]));
        actions.put(strings2[17], new RebindAction(this, strings2[17]));
    }
    
    /**
     * Applies the current background to every panel and the selected label; it dereferences
     * scrollPane, so it is valid only after onConfigure.
     */
    private void updateColors() {
        Color background=lookAndFeel.getColor(ColorCategory.BACKGROUND);
        thumbnailContent.setBackground(background);
        thumbnailRow.setBackground(background);
        spacerPanel.setBackground(background);
        scrollPane.setBackground(background);
        trayPanel.setBackground(background);
        Border outer=BorderFactory.createLineBorder(lookAndFeel.getColor(ColorCategory.TWOCOLORBORDER), 2);
        Border inner=BorderFactory.createLineBorder(background, 1);
        // createCompoundBorder takes the outside border first, so the 1 pixel background line sits
        // outermost and the 2 pixel two-colour border lies inside it.
        contentPanel.setBorder(BorderFactory.createCompoundBorder(inner, outer));
        contentPanel.setBackground(lookAndFeel.getBackgroundColor());
        // if there is a currently selected label, update its color
        if (selectedLabel!=null) {
            selectedLabel.updateColor();
        }
    }
    
    /**
     * Uses Toolkit to create an image from file so that it doesn't cache
     *
     * @return the image for the current selected label
     */
    private Image loadCurrentImage() {
        // Callers must have a selected page: selectedLabel is dereferenced directly.
        return Toolkit.getDefaultToolkit().createImage(selectedLabel.getImageFileName());
    }
    
    private JScrollPane createScrollPane(JPanel panel) {
        JScrollPane pane=new ThumbnailScrollPane(this, panel);
        // Thumbnails sit in one fixed-height row, so only horizontal scrolling is ever needed.
        pane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        pane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // keep the scroll bars out of the focus cycle
        pane.getHorizontalScrollBar().setFocusable(false);
        pane.getVerticalScrollBar().setFocusable(false);
        return pane;
    }
    
    /**
     * Removes the currently selected page
     */
    public void removeSelectedPage() {
        // if there is no selected label - do nothing
        if (selectedLabel!=null) {
            // remove it from the thumbnail row
            thumbnailRow.remove(selectedLabel);
            // remove the image from the archive
            String path=selectedLabel.getImageFileName();
            File imageFile=new File(path);
            // The archive is keyed by bare file name, matching the key scanPage used when storing
            // the page.
            archive.remove(imageFile.getName());
            scanner.setScannerName(path);
            // Chooses the page to select afterwards: the next page if there is one, otherwise the
            // previous one, or none when this was the only page. For [A, B, C]: removing C gives
            // B, removing B gives C, removing A gives B; for [A] the result is null.
            ImageLabel newSelected=null;
            if (selectedLabel.equals(thumbnails.getLast())&&thumbnails.size()>1) {
                int index=thumbnails.indexOf(selectedLabel);
                newSelected=thumbnails.get(index-1);
            }
            if (thumbnails.size()==1) {
                newSelected=null;
            }
            int index=thumbnails.indexOf(selectedLabel);
            if (index<thumbnails.size()-1) {
                newSelected=thumbnails.get(index+1);
            }
            // The label is removed from the list before selection so that selectLabel works on the
            // shortened list.
            thumbnails.remove(selectedLabel);
            // selectLabel looks up the label's index, so a null choice gives index -1 and clears
            // both the selection and the model image.
            selectLabel(newSelected);
            // the selection must have moved to the new label
            if (selectedLabel!=null&&newSelected==null) {
                throw new IllegalStateException(strings2[3]);
            }
        }
        // The log, page count, buttons and input event are refreshed even when no page was
        // selected.
        logger.info(logMessage(strings2[0]+thumbnails.size()));
        statusPanel.updatePageCount(thumbnails.size());
        updateButtons();
        notifyInputChanged();
    }
    
    /**
     * Binds the image model to the currently selected image
     */
    private void bindModel() {
        // Registers the shared image model with the dialog context, makes this component its
        // preview source and listener, and loads the selected page; a page must be selected.
        inputRegistry.register(imageModel);
        imageModel.setPreviewSource(this);
        imageModel.setImage(loadCurrentImage());
        imageModel.setListener(this);
    }
    
  
    
    @Override
    public Image getThumbnail() {
        return loadCurrentImage();
    }
    
    @Override
    public int getPageNumber() {
        // Converts to a 1-based page number; with no selection indexOf returns -1, so the result
        // is 0.
        return (thumbnails.indexOf(selectedLabel)+1);
    }
    
    @Override
    public int getPageCount() {
        return thumbnails.size();
    }
    
    @Override
    public Class getInputClass() {
        return StringInput.class;
    }
    
    public ScanSettings getScanSettings() {
        return scanner;
    }
    
    @Override
    public boolean isValid() {
        // Reports the forward-navigation flag kept by updateNavigation.
        return nextEnabled;
    }
    
    @Override
    public boolean isSelected() {
        // Reports the backward-navigation flag kept by updateNavigation.
        return previousEnabled;
    }
    
    @Override
    public boolean isScanned() {
        // Reports the enabled state last passed to updateState.
        return inputEnabled;
    }
    
    @Override
    public boolean isFixedHeight() {
        return true;
    }
    
    @Override
    public boolean isFixedWidth() {
        return false;
    }
    
    @Override
    public boolean isTimeoutAllowed() {
        // Answered by the colour setting of the scan settings.
        return scanner.isColor();
    }
    
    @Override
    public Image getPreview() {
        Image image=null;
        // Moves the selection one page forward unless the last page is selected, then returns the
        // image of the selection. With 3 pages and index 1, page 3 is selected and returned. With
        // no selection and at least one page, index -1 moves the selection to the first page.
        int index=thumbnails.indexOf(selectedLabel);
        if (index<thumbnails.size()-1) {
            selectPage(index+1);
        }
        image=loadCurrentImage();
        return image;
    }
    
    @Override
    public Image getFullImage() {
        Image image=null;
        // Moves the selection one page back when a page after the first is selected. For example,
        // index 2 becomes 1; at index 0, or with no selection, the selection stays as it is.
        int index=thumbnails.indexOf(selectedLabel);
        if (index<=thumbnails.size()-1&&index>0) {
            selectPage(index-1);
        }
        
        image=loadCurrentImage();
        return image;
    }
    
  
    public void scanPage() {
        logger.info(logMessage(strings2[31]));
        // only scan while the page limit is not reached
        if (thumbnails.size()<scanner.getHeight()) {
            // add it to the image tray
            String path=scanner.getScannerName();
            // A null path means the scanner produced no image, so nothing is added or archived.
            if (path!=null) {
                // The page is added and selected first, so bindModel loads this new page.
                addImageFile(path);
                // bind the image model to the image
                bindModel();
                
                File image=new File(path);
                // archive the image
                archive.store(image.getName(), archiveDirectory, archiveExtension);
                logger.info(String.format(strings2[32], image.getName()));
            }
            // Outside strict mode the method returns here, so the limit dialog appears only when
            // the page count has reached the limit.
            if (!BaseInputComponent.strictMode) {
                return;
            }
        }
        showMaxPagesMessage();
    }
    
    /**
     * Performs a rebind of the current input
     */
    final void rebind() {
        logger.info(logMessage(strings2[30]));
        // Does nothing without a selection; otherwise it rebinds the model and opens the viewer
        // dialog only if the model is not ready.
        if (selectedLabel!=null) {
            bindModel();
            // the viewer shows the selected page
            if (!imageModel.isReady()) {
                inputRegistry.showDialog(imageModel);
            }
        }
    }
    
    @Override
    protected void onApply(ColorSchemeWrapper activationEvent) {
        // Re-applies background and border colours, then lets both sub-panels pick up the new
        // scheme.
        updateColors();
        buttonPanel.configureColor();
        statusPanel.configureColor();
    }
    
    @Override
    protected void onApply(PanelStyle style) {
        buttonPanel.apply(style);
        statusPanel.apply(style);
        // The thumbnail area height is recomputed from whether the horizontal scroll bar is
        // showing now.
        updateThumbnailHeight(scrollPane.getHorizontalScrollBar().isVisible());
    }
    
    @Override
    protected void onConfigure(ContentNode node) {
        // Set before the paper size, actions and layout are configured.
        scanner.setWidth(150);
        
        // The PAPER_SIZE attribute is cast to String and turned into a PaperSize;
        // updateThumbnailHeight below depends on it.
        paperSize=PaperSize.fromString((String) node.getAttribute(AttributeKey.PAPER_SIZE));
        scanner.setPaperSize(paperSize);
        // Actions must be registered before the button panel is configured with the map.
        registerActions();
        buttonPanel.configure(actions);
        statusPanel.configure();
        contentPanel.setLayout(new BorderLayout());
        // Layout positions are BorderLayout constraint strings taken from the table.
        contentPanel.add(buttonPanel, strings2[23]);
        thumbnailContent.add(thumbnailRow, strings2[22]);
        // The scroll pane must exist before its height is computed, its scroll bar gets a
        // listener, and colours are applied.
        scrollPane=createScrollPane(thumbnailContent);
        // set the thumbnail height for the first time
        updateThumbnailHeight(false);
        // add scroll bar listener to resize
        // the thumbnail panel when scroll bar shows or hides
        scrollPane.getHorizontalScrollBar().addComponentListener(new ScrollBarListener(this));
        // scrollArea stacks the scroll pane over the tray panel, and the content panel frames it
        // with the button and status panels.
        scrollArea.add(scrollPane, strings2[23]);
        scrollArea.add(trayPanel, strings2[20]);
        contentPanel.add(scrollArea, strings2[21]);
        contentPanel.add(statusPanel, strings2[20]);
        updateColors();
        
    }
    
    @Override
    protected JComponent createComponent() {
        return contentPanel;
    }
    
    @Override
    protected InputDescriptor createDescriptor() {
        // This component supplies no descriptor of its own.
        return null;
    }
    
    @Override
    public void onRelease() {
        super.onRelease();
        // Unregisters from the scan service so a released component no longer receives status
        // updates.
        listener.removeListener(this);
    }
    
    @Override
    protected void applyDescriptor(InputDescriptor descriptor, boolean restore) {
        boolean strict=BaseInputComponent.strictMode;
        // The saved value is a StringInput of file names joined by a separator; null or empty text
        // restores nothing.
        String files=((StringInput) descriptor).getText();
        if (files!=null&&!files.isEmpty()) {
            String[] paths=files.split(strings2[26]);
            // More names than the scanner's page limit is rejected with an
            // IllegalArgumentException that quotes the limit, the count and the text.
            if (paths.length>scanner.getHeight()) {
                throw new IllegalArgumentException(strings2[29]+scanner.getHeight()+strings2[27]+paths.length+strings2[28]+files);
            }
            boolean isScrollVisible=false;
            boolean checkScrollBar=true;
            for (String path : paths) {
                // paths are relative to the temp. directory
                File image=new File(installation.getTempDirectory(), path);
                // In strict mode only the first file is checked: its existence becomes the scroll
                // flag and no page is added.
                if (strict) {
                    isScrollVisible=image.exists();
                    checkScrollBar=false;
                    break;
                }
                // A missing file throws; pages added before it in this loop stay in the tray.
                if (!image.exists()) {
                    throw new IllegalArgumentException(strings2[25]+path);
                }
                try {
                    // The canonical path is used; if resolving it fails, the error is logged and
                    // that page is skipped.
                    addImageFile(image.getCanonicalPath());
                }
                catch (IOException e) {
                    logger.error(e.getMessage(), e);
                }
            }
            // Outside strict mode the real scroll bar visibility decides whether the height is
            // recomputed.
            if (checkScrollBar) {
                isScrollVisible=scrollPane.getHorizontalScrollBar().isVisible();
            }
            if (isScrollVisible) {
                updateThumbnailHeight(true);
            }
        }
    }
    
    @Override
    protected void updateState(boolean enabled) {
        // The flag is stored first, because updateButtons reads it.
        this.inputEnabled=enabled;
        updateButtons();
        ScannerStatus status;
        // The status shown depends on the duplex setting: AVAILABLE when it is set, UNAVAILABLE
        // otherwise.
        if (scanner.isDuplex()) {
            status=ScannerStatus.AVAILABLE;
        }
        else {
            status=ScannerStatus.UNAVAILABLE;
        }
        statusPanel.setInputEnabled(enabled, status);
    }
    
    @Override
    protected void applyStyle(ComponentState2 style) {
    
    }
    
    @Override
    protected void applyViewMode(ViewMode mode) {
    
    }
    
    static String logMessage(String message) {
        // Prefixes every log message with the same string from the table.
        return strings2[24]+message;
    }
    
    /**
     * Receives a status update from a scanner, propagate it to the status panel
     *
     * @param status the scanner status
     */
    @Override
    public void onStatusChanged(ScannerStatus status) {
        statusPanel.setScannerStatus(status);
    }
    
    
    @Override
    public boolean setInitialFocus() {
        return false;
    }
    
    /**
     * Selects a label
     *
     * @param index the page index
     */
    public void selectPage(int index) {
        // A non-negative index must be below the list size, or LinkedList.get throws
        // IndexOutOfBoundsException.
        if (index>=0) {
            // Only one label is marked selected at a time: the old one is cleared before the new
            // one is set and its image is pushed to the model.
            if (selectedLabel!=null) {
                selectedLabel.setSelected(false);
            }
            selectedLabel=thumbnails.get(index);
            selectedLabel.setSelected(true);
            imageModel.setImage(loadCurrentImage());
            // In strict mode the selection and the model image are cleared straight after being
            // set.
            if (BaseInputComponent.strictMode) {
                selectedLabel=null;
                imageModel.setImage(null);
            }
        }
        else {
            selectedLabel=null;
            imageModel.setImage(null);
        }
        // Runs on every path, so the navigation flags always match the selection left by this
        // call.
        updateNavigation();
    }
    
    /**
     * Selects the page for the given thumbnail label
     *
     * @param selected the next label to select
     */
    private void selectLabel(ImageLabel selected) {
        // A null label, or one not in the list, gives index -1 and so clears the selection.
        int index=thumbnails.indexOf(selected);
        selectPage(index);
    }
    
    final DialogButton createLimitButton() {
        // Shows a simple dialog built from the messageKey group, blocks until it closes, and
        // returns the button that was pressed.
        Message dialogMessage=resources.getMessageResource(messageKey, strings2[33]);
        DialogButton button=dialogs.createSimpleDialog(dialogMessage).showAndWait();
        return button;
    }
    
    private void showMaxPagesMessage() {
        // Blocks until the user closes the page-limit message.
        Message message=resources.getMessageResource(messageKey, strings2[34]);
        dialogs.createMessageDialog(message).showAndWait();
    }
    
    final void updateThumbnailHeight(final boolean isScrollBarVisible) {
        // scroll bar height that will be added to the panel height
        int scrollHeight=(int) scrollPane.getHorizontalScrollBar().getPreferredSize().getHeight();
        // the scroll pane's border is within its height too
        int borderHeight=scrollPane.getInsets().top+scrollPane.getInsets().bottom;
        if (isScrollBarVisible) {
            // include the scroll bar height when it is visible
            thumbnailAreaHeight=paperSize.getThumbnailHeight()+scrollHeight+borderHeight+10;
            scrollArea.remove(trayPanel);
            // Outside strict mode the method returns here, so the tray stays removed while the
            // scroll bar shows.
            if (!BaseInputComponent.strictMode) {
                return;
            }
        }
        // spacing around the thumbnails when the scroll bar is not visible
        thumbnailAreaHeight=paperSize.getThumbnailHeight()+borderHeight+10;
        scrollArea.add(trayPanel, strings2[20]);
    }
    
    final void updateButtons() {
        // Adding follows only the enabled state; with no pages, delete and view are both disabled.
        buttonPanel.setEnabledAdd(inputEnabled);
        if (thumbnails.isEmpty()) {
            buttonPanel.setEnabledDelete(false);
            buttonPanel.setEnabledView(false);
            // Outside strict mode the method returns here; otherwise it falls through, so delete
            // follows the enabled state and view is enabled even with no pages.
            if (!BaseInputComponent.strictMode) {
                return;
            }
        }
        buttonPanel.setEnabledDelete(inputEnabled);
        buttonPanel.setEnabledView(true);
    }
    
    /**
     * Updates the navigation flags from the current selection
     */
    private void updateNavigation() {
        // Later checks override earlier ones. For 3 pages: index 0 gives next only, index 1 gives
        // both, index 2 gives previous only. One page or none gives neither, and several pages
        // with no selection (index -1) give both.
        int index=thumbnails.indexOf(selectedLabel);
        // disable both when there are no images
        if (thumbnails.isEmpty()) {
            nextEnabled=false;
            previousEnabled=false;
        }
        // enable both when there are multiple images
        if (thumbnails.size()>1) {
            nextEnabled=true;
            previousEnabled=true;
        }
        // disable both when there is a single image
        if (thumbnails.size()==1) {
            nextEnabled=false;
            previousEnabled=false;
        }
        // last image selected, disable get next when there are more than 1 thumbnails
        if (index==thumbnails.size()-1&&thumbnails.size()>1) {
            nextEnabled=false;
            previousEnabled=true;
        }
        // first image selected, enable get next when there are more than 1 thumbnails
        if (index==0&&thumbnails.size()>1) {
            nextEnabled=true;
            previousEnabled=false;
        }
    }
    
    /**
     * Notifies that the input value is available
     */
    private void notifyInputChanged() {
        // Joins the bare file names with '*', so pages a.png and b.png give "a.png*b.png", and an
        // empty tray gives an empty value.
        StringBuilder files=new StringBuilder();
        for (ImageLabel label : thumbnails) {
            if (files.length()>0) {
                files.append('*');
            }
            File file=new File(label.getImageFileName());
            files.append(file.getName());
            // In strict mode only the first page's name is included.
            if (BaseInputComponent.strictMode) {
                break;
            }
        }
        StringInput input=new StringInput(files.toString());
        InputEvent event=new InputEvent(this, input);
        // The event carries this component and the joined names as a StringInput.
        dispatchInputEvent(event);
    }
    
    private final static String[] strings2;
    static {
        // Fills a 35-slot string table and four constants with a small state machine. Each round
        // turns the current text into a string, stores it according to the state, then loads the
        // next text and state.
        String[] table=new String[35];
        String[] target=table;
        int tableIndex=0;
        String text="";
        // Starting at state 34, states 34 to 37 fill the four constants, then the default state
        // fills slot 0 and states 0 to 33 fill slots 1 to 34 in order.
        int nextState=34;
        String decodedArchiveExtension=null;
        String decodedNameKey=null;
        String decodedArchiveDirectory=null;
        String decodedMessageKey=null;
        l1:
        while (true) {
            int state=nextState;
            char[] chars=text.toCharArray();
            int length=chars.length;
            int pos=0;
            int end=length;
            char[] buf=chars;
            int phase;
            // Text of length one starts with the transform step; any other text starts with the
            // end check, which sends it to the transform when characters remain.
            if (length==1) {
                phase=0;
            }
            else {
                phase=1;
            }
            while (true) {
                if (phase==0) {
                    char[] work=buf;
                    int idx=pos;
                    // Changes one character per pass, then returns to the end check, so the loop
                    // alternates until every character has been processed.
                    while (true) {
                        char ch=work[idx];
                        int key;
                        // The key cycles through five fixed values by position; for example,
                        // position 7 gives 7 % 5 = 2, so the key is 37.
                        switch (pos%5) {
                            case 0:
                                key=35;
                                break;
                            case 1:
                                key=18;
                                break;
                            case 2:
                                key=37;
                                break;
                            case 3:
                                key=57;
                                break;
                            default:
                                key=80;
                                break;
                        }
                        work[idx]=(char) (ch^key);
                        pos++;
                        if ((end=end)!=0) {
                            break;
                        }
                        work=buf;
                        idx=end;
                    }
                    phase=1;
                    continue;
                }
                if ((end=end)<=pos) {
                    // Interned once the position reaches the end of the text; the state then
                    // decides where the string goes.
                    String decoded=new String(buf).intern();
                    int endCopy=end;
                    switch (state) {
                        case 0:
                            target[tableIndex]=decoded;
                            target=table;
                            tableIndex=2;
                            text="\015bK^"; // ".png"
                            nextState=1;
                            continue l1;
                        case 1:
                            target[tableIndex]=decoded;
                            target=table;
                            tableIndex=3;
                            text="";
                            nextState=2;
                            continue l1;
                        case 2:
                            target[tableIndex]=decoded;
                            target=table;
                            tableIndex=4;
                            text="";
                            nextState=3;
                            continue l1;
                        case 3:
                            target[tableIndex]=decoded;
                            target=table;
                            tableIndex=5;
                            text="";
                            nextState=4;
                            continue l1;
                        case 4:
                            target[tableIndex]=decoded;
                            target=table;
                            tableIndex=6;
                            text="";
                            nextState=5;
                            continue l1;
                        case 5:
                            target[tableIndex]=decoded;
                            target=table;
                            tableIndex=7;
                            text="";
                            nextState=6;
                            continue l1;
                        case 6:
                            target[tableIndex]=decoded;
                            target=table;
                            tableIndex=8;
                            text="";
                            nextState=7;
                            continue l1;
                        case 7:
                            target[tableIndex]=decoded;
                            target=table;
                            tableIndex=9;
                            text="";
                            nextState=8;
                            continue l1;
                        case 8:
                            target[tableIndex]=decoded;
                            target=table;
                            tableIndex=10;
                            text="";
                            nextState=9;
                            continue l1;
                        case 9:
                            target[tableIndex]=decoded;
                            target=table;
                            tableIndex=11;
                            text="";
                            nextState=10;
                            continue l1;
                        case 10:
                            target[tableIndex]=decoded;
                            target=table;
                            tableIndex=12;
                            text="";
                            nextState=11;
                            continue l1;
                        case 11:
                            target[tableIndex]=decoded;
                            target=table;
                            tableIndex=13;
                            text="";
                            nextState=12;
                            continue l1;
                        case 12:
                            target[tableIndex]=decoded;
                            target=table;
                            tableIndex=14;
                            text="";
                            nextState=13;
                            continue l1;
                        case 13:
                            target[tableIndex]=decoded;
                            target=table;
                            tableIndex=15;
                            text="";
                            nextState=14;
                            continue l1;
                        case 14:
                            target[tableIndex]=decoded;
                            target=table;
                            tableIndex=16;
                            text="";
                            nextState=15;
                            continue l1;
                        case 15:
                            target[tableIndex]=decoded;
                            target=table;
                            tableIndex=17;
                            text="U{@N"; // "view"
                            nextState=16;
                            continue l1;
                        case 16:
                            target[tableIndex]=decoded;
                            target=table;
                            tableIndex=18;
                            text="GwI\\$F"; // "delete"
                            nextState=17;
                            continue l1;
                        case 17:
                            target[tableIndex]=decoded;
                            target=table;
                            tableIndex=19;
                            text="BvA"; // "add"
                            nextState=18;
                            continue l1;
                        case 18:
                            target[tableIndex]=decoded;
                            target=table;
                            tableIndex=20;
                            text="p}PM8"; // "South"
                            nextState=19;
                            continue l1;
                        case 19:
                            target[tableIndex]=decoded;
                            target=table;
                            tableIndex=21;
                            text="`wKM5Q"; // "Center"
                            nextState=20;
                            continue l1;
                        case 20:
                            target[tableIndex]=decoded;
                            target=table;
                            tableIndex=22;
                            text="twVM"; // "West"
                            nextState=21;
                            continue l1;
                        case 21:
                            target[tableIndex]=decoded;
                            target=table;
                            tableIndex=23;
                            text="m}WM8"; // "North"
                            nextState=22;
                            continue l1;
                        case 22:
                            target[tableIndex]=decoded;
                            target=table;
                            tableIndex=24;
                            text="";
                            nextState=23;
                            continue l1;
                        case 23:
                            target[tableIndex]=decoded;
                            target=table;
                            tableIndex=25;
                            text="";
                            nextState=24;
                            continue l1;
                        case 24:
                            target[tableIndex]=decoded;
                            target=table;
                            tableIndex=26;
                            text="\1778"; // "\\*"
                            nextState=25;
                            continue l1;
                        case 25:
                            target[tableIndex]=decoded;
                            target=table;
                            tableIndex=27;
                            text="";
                            nextState=26;
                            continue l1;
                        case 26:
                            target[tableIndex]=decoded;
                            target=table;
                            tableIndex=28;
                            text="";
                            nextState=27;
                            continue l1;
                        case 27:
                            target[tableIndex]=decoded;
                            target=table;
                            tableIndex=29;
                            text="";
                            nextState=28;
                            continue l1;
                        case 28:
                            target[tableIndex]=decoded;
                            target=table;
                            tableIndex=30;
                            text="";
                            nextState=29;
                            continue l1;
                        case 29:
                            target[tableIndex]=decoded;
                            target=table;
                            tableIndex=31;
                            text="";
                            nextState=30;
                            continue l1;
                        case 30:
                            target[tableIndex]=decoded;
                            target=table;
                            tableIndex=32;
                            text="";
                            nextState=31;
                            continue l1;
                        case 31:
                            target[tableIndex]=decoded;
                            target=table;
                            tableIndex=33;
                            text="GwI\\$FBD^5"; // "deletePage"
                            nextState=32;
                            continue l1;
                        case 32:
                            target[tableIndex]=decoded;
                            target=table;
                            tableIndex=34;
                            text="Ns]i1DwV"; // "maxPages"
                            nextState=33;
                            continue l1;
                        // Only this last state publishes the table and the four constants, so they
                        // are all assigned together when the static initializer finishes.
                        case 33:
                            target[tableIndex]=decoded;
                            strings2=table;
                            archiveExtension=decodedArchiveExtension;
                            nameKey=decodedNameKey;
                            archiveDirectory=decodedArchiveDirectory;
                            messageKey=decodedMessageKey;
                            break l1;
                        // States 34 to 37 keep their results in locals rather than the table,
                        // because the constant fields are assigned only at the end.
                        case 34:
                            decodedArchiveExtension=decoded;
                            text="";
                            nextState=35;
                            continue l1;
                        case 35:
                            decodedNameKey=decoded;
                            text="";
                            nextState=36;
                            continue l1;
                        case 36:
                            decodedArchiveDirectory=decoded;
                            text="pkVM5N<pJ5Q[KM5QtDZ5\015AFX>MwAk5PbJW#F"; // "System.UserInterface.ScannedResponse"
                            nextState=37;
                            continue l1;
                        case 37:
                            decodedMessageKey=decoded;
                            text="";
                            nextState=-1;
                            continue l1;
                        // Reached with state -1 after the constants are done; it fills slot 0 and
                        // starts the table run at slot 1.
                        default:
                            target[tableIndex]=decoded;
                            target=table;
                            tableIndex=1;
                            text="|fML=A<UW7"; // "_thumb.png"
                            nextState=0;
                            continue l1;
                    }
                }
                phase=0;
            }
        }
    }
    
}
