/*
 * Immutable pair of start and end offsets, set once by the constructor and read through
 * package-private getters.
 */
package vue.exam.driver.ui.components.documentsearch;

final class TextSpan
{
   private final int start;
   private final int end;
   
   TextSpan (int start, int end)
   {
      this.start = start;
      this.end = end;
   }

   int getStart ()
   {
      return start;
   }

   int getEnd ()
   {
      return end;
   }
}
