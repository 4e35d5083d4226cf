/*
 * A Swing panel that acts as its own SWIXML tag factory. Each newInstance overload empties the
 * panel and returns this same instance rather than building a new one, so repeated creation reuses
 * one panel. Setter lookup is handed to a DefaultFactory built for this class. The panel is its
 * own focus component, and message pump and keystroke registration are accepted but ignored.
 */
package vue.exam.driver.ui.frame;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.swixml.DefaultFactory;
import org.swixml.Factory;

import vue.exam.driver.accessibility.MessagePump;
import vue.exam.driver.ui.frame.component.FocusableComponent;
import vue.exam.driver.ui.frame.component.FrameComponentTag;
import vue.exam.driver.ui.generation.swix.TagFactory;

public final class ReviewPanel extends JPanel implements TagFactory, FocusableComponent
{
  /** The delegated factory, which actually implements the SWIXML factory methods for our particular
   * class. Composition is used instead of inheriting it from DefaultFactory because
   * we're already extending JPanel. */
  private final Factory delegate = new DefaultFactory(ReviewPanel.class);
  /** The serial version UID. */
  @SuppressWarnings("unused") static final long serialVersionUID = 4895438111318171640L;

  /** Removes all existing presentation content from the underlying {@code Container}. */
  private void clear()
  {
    removeAll();
  }

  @Override public void setMessagePump(@Nonnull MessagePump pump)
  {

  }

  @Override
  public @Nonnull JComponent getFocusComponent()
  {
    return this;
  }

  @Override
  public String getTagName()
  {
    // The markup must use this shared frame tag name for the panel to be created through this
    // factory.
    return FrameComponentTag.REVIEW_PANEL.getTagName();
  }

  public Object newInstance() throws Exception
  {
    // Clearing first means a reused panel starts with no children left from earlier content.
    clear();
    return this;
  }

  public Object newInstance(Object param) throws Exception
  {
    clear();
    return this;
  }

  /**
   * Any parameters are ignored, and the same instance is returned for every call.
   */
  public Object newInstance(Object[] params) throws InstantiationException, IllegalAccessException, InvocationTargetException
  {
    clear();
    return this;
  }

  @Override
  public Method getSetter(Class cls) {
    // Lookups are resolved against ReviewPanel, the template class the delegate was built with.
    return delegate.getSetter(cls);
  }

  @Override
  public Method getSetter(String s) {
    return delegate.getSetter(s);
  }

  @Override
  public Collection getSetters() {
    return delegate.getSetters();
  }

  @Override
  public Class getTemplate() {
    return delegate.getTemplate();
  }

  @Override
  public Method guessSetter(String s) {
    return delegate.guessSetter(s);
  }

  @Override
  public void registerKeyStroke(@Nonnull Set<KeyStroke> keyStroke)
  {

  }
}
