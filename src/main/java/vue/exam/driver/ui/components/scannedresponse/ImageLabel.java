package vue.exam.driver.ui.components.scannedresponse;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.border.Border;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * A label showing a thumbnail image with a selection border.
 */
public final class ImageLabel extends JLabel {
    private final String thumbnailIconFileName;

    private final String imageFileName;

    private final LookAndFeelController lookAndFeelController;

    private final ResourceContainer resourceContainer;

    private static final int BORDER_SIZE = 5;

    private boolean isSelected;

    static final long serialVersionUID = 3198413804550771252L;

    /**
     * Strings are stored XOR-encoded and decoded on class load.
     */
    private static final String[] STRINGS = {decode("!\000P\006A&\000X3C5\000") /* "selectedPage" */, decode("\001\034O\027G?Ki\020G ,R\027G \003]\000G|6_\002L<\000X1G!\025S\015Q7") /* "System.UserInterface.ScannedResponse" */};

    /**
     * Create a new image label.
     *
     * @param thumbnailIconFileName the file name of the thumbnail
     * @param imageFileName         the file name of the image for this thumbnail
     * @param lookAndFeelController the look and feel controller
     * @param resourceContainer     the resource data
     */
    public ImageLabel(final String thumbnailIconFileName,
                      final String imageFileName,
                      final LookAndFeelController lookAndFeelController,
                      final ResourceContainer resourceContainer) {
        this.thumbnailIconFileName = thumbnailIconFileName;
        this.imageFileName = imageFileName;
        this.lookAndFeelController = lookAndFeelController;
        this.resourceContainer = resourceContainer;
        setIcon(new ImageIcon(thumbnailIconFileName));
    }

    /**
     * Decodes a string stored XOR-encoded with a five-character key.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 99;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * @return a border decoration for a focused selected label
     */
    private Border createSelectedBorder() {
        return BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(lookAndFeelController.getColor(LookAndFeelController.ColorCategory.BACKGROUND), 1),
                BorderFactory.createLineBorder(lookAndFeelController.getColor(LookAndFeelController.ColorCategory.HIGHLIGHT_FOREGROUND),
                        BORDER_SIZE - 1));
    }

    /**
     * @return a border decoration for an unfocused selected label
     */
    private Border createdSelectedUnfocusedBorder() {
        Color focusColor = resourceContainer.getColorResource(STRINGS[1], STRINGS[0], false);
        return BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(lookAndFeelController.getColor(LookAndFeelController.ColorCategory.BACKGROUND), 1),
                BorderFactory.createLineBorder(focusColor, BORDER_SIZE - 1));
    }

    /**
     * @return a border decoration for an unselected label
     */
    private static Border createUnselectedBorder() {
        return BorderFactory.createEmptyBorder(BORDER_SIZE, BORDER_SIZE, BORDER_SIZE, BORDER_SIZE);
    }

    /**
     * Get image file name.
     *
     * @return returns file name to image
     */
    public String getImageFileName() {
        return imageFileName;
    }

    /**
     * Get thumbnail file name.
     *
     * @return returns file name of thumbnail
     */
    public String getThumbnailIconFileName() {
        return thumbnailIconFileName;
    }

    /**
     * Set the selection status for the label.
     *
     * @param isSelected if {@code true} the label is selected and requests the focus.
     */
    public void setSelected(final boolean isSelected) {
        this.isSelected = isSelected;
        if (isSelected) {
            setFocusable(isSelected);
            requestFocus();
            if (hasFocus()) {
                setBorder(createSelectedBorder());
            } else {
                setBorder(createdSelectedUnfocusedBorder());
            }
        } else {
            setFocusable(false);
            setBorder(createUnselectedBorder());
        }
    }

    /**
     * Update whether an image has focus gained or has lost focus.
     *
     * @param hasFocus true if this element has focus gained else false.
     */
    public void setFocusGained(final boolean hasFocus) {
        if (hasFocus) {
            setBorder(createSelectedBorder());
        } else if (isSelected) {
            setBorder(createdSelectedUnfocusedBorder());
        } else {
            setBorder(createUnselectedBorder());
        }
    }

    /**
     * Update colors of the label.
     */
    public void updateColor() {
        if (isSelected) {
            if (hasFocus()) {
                setBorder(createSelectedBorder());
            } else {
                setBorder(createdSelectedUnfocusedBorder());
            }
        }
    }

}
