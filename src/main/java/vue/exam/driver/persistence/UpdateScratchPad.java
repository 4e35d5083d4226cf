package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;
import vue.exam.driver.ui.inputs.InputDescriptor;

/**
 * Applies an input to the scratch pad of the section of the named item; replayed by {@link ScratchPadUpdateHandler}.
 */
public final class UpdateScratchPad implements Transaction {

   private static final long serialVersionUID = 1L;

   private final InputDescriptor input;
   private final String itemName;

   public UpdateScratchPad(final InputDescriptor input, final String itemName) {
      this.input = input;
      this.itemName = itemName;
   }

   public InputDescriptor getInput() {
      return input;
   }

   public String getItemName() {
      return itemName;
   }

   @Override
   public String toString() {
      return "UpdateScratchPad" + " input=" + input + " itemName=" + itemName;
   }
}
