package vue.exam.driver.ui.components.documentsearch;

import com.vue.util.Validator;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * Searches the texts of the pages shown for the current item. The pages register their search
 * handlers with {@link #addText(SearchResultHandler)}; a search highlights the next match in the
 * search direction, going from page to page.
 */
public class DocumentSearchController
{
   /** The outcome of a search. */
   public enum SearchStatus
   {
      /** A match is highlighted. */
      OK("match found"),
      /** The pattern occurs nowhere. */
      NO_HITS("no hits"),
      /** There is no further match in the search direction. */
      END_OF_DOCUMENT("end of document");

      /** A description for the log. */
      public final String description;

      SearchStatus (String description)
      {
         this.description = description;
      }
   }

   private static final Category LOG = Logger.getLogger (DocumentSearchController.class);

   private final List<SearchResultHandler> texts = new ArrayList<SearchResultHandler> ();
   private final Color highlightColor;
   private LookAndFeelController lookAndFeel;
   private int current = -1;
   private boolean found;
   private String lastPattern;

   /**
    * @param highlightColor the colour of the highlighted match
    */
   public DocumentSearchController (Color highlightColor)
   {
      Validator.notNull ("highlightColor", highlightColor);
      this.highlightColor = highlightColor;
   }

   /**
    * @param lookAndFeel the look and feel whose colour scheme, where it is not the default one, gives
    *        the highlighted match its colour, as it gives the item's highlights theirs
    */
   public void setLookAndFeel (LookAndFeelController lookAndFeel)
   {
      this.lookAndFeel = lookAndFeel;
   }

   /**
    * Adds the searchable texts of a page, after those added before.
    * 
    * @param text the search handler of the page
    */
   public synchronized void addText (SearchResultHandler text)
   {
      if (text != null)
      {
         texts.add (text);
      }
   }

   /**
    * Clears the search and forgets the texts (a new item is shown).
    */
   public synchronized void reset ()
   {
      clearSearch ();
      texts.clear ();
   }

   /**
    * Removes the highlight; the next search starts anew.
    */
   public synchronized void clearSearch ()
   {
      for (SearchResultHandler text : texts)
      {
         text.clearHighlight ();
      }
      current = -1;
      found = false;
      lastPattern = null;
   }

   /**
    * Highlights the next match.
    * 
    * @param searchInfo the pattern and direction
    * @param itemNames the names of the pages searched, all pages when empty
    * @return {@link SearchStatus#OK} if a match is highlighted, {@link SearchStatus#NO_HITS} if
    *         the pattern occurs nowhere, else {@link SearchStatus#END_OF_DOCUMENT}
    */
   public synchronized SearchStatus search (DocumentSearchInfo searchInfo, List<String> itemNames)
   {
      Validator.notNull ("searchInfo", searchInfo);
      final List<SearchResultHandler> searched = select (itemNames);
      final String pattern = searchInfo.getSearchPattern ();
      if (searched.isEmpty () || pattern.isEmpty ())
      {
         return SearchStatus.NO_HITS;
      }
      final Color color = lookAndFeel == null || lookAndFeel.getColorScheme ().isDefault () ? highlightColor
            : lookAndFeel.getColor (LookAndFeelController.ColorCategory.HIGHLIGHT_BACKGROUND);
      final boolean forward = DocumentSearchInfo.SearchDirection.FORWARD.equals (searchInfo.getSearchDirection ());
      if (searchInfo.isNewSearch () || !pattern.equals (lastPattern) || current < 0 || current >= searched.size ())
      {
         clearSearch ();
         lastPattern = pattern;
         current = forward ? 0 : searched.size () - 1;
         searchInfo.setNewSearch (true);
      }
      while (current >= 0 && current < searched.size ())
      {
         if (searched.get (current).highlightMatch (searchInfo, color))
         {
            found = true;
            return SearchStatus.OK;
         }
         searched.get (current).clearHighlight ();
         current += forward ? 1 : -1;
         searchInfo.setNewSearch (true);
      }
      final SearchStatus status = found ? SearchStatus.END_OF_DOCUMENT : SearchStatus.NO_HITS;
      LOG.debug ("search for '" + pattern + "': " + status.description);
      current = -1;
      found = false;
      return status;
   }

   private List<SearchResultHandler> select (List<String> itemNames)
   {
      if (itemNames == null || itemNames.isEmpty ())
      {
         return texts;
      }
      final List<SearchResultHandler> selected = new ArrayList<SearchResultHandler> ();
      for (SearchResultHandler text : texts)
      {
         if (!(text instanceof PageSearchHandler) || itemNames.contains (((PageSearchHandler) text).getName ()))
         {
            selected.add (text);
         }
      }
      return selected;
   }
}
