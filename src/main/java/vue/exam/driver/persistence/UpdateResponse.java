/*
 * Holds one input for a component of a controller of the current item, immutable once built. The
 * two indexes locate the target, and the descriptor carries the input to apply there.
 */
package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;
import vue.exam.driver.ui.inputs.InputDescriptor;

/**
 * Applies an input to a component of a controller of the current item; replayed by {@link ResponseUpdateHandler}.
 */
public final class UpdateResponse implements Transaction {

   private static final long serialVersionUID = 1L;

   /**
    * The controller is selected first, then the component within that controller.
    */
   private final int controllerIndex;
   private final int componentIndex;
   private final InputDescriptor input;

   /**
    * The controller index comes before the component index. Both are ints, so swapping them
    * compiles silently.
    */
   public UpdateResponse(final int controllerIndex, final int componentIndex, final InputDescriptor input) {
      this.controllerIndex = controllerIndex;
      this.componentIndex = componentIndex;
      this.input = input;
   }

   public int getControllerIndex() {
      return controllerIndex;
   }

   public int getComponentIndex() {
      return componentIndex;
   }

   public InputDescriptor getInput() {
      return input;
   }

   @Override
   public String toString() {
      return "UpdateResponse" + " controllerIndex=" + controllerIndex + " componentIndex=" + componentIndex + " input=" + input;
   }
}
