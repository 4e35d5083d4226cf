/*
 * Computes the error function erf, its complement erfc, and a single-formula approximation of erf,
 * using piecewise formulas chosen by the size of |x|. erf and erfc call each other across a shared
 * 0.65 breakpoint. erf hands 0.65 < |x| <= 6 to erfc, and erfc hands |x| <= 0.65 to erf, so each
 * call goes at most one step deep. Negative x is served from the positive result through oddness
 * or reflection.
 */
package vue.exam.driver.control.providers.ordering;

public final class ErrorFunction {
   /**
    * A NaN argument fails every range test and returns 0.0; infinities fall into the outer
    * branches and return 1 or -1.
    */
   public static double erf(double x) {
      int skip = BaseOrdering.skipFlag;
      double pi = 3.141592653589793D;
      double result = 0.0D;
      double[] numerator = new double[]{1.12837916709551D, 0.135894887627278D, 0.0403259488531795D, 0.00120339380863079D, 6.49254556481904E-5D};
      double[] denominator = new double[]{1.0D, 0.453767041780003D, 0.0869936222615386D, 0.00849717371168693D, 0.000364915280629351D};
      double abs = Math.abs(x);

      compute: {
         if (abs == 0.0D) {
            result = 0.0D;
            if (skip == 0) {
               break compute;
            }
         }

         // Below 1e-10 only the leading series term 2x/sqrt(pi) is kept.
         if (abs > 0.0D && abs <= 1.0E-10D) {
            result = abs * 2.0D / Math.sqrt(3.141592653589793D);
            if (skip == 0) {
               break compute;
            }
         }

         if (abs > 1.0E-10D && abs <= 0.65D) {
            // Rational approximation in even powers for small arguments
            double numeratorSum = 0.0D;
            double denominatorSum = 0.0D;
            int i = 0;

            // The terms use powers 0, 2, 4, 6 and 8, so both sums depend only on x squared, and
            // the final multiply by abs gives the odd factor.
            while (i < 5) {
               numeratorSum += numerator[i] * StrictMath.pow(abs, 2 * i);
               denominatorSum += denominator[i] * StrictMath.pow(abs, 2 * i);
               ++i;
               if (skip != 0) {
                  break;
               }
            }

            if (skip == 0) {
               result = abs * (numeratorSum / denominatorSum);
               break compute;
            }
         }

         // This split must match erfc's 0.65 split; moving it lower would make erf and erfc call
         // each other without end.
         if (abs > 0.65D && abs <= 6.0D) {
            result = 1.0D - erfc(abs);
            if (skip == 0) {
               break compute;
            }
         }

         if (abs > 6.0D) {
            result = 1.0D;
         }
      }

      // erf is odd: erf(-0.5) takes the 0.5 branch, giving about 0.5205, and returns about
      // -0.5205.
      if (x < 0.0D) {
         result = -1.0D * result;
      }

      return result;
   }

   public static double erfApprox(double x) {
      if (Math.abs(x) == 0.0D) {
         return 0.0D;
      } else {
         // t falls from 1 at x = 0 toward 0 for large |x|; the nested polynomial in t is evaluated
         // by Horner's rule inside the exponent, and the zero check above returns exactly 0 rather
         // than the formula's value.
         double t = 1.0D / (1.0D + 0.5D * Math.abs(x));
         double result = 1.0D - t * StrictMath.exp(-x * x - 1.26551223D + t * (1.00002368D + t * (0.37409196D + t * (0.09678418D + t * (-0.18628806D + t * (0.27886807D + t * (-1.13520398D + t * (1.48851587D + t * (-0.82215223D + t * 0.17087277D)))))))));
         return x >= 0.0D ? result : -result;
      }
   }

   /**
    * Between 0.65 and 26.5432 the near or far coefficient set forms a ratio of polynomials in |x|
    * up to the sixth power, scaled by exp(-x squared); a NaN argument returns 0.0.
    */
   public static double erfc(double x) {
      int skip = BaseOrdering.skipFlag;
      double result = 0.0D;
      double[] nearNumerator = new double[]{0.999999992049799D, 1.33154163936765D, 0.878115804155882D, 0.331899559578213D, 0.0714193832506776D, 0.00706940843763253D, 0.0D};
      double[] nearDenominator = new double[]{1.0D, 2.45992070144246D, 2.65383972869776D, 1.61876655543871D, 0.594651311286482D, 0.126579413030178D, 0.0125304936549413D};
      double[] farNumerator = new double[]{0.99992114009714D, 1.62356584489367D, 1.26739901455873D, 0.581528574177741D, 0.157289620742839D, 0.0225716982919218D, 0.0D};
      double[] farDenominator = new double[]{1.0D, 2.75143870676376D, 3.37367334657285D, 2.38574194785344D, 1.05074004614827D, 0.278788439273629D, 0.0400072964526861D};
      double abs = Math.abs(x);

      compute: {
         if (abs == 0.0D) {
            result = 1.0D;
            if (skip == 0) {
               break compute;
            }
         }

         if (abs > 0.0D && abs <= 0.65D) {
            result = 1.0D - erf(abs);
            if (skip == 0) {
               break compute;
            }
         }

         if (abs > 0.65D && abs <= 2.2D) {
            double numeratorSum = 0.0D;
            double denominatorSum = 0.0D;
            int i = 0;

            while (i < 7) {
               numeratorSum += nearNumerator[i] * StrictMath.pow(abs, i);
               denominatorSum += nearDenominator[i] * StrictMath.pow(abs, i);
               ++i;
               if (skip != 0) {
                  break;
               }
            }

            if (skip == 0) {
               result = StrictMath.exp(-1.0D * (abs * abs)) * (numeratorSum / denominatorSum);
               break compute;
            }
         }

         if (abs > 2.2D && abs <= 26.5432D) {
            double numeratorSum = 0.0D;
            double denominatorSum = 0.0D;
            int i = 0;

            while (i < 7) {
               numeratorSum += farNumerator[i] * StrictMath.pow(abs, i);
               denominatorSum += farDenominator[i] * StrictMath.pow(abs, i);
               ++i;
               if (skip != 0) {
                  break;
               }
            }

            if (skip == 0) {
               result = StrictMath.exp(-1.0D * (abs * abs)) * (numeratorSum / denominatorSum);
               break compute;
            }
         }

         if (abs > 26.5432D) {
            result = 0.0D;
         }
      }

      // Uses erfc(-x) = 2 - erfc(x); for example erfc(-1) is about 2 - 0.1573 = 1.8427, and
      // negative infinity returns 2.
      if (x < 0.0D) {
         result = 2.0D - result;
      }

      return result;
   }
}
