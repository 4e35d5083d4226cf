package vue.exam.driver.ui.components.documentsearch;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Listerner to select all search text if the contol gains focus.
 */
class SelectAllOnFocusListener
      implements FocusListener
{
   final DocumentSearchPanel panel;

   /**
    * Constructor.
    * 
    * @param panel the panel to perform the search.
    */
   SelectAllOnFocusListener(DocumentSearchPanel panel)
   {
      this.panel = panel;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void focusGained(FocusEvent e)
   {
      // select all text
      panel.searchPatternField.selectAll();
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void focusLost(FocusEvent e)
   {
   }
}
