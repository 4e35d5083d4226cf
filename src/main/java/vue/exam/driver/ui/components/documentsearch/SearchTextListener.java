package vue.exam.driver.ui.components.documentsearch;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Listener on document changes on the text field of the search panel.
 */
class SearchTextListener
      implements DocumentListener
{
   final DocumentSearchPanel panel;

   /**
    * Constructor.
    * 
    * @param panel the panel to perform the search.
    */
   SearchTextListener(DocumentSearchPanel panel)
   {
      this.panel = panel;
   }

   /**
    * Initiates actions on insert into document.
    * 
    * @param e the document change event.
    */
   @Override
   public void insertUpdate(DocumentEvent e)
   {
      panel.searchInfo.setSearchPattern(panel.searchPatternField.getText());
      panel.notifyClear();
   }

   /**
    * Initiates actions on entry delete from the the document.
    * 
    * @param e the document change event.
    */
   @Override
   public void removeUpdate(DocumentEvent e)
   {
      panel.searchInfo.setSearchPattern(panel.searchPatternField.getText());
      panel.notifyClear();
   }

   /**
    * Initiates actions on document change.
    * 
    * @param e the document change event.
    */
   @Override
   public void changedUpdate(DocumentEvent e)
   {
      panel.searchInfo.setSearchPattern(panel.searchPatternField.getText());
      panel.notifyClear();
   }
}
