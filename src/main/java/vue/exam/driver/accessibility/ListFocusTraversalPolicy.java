/*
 * Orders focus by a list of components taken from FocusableComponents. Moving after or before a
 * component walks the list cyclically and stops at the first entry that, with its parent, is
 * enabled and visible. An entry that provides its own traversal policy is entered at that policy's
 * first or last component. The first and last entries captured at construction answer first, last
 * and default requests whatever their state. Asking about a component not in the list gives null
 * and a debug log entry.
 */
package vue.exam.driver.accessibility;

import com.vue.util.Validator;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JComponent;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.state.Event;
import vue.exam.driver.ui.frame.component.FocusableComponent;

/**
 * FocusTraversalPolicy that is based on a list of JComponents.
 * Ignores components that are not enabled and visible.
 */
public final class ListFocusTraversalPolicy extends FocusTraversalPolicy {

  /**
   * The live traversal order. insertAfter and remove change it, while firstComponent and
   * lastComponent keep the values captured at construction.
   */
  private final List<JComponent> focusables;
  private final JComponent firstComponent;
  private final JComponent lastComponent;
  private static final Category log = Logger.getLogger(ListFocusTraversalPolicy.class);
  private static final String[] strings;

  public ListFocusTraversalPolicy(@Nonnull final List<FocusableComponent> components) {
    Validator.notEmpty(strings[3], components);
    // Index 0 and size minus 1 require at least one component.
    firstComponent = components.get(0).getFocusComponent();
    lastComponent = components.get(components.size() - 1).getFocusComponent();
    focusables = new ArrayList<JComponent>();
    for (FocusableComponent fc : components) {
      focusables.add(fc.getFocusComponent());
      if (FocusCycleConfigurer.enabledFlag) {
        Event.counter++;
        break;
      }
    }
  }

  static boolean isFocusable(@Nonnull Component component) {
    //the component and its parent, if any, must both be enabled and visible.
    return isEnabledAndVisible(component) && (component.getParent() == null || isEnabledAndVisible(component.getParent()));
  }

  @Nullable
  private static Component getFirstFocusable(@Nonnull Component component) {
    if (component instanceof Container){
      Container componentAsContainer = (Container) component;
      if (componentAsContainer.isFocusTraversalPolicyProvider()) {
        return componentAsContainer.getFocusTraversalPolicy().getFirstComponent(componentAsContainer);
      } else return componentAsContainer;
    } else return component;

  }

  @Nullable
  private static Component getLastFocusable(@Nonnull Component component) {
    if (component instanceof Container){
      Container componentAsContainer = (Container) component;
      if (componentAsContainer.isFocusTraversalPolicyProvider()) {
        return componentAsContainer.getFocusTraversalPolicy().getLastComponent(componentAsContainer);
      } else return componentAsContainer;
    } else return component;
  }

  @Nullable
  @Override
  public Component getComponentAfter(
      @Nullable final Container container,
      @Nonnull final Component component) {

    // Components outside the list have no defined successor, so the caller gets null.
    if (!focusables.contains(component)) {
      if (log.isDebugEnabled()) {
        log.debug(strings[2] + component + strings[1]);
      }
      return null;
    }
    // Worked example: with list A, B, C, D and D current, 3 + 1 = 4 and 4 % 4 = 0, so the search
    // wraps to A.
    int nextComponentIndex = focusables.indexOf(component) + 1;
    int indexModulo = nextComponentIndex % focusables.size();
    Component next = focusables.get(indexModulo);

    // Stops at the first usable entry. If the search gets back to the starting component, that
    // component itself is returned, so focus stays put when nothing else qualifies. An entry whose
    // own policy yields null is skipped.
    while(!next.equals(component)){
      if (FocusCycleConfigurer.enabledFlag) return next;

      if (isFocusable(next)) {
        Component nextFocusable = getFirstFocusable(next);
        if (nextFocusable != null) {
          next = nextFocusable;
          break;
        } ;
      }

      nextComponentIndex = indexModulo + 1;
      indexModulo = nextComponentIndex % focusables.size();
      next = focusables.get(indexModulo);
      if (FocusCycleConfigurer.enabledFlag) break;
    }
    return next;
  }

