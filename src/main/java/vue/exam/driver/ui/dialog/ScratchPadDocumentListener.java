/*
 * Turns Swing document edits of a scratch pad text area into IncrementalStringInput descriptors
 * and hands each one to the area as an InputEvent. An insertion carries the inserted text read
 * back from the document. A deletion carries only its offset and length, and an attribute change
 * is rejected with an IllegalStateException.
 */
package vue.exam.driver.ui.dialog;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

import vue.exam.driver.ui.inputs.IncrementalStringInput;
import vue.exam.driver.ui.inputs.IncrementalStringInput.InputChangeType;
import vue.exam.driver.ui.inputs.InputEvent;

/**
 * A {@link javax.swing.event.DocumentListener} that listens to document update events and creates
 * incremental input descriptors therefrom
 */
class ScratchPadDocumentListener implements DocumentListener
{
    ScratchPadDocumentListener(final ScratchPadTextArea area)
    {
        this.area = area;
    }

    /**
     * Any attribute change notification fails at once with the message built in the static block,
     * instead of producing a descriptor.
     */
    public void changedUpdate(final DocumentEvent e)
    {
        throw new IllegalStateException(CHANGED_UPDATE_MESSAGE);
    }

    public void insertUpdate(final DocumentEvent e)
    {
        try
        {
            // The inserted text is already in the document when this runs, so reading at the
            // event's offset and length returns exactly the new characters; pasting "ab" at offset
            // 3 yields an insertion at 3 of length 2 with text "ab".
            forwardInput(new IncrementalStringInput(e.getOffset(), e.getLength(),
                                                    e.getDocument().getText(e.getOffset(), e.getLength()),
                                                    InputChangeType.INSERTION));
        }
        catch(BadLocationException e1)
        {
            // initCause returns Throwable, hence the cast back; the BadLocationException is kept
            // as the cause of the thrown exception.
            throw (IllegalStateException)
                new IllegalStateException(e1.getMessage()).initCause(e1);
        }
    }

    private void forwardInput(final IncrementalStringInput stringInput)
    {
        // The area is both the source recorded in the event and the receiver of it.
        this.area.onInputEvent(new InputEvent(this.area, stringInput));
    }

    public void removeUpdate(final DocumentEvent e)
    {
        // The removed characters are already gone from the document, so the deletion descriptor
        // carries null text and only the offset and length.
        forwardInput(new IncrementalStringInput(e.getOffset(), e.getLength(),
                                                null, InputChangeType.DELETION));
    }

    /**
     * The scratch pad text area that receives the input
     */
    private final ScratchPadTextArea area;

    /**
     * content string initialized via static code block
     */
    private static final String CHANGED_UPDATE_MESSAGE;

    static
    {
        // the string is decoded by XOR with a five value key
        final char[] messageChars = "".toCharArray();
        int i = 0;
        while(i < messageChars.length)
        {
            messageChars[i] = (char)
                (messageChars[i] ^
                    (i % 5 == 0
                        ? 69
                        : (i % 5 == 1
                            ? 87
                            : (i % 5 == 2
                                ? 17
                                : (i % 5 == 3
                                    ? 9
                                    : 43)))));
            i++;
        }
        CHANGED_UPDATE_MESSAGE = (new String(messageChars)).intern();
    }
}
