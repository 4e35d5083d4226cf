package vue.exam.driver.persistence;

import java.util.ArrayList;
import java.util.Collection;

import vue.exam.core.persistence.Transaction;

/**
 * Records the exhibits of the current item that the candidate viewed.
 */
public final class SetExhibitsViewed implements Transaction {

   private static final long serialVersionUID = 1L;

   private final Collection<String> viewedExhibits;

   public SetExhibitsViewed(final Collection<String> viewedExhibits) {
      this.viewedExhibits = new ArrayList<String>(viewedExhibits);
   }

   /**
    * @return the names of the exhibits viewed
    */
   public Collection<String> getViewedExhibits() {
      return new ArrayList<String>(viewedExhibits);
   }

   @Override
   public String toString() {
      return "SetExhibitsViewed" + " viewedExhibits=" + viewedExhibits;
   }
}
