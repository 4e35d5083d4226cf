package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;
import vue.exam.driver.ui.controller.ColorSchemeImpl;

/**
 * Changes the colour scheme of the delivery frame (journalled so that a restart shows the same scheme).
 */
public final class ChangeColorScheme implements Transaction {

   private static final long serialVersionUID = 1L;

   private final ColorSchemeImpl colorScheme;

   public ChangeColorScheme(final ColorSchemeImpl colorScheme) {
      this.colorScheme = colorScheme;
   }

   public ColorSchemeImpl getColorScheme() {
      return colorScheme;
   }

   @Override
   public String toString() {
      return "ChangeColorScheme" + " colorScheme=" + colorScheme;
   }
}
