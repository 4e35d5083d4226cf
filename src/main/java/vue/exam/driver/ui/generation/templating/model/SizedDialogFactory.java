/*
 * Decorates another RestorableDialogFactory. When the sequencer's current item supplies a dialog
 * width or height, it resizes each dialog and centres it on the screen area, which is itself
 * centred inside the owner's display. Every dialog also gets a new WindowCloseListener, and that
 * listener is stored on the shared DialogPlacement.
 */
package vue.exam.driver.ui.generation.templating.model;

import com.vue.core.ui.screen.ScreenDimension;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;

import javax.swing.JFrame;

import vue.exam.core.resource.DimensionResource;
import vue.exam.driver.ui.dialog.DialogContext;
import vue.exam.driver.ui.dialog.RestorableDialog;
import vue.exam.driver.ui.dialog.RestorableDialogFactory;
import vue.exam.driver.ui.dialog.WindowCloseListener;

class SizedDialogFactory implements RestorableDialogFactory
{

  /**
   * Shared placement state: create reads its sequencer and layout and replaces its closeListener.
   */
  final DialogPlacement placement;

  private final RestorableDialogFactory delegate;

  private SizedDialogFactory(
      final DialogPlacement placement,
      final RestorableDialogFactory delegate)
  {
    this.placement = placement;
    this.delegate = delegate;
  }

  SizedDialogFactory(
      final DialogPlacement placement,
      final RestorableDialogFactory delegate,
      final PlacementMarker marker)
  {
    this(placement, delegate);
  }

  @Override
  public RestorableDialog create(final JFrame owner, final Container group, final DialogContext context)
  {
    final RestorableDialog dialog = delegate.create(owner, group, context);

    ScreenDimension dimension = context.getScreenDimension();

    final String height = placement.sequencer.getCurrentItem().getDialogHeight();
    final String width = placement.sequencer.getCurrentItem().getDialogWidth();

    // With neither override present, the delegate's size and location are kept unchanged.
    if (height != null || width != null)
    {
      final DimensionResource size = placement.layout.getSize();

      Dimension size1;

      // Each axis uses the item's own string when present. Otherwise it uses the layout size
      // resolved against the screen area, or the dialog's current size when the layout has none.
      // Example: width "600", no height, no layout size and a 400-pixel-high dialog build a
      // DimensionResource from "600" and "400".
      dialog.setSize((size1 = new DimensionResource(
          (width == null ? String.valueOf(size == null ? dialog.getWidth() : size.getDimension(dimension).width) : width),
          (height == null ? String.valueOf(size == null ? dialog.getHeight() : size.getDimension(dimension).height) : height))
          .getDimension(context.getScreenDimension())));

      dialog.setPreferredSize(size1);

      // The dialog is centred by its preferred size, but setBounds below keeps the width and
      // height already set.
      Dimension size2 = dialog.getPreferredSize();

      GraphicsConfiguration gc = owner.getRootPane().getGraphicsConfiguration();
      Rectangle bounds = gc.getBounds();

      double w = (bounds.getWidth() - dimension.getWidth());
      
      int x = (int) (w / 2.0);

      double d = (bounds.getHeight() - dimension.getHeight());
      
      int y = (int) (d / 2.0);

      // Example: a 1920x1080 display at 0,0, a 1280x1024 area and a 600x400 size give x = 340 +
      // 320 = 660 and y = 312 + 28 = 340.
      dialog.setBounds(
          bounds.x + ((dimension.getWidth() - size2.width) / 2) + x,
          bounds.y + ((dimension.getHeight() - size2.height) / 2) + y,
          dialog.getWidth(),
          dialog.getHeight());
    }

    // A fresh listener is made even when no override applies, so placement ends up holding the
    // listener of the most recently created dialog.
    placement.closeListener = new WindowCloseListener();
    dialog.addWindowListener(placement.closeListener);

    return dialog;
  }

}
