/*
 * Holds the candidate's comment text together with the name of the item it belongs to, as an
 * immutable journalled transaction.
 */
package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;

/**
 * Sets the candidate's comment on an item; replayed by {@link CommentUpdateHandler}.
 */
public final class UpdateComment implements Transaction {

   private static final long serialVersionUID = 1L;

   private final String comment;
   private final String itemName;

   /**
    * The comment comes first and the item name second. Both are Strings, so swapping them compiles
    * but stores the wrong values.
    */
   public UpdateComment(final String comment, final String itemName) {
      this.comment = comment;
      this.itemName = itemName;
   }

   public String getComment() {
      return comment;
   }

   public String getItemName() {
      return itemName;
   }

   @Override
   public String toString() {
      return "UpdateComment" + " comment=" + comment + " itemName=" + itemName;
   }
}
