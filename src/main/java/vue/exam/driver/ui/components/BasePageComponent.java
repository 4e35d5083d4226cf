/*
 * Base lifecycle for page content components: configure puts a component into the configured state
 * and attaches it as its own focus listener, clear returns it to unconfigured, and release marks
 * it released for good. Most public operations first check the configured state with assertState,
 * then return or throw once released, and only then call a protected hook that subclasses
 * override. resolvePageNode finds the page-layout node for a content node by its index among the
 * page components. Exception messages come from an eleven-entry table decoded on class load.
 */
package vue.exam.driver.ui.components;

import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.exam.module.ComponentState;
import com.vue.util.Validator;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JComponent;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ValueDelegateDispatcher;
import vue.exam.core.content.dispatch.DepthFirstDispatcher;
import vue.exam.driver.accessibility.FocusCycleConfigurer;
import vue.exam.driver.ui.ChangeVisitor;
import vue.exam.driver.ui.state.PageComponentListener;

abstract class BasePageComponent implements ContentComponent, FocusListener {
  /**
   * Set only by release and never reset; the AtomicBoolean makes the value visible across threads.
   */
  private final AtomicBoolean released = new AtomicBoolean(false);
  /**
   * When false, clear throws UnsupportedOperationException.
   */
  private final boolean reconfigurable;
  /**
   * Exposed to subclasses directly and through getPageStates.
   */
  protected final List<PageComponentListener> pageStates = new ArrayList<>();
  /**
   * Three states: null before the first configure or clear, TRUE after configure, FALSE after
   * clear; assertState compares with equals, so null fails every check.
   */
  private Boolean configured;
  private ComponentOrientation orientation = ComponentOrientation.LEFT_TO_RIGHT;
  /**
   * Set by setFocused and never cleared; isCompletelyViewed reports it when accessibility is
   * enabled.
   */
  private boolean viewed;
  /**
   * Indices 0 and 1 build the assertState message, 2 names the argument in apply and revert
   * checks, 3 is the clear refusal, 4 the orientation check, 5 and 6 configure failures (6 also in
   * setVisible), 7 to 9 resolvePageNode failures, and 10 the repeated-release message.
   */
  private static final String[] STRINGS;

