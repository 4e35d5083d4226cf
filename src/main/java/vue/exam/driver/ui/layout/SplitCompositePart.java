/*
 * Builds one part of a split layout: a main page step plus one pending step per exhibit, wrapped
 * around a view component and an optional tabbed pane. State is shared with SplitCompositeLayout
 * through its package fields. initialize wires tab-change and viewport listeners and queues load
 * and tab-select tasks on the Swing event thread. collectNames moves pending steps that have
 * become ready into a cumulative name set, while isReady reflects only the main page step. Scheme
 * changes restyle the split pane, tabs, scroll panes and borders from the shared look-and-feel
 * controller, and panel style changes rescale the tab font.
 */
package vue.exam.driver.ui.layout;

import com.vue.core.ui.util.UserInterfaceUtilities;

import java.awt.Color;
import java.awt.Font;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

import vue.exam.driver.accessibility.FocusCycleConfigurer;
import vue.exam.driver.ui.ChangeVisitor;
import vue.exam.driver.ui.LayoutStep;
import vue.exam.driver.ui.FocusTarget;
import vue.exam.driver.ui.components.ColorChange;
import vue.exam.driver.ui.components.ColorSchemeWrapper;
import vue.exam.driver.ui.components.ComponentVisitor;
import vue.exam.driver.ui.components.DocumentFont;
import vue.exam.driver.ui.components.ExamPage;
import vue.exam.driver.ui.components.FlagOption;
import vue.exam.driver.ui.components.ChoiceOption;
import vue.exam.driver.ui.components.MediaHolder;
import vue.exam.driver.ui.components.PanelStyle;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.swing.component.ColoredTabbedPaneUI;
import vue.exam.driver.ui.AccessibleLayoutStep;
import vue.exam.driver.ui.StandardLayoutStep;

final class SplitCompositePart implements LayoutPart
{
  //Variables
  //-----------------------------------------------------------------------------------

  /**
   * The tabbed pane to hold this guy
   */

  private JTabbedPane tabbedPane;

  /** this is the graphical element of the pattern */

  private JComponent component;

  /** This is the behavioral element */

  private LayoutStep strategy;

  /** Pending layout steps */

  private final Collection<LayoutStep> pendingSteps;

  /** Names of components whose steps are ready */

  private final Collection<String> visibleNames;

  /** The layout for which we are part */

  final SplitCompositeLayout layout;

  // Constructor
  // ----------------------------------------------------------------------------

  private SplitCompositePart(final SplitCompositeLayout layout, final int stepCount)
  {
    this.layout = layout;

    pendingSteps = new LinkedList<LayoutStep>();

    // Sized by the exhibit count, since each pending step contributes at most one name.
    visibleNames = new HashSet(stepCount);
  }

  SplitCompositePart(final SplitCompositeLayout layout, final ExamPage page, final JScrollPane pagePane,
      final ExamPage[] exhibits, final JScrollPane[] exhibitPanes, final JTabbedPane tabs, final JComponent view)
  {
    this(layout, exhibits.length);
    // Must run before the addStep calls, because each exhibit StandardLayoutStep is built with the
    // tabbed pane current at that moment; null tabs leave it null. exhibitPanes is read in
    // parallel with exhibits and must be at least as long.
    if (tabs != null) setTabbedPane(tabs);
    setStep(page, pagePane);
    for (int i = 0; i < exhibits.length; i++) addStep(exhibits[i], exhibitPanes[i]);
    setComponent(view);
  }

  /**
   * Add a layout step to this layout
   * @param page Page to add a layout.
   * @param scrollPane scroll pane of the part
   */

  private void addStep(final ExamPage page, final JScrollPane scrollPane)
  {
    // With accessibility enabled, an AccessibleLayoutStep is queued, and while
    // ToolbarLayout.counter is zero no StandardLayoutStep follows it; otherwise both are queued
    // for the page.
    if (FocusCycleConfigurer.isAccessibilityEnabled())
    {
      pendingSteps.add(new AccessibleLayoutStep(page));

      if (ToolbarLayout.counter == 0)
        return;
    }

    pendingSteps.add(new StandardLayoutStep(page, scrollPane, tabbedPane));
  }

  public void apply(ColorSchemeWrapper scheme)
  {
    int flag = ToolbarLayout.counter;

    // Colours are read again from layout.lookAndFeel on every call; the scheme itself is only
    // passed on to the component.
    if (layout.splitPane != null)
    {
      layout.splitPane.revalidate();
      layout.splitPane.setBackground(layout.lookAndFeel.getColor
          (LookAndFeelController.ColorCategory.BACKGROUND));
      layout.splitPane.setForeground(layout.lookAndFeel.getColor
          (LookAndFeelController.ColorCategory.FOREGROUND));
    }

    if (tabbedPane != null)
    {
      ComponentUI tabUi = tabbedPane.getUI();

      if (tabUi instanceof ColoredTabbedPaneUI)
        ((ColoredTabbedPaneUI) tabUi).updateColors();
    }

    if (component instanceof ComponentVisitor) ((ComponentVisitor) component).apply(scheme);

    Iterator i = layout.scrollPanes.iterator();
    JScrollPane scrollPane;

    while (i.hasNext())
    {
      scrollPane = (JScrollPane) i.next();

      // updateUI on the pane and both bars makes them pick up the new colours; while the counter
      // is zero every pane is processed and borders are updated afterwards.
      scrollPane.updateUI();

      scrollPane.getHorizontalScrollBar().updateUI();

      scrollPane.getVerticalScrollBar().updateUI();

      if (flag != 0) return;
    }

    updateBorders();
  }

  public void apply(final ChangeVisitor visitor)
  {

  }

  public void apply(final DocumentFont documentFont)
  {
  }

