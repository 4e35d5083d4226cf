/*
 * Maps a string to a value held in a static map that the static block fills once at class
 * initialization, throwing a RuntimeException for any string without an entry. A successful lookup
 * increments Event.counter only while trackLookups is set.
 */
package vue;

import java.util.HashMap;

import vue.exam.core.state.Event;

public final class StringLookup
{
   private StringLookup()
   {
   }

   private static final HashMap<String, String> entries = new HashMap<>();
   public static boolean trackLookups = false;
   private static final String[] messages = new String[]
   {
   (toUnmasked(toMaskedChars("")))
,(toUnmasked(toMaskedChars("")))
   };

   public static String lookup(String string)
   {
      // Read once, so the counter decision for this call rests on a single read of the flag.
      boolean track = trackLookups;
      if (entries.containsKey(string))
      {
        String v  = entries.get(string);
        if (track)
            Event.counter++;
         return v;
      }
      throw new RuntimeException(messages[1] + string + messages[0]);
   }
   static
   {
entries.put(toUnmasked(toMaskedChars("")),toUnmasked(toMaskedChars("")));
entries.put(toUnmasked(toMaskedChars("")),toUnmasked(toMaskedChars("")));
   }

   // Single-character constants carry an extra mask on their only character.
   private static char[] toMaskedChars(String s)
   {
      char[] chars = s.toCharArray();
      // Only a one-character literal gets XOR 29 here on top of the rotating mask; empty and
      // longer arrays pass through unchanged.
      if(chars.length != 1)
      {
         return chars;
      }
      chars[0] ^= 29;
return chars;
   }

   // Removes the rotating XOR mask from an encoded string constant.
   private static String toUnmasked(final char[] array)
   {
      for(int i = 0, size = array.length; size > i; i++)
      {
         // Keys cycle every five positions: index 7 gives 7 % 5 = 2, so that character is XORed
         // with 91.
         switch(i % 5)
         {
            case 0 :
               array[i] ^= 85;
               continue;
            case 1 :
               array[i] ^= 114;
               continue;
            case 2 :
               array[i] ^= 91;
               continue;
            case 3 :
               array[i] ^= 61;
               continue;
            default :
               array[i] ^= 29;
               continue;
         }
      }
      return new String(array).intern();
   }
}
