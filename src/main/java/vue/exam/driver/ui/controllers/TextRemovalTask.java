/*
 * Runnable that removes a span of characters from the essay controller's text pane document. It
 * then logs a warning built from the text length, the fixed number 50000 and the removed range,
 * and opens a text dialog from the controller's dialog helper.
 */
package vue.exam.driver.ui.controllers;

import javax.swing.text.BadLocationException;

class TextRemovalTask implements Runnable {
    final int offset;
    final int delta;
    final int length;
    final EssayItemController controller;
    private static final String[] TEXT = {
        decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };

    // XOR-decodes a stored string constant
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 10;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * removedChars is stored as delta and currentTextLength as length; offset is stored as given
     * and is shifted by one only when used.
     */
    TextRemovalTask(EssayItemController outerInstance, int offset, int removedChars, int currentTextLength) {
        this.controller = outerInstance;
        this.offset = offset;
        this.delta = removedChars;
        this.length = currentTextLength;
    }

    @Override
    public void run() {
        try {
            // Removal starts one past offset: offset 9 and delta 5 delete positions 10 to 14. If
            // that range is outside the document, remove throws BadLocationException, and neither
            // the warning nor the dialog happens.
            this.controller.textArea.getTextPane().getDocument().remove(this.offset + 1, this.delta);
            this.controller.textArea.getTextPane().getDocument();
            // The logged range runs from offset + 1 to length - 1; for example, offset 9 and
            // length 120 log 10 and 119.
            EssayItemController.LOG.warn(TEXT[5] + this.length + TEXT[1] + 50000 + TEXT[3] + (this.offset + 1) + TEXT[2] + (this.length - 1) + TEXT[4]);

            this.controller.dialog.createTextDialog(TEXT[0]).showAndWait();
        } catch (BadLocationException ex) {
        }

    }
}
