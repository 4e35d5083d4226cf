package vue.exam.driver.persistence;

import java.util.ArrayList;
import java.util.Collection;

import vue.exam.core.persistence.Transaction;

/**
 * Registers the exhibits of an item or material button, with whether each must be viewed completely.
 */
public final class RegisterExhibits implements Transaction {

   private static final long serialVersionUID = 1L;

   private final Collection<?> exhibits;

   public RegisterExhibits(final Collection<?> exhibits) {
      this.exhibits = new ArrayList<Object>(exhibits);
   }

   @Override
   public String toString() {
      return "RegisterExhibits" + " exhibits=" + exhibits;
   }
}