  static {
    // Decodes the string table on class load.
    String[] strings = new String[11];
    String[] target = strings;
    int slot = 0;
    String encoded = "";
    int step = -1;
    // step -1 sends the first pass to the default branch, which fills slot 0; cases 0 to 8 fill
    // slots 1 to 9, and case 9 fills slot 10 and publishes the table.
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
                key = 13;
                break;
              case 1:
                key = 22;
                break;
              case 2:
                key = 21;
                break;
              case 3:
                key = 3;
                break;
              default:
                key = 28;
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
              target = strings;
              slot = 2;
              encoded = "";
              step = 1;
              continue nextString;
            case 1:
              target[slot] = decoded;
              target = strings;
              slot = 3;
              encoded = "";
              step = 2;
              continue nextString;
            case 2:
              target[slot] = decoded;
              target = strings;
              slot = 4;
              encoded = "";
              step = 3;
              continue nextString;
            case 3:
              target[slot] = decoded;
              target = strings;
              slot = 5;
              encoded = "";
              step = 4;
              continue nextString;
            case 4:
              target[slot] = decoded;
              target = strings;
              slot = 6;
              encoded = "";
              step = 5;
              continue nextString;
            case 5:
              target[slot] = decoded;
              target = strings;
              slot = 7;
              encoded = "";
              step = 6;
              continue nextString;
            case 6:
              target[slot] = decoded;
              target = strings;
              slot = 8;
              encoded = "";
              step = 7;
              continue nextString;
            case 7:
              target[slot] = decoded;
              target = strings;
              slot = 9;
              encoded = "";
              step = 8;
              continue nextString;
            case 8:
              target[slot] = decoded;
              target = strings;
              slot = 10;
              encoded = "";
              step = 9;
              continue nextString;
            case 9:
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

  protected BasePageComponent(final boolean reconfigurable) {
    this.reconfigurable = reconfigurable;
  }

  @Override
  public boolean acceptsInitialFocus() {
    return false;
  }

  @Override
  public void addPageComponentListener(final PageComponentListener pageComponentState) {
  }

  @Override
  public void apply(final ChangeVisitor changeVisitor) {
    // The state check comes before the null check, so an unconfigured component throws even when
    // the argument is null; a released one then returns silently.
    assertState(Boolean.TRUE);
    Validator.notNull(STRINGS[2], changeVisitor);

    if (!isReleased()) {
      onApply(changeVisitor);
    }
  }

  @Override
  public final void apply(final DocumentFont documentFont) {
    assertState(Boolean.TRUE);
    Validator.notNull(STRINGS[2], documentFont);

    if (!isReleased()) {
      onApply(documentFont);
    }
  }

  @Override
  public final void apply(final ColorChange colorChange) {
    assertState(Boolean.TRUE);
    Validator.notNull(STRINGS[2], colorChange);

    if (!isReleased()) {
      onApply(colorChange);
    }
  }

  @Override
  public final void apply(final ColorSchemeWrapper activationEvent) {
    assertState(Boolean.TRUE);
    Validator.notNull(STRINGS[2], activationEvent);

    if (!isReleased()) {
      onApply(activationEvent);
    }
  }

  @Override
  public final void apply(final ChoiceOption choiceOption) {
    assertState(Boolean.TRUE);
    Validator.notNull(STRINGS[2], choiceOption);

    if (!isReleased()) {
      onApply(choiceOption);
    }
  }

  @Override
  public final void apply(final MediaHolder mediaHolder) {
    assertState(Boolean.TRUE);
    Validator.notNull(STRINGS[2], mediaHolder);

    if (!isReleased()) {
      onApply(mediaHolder);
    }
  }

  @Override
  public void apply(final ComponentState componentState) {
  }

  @Override
  public final void apply(final FlagOption flagOption) {
    assertState(Boolean.TRUE);
    Validator.notNull(STRINGS[2], flagOption);

    if (!isReleased()) {
      onApply(flagOption);
    }
  }

  @Override
  public final void apply(final PanelStyle panelStyle) {
    assertState(Boolean.TRUE);
    Validator.notNull(STRINGS[2], panelStyle);

    if (!isReleased()) {
      onApply(panelStyle);
    }
  }

  protected final void assertState(final Boolean required) {
    // Example: after clear, configured is FALSE, so assertState(TRUE) throws with both values in
    // the message, ending with a closing parenthesis.
    if (!required.equals(this.configured)) {
      throw new IllegalStateException(STRINGS[1] + this.configured + STRINGS[0] + required
              + ')');
    }
  }

  protected final void requireReconfigurable() {
    if (!this.reconfigurable) {
      throw new UnsupportedOperationException(STRINGS[3]);
    }
  }

  protected void assertNotReleased() {
    // A second release throws here before onRelease can run again.
    if (this.released.get()) {
      throw new IllegalStateException(STRINGS[10]);
    }
  }

  protected void onApply(final DocumentFont documentFont) {
  }

  protected void onApply(final ColorChange colorChange) {
  }

  protected void onApply(final ChangeVisitor changeVisitor) {
  }

  protected void onApply(final ColorSchemeWrapper activationEvent) {
  }

  protected void onApply(final ChoiceOption choiceOption) {
  }

  protected void onApply(final MediaHolder mediaHolder) {
  }

  protected void onApply(final FlagOption flagOption) {
  }

  protected void onApply(final PanelStyle panelStyle) {
  }

  @Override
  public final void clear() {
    // Checked first, so a component that is not reconfigurable throws even if it was never
    // configured.
    requireReconfigurable();

    // Only a configured, unreleased component runs onClear and detaches its focus listener;
    // getComponent works here because configured is still TRUE, which is why FALSE is assigned
    // only afterwards.
    if (isConfigured()) {
      onClear();
      final Component component = getComponent();
      if (component != null) {
        component.removeFocusListener(this);
      }
    }
    this.configured = Boolean.FALSE;
  }

  protected void onClear() {
  }

  @Override
  public final void configure(final ContentNode contentNode) {
    // The null check runs before the release check, so a null node always gets the null message.
    if (contentNode == null) {
      throw new IllegalArgumentException(STRINGS[5]);
    }
    if (isReleased()) {
      throw new IllegalStateException(STRINGS[6]);
    }
    // A repeat configure does not run onConfigure again.
    if (!isConfigured()) {
      onConfigure(contentNode);
      // Set before getComponent, which calls assertState(TRUE) and would throw otherwise.
      this.configured = Boolean.TRUE;
      final Component component = getComponent();
      if (component != null) {
        component.addFocusListener(this);
      }
    }
    this.configured = Boolean.TRUE;
  }

  protected abstract void onConfigure(ContentNode contentNode);

  /**
   * Collects the page components reachable from the node, takes the node's position among them,
   * and walks the PAGE_LAYOUT attribute depth-first with a PageBlockFinder seeded with that
   * position; a node third in the list seeds it with 2.
   */
  protected static ContentNode resolvePageNode(final ContentNode contentNode) {
    final ContentNode page = (ContentNode) contentNode.getAttribute(AttributeKey.PAGE_LAYOUT);

    final PageComponentFinder pageComponentCollector = new PageComponentFinder();
    new ValueDelegateDispatcher().dispatch(contentNode, pageComponentCollector);
    final ContentNode[] components = pageComponentCollector.getComponents();
    ContentNode pageComponent = null;

    // A missing layout or component list goes on to the last exception.
    if ((page != null) && (components != null)) {
      final List<ContentNode> contentNodeList = Arrays.asList(components);
      // indexOf compares with equals; -1 means the node is not among the collected components.
      final int i = contentNodeList.indexOf(contentNode);
      if (i >= 0) {
        final PageBlockFinder pageNodeSearch = new PageBlockFinder(i);
        new DepthFirstDispatcher().dispatch(page, pageNodeSearch);
        if (pageNodeSearch.getPageNode() != null) {
          pageComponent = pageNodeSearch.getPageNode();
          // The found node is returned only while BaseInputComponent.controlFlag is false;
          // otherwise execution reaches the last throw.
          if (!BaseInputComponent.controlFlag) {
            return pageComponent;
          }
        } else {
          throw new IllegalStateException(STRINGS[9]);
        }
      } else {
        throw new IllegalStateException(STRINGS[8]);
      }
    }
    throw new IllegalStateException(STRINGS[7]);
  }

  @Override
  public void focusGained(final FocusEvent focuse) {
    // Focus events on a released component are ignored.
    if (!isReleased()) {
      setFocused();
      UserInterfaceUtilities.scrollToComponent(getComponent());
    }
  }

  @Override
  public void focusLost(final FocusEvent focuse) {
  }

  @Override
  public final JComponent getComponent() {
    // Every access needs the configured state; createComponent runs on each call, so the subclass
    // decides whether the same instance comes back.
    assertState(Boolean.TRUE);
    return createComponent();
  }

  @Override
  public ComponentOrientation getComponentOrientation() {
    return this.orientation;
  }

  protected abstract JComponent createComponent();

  protected List<PageComponentListener> getPageStates() {
    return this.pageStates;
  }

  @Override
  public void interrupt() {
    onInterrupt();
  }

  protected void onInterrupt() {
  }

  @Override
  public boolean isAccommodationSupported() {
    return Boolean.TRUE;
  }

  @Override
  public boolean isCompletelyViewed() {
    // With accessibility off every component counts as viewed; with it on, only once setFocused
    // has run.
    return !FocusCycleConfigurer.isAccessibilityEnabled() || this.viewed;
  }

  protected final boolean isConfigured() {
    // Release takes precedence: a released component is never reported as configured, whatever the
    // field holds.
    return !this.released.get() && (this.configured != null) && this.configured.booleanValue();
  }

  @Override
  public boolean isExhibitsViewedCompletely() {
    return Boolean.TRUE;
  }

  @Override
  public final boolean isFixedSize() {
    return isFixedHeight() && isFixedWidth();
  }

  @Override
  public final boolean isReconfigurable() {
    return this.reconfigurable;
  }

  protected final boolean isReleased() {
    return this.released.get();
  }

  @Override
  public boolean isTimeoutAllowed() {
    return Boolean.TRUE;
  }

  @Override
  public final void layoutComplete() {
    assertState(Boolean.TRUE);
    onLayoutComplete();
  }

  protected void onLayoutComplete() {
  }

  @Override
  public final void release() {
    // Checked first, so onRelease runs at most once; the flag is set after the hook, so the hook
    // still sees the component as unreleased.
    assertNotReleased();
    onRelease();
    this.released.set(Boolean.TRUE);
  }

  protected void onRelease() {
  }

  @Override
  public void revert(final ChangeVisitor changeVisitor) {
    assertState(Boolean.TRUE);
    Validator.notNull(STRINGS[2], changeVisitor);

    if (!isReleased()) {
      onRevert(changeVisitor);
    }
  }

  protected void onRevert(final ChangeVisitor changeVisitor) {
  }

  @Override
  public void setComponentOrientation(final ComponentOrientation orientation) {
    Validator.notNull(STRINGS[4], orientation);
    this.orientation = orientation;
  }

  @Override
  public void setFocused() {
    this.viewed = true;
  }

  @Override
  public final void setVisible(final boolean visible) {
    assertState(Boolean.TRUE);

    // Hiding a released component is allowed, showing one throws; both still need the configured
    // state.
    if (visible && isReleased()) {
      throw new IllegalStateException(STRINGS[6]);
    }

    getComponent().setVisible(visible);
  }

  @Override
  public boolean handlesScrolling() {
    return false;
  }
}
