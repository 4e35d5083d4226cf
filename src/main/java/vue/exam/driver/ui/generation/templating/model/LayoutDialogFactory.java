/*
 * Decorates another RestorableDialogFactory and gives each dialog it produces a size, a position,
 * listeners and registry entries, all taken from the shared DialogSetup. Size and location come
 * from a snapshot saved under the dialog title when one exists. Otherwise size comes from the
 * layout, and the position comes from the layout's alignment on the context's screen area, centred
 * inside the frame's display. Size is set before location because the offset helpers read the
 * dialog's current width and height. create also writes the snapshot it finds back into
 * setup.savedBounds, which makes that state visible to any other holder of the same setup.
 */
package vue.exam.driver.ui.generation.templating.model;

import com.vue.core.ui.screen.ScreenDimension;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.Nullable;

import vue.exam.driver.accessibility.FocusCycleConfigurer;
import vue.exam.driver.ui.dialog.DialogBoundsSnapshot;
import vue.exam.driver.ui.dialog.DialogContext;
import vue.exam.driver.ui.dialog.RestorableDialog;
import vue.exam.driver.ui.dialog.RestorableDialogFactory;
import vue.exam.driver.ui.dialog.Tab;

class LayoutDialogFactory implements RestorableDialogFactory
{

  /**
   * Shared with other code that holds the same setup; create both reads it and writes savedBounds
   * on it.
   */
  final DialogSetup setup;

  private final RestorableDialogFactory delegate;

  private LayoutDialogFactory(
      final DialogSetup setup,
      final RestorableDialogFactory delegate)
  {
    this.setup = setup;
    this.delegate = delegate;
  }

  LayoutDialogFactory(
      final DialogSetup setup,
      final RestorableDialogFactory delegate,
      final LayoutMarker marker)
  {
    this(setup, delegate);
  }

  /**
   * LEFT gives 0 and RIGHT gives the full free width; every other value, CENTER included, falls to
   * default. The right case is not clamped, so a dialog wider than the screen area gets a negative
   * x.
   */
  private int computeHorizontalOffset(
      final ScreenDimension dimension,
      int halign,
      Component component)
  {
    int x = 0;

    switch (halign)
    {
    case SwingConstants.LEFT :
    {
      break;
    }
    default :
    {
      // Example: screen area width 1280 and dialog width 400 give (1280 - 400) / 2 = 440; a dialog
      // wider than the area is held at 0.
      x = Math.max(0, (int) ((dimension.getWidth() - component.getWidth()) / 2));
      break;
    }
    case SwingConstants.RIGHT :
    {
      // Example: width 1280 and dialog width 400 give 880, which puts the dialog's right edge on
      // the area's right edge.
      x = (int) (dimension.getWidth() - component.getWidth());
      break;
    }
    }

    return x;
  }

  /**
   * Same alignment rules as computeHorizontalOffset, but shifted by the number of known dialog
   * bounds. With 3 entries, width 1280 and dialog width 400, the result is 3 for LEFT, 443 for
   * centre and 877 for RIGHT.
   */
  private int computeHorizontalOffsetWithTabs(
      final ScreenDimension dimension,
      int halign,
      Component component,
      final Map<String, DialogBoundsSnapshot> dialogs)
  {
    int x = 0;

    switch (halign)
    {
    case SwingConstants.LEFT :
    {
      x = dialogs.size();
      break;
    }
    default :
    {
      x = Math.max(0, (int) ((dimension.getWidth() - component.getWidth()) / 2) + dialogs.size());
      break;
    }
    case SwingConstants.RIGHT :
    {
      x = (int) (dimension.getWidth() - component.getWidth()) - dialogs.size();
      break;
    }
    }

    return x;
  }

  /**
   * Vertical twin of computeHorizontalOffset: TOP gives 0, BOTTOM gives the full free height, and
   * every other value centres, clamped at 0.
   */
  private int computeVerticalOffset(
      final ScreenDimension dimension,
      int valign,
      Component component)
  {
    int y = 0;

    switch (valign)
    {
      case SwingConstants.TOP :
      {
        break;
      }
      default :
      {
        y = Math.max(0, (int) ((dimension.getHeight() - component.getHeight()) / 2));
        break;
      }
      case SwingConstants.BOTTOM :
      {
        y = (int) (dimension.getHeight() - component.getHeight());
        break;
      }
    }

    return y;
  }