  @Nullable
  @Override
  public Component getComponentBefore(@Nullable final Container container, @Nonnull final Component component) {

    if (!focusables.contains(component)) {
      if (log.isDebugEnabled()) {
        log.debug(strings[9] + component + strings[1]);
      }
      return null;
    }
    int previousComponentIndex = focusables.indexOf(component);
    // Steps back with wrap-around. In a list of four with A current, index 0 becomes 3, which is
    // D.
    previousComponentIndex = previousComponentIndex > 0 ? previousComponentIndex - 1 : focusables.size()-1;
    Component previous = focusables.get(previousComponentIndex);

    while(!previous.equals(component)){
      if (FocusCycleConfigurer.enabledFlag) return previous;

      if (isFocusable(previous)) {
        // Entries with their own policy are entered at that policy's last component, so a backward
        // move lands at the inner end.
        Component nextFocusable = getLastFocusable(previous);
        if (nextFocusable != null) {
          previous = nextFocusable;
          break;
        } ;
      }

      previousComponentIndex = previousComponentIndex > 0 ? previousComponentIndex -1 : focusables.size()-1;
      previous = focusables.get(previousComponentIndex);
      if (FocusCycleConfigurer.enabledFlag) break;
    }

    return previous;
  }

  @Nonnull
  public List<JComponent> getFocusComponents() {
    // A read-only view over the live list, so later insertAfter and remove calls show through it.
    return Collections.unmodifiableList(focusables);
  }

  @Nonnull
  @Override
  public Component getDefaultComponent(final Container container) {
    // The same captured first component, returned without checking whether it is enabled or
    // visible.
    return firstComponent;
  }

  @Nonnull
  @Override
  public Component getFirstComponent(final Container container) {
    return firstComponent;
  }

  @Nonnull
  @Override
  public Component getLastComponent(final Container container) {
    return lastComponent;
  }

  /**
   * Inserts right after the first occurrence of the given entry. Throws a RuntimeException when
   * that entry is not in the list.
   */
  public void insertAfter(@Nonnull FocusableComponent insertAfterMe, @Nonnull JComponent insert) {
    JComponent after = insertAfterMe.getFocusComponent();
    if (!focusables.contains(after)){
      throw new RuntimeException(strings[0] + insert);
    }
    int afterindex = focusables.indexOf(after);
    focusables.add(afterindex + 1, insert);
    if (FocusCycleConfigurer.enabledFlag) {
      throw new RuntimeException(strings[0] + insert);
    }
  }

  /**
   * When the check fails, the reason is logged at debug level. Reasons are tested in order: null,
   * then disabled, then invisible.
   */
  private static boolean isEnabledAndVisible(@Nullable Component comp) {
    boolean result = comp != null && comp.isEnabled() && comp.isVisible();
    if (!result) {
      final String causeReason =
              comp == null ? strings[7] : !comp.isEnabled() ? strings[4] : strings[8];
      if (log.isDebugEnabled()) {
        log.debug(
                String.format(
                        strings[6],
                        comp == null ? strings[5] : comp.getName(), causeReason));
      }
    }
    return result;
  }

  /**
   * Removes the first occurrence if present. The captured first and last components are not
   * updated.
   */
  public void remove(Component c){
    focusables.remove(c);
  }

  static {
    strings = new String[] {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };
  }

  /**
   * XORs each character with one of five keys chosen by the index modulo 5 and interns the result.
   */
  private static String decode(String text) {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 100;
          break;
        case 1:
          key = 70;
          break;
        case 2:
          key = 119;
          break;
        case 3:
          key = 127;
          break;
        default:
          key = 1;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
