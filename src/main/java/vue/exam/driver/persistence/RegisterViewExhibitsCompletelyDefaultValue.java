package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;

/**
 * Registers whether the exhibits of the current item must be viewed completely unless an exhibit says otherwise; replayed into the item's journal entry.
 */
public final class RegisterViewExhibitsCompletelyDefaultValue implements Transaction {

   private static final long serialVersionUID = 1L;

   private final boolean viewExhibitsCompletely;

   public RegisterViewExhibitsCompletelyDefaultValue(final boolean viewExhibitsCompletely) {
      this.viewExhibitsCompletely = viewExhibitsCompletely;
   }

   public boolean isViewExhibitsCompletely() {
      return viewExhibitsCompletely;
   }

   @Override
   public String toString() {
      return "RegisterViewExhibitsCompletelyDefaultValue" + " viewExhibitsCompletely=" + viewExhibitsCompletely;
   }
}
