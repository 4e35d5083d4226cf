/*
 * Builds and drives a Swing toolbar for stepping through, deleting and fitting scanned page
 * images. The constructor only stores its collaborators; the widgets are created in
 * setImageProvider, so the provider must be set first, and the image view panel and scanned
 * response component must be set before the user acts. Small listener classes call back into
 * moveNext, movePrevious, onDeleteAction and updateView, and RolloverListener reads the two color
 * fields. Each action changes page state in the provider or the component, then refreshes the page
 * count label, the image fit and which controls are enabled. Text comes from a ResourceContainer,
 * using keys computed at class load.
 */
package vue.exam.driver.ui.dialog.scannedresponse;

import com.vue.core.ui.component.image.ImageViewPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.MatteBorder;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.resource.Button;
import vue.exam.core.resource.Message;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.state.Event;
import vue.exam.driver.ui.components.ScannedResponseComponent;
import vue.exam.driver.ui.components.scannedresponse.ScanPreviewSource;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.UserInterfaceController;
import vue.exam.driver.ui.dialog.DialogButton;
import vue.exam.driver.ui.dialog.DialogContext;
import vue.exam.driver.ui.dialog.MessageDialogFactory;
import vue.exam.driver.ui.dialog.MessageDialogFactoryImpl;

public final class ImageViewerControlPanel extends JPanel {
    private static final Category LOG = Logger.getLogger(ImageViewerControlPanel.class);

    /**
     * Passed to every getFont call here, so the label, the buttons and the combo box all use the
     * small font scaled for this DPI.
     */
    public static final int TARGET_DPI = 96;

    public static int flowFlag;

    // Masked resource keys and log texts
    private static final String[] TEXTS = {
            decode("x#<2\021y") /* "delete" */,
            decode("O.? \014r!p#\015yf %\000j/?\"\026<610\000") /* "Showing the previous page" */,
            decode("O.? \014r!p#\015yf>2\035hf 6\002y") /* "Showing the next page" */,
            decode("r#(#") /* "next" */,
            decode("l45!\014s3#") /* "previous" */,
            decode("x#<2\021y\02610\000") /* "deletePage" */,
            decode("g610\000o;") /* "{pages}" */,
            decode("l'72=s \011") /* "pageXofY" */,
            decode("g610\000a") /* "{page}" */,
            decode("R)p'\004{#p#\012<092\022") /* "No page to view" */,
            decode("R)\"#\015") /* "North" */
    };

    /**
     * Text color for the controls at rest, which RolloverListener restores on mouse exit. It stays
     * null until buildGUI runs.
     */
    Color foregroundColor;
    /**
     * Color that RolloverListener applies on mouse entry; it is also set in buildGUI.
     */
    Color mouseOverButtonTextColor;

    private static final String SCANNED_RESPONSE = decode("O?##\000qh\005$\000n\017>#\000n 14\0002\02536\013r#4\005\000o6?9\026y"); // "System.UserInterface.ScannedResponse"
    /**
     * Built from the same masked text as SCANNED_RESPONSE, so message lookups and property lookups
     * use one category.
     */
    private static final String MESSAGES = decode("O?##\000qh\005$\000n\017>#\000n 14\0002\02536\013r#4\005\000o6?9\026y"); // "System.UserInterface.ScannedResponse"
    /**
     * Category that createButton uses for button text, icons and mnemonics.
     */
    private static final String UI_BUTTONS = decode("O?##\000qh\005$\000n\017>#\000n 14\0002\017=6\002y\02092\022y4"); // "System.UserInterface.ImageViewer"
    /**
     * Category whose String resources map FitOption names to translated labels.
     */
    private static final String VIEW_OPTIONS = decode("O?##\000qh\005$\000n\017>#\000n 14\0002\017=6\002y\02092\022y4~\001\014y1\037'\021u)>$"); // "System.UserInterface.ImageViewer.ViewOptions"

    /**
     * One shared instance serves every button and the combo box.
     */
    private final RolloverListener rolloverListener = new RolloverListener(this);

    /**
     * Package-private so DeleteButtonListener can close a dialog after a rescan.
     */
    DialogContext dialogManager;
    private LookAndFeelController lookAndFeelController;
    private UserInterfaceController uiController;
    private ResourceContainer resourceContainer;
    private MessageDialogFactory dialogFactory;
    private ScanPreviewSource imageProvider;
    /**
     * Package-private so DeleteButtonListener can start a new scan. It is null until
     * setScannedResponseComponent is called.
     */
    ScannedResponseComponent scannedResponseComponent;
    private ImageViewPanel imageViewPanel;

