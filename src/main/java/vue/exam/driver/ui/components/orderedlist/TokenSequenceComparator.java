package vue.exam.driver.ui.components.orderedlist;

import java.util.Comparator;

/**
 * Used by the sorting method to order OrderedListTokens by their sequence.
 */
final class TokenSequenceComparator implements Comparator<OrderedListToken>
{
	/**
	 * Compares two OrderedListTokens
	 * 
	 * @param t1 the first OrderedListToken to be compared.
	 * @param t2 the second OrderedListToken to be compared.
	 * 
	 * @return a negative integer, zero, or a positive integer as the first argument is less than, equal to, or greater
	 * than the second.
	 */
   @Override
   public int compare(OrderedListToken t1, OrderedListToken t2)
   {
      int seq1 = t1.getSequence();
      int seq2 = t2.getSequence();
      
      int result = 0;
      
      if (seq1 < seq2)
      {
         result = -1;
      }
      else if (seq1 > seq2)
      {
         result = 1;
      }
      
      return result;
   }
}
