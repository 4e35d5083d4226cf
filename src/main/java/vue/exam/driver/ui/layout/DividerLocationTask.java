package vue.exam.driver.ui.layout;

import javax.swing.JSplitPane;

final class DividerLocationTask implements Runnable
{
  //Variables
  //------------------------------------------------------------------------------------

  /**
   * JSplitPane to manipulate
   */

  final JSplitPane pane;

  /**
   * Orientation adjusted divider proportion.
   */

  final double orientedRatio;

  // Constructor
  // ---------------------------------------------------------------------------------------

  /**
   * Return a new DividerLocationTask
   * @param pane JSplitPane to manipulate
   * @param orientedRatio Divider location proportion
   */

  DividerLocationTask(final JSplitPane pane, final double orientedRatio)
  {
    this.pane = pane;
    this.orientedRatio = orientedRatio;
  }

  // Methods
  // ------------------------------------------------------------------------------------
  public void run()
  {
    pane.setDividerLocation(orientedRatio);
  }
}
