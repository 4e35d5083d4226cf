/*
 * Installs keyboard focus traversal on a frame when a system property enables accessibility. The
 * frame gets a shared ListFocusTraversalPolicy. Components that already provide their own policy,
 * and the first and last form components, become focus cycle roots wrapped in a
 * FallbackFocusTraversalPolicy, so focus leaves them through the list policy. The direct-access
 * button and the policy are handed to the point selection listener, and components are given the
 * message pump. Afterwards, findFirstEnabled searches the list order, skipping both ends, for the
 * first component able to take focus.
 */
package vue.exam.driver.accessibility;

import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.LayoutFocusTraversalPolicy;

import vue.exam.core.state.Event;
import vue.exam.driver.ui.frame.component.FocusableComponent;
import vue.exam.driver.ui.frame.component.PointSelectionListener;

/**
 * This class is responsible for enabling accessibility.
 */
public final class FocusCycleConfigurer {

  /**
   * Kept so getFocusableComponents can read the traversal order after construction.
   */
  private final ListFocusTraversalPolicy listPolicy;
  private final FocusableComponent firstFocus;
  private final FocusableComponent lastFocus;
  public static final String auxiliaryKey;
  private static final String  enabledProperty;
  public static boolean enabledFlag;

  public FocusCycleConfigurer(
      @Nonnull final PointSelectionListener listener,
      @Nonnull final ListFocusTraversalPolicy policy,
      @Nonnull final FocusableComponent firstInForm,
      @Nonnull final FocusableComponent directAccessButton,
      @Nonnull final JFrame frame,
      @Nonnull final FocusableComponent lastInForm,
      @Nonnull final MessagePump pump,
      @Nonnull final List<FocusableComponent> allFocusableComponents) {
    listPolicy = policy;
    firstFocus = firstInForm;
    lastFocus = lastInForm;
    // When accessibility is disabled the constructor only stores its fields. No policies, listener
    // settings or pump are installed.
    if (isAccessibilityEnabled()) {
      for (final FocusableComponent comp : allFocusableComponents) {
        // a container with a policy of its own (the application bar) is left, at its end, by the frame's policy
        if (comp.getFocusComponent().isFocusTraversalPolicyProvider()) {
          applyPolicy(policy, comp.getFocusComponent());
        }
      }
      configureFrame(policy, frame, firstInForm, lastInForm, listener, directAccessButton);
      attachMessagePump(allFocusableComponents, pump);
    }
  }

  /**
   * Makes the container its own focus cycle root. Inside it, Swing's layout-based order applies.
   * At either end, the container is left through the list policy, which acts as the fallback.
   */
  private static void applyPolicy(@Nonnull final ListFocusTraversalPolicy policy,
                                  @Nonnull final Container result) {
    result.setFocusTraversalPolicy(
        new FallbackFocusTraversalPolicy(
            result,new LayoutFocusTraversalPolicy(), policy));
    result.setFocusTraversalPolicyProvider(true);
    result.setFocusCycleRoot(true);
  }

  private static void configureFrame(@Nonnull final ListFocusTraversalPolicy policy, @Nonnull final JFrame frame,
                                     @Nonnull final FocusableComponent firstInForm,
                                     @Nonnull final FocusableComponent lastInForm,
                                     @Nonnull final PointSelectionListener listener,
                                     @Nonnull final FocusableComponent directAccessButton) {
    // The frame is the outer cycle root, so the list policy decides moves between the top-level
    // form components.
    frame.setFocusCycleRoot(true);
    frame.setFocusTraversalPolicyProvider(true);
    frame.setFocusTraversalPolicy(policy);

    // The two ends of the list become nested cycle roots, so tabbing out of them continues through
    // the list policy.
    applyPolicy(policy, firstInForm.getFocusComponent());
    applyPolicy(policy, lastInForm.getFocusComponent());

    listener.setDirectAccessButton(directAccessButton);
    listener.setFocusPolicy(policy);
  }

  private static void attachMessagePump(
      @Nonnull final List<FocusableComponent> allFocusableComponents,
      @Nonnull final MessagePump pump) {
    for (final FocusableComponent comp : allFocusableComponents) {
      comp.setMessagePump(pump);
      if (enabledFlag) break;
    }
  }

  /**
   * Reads the property on every call. Boolean.valueOf is true only for "true" in any case, so a
   * missing property means disabled.
   */
  public static boolean isAccessibilityEnabled() {
    return Boolean.valueOf(System.getProperty(enabledProperty));
  }

  @Nonnull
  List<JComponent> getFocusableComponents() {
    boolean enabledForFirst = enabledFlag;
    // A fresh copy, so removing the ends leaves the policy's read-only view untouched. List.remove
    // drops only the first occurrence of each end.
    List<JComponent> fullList = new ArrayList<JComponent>();
    fullList.addAll(listPolicy.getFocusComponents());
    //remove first and last
    fullList.remove(firstFocus.getFocusComponent());
    fullList.remove(lastFocus.getFocusComponent());
    if (Event.counter != 0) {
      enabledFlag = !enabledForFirst;
    }
    return fullList;
  }

  /**
   * Finds the first focusable component, leaving out the first and last component.
   *
   * @return the first focusable component, or null if there is none
   */
  @Nullable
  public JComponent findFirstEnabled(){
    // Focusability here requires the component and its parent, if any, to be enabled and visible.
    JComponent enabledComp = null;
    for (final JComponent comp : getFocusableComponents()) {
      if (ListFocusTraversalPolicy.isFocusable(comp)){
        enabledComp = comp;
        break;
      }
    }
    return enabledComp;
  }


  static {
    enabledProperty = decode("#!MR0-5ER467M\017&<6A\020<!-"); // "vue.exam.accessibility"
    auxiliaryKey = decode("");
  }

  /**
   * Same per-character XOR scheme, with its own five keys picked by the index modulo 5. The output
   * length equals the input length.
   */
  private static String decode(String text) {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 85;
          break;
        case 1:
          key = 84;
          break;
        case 2:
          key = 40;
          break;
        case 3:
          key = 124;
          break;
        default:
          key = 85;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