    /**
     * Translated labels shown in the combo box. updateView matches the current selection against
     * them to pick the fit option.
     */
    private String fitWindowLabel;
    private String fitActualSizeLabel;

    private JPanel northEast;
    private JPanel northCenter;
    private JPanel northWest;

    /**
     * Null until buildImageViewerControls runs, which is why updateControlButtons checks it.
     */
    private JButton deleteButton;
    private JButton nextImageButton;
    private JButton previousImageButton;
    private JLabel imageXofYLabel;

    private JComboBox viewOptionsComboBox;

    public ImageViewerControlPanel(LookAndFeelController lookAndFeelController, UserInterfaceController uiController,
                                   MessageDialogFactory dialogFactory, DialogContext dialogManager,
                                   ResourceContainer resourceContainer) {
        super();
        setLayout(new BorderLayout());

        this.lookAndFeelController = lookAndFeelController;
        this.uiController = uiController;
        this.dialogFactory = dialogFactory;
        this.dialogManager = dialogManager;
        this.resourceContainer = resourceContainer;

        if (flowFlag != 0) {
            Event.flowFlag++;
        }
    }

    // Reverses the XOR masking applied to the string constants
    private static String decode(String masked) {
        // Same scheme as in DeleteButtonListener, but with the values 28, 70, 80, 87 and 101; for
        // example, index 7 uses 7 % 5 = 2, which gives 80.
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 28;
                    break;
                case 1:
                    mask = 70;
                    break;
                case 2:
                    mask = 80;
                    break;
                case 3:
                    mask = 87;
                    break;
                default:
                    mask = 101;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    private void buildGUI() {
        // The colors must be read before the builders below run, because they apply them to the
        // label and the combo box.
        foregroundColor = lookAndFeelController.getForegroundColor();
        mouseOverButtonTextColor = lookAndFeelController
                .getColor(LookAndFeelController.ColorCategory.ROLLOVER_FOREGROUND);

        // A one-row GridLayout with zero columns gives each of the three sub-panels an equal share
        // of the width.
        JPanel northPanel = new JPanel(new GridLayout(1, 0));
        northPanel.setBorder(new MatteBorder(0, 0, 1, 0, lookAndFeelController
                .getBackgroundColor()));

        // Create the button panels. The panels will display from left to right
        // NW = [ view options ]
        // NC = [ previous image ] [ x of y ] [ next image ]
        // NE = [ delete ]
        buildViewOptionsComboBox();
        // northWest exists only after buildViewOptionsComboBox has run, so it must be built before
        // it is added.
        northPanel.add(northWest);

        // This must come after the combo box is built: updateControlButtons, called inside it,
        // disables the combo box when there is no page and would fail if the combo box were still
        // null.
        buildImageNavigationComponent();
        northPanel.add(northCenter);

        northEast = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        // The delete button goes into northEast, so that panel must be created first.
        buildImageViewerControls();
        northPanel.add(northEast);

        add(northPanel, TEXTS[10]);
    }

    private void buildImageNavigationComponent() {
        northCenter = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        // Icon only, with no text and no mnemonic; the same holds for the previous button.
        nextImageButton = createButton(TEXTS[3], false, true, false);
        nextImageButton.addActionListener(new NextImageListener(this));

        previousImageButton = createButton(TEXTS[4], false, true, false);
        previousImageButton
                .addActionListener(new PreviousImageListener(this));

        imageXofYLabel = new JLabel();
        imageXofYLabel.setFont(lookAndFeelController.getFont(
                LookAndFeelController.FontCategory.SMALL, TARGET_DPI));
        imageXofYLabel.setForeground(foregroundColor);

        // Fills the label before it is shown, so the first display already has the page count.
        updateImageCountLabel();

        northCenter.add(previousImageButton);
        northCenter.add(imageXofYLabel);
        northCenter.add(nextImageButton);

        // Runs before deleteButton exists; the null check in updateControlButtons skips it at this
        // point.
        updateControlButtons();
    }

    private void buildImageViewerControls() {
        deleteButton = createButton(TEXTS[0], true, true, false);
        // Enabled only when the provider reports isScanned. updateControlButtons below may still
        // disable it when the page number is zero or less.
        deleteButton.setEnabled(imageProvider.isScanned());
        deleteButton.addActionListener(new DeleteButtonListener(this));

        northEast.add(deleteButton);

        updateControlButtons();
    }

    private void buildViewOptionsComboBox() {
        northWest = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

        // Create category for the fit options translated labels
        Map<String, String> labels = resourceContainer.getResources(VIEW_OPTIONS,
                                                                    String.class);
        //These labels are keyed by FitOption names
        fitWindowLabel = labels.get(ImageViewPanel.FitOption.FIT_WINDOW.getFitOptionName());
        fitActualSizeLabel = labels.get(ImageViewPanel.FitOption.ACTUAL_SIZE
                                                .getFitOptionName());
        List<String> viewLabels = new ArrayList<String>();
        viewLabels.add(fitWindowLabel);
        viewLabels.add(fitActualSizeLabel);

        // Holds exactly two entries, with fit window at index 0, so selecting
        // indexOf(fitWindowLabel) makes fit window the default.
        viewOptionsComboBox = new JComboBox(viewLabels.toArray());
        viewOptionsComboBox.setSelectedIndex(viewLabels.indexOf(fitWindowLabel));
        viewOptionsComboBox.setFont(lookAndFeelController.getFont(
                LookAndFeelController.FontCategory.SMALL, TARGET_DPI));
        viewOptionsComboBox.setForeground(foregroundColor);
        viewOptionsComboBox.setBackground(lookAndFeelController.getBackgroundColor());
        viewOptionsComboBox.addMouseListener(rolloverListener);
        // Each selection change goes through ViewOptionsListener to updateView, which applies the
        // new fit.
        viewOptionsComboBox.addActionListener(new ViewOptionsListener(this));

        northWest.add(viewOptionsComboBox);
    }

    /**
     * Looks up the button resource by key in the UI_BUTTONS category and styles the button flat,
     * with no border and no fill and 5-pixel side margins. Each icon goes through adaptIcon only
     * when the resource supplies it; otherwise null is set. The rollover image also serves as the
     * pressed icon.
     */
    private JButton createButton(String key, boolean showText, boolean showIcon,
                                 boolean setMnemonic) {
        Button buttonResource = resourceContainer.getButtonResource(UI_BUTTONS, key);

        JButton uiButton = new JButton();

        // Set generic button style
        uiButton.setBorderPainted(false);
        uiButton.setContentAreaFilled(false);
        uiButton.setMargin(new Insets(0, 5, 0, 5));

        // Hook up rollover listener
        uiButton.addMouseListener(rolloverListener);

        // Set text size
        uiButton.setFont(lookAndFeelController.getFont(LookAndFeelController.FontCategory.SMALL,
                                                                   TARGET_DPI));

        if (showText) {
            uiButton.setText(buttonResource.getText());
        }

        if (showIcon) {
            ImageIcon imageIcon = buttonResource.getImage();
            ImageIcon rolloverImageIcon = buttonResource.getRolloverImage();
            ImageIcon disabledImageIcon = buttonResource.getDisabledImage();

            // Button icon
            uiButton
                    .setIcon(imageIcon == null
                                     ? null
                                     : lookAndFeelController
                                             .adaptIcon(imageIcon));

            // Button disabled icon
            uiButton
                    .setDisabledIcon(disabledImageIcon == null
                                             ? null
                                             : lookAndFeelController
                                                     .adaptIcon(disabledImageIcon));

            // Button pressed icon
            uiButton
                    .setPressedIcon(rolloverImageIcon == null
                                            ? null
                                            : lookAndFeelController
                                                    .adaptIcon(rolloverImageIcon));

            // Button rollover icon
            uiButton
                    .setRolloverIcon(rolloverImageIcon == null
                                             ? null
                                             : lookAndFeelController
                                                     .adaptIcon(rolloverImageIcon));
        }

        // Set mnemonic
        if (setMnemonic) {
            uiButton.setMnemonic(buttonResource.getMnemonic());
        }

        return uiButton;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Start actions
    //
    ///////////////////////////////////////////////////////////////////////////////////////////////
    final void onDeleteAction() {
        // Notify the scanned response component that the user wants to delete the image
        scannedResponseComponent.removeSelectedPage();
        updateImageCountLabel();
        updateView();
        updateControlButtons();
    }

    final void moveNext() {
        LOG.info(TEXTS[2]);
        // Acts only when isValid holds, which is the same test that enables the next button.
        if (imageProvider.isValid()) {
            imageProvider.getPreview();
            updateImageCountLabel();
            updateView();
            updateControlButtons();

            // isValid is checked again after the move. If it still holds, focus stays on next;
            // otherwise next has just been disabled and focus goes to previous. While flowFlag is
            // nonzero, focus ends on previous in both cases.
            if (imageProvider.isValid()) {
                nextImageButton.requestFocus();
                if (flowFlag == 0) {
                    return;
                }
            }
            previousImageButton.requestFocus();
        }
    }

    final void movePrevious() {
        LOG.info(TEXTS[1]);
        // Mirror of moveNext: it uses isSelected, the same test that enables the previous button,
        // and getFullImage.
        if (imageProvider.isSelected()) {
            imageProvider.getFullImage();
            updateImageCountLabel();
            updateView();
            updateControlButtons();

            // If isSelected still holds, focus stays on previous; otherwise it goes to next. While
            // flowFlag is nonzero, focus ends on next in both cases.
            if (imageProvider.isSelected()) {
                previousImageButton.requestFocus();
                if (flowFlag == 0) {
                    return;
                }
            }
            nextImageButton.requestFocus();
        }
    }

    public void setImageProvider(
            final ScanPreviewSource imageProvider) {
        // Every builder reads this provider, so it must be stored before buildGUI.
        this.imageProvider = imageProvider;

        buildGUI();
    }

    /**
     * Must be set before updateView runs, which happens on any navigation, delete or view option
     * change.
     */
    public void setImageViewPanel(ImageViewPanel panel) {
        this.imageViewPanel = panel;
    }

    public void setScannedResponseComponent(
            final ScannedResponseComponent scannedResponseComponent) {
        this.scannedResponseComponent = scannedResponseComponent;
    }

    final DialogButton showDeleteConfirmationDialog() {
        // Shows a question dialog with delete, rescan and cancel buttons and returns the button
        // the user chose.
        Message deleteConfirmMessage = resourceContainer.getMessageResource(
            MESSAGES, TEXTS[5]);
        return dialogFactory.createStyledDialog(deleteConfirmMessage, MessageDialogFactoryImpl.IconStyle.QUESTION,
                                                MessageDialogFactoryImpl.AvailableButtons.DELETE_RESCAN_CANCEL)
                    .showAndWait();
    }

    private void updateControlButtons() {
        // Next follows isValid and previous follows isSelected; each call sets both.
        nextImageButton.setEnabled(imageProvider.isValid());
        previousImageButton.setEnabled(imageProvider.isSelected());
        // A page number of zero or less means there is nothing to show, so delete and view options
        // are disabled. This method only ever disables them.
        if(imageProvider.getPageNumber() <= 0) {
            LOG.debug(TEXTS[9]);
            if (deleteButton != null) {
                deleteButton.setEnabled(false);
            }
            viewOptionsComboBox.setEnabled(false);
        }
    }

    private void updateImageCountLabel() {
        // The format comes from SCANNED_RESPONSE. The page-count placeholder is filled with
        // getPageCount and the page-number placeholder with getPageNumber, so page 2 of 3 puts 2
        // and 3 into the format's slots.
        String labelFormat = resourceContainer
            .getPropertyResource(SCANNED_RESPONSE, TEXTS[7]);
        String labelText = uiController.replacePlaceholders(
            labelFormat, TEXTS[6], imageProvider
                .getPageCount(), TEXTS[8], imageProvider
                          .getPageNumber());

        imageXofYLabel.setText(labelText);
    }

    final void updateView() {
        // Get the selected option in the fit options
        String optionToSet = (String) viewOptionsComboBox.getSelectedItem();
        if (optionToSet.equalsIgnoreCase(fitActualSizeLabel)) {
            imageViewPanel.setFitOption(ImageViewPanel.FitOption.ACTUAL_SIZE);
        }
        // Both checks run. If the two labels were equal ignoring case, FIT_WINDOW would be set
        // last and take effect.
        if (optionToSet.equalsIgnoreCase(fitWindowLabel)) {
            imageViewPanel.setFitOption(ImageViewPanel.FitOption.FIT_WINDOW);
        }
    }

    static final long serialVersionUID = 277692642250389316L;
}
