package vue.exam.driver.persistence;

import java.util.ArrayList;
import java.util.Collection;

import vue.exam.core.persistence.Transaction;
import vue.exam.driver.control.items.ExhibitItem;

/**
 * Registers the exhibits of an item or material button, with whether each must be viewed completely.
 */
public final class RegisterExhibits implements Transaction {

   private static final long serialVersionUID = 1L;

   private final Collection<ExhibitItem> exhibits;

   public RegisterExhibits(final Collection<ExhibitItem> exhibits) {
      this.exhibits = new ArrayList<ExhibitItem>(exhibits);
   }

   public Collection<ExhibitItem> getExhibits() {
      return exhibits;
   }

   @Override
   public String toString() {
      return "RegisterExhibits" + " exhibits=" + exhibits;
   }
}
