package vue.exam.driver.ui.components.documentsearch;

import java.awt.Color;

/**
 * Provides hit highlighting of the searched text.
 */
public interface SearchResultHandler
{
   /**
    * Highlights the match.
    * @param searchInfo the search information.
    * @param highligthColor the color to highlight the match.
    * @return true if a match has been highlighted.
    */
   boolean highlightMatch(DocumentSearchInfo searchInfo, Color highligthColor);
   
   void clearHighlight ();
}
