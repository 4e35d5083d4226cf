package vue.exam.driver.ui.generation.templating.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The values a dialog template shows: its title, message, a value with its limit (a countdown,
 * a count) and the ids of its buttons.
 */
public final class ModelData
{
  /** The names under which the values are offered to templates. */
  public static final String TITLE = "title";
  public static final String MESSAGE = "message";
  public static final String VALUE = "value";
  public static final String LIMIT = "limit";

  private final Map<String, String> values = new LinkedHashMap<String, String>();

  private List<String> buttons = Collections.emptyList();

  public synchronized String getTitle()
  {
    return values.get(TITLE);
  }

  public synchronized void setTitle(final String title)
  {
    values.put(TITLE, title);
  }

  public synchronized String getMessage()
  {
    return values.get(MESSAGE);
  }

  public synchronized void setMessage(final String message)
  {
    values.put(MESSAGE, message);
  }

  public synchronized String getValue()
  {
    return values.get(VALUE);
  }

  public synchronized void setValue(final String value)
  {
    values.put(VALUE, value);
  }

  public synchronized String getLimit()
  {
    return values.get(LIMIT);
  }

  public synchronized void setLimit(final String limit)
  {
    values.put(LIMIT, limit);
  }

  public synchronized List<String> getButtons()
  {
    return buttons;
  }

  /**
   * @param buttons the ids of the dialog's buttons, in order
   */
  public synchronized void setButtons(final List<String> buttons)
  {
    this.buttons = Collections.unmodifiableList(new ArrayList<String>(buttons));
  }

  /**
   * @return a copy of the values that are set, by name
   */
  public synchronized Map<String, String> getValues()
  {
    return new LinkedHashMap<String, String>(values);
  }
}
