package vue.exam.driver.accessibility;

/**
 * Accessibility Components, that allow users to get focused context help.
 */
public interface ContextHelpTarget {
  void setContextHelpKey(Object id);
}
