/*
 * Contract for an item's response view, which is also an input listener and an item control.
 * Implementations handle display and editing state, response rule sets and view modes, indexed
 * input descriptors, and a stored value and its formatting.
 */
package vue.exam.driver.ui.controllers;

import vue.exam.core.content.ViewMode;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.ui.components.ContentComponent;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputListener;

public abstract interface ResponseView extends InputListener, ItemControl {

  public abstract void setResponseListener(ResponseListener responseListener);

  public abstract void setComponents(ContentComponent[] contentComponents);

  public abstract String getTitle();

  public abstract boolean isEnabled();

  public abstract boolean isVisible();

  public abstract void reset();


  public abstract void show();

  public abstract void hide();

  public abstract void setEditable(boolean editable);

  public abstract void setReadOnly(boolean readOnly);

  public abstract void setCheatingDetected(boolean detected);

  /**
   * The boolean parameters of applyRules, clearRules and formatValue are unnamed, so each
   * implementation defines what they mean.
   */
  public abstract void applyRules(ResponseRuleSet ruleSet, boolean flag);

  public abstract void clearRules(ResponseRuleSet ruleSet, boolean flag);

  public abstract void setHighlighted(boolean highlighted);

  public abstract void setMode(ViewMode viewMode, ResponseRuleSet ruleSet);

  public abstract void setRules(ResponseRuleSet ruleSet);

  public abstract void setInput(int index, InputDescriptor inputDescriptor);

  public abstract String getContent();

  public abstract void clear();

  public abstract boolean hasValue();

  public abstract void setValue(String value);

  public abstract String formatValue(String value, String pattern, boolean flag);
}
