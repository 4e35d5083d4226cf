/*
 * Orders score mappings by the score each returns for one fixed point, so a sort ranks them at
 * that point.
 */
package vue.exam.driver.control.providers.ordering;

import java.util.Comparator;

final class DoubleValueComparator implements Comparator<ScoreMapping> {
   private final double point;

   DoubleValueComparator(double point) {
      this.point = point;
   }

   @Override
   public int compare(ScoreMapping first, ScoreMapping second) {
      double firstScore = first.lookupScore(this.point);
      double secondScore = second.lookupScore(this.point);
      // Double.compare places NaN above every number.
      return Double.compare(firstScore, secondScore);
   }
}
