package vue.exam.driver.ui.dialog;

import java.awt.Container;

import javax.swing.JFrame;

/**
 * Builds a dialog suited for the occasion. There's a dialog for managing
 * scratchpad notes, a dialog for managing comments, and a character selector
 * dialog, to name a few.
 */
public interface RestorableDialogFactory
{
	/**
	 * Instantiates a dialog ready for layout work.
	 * @param dialogOwner owner of the dialog.
	 * @param cellRenderer container the dialog is made for.
	 * @param dialogContext context of the dialog.
	 * @return it
	 * @pre dialogOwner!=null
	 * @post result!=null
	 */
    RestorableDialog create(JFrame dialogOwner, Container cellRenderer,
            			    DialogContext dialogContext);
}
