package vue.exam.driver.ui.components.documentsearch;

/**
 * The state of a text search: the pattern, the direction and whether the search starts anew
 * (the pattern changed) or goes on from the last match.
 */
public final class DocumentSearchInfo
{
   /** The direction of a search. */
   public enum SearchDirection
   {
      FORWARD,
      BACKWARD
   }

   private String          searchPattern   = "";
   private SearchDirection searchDirection = SearchDirection.FORWARD;
   private boolean         newSearch       = true;
   private int             matchStart      = -1;
   private int             matchEnd        = -1;

   /**
    * @return the text searched for
    */
   public String getSearchPattern ()
   {
      return searchPattern;
   }

   /**
    * Sets the text searched for; a changed text starts a new search.
    * 
    * @param pattern the text, <code>null</code> is empty
    */
   public void setSearchPattern (String pattern)
   {
      final String value = pattern == null ? "" : pattern;
      if (!value.equals (searchPattern))
      {
         searchPattern = value;
         newSearch = true;
      }
   }

   /**
    * @return the direction of the search
    */
   public SearchDirection getSearchDirection ()
   {
      return searchDirection;
   }

   /**
    * @param direction the direction of the search
    */
   public void setSearchDirection (SearchDirection direction)
   {
      if (direction == null)
      {
         throw new IllegalArgumentException ("direction is null");
      }
      searchDirection = direction;
   }

   /**
    * @return <code>true</code> if the search starts anew
    */
   public boolean isNewSearch ()
   {
      return newSearch;
   }

   /**
    * @param newSearch <code>true</code> to start the search anew
    */
   public void setNewSearch (boolean newSearch)
   {
      this.newSearch = newSearch;
   }

   /**
    * @param matchStart the offset of the current match, or -1
    */
   public void setMatchStart (int matchStart)
   {
      this.matchStart = matchStart;
   }

   /**
    * @param matchEnd the offset after the current match, or -1
    */
   public void setMatchEnd (int matchEnd)
   {
      this.matchEnd = matchEnd;
   }
}
