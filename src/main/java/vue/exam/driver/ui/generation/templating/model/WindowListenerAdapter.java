package vue.exam.driver.ui.generation.templating.model;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import vue.exam.core.persistence.PersistenceStore;
import vue.exam.driver.persistence.SetExhibitsViewed;
import vue.exam.driver.ui.dialog.Tab;

/**
 * Follows the viewing of the tabs of an exhibit dialog: when the dialog first opens each tab
 * starts following whether its page is seen completely; when it closes, the pages seen
 * completely are journaled.
 */
class WindowListenerAdapter extends WindowAdapter
{
  private final Tab[] tabs;

  private final PersistenceStore store;

  private boolean following;

  private WindowListenerAdapter(final Tab[] tabs, final PersistenceStore store)
  {
    this.tabs = tabs.clone();
    this.store = store;
  }

  WindowListenerAdapter(final Tab[] tabs, final PersistenceStore store, final ListenerMarker marker)
  {
    this(tabs, store);
  }

  @Override
  public void windowOpened(final WindowEvent event)
  {
    if (following)
    {
      return;
    }
    following = true;
    for (final Tab tab : tabs)
    {
      tab.createViewCompletelyStrategy((JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, tab));
    }
  }

  @Override
  public void windowClosed(final WindowEvent event)
  {
    if (!following)
    {
      return;
    }
    final Collection<String> viewed = new ArrayList<String>(tabs.length);
    for (final Tab tab : tabs)
    {
      if (tab.isCompletelyViewed())
      {
        viewed.add(tab.getPageName());
      }
    }
    store.execute(new SetExhibitsViewed(viewed));
  }
}
