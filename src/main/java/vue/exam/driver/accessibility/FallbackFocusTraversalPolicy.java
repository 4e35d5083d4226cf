/*
 * Combines two policies. A primary policy handles moves inside a bound container, and a fallback
 * policy handles leaving it. When a forward move by the primary would wrap to the container's
 * first component, or a backward move to its last, the fallback is asked for the component after
 * or before the container itself. Every component the primary returns first goes through
 * resolveComponent, which turns a member of a multiple-choice group into that group's selected
 * choice or its first component.
 */
package vue.exam.driver.accessibility;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import vue.exam.driver.ui.controllers.MultipleChoiceFocusTraversalPolicy;

/**
 * Wraps two FocusTraversalPolicies.
 * <p>
 * If the primary focus traversal policy reachs the end of it's range,
 * the fallback policy selects the component following the bound container.
 */
final class FallbackFocusTraversalPolicy extends FocusTraversalPolicy{

  /**
   * The container whose neighbours are asked of the fallback policy when the primary wraps around.
   */
  private final Container container;
  private final FocusTraversalPolicy primary;
  private final FocusTraversalPolicy fallback;

  public FallbackFocusTraversalPolicy(
      @Nonnull final Container boundContainer,
      @Nonnull final FocusTraversalPolicy primaryPolicy,
      @Nonnull final FocusTraversalPolicy fallbackPolicy) {
    container = boundContainer;
    fallback = fallbackPolicy;
    primary = primaryPolicy;
  }

  @Nullable
  @Override
  public Component getComponentAfter(@Nonnull final Container aContainer, @Nonnull final Component aComponent) {
    // Wrap detection. With primary order A, B, C, moving after C yields A, which equals the
    // resolved first component, so focus goes to whatever the fallback places after the container.
    // Both sides of the comparison are resolved.
    Component next = resolveComponent(primary.getComponentAfter(aContainer, aComponent));
    if (next != null && next.equals(getFirstComponent(aContainer))) {
      next = fallback.getComponentAfter(aContainer, container);
    }
    return next;
  }

  @Override
  @Nullable
  public Component getComponentBefore(
      @Nonnull final Container aContainer,
      @Nonnull final Component aComponent) {
    // Mirror of the forward case: stepping back from the first component yields the last, and the
    // fallback is then asked for the component before the container.
    Component next = resolveComponent(primary.getComponentBefore(aContainer, aComponent));
    if (next != null && next.equals(getLastComponent(aContainer))) {
      next = fallback.getComponentBefore(aContainer, container);
    }
    return next;
  }

  @Override
  @Nullable
  public Component getFirstComponent(@Nonnull final Container aContainer) {
    return resolveComponent(primary.getFirstComponent(aContainer));
  }

  @Override
  @Nullable
  public Component getLastComponent(@Nonnull final Container aContainer) {
    return resolveComponent(primary.getLastComponent(aContainer));
  }

  @Override
  @Nullable
  public Component getDefaultComponent(@Nonnull final Container aContainer) {
    return resolveComponent(primary.getDefaultComponent(aContainer));
  }

  /**
   * Null stays null. A component whose focus cycle root uses a MultipleChoiceFocusTraversalPolicy
   * is replaced by that group's selected choice, or by its first component if nothing is selected.
   * Any other component is returned unchanged.
   */
  private static Component resolveComponent(@Nullable Component component) {
    final Component result;
    if (component != null){
      Container cycleRoot = component.getFocusCycleRootAncestor();
      if (cycleRoot != null) {
        FocusTraversalPolicy policy = cycleRoot.getFocusTraversalPolicy();
        if (policy != null && policy instanceof MultipleChoiceFocusTraversalPolicy){
          MultipleChoiceFocusTraversalPolicy multiplePolicy =
              (MultipleChoiceFocusTraversalPolicy) policy;
          //use the selected choice, or the first component if none is selected.
          Component selectedChoice = multiplePolicy.getSelectedComponent();
          result = selectedChoice != null ? selectedChoice : policy.getFirstComponent(cycleRoot);
        } else result = component;
      } else result =  component;
    } else result = null;
    return result;
  }
}