  public void apply(final ColorChange colorChange)
  {
  }

  public void apply(final ChoiceOption choiceOption)
  {
  }

  public void apply(final MediaHolder comp)
  {
  }

  public void apply(final FlagOption markOption)
  {
  }

  public void apply(final PanelStyle pageStyle)
  {
    if (tabbedPane != null)
    {
      Font f = layout.lookAndFeel.getFont
          (LookAndFeelController.FontCategory.NORMAL, 96);

      // Scaling by the page zoom factor makes the tab labels follow the page zoom.
      tabbedPane.setFont(UserInterfaceUtilities.scaleFont(f, pageStyle.getZoomFactor()));
    }
  }

  public void initialize()
  {
    int flag = ToolbarLayout.counter;

    // Nothing is wired while layout.enabled is false.
    if (!layout.enabled) return;

    if (tabbedPane != null)
    {
      // Add a tab-changed listener

      TabChangeListener tcl = new TabChangeListener(layout.loadedPanes,
          tabbedPane, layout.registry);

      tabbedPane.addChangeListener(tcl);

      // The registry chooses which loaded pane to select; the selection is queued with
      // invokeLater, so it runs on the event dispatch thread after the current event finishes.
      String title = layout.registry.getSelectedPane
          (layout.loadedPanes.keySet());

      if (title != null)
      {
        Runnable r = new TabSelectTask(title, tabbedPane, layout.registry);
        SwingUtilities.invokeLater(r);
      }
    }

    // With fewer than two panes nothing is registered, and since i starts at 1, the pane at index
    // 0 gets no viewport listener or load task here.
    if (layout.scrollPanes.size() > 1)
    {
      JScrollPane[] panes = new JScrollPane
          [layout.scrollPanes.size()];

      panes = layout.scrollPanes.toArray(panes);

      int i = 1;

      JScrollPane pane;
      String key;
      FocusTarget loader;

      do
      {
        if (i >= panes.length) return;

        pane = panes[i];

        key = pane.getName();

        pane.getViewport().addChangeListener(new
            ViewportPositionListener(key, layout.registry,
                pane));

        // The loader is used without a null check, so the registry must supply one for every pane
        // name.
        loader = layout.registry.getLoader(key);

        if (!loader.isLoaded(pane))
        {
          Runnable r = new ScrollPaneLoadTask(pane,
              loader);

          SwingUtilities.invokeLater(r);
        }

        i++;
      } while (flag == 0);
    }
  };

  public Set<String> collectNames()
  {
    int flag = ToolbarLayout.counter;

    // Removing through the iterator drops ready steps during the loop without a
    // ConcurrentModificationException, so each ready step is finished once and never revisited.
    for (Iterator<LayoutStep> i = pendingSteps.iterator(); i.hasNext();)
    {
      LayoutStep s = i.next();

      if (s.isReady())
      {
        visibleNames.add(s.getName());
        s.finish();

        i.remove();
      }
      if (flag != 0) break;
    }

    // Names accumulate across calls, and a copy is returned so callers cannot change visibleNames.
    return new HashSet<String>(visibleNames);
  }

  public JComponent getView()
  {
    return component;
  }

  public boolean isReady()
  {
    // Pending exhibit steps have no effect on readiness here.
    return strategy.isReady();
  }

  public void revert(final ChangeVisitor visitor)
  {
  }

  private void updateBorders()
  {
    // Base the tabbed pane border on the page background
    if (tabbedPane != null)
    {
      Color backgroundColor = layout.lookAndFeel.getColor
          (LookAndFeelController.ColorCategory.BACKGROUND);

      MatteBorder border = BorderFactory.createMatteBorder(1, 1, 1, 1,
          backgroundColor);

      tabbedPane.setBorder(border);
    }

    // Snarf the layout border off the parent split pane
    if (layout.splitPane != null)
    {
      // The split pane loses its own border; the divider gets a 1-pixel TWOCOLORBORDER line
      // outside 8 pixels of background-coloured padding.
      layout.splitPane.setBorder(null);

      Color twoColorBorder = layout.lookAndFeel.getColor
          (LookAndFeelController.ColorCategory.TWOCOLORBORDER);

      Color backgroundColor = layout.lookAndFeel.getColor
          (LookAndFeelController.ColorCategory.BACKGROUND);

      Border border = BorderFactory.createMatteBorder(1, 1, 1, 1, twoColorBorder);
      border = BorderFactory.createCompoundBorder(border,
          BorderFactory.createMatteBorder(8, 8, 8, 8, backgroundColor));

      // The cast needs a BasicSplitPaneUI or a subclass; any other UI throws ClassCastException
      // here.
      BasicSplitPaneUI ui = (BasicSplitPaneUI) layout.splitPane.getUI();
      BasicSplitPaneDivider divider = ui.getDivider();
      divider.setBorder(border);
    }
  }

  private void setStep(final ExamPage page, final JScrollPane scrollPane)
  {
    if (FocusCycleConfigurer.isAccessibilityEnabled())
    {
      strategy = new AccessibleLayoutStep(page);

      if (ToolbarLayout.counter == 0)
        return;
    }

    // Unlike the exhibit steps, the main step is built without the tabbed pane.
    strategy = new StandardLayoutStep(page, scrollPane);
  }

  private void setTabbedPane(final JTabbedPane tabbedPane)
  {
    this.tabbedPane = tabbedPane;

    Color border = layout.lookAndFeel.getColor
        (LookAndFeelController.ColorCategory.BACKGROUND);

    // This 1-pixel line border lasts until updateBorders replaces it with a matte border when a
    // colour scheme is applied.
    this.tabbedPane.setBorder(BorderFactory.createLineBorder(border, 1));
  }

  private void setComponent(final JComponent component)
  {
    this.component = component;
  }
}
