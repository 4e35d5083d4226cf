package vue.exam.driver.ui.dialog;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Inserts the current character into the dialog's text when a character
 * button is double-clicked.
 */
class CharacterDoubleClickListener
    extends MouseAdapter
{
    @Override
    public void mouseClicked(final MouseEvent mouseEvent)
    {
        if (2 == mouseEvent.getClickCount())
        {
            buttonPanel.parentDialog.
                insertText(buttonPanel.currentButton.getText(), true);
        }
    }

    /**
     * Composition.
     * @param panel the double click listener belongs to.
     * @pre panel!=null
     * @post $none
     */
    CharacterDoubleClickListener(final CharacterButtonPanel panel)
    {
    	buttonPanel = panel;
    }

    private final CharacterButtonPanel buttonPanel;
}
