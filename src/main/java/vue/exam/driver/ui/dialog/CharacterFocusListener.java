package vue.exam.driver.ui.dialog;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.AbstractButton;
import javax.swing.JButton;

/**
 * When a character button gains focus, it becomes the panel's current button
 * and gets the focus look; the button that had the focus before gets the
 * non-focus look.
 */
class CharacterFocusListener
    extends FocusAdapter
{
    private AbstractButton previousButton;
    private CharacterSelectorDialog dialog;

	@Override
    public void focusGained(final FocusEvent event)
    {
        final JButton targetButton = (JButton)event.getSource();

        buttonPanel.currentButton = targetButton;
        buttonPanel.characterSelectorDlgStrtg.setSelectedCharacter(
        		buttonPanel.currentButton.getText());

        dialog.getDialogFocusTraversalPolicy().setFocusedComponent(
        		buttonPanel.currentButton);

        buttonPanel.setButtonToFocusLook(targetButton);

        if (null != previousButton && !previousButton.equals(targetButton))
        {
            buttonPanel.setComponentToNonFocusLook(previousButton);
        }

        previousButton = targetButton;
    }

    /**
     * Composition.
     * @param panel buttons are in.
     * @param dialogArg dialog
     * @pre panel!=null
     * @post $none
     */
	private CharacterFocusListener(final CharacterButtonPanel panel,
			                       final CharacterSelectorDialog dialogArg)
	{
		buttonPanel = panel;
		dialog = dialogArg;
	}

	CharacterFocusListener(final CharacterButtonPanel panel,
			               final CharacterSelectorDialog dialogArg, final AccessTag tag)
	{
		this(panel, dialogArg);
	}

	/**
	 * Enclosing button panel.
	 */
    final CharacterButtonPanel buttonPanel;
}
