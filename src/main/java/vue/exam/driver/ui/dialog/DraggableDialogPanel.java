/*
 * Serves as a drag area for its owning dialog. On addNotify it attaches a DialogDragHandler for
 * mouse and motion events, and tracks focus of its top-level window to swap the background. It
 * also gives the owning dialog a cleanup listener holding the panel, the dialog and the handler.
 */
package vue.exam.driver.ui.dialog;

import java.awt.Dialog;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JDialog;
import javax.swing.JPanel;

import vue.exam.driver.ui.controller.LookAndFeelController;

public final class DraggableDialogPanel extends JPanel implements WindowFocusListener
{
   public DraggableDialogPanel(LookAndFeelController lookAndFeelController)
   {
      this.lookAndFeelController = lookAndFeelController;
   }

   @Override
   public void addNotify()
   {
      super.addNotify();

      JDialog owningDialog = RestorableDialogLocator.findDialog(this);
      DialogDragHandler dragHandler = new DialogDragHandler(this, owningDialog);
      addMouseListener(dragHandler);
      addMouseMotionListener(dragHandler);
      // The cast assumes the top-level ancestor is a Dialog; any other window type throws
      // ClassCastException.
      Dialog topLevelAncestor = (Dialog) getTopLevelAncestor();
      topLevelAncestor.addWindowFocusListener(this);
      owningDialog.addWindowListener(new DraggableCleanupListener(this, owningDialog, dragHandler));
   }

   @Override
   public void windowGainedFocus(WindowEvent e)
   {
      // While focused, the panel is not opaque, so it does not fill its background and whatever
      // lies behind shows through. When focus is lost, it becomes opaque and is filled with the
      // inactive color.
      setBackground(lookAndFeelController.getActiveBackground());
      setOpaque(false);
   }

   @Override
   public void windowLostFocus(WindowEvent e)
   {
      setBackground(lookAndFeelController.getInactiveBackground());
      setOpaque(true);
   }

   final LookAndFeelController lookAndFeelController;

   static final long serialVersionUID = -3067025584169967569L;
}