  @Nullable
  private Dimension computeDialogSize(
      final DialogContext context,
      final RestorableDialog dialog,
      Dimension maximum)
  {
    // The starting size is either the preferred size capped at maximum (when the layout sizes to
    // content) or the layout's fixed size resolved against the screen area.
    Dimension size;

    if (setup.layout.isSizedToContent())
    {
      size = DialogFactories.min(dialog.getPreferredSize(), maximum);
    }
    else
    {
      size = setup.layout.getSize().getDimension(context.getScreenDimension());
    }

    // Caps the size at maximum again and then raises it to at least the dialog's minimum, so the
    // minimum wins when the two conflict.
    size = DialogFactories.max(dialog.getMinimumSize(), DialogFactories.min(size, maximum));

    // The preferred size is stored too, so later layout passes keep this size instead of
    // recomputing one.
    dialog.setPreferredSize(size);

    return size;
  }

  @Override
  public RestorableDialog create(final JFrame frame, final Container tree, final DialogContext context)
  {
    final RestorableDialog dialog = delegate.create(frame, tree, context);

    dialog.setResizable(setup.layout.isSizeAdjustable());

    final String dialogKey = setup.getTitle();

    // The dialog title is the registry key; a null result, or a snapshot lacking size or location,
    // makes the branches below compute that part instead.
    setup.savedBounds = setup.dialogRegistry.findSnapshot(dialogKey);

    // The maximum is computed on every call, even when a saved size is used, so the dialog's
    // maximum size always follows the current screen area.
    Dimension maximum = setup.layout.getMaximumSize().getDimension(context.getScreenDimension());
    dialog.setMaximumSize(maximum);

    if (setup.savedBounds == null || setup.savedBounds.getSize() == null)
    {
      dialog.setSize(computeDialogSize(context, dialog, maximum));
    }
    else
    {
      dialog.setSize(setup.savedBounds.getSize());
    }

    if (setup.savedBounds == null || setup.savedBounds.getLocation() == null)
    {
      ScreenDimension dimension = context.getScreenDimension();
      Map<String, DialogBoundsSnapshot> dialogs = context.getDialogBounds();

      int x = 0;

      // With accessibility enabled, each dialog bounds entry already known shifts the horizontal
      // offset by one pixel.
      if (FocusCycleConfigurer.isAccessibilityEnabled())
      {
        x = computeHorizontalOffsetWithTabs(dimension, setup.layout.getHalign(), dialog, dialogs);
      }
      else
      {
        x = computeHorizontalOffset(dimension, setup.layout.getHalign(), dialog);
      }

      int y = computeVerticalOffset(dimension, setup.layout.getValign(), dialog);

      // Centre the screen area within the bounds of the frame's display.
      GraphicsConfiguration gc = frame.getGraphicsConfiguration();
      // Example: a 1920x1080 display at origin 0,0 and a 1280x1024 screen area give d1 = 320 and
      // d3 = 28. A centred 400x300 dialog then lands at 440 + 320 = 760 and 362 + 28 = 390.
      Rectangle bounds = gc.getBounds();
      double d = (bounds.getWidth() - dimension.getWidth());
      int d1 = (int) (d / 2.0);
      double d2 = (bounds.getHeight() - dimension.getHeight());
      int d3 = (int) (d2 / 2.0);
      dialog.setLocation(x + bounds.x + d1, y + bounds.y + d3);
    }
    else
    {
      dialog.setLocation(setup.savedBounds.getLocation());
    }

    final Tab[] tabs = setup.getTabs();

    // This adapter receives the tabs and the setup's tab handler; the setup's own window listener
    // is added after it.
    dialog.addWindowListener(new WindowListenerAdapter(tabs, setup.tabHandler, null));

    dialog.addWindowListener(setup.windowListener);

    // Each tab is registered with the registry before the dialog itself is added below.
    for (final Tab tab : tabs)
    {
      setup.dialogRegistry.addTab(tab);
    }

    JTabbedPane tabbedPane = null;

    // Only the first tab is searched for an enclosing JTabbedPane, so tabs must hold at least one
    // element or this line throws ArrayIndexOutOfBoundsException.
    Container container = SwingUtilities.getAncestorOfClass(JTabbedPane.class, tabs[0]);

    if (container != null)
    {
      // The pane is registered under the dialog key and also kept for addDialog; when no pane is
      // found, addDialog receives null.
      setup.dialogRegistry.addTabbedPane(dialogKey, tabbedPane = (JTabbedPane) container);
    }

    setup.dialogRegistry.addDialog(dialogKey, dialog, tabbedPane, tabs);

    return dialog;
  }

}
