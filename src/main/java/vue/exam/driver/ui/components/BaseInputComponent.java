/*
 * Adds input handling to the page-component lifecycle: InputListeners are registered and notified
 * through an InputNotifier, a required flag is kept, and child input components are marked focused
 * when this one gains focus. The final public setters first require the configured state, then
 * ignore or reject calls after release, and only then call the abstract hooks that subclasses
 * implement to build and apply descriptors, enabled state, style and view mode. Two exception
 * messages come from a table decoded on class load.
 */
package vue.exam.driver.ui.components;

import java.awt.event.FocusEvent;
import java.util.Collection;
import java.util.HashSet;

import javax.annotation.Nonnull;

import vue.exam.core.content.ViewMode;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;
import vue.exam.driver.ui.inputs.InputListener;

public abstract class BaseInputComponent extends BasePageComponent implements
        InputComponent {
  /**
   * Holds the registered InputListeners; dispatchInputEvent is the only way this class notifies
   * them.
   */
  private final InputNotifier inputListeners = new InputNotifier();
  /**
   * A set, so adding the same child twice keeps one entry; iteration order is not defined.
   */
  private final Collection<InputComponent> childComponents = new HashSet<>();
  /**
   * Starts false and changes only through setRequired while the component is not released.
   */
  private boolean required;
  /**
   * Read by focusGained here and by BasePageComponent.resolvePageNode; when true, focusGained
   * marks at most one child.
   */
  public static boolean controlFlag;
  /** Flags read by the obfuscated branches of the components; start false. */
  public static boolean strictMode;
  public static boolean controlFlowFlag;
  /**
   * Index 0 is the setInitialFocus message and index 1 the setInputValue-after-release message.
   */
  private static final String[] STRINGS;

  static {
    // Decodes the string table on class load.
    String[] strings = new String[2];
    String[] target = strings;
    int slot = 0;
    String encoded = "";
    int step = -1;
    // step -1 sends the first pass to the default branch, which fills slot 0; case 0 then fills
    // slot 1 and publishes the table.
    nextString:
    while (true) {
      int current = step;
      char[] raw = encoded.toCharArray();
      int length = raw.length;
      int pos = 0;
      int limit = length;
      char[] chars = raw;
      int phase;
      if (length == 1) {
        phase = 0;
      } else {
        phase = 1;
      }
      while (true) {
        if (phase == 0) {
          char[] buffer = chars;
          int at = pos;
          while (true) {
            char ch = buffer[at];
            int key;
            // The key cycles with period 5 over the position.
            switch (pos % 5) {
              case 0:
                key = 42;
                break;
              case 1:
                key = 31;
                break;
              case 2:
                key = 35;
                break;
              case 3:
                key = 81;
                break;
              default:
                key = 94;
                break;
            }
            buffer[at] = (char) (ch ^ key);
            pos++;
            if ((limit = limit) != 0) {
              break;
            }
            buffer = chars;
            at = limit;
          }
          phase = 1;
          continue;
        }
        if ((limit = limit) <= pos) {
          String decoded = new String(chars).intern();
          int at = limit;
          switch (current) {
            case 0:
              target[slot] = decoded;
              STRINGS = strings;
              break nextString;
            default:
              target[slot] = decoded;
              target = strings;
              slot = 1;
              encoded = "";
              step = 0;
              continue nextString;
          }
        }
        phase = 0;
      }
    }
  }

  /**
   * reconfigurable later decides whether clear is allowed.
   */
  protected BaseInputComponent(final boolean reconfigurable) {
    super(reconfigurable);
  }

  @Override
  public void addChildren(@Nonnull final Collection<InputComponent> children) {
    // Children are only ever added; they are kept so this component's focus can be passed on to
    // them.
    this.childComponents.addAll(children);
  }

  @Override
  public final void addListener(final InputListener inputListener) {
    this.inputListeners.addListener(inputListener);
  }

  @Override
  public void focusGained(final FocusEvent event) {
    // When the flag is true only the child the set yields first is marked focused.
    final boolean setFocus = controlFlag;
    // The superclass marks this component focused and scrolls it into view unless it is released.
    super.focusGained(event);

    for (final ContentComponent component : this.childComponents) {
      component.setFocused();

      if (setFocus) {
        break;
      }
    }
  }

  @Override
  public final InputDescriptor getInputDescriptor() {
    // Throws unless configure has run and clear has not run since, so descriptors are only built
    // in the configured state.
    assertState(Boolean.TRUE);

    return createDescriptor();
  }

  protected final boolean isRequired() {
    return this.required;
  }

  protected final void dispatchInputEvent(final InputEvent inputEvent) {
    this.inputListeners.fireInputEvent(inputEvent);
  }

  protected abstract InputDescriptor createDescriptor();

  protected void onSelectedChanged(final boolean selected) {
  }

  protected abstract void applyDescriptor(InputDescriptor inputDescriptor, boolean replace);

  protected abstract void updateState(boolean enabled);

  protected abstract void applyStyle(ComponentState2 componentState);

  protected abstract void applyViewMode(ViewMode viewMode);

  @Override
  public final void removeListener(final InputListener inputListener) {
    this.inputListeners.removeListener(inputListener);
  }

  @Override
  public void setEditable(final boolean editable) {
    getComponent().setFocusable(editable);
  }

  @Override
  public final void setRequired(final boolean selected) {
    assertState(Boolean.TRUE);

    // After release the call is ignored silently, unlike setInputValue, which throws.
    if (!isReleased()) {
      this.required = selected;
      onSelectedChanged(selected);
    }
  }

  @Override
  public boolean setInitialFocus() {
    // Every call throws with the first table message unless a subclass overrides this.
    throw new IllegalStateException(STRINGS[0]);
  }

  @Override
  public final void setInputDescriptor(final InputDescriptor inputDescriptor) {
    // Same as setInputValue with replace false.
    setInputValue(inputDescriptor, false);
  }

  @Override
  public final void setInputValue(final InputDescriptor inputDescriptor, final boolean replace) {
    assertState(Boolean.TRUE);

    // A released component rejects new values with an exception instead of ignoring them.
    if (!isReleased()) {
      applyDescriptor(inputDescriptor, replace);
    } else {
      throw new IllegalStateException(STRINGS[1]);
    }
  }

  @Override
  public final void setEnabled(final boolean enabled) {
    assertState(Boolean.TRUE);

    // After release the enabled state is left as it is.
    if (!isReleased()) {
      updateState(enabled);
    }
  }

  @Override
  public void onComponentState(final ComponentState2 componentState) {
    // Unlike the setters above, this skips the configured and released checks.
    applyStyle(componentState);
  }

  @Override
  public void setViewMode(final ViewMode mode) {
    // Also forwarded without any state check.
    applyViewMode(mode);
  }
}
