/*
 * Loads a fixed set of images into public static fields while the class initializes, each through
 * ResourceLoader.getImage with a category and a key. The numbered icons share the category held in
 * basePath, and the three rollover icons use ExamImages.category with plain keys. Because static
 * initializers run in textual order, basePath must stay above every icon field; moved below, it
 * would still be null and getImage would throw IllegalArgumentException. Any image the loader
 * cannot find throws ResourceNotFoundException during initialization, so the first use of this
 * class fails rather than yielding a null icon.
 */
package vue.exam;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class ExamIcons
{
   private ExamIcons()
   {
   }

   /**
    * Decoded by toUnmasked like every key below; since the literal is longer than one character,
    * toMaskedChars leaves it untouched.
    */
   private final static String basePath = toUnmasked(toMaskedChars("\035\016oyr;\002jh\030\000\006}jS:")); // "TestDrive.Images"
   /**
    * Each key literal has five or six characters, so only the rotating mask applies; the first
    * four encoded characters are the same in every key, so keys differ only from index 4 on, which
    * toUnmasked XORs with 54.
    */
   public final static ImageIcon icon0 = ResourceLoader.getImage(basePath,(toUnmasked(toMaskedChars(" \010sc\006")))); // "icon0"
   public final static ImageIcon icon1 = ResourceLoader.getImage(basePath,(toUnmasked(toMaskedChars(" \010sc\007")))); // "icon1"
   /**
    * Declared as Icon rather than ImageIcon, so callers see only the Icon interface for this
    * image.
    */
   public final static Icon icon2 = ResourceLoader.getImage(basePath,(toUnmasked(toMaskedChars(" \010sc\004")))); // "icon2"
   public final static ImageIcon icon3 = ResourceLoader.getImage(basePath,(toUnmasked(toMaskedChars(" \010sc\005")))); // "icon3"
   public final static ImageIcon icon4 = ResourceLoader.getImage(basePath,(toUnmasked(toMaskedChars(" \010sc\002")))); // "icon4"
   public final static ImageIcon icon5 = ResourceLoader.getImage(basePath,(toUnmasked(toMaskedChars(" \010sc\003")))); // "icon5"
   public final static ImageIcon icon6 = ResourceLoader.getImage(basePath,(toUnmasked(toMaskedChars(" \010sc\000")))); // "icon6"
   public final static ImageIcon icon7 = ResourceLoader.getImage(basePath,(toUnmasked(toMaskedChars(" \010sc\001")))); // "icon7"
   public final static ImageIcon icon8 = ResourceLoader.getImage(basePath,(toUnmasked(toMaskedChars(" \010sc\016")))); // "icon8"
   public final static ImageIcon icon9 = ResourceLoader.getImage(basePath,(toUnmasked(toMaskedChars(" \010sc\017")))); // "icon9"
   /**
    * Six-character key: index 5 wraps to 5 % 5 = 0 and is XORed with 73, the same key as index 0.
    */
   public final static ImageIcon icon10 = ResourceLoader.getImage(basePath,(toUnmasked(toMaskedChars(" \010sc\007y")))); // "icon10"
   public final static ImageIcon icon11 = ResourceLoader.getImage(basePath,(toUnmasked(toMaskedChars(" \010sc\007x")))); // "icon11"
   public final static ImageIcon icon12 = ResourceLoader.getImage(basePath,(toUnmasked(toMaskedChars(" \010sc\007{")))); // "icon12"
   public final static ImageIcon icon13 = ResourceLoader.getImage(basePath,(toUnmasked(toMaskedChars(" \010sc\007z")))); // "icon13"
   public final static ImageIcon icon14 = ResourceLoader.getImage(basePath,(toUnmasked(toMaskedChars(" \010sc\007}")))); // "icon14"
   public final static ImageIcon icon15 = ResourceLoader.getImage(basePath,(toUnmasked(toMaskedChars(" \010sc\007|")))); // "icon15"
   public final static ImageIcon icon16 = ResourceLoader.getImage(basePath,(toUnmasked(toMaskedChars(" \010sc\007\177")))); // "icon16"
   public final static ImageIcon icon17 = ResourceLoader.getImage(basePath,(toUnmasked(toMaskedChars(" \010sc\007~")))); // "icon17"
   public final static ImageIcon icon18 = ResourceLoader.getImage(basePath,(toUnmasked(toMaskedChars(" \010sc\007q")))); // "icon18"
   public final static ImageIcon icon19 = ResourceLoader.getImage(basePath,(toUnmasked(toMaskedChars(" \010sc\007p")))); // "icon19"
   public final static ImageIcon icon20 = ResourceLoader.getImage(basePath,(toUnmasked(toMaskedChars(" \010sc\004y")))); // "icon20"
   public final static ImageIcon icon21 = ResourceLoader.getImage(basePath,(toUnmasked(toMaskedChars(" \010sc\004x")))); // "icon21"
   public final static ImageIcon icon22 = ResourceLoader.getImage(basePath,(toUnmasked(toMaskedChars(" \010sc\004{")))); // "icon22"
   public final static ImageIcon icon23 = ResourceLoader.getImage(basePath,(toUnmasked(toMaskedChars(" \010sc\004z")))); // "icon23"
   public final static ImageIcon icon24 = ResourceLoader.getImage(basePath,(toUnmasked(toMaskedChars(" \010sc\004}")))); // "icon24"
   public final static ImageIcon icon25 = ResourceLoader.getImage(basePath,(toUnmasked(toMaskedChars(" \010sc\004|")))); // "icon25"
   public final static ImageIcon icon26 = ResourceLoader.getImage(basePath,(toUnmasked(toMaskedChars(" \010sc\004\177")))); // "icon26"
   public final static ImageIcon icon27 = ResourceLoader.getImage(basePath,(toUnmasked(toMaskedChars(" \010sc\004~")))); // "icon27"
   public final static ImageIcon icon28 = ResourceLoader.getImage(basePath,(toUnmasked(toMaskedChars(" \010sc\004q")))); // "icon28"
   public final static ImageIcon icon29 = ResourceLoader.getImage(basePath,(toUnmasked(toMaskedChars(" \010sc\004p")))); // "icon29"
   public final static ImageIcon icon30 = ResourceLoader.getImage(basePath,(toUnmasked(toMaskedChars(" \010sc\005y")))); // "icon30"
   public final static ImageIcon icon31 = ResourceLoader.getImage(basePath,(toUnmasked(toMaskedChars(" \010sc\005x")))); // "icon31"
   public final static ImageIcon icon32 = ResourceLoader.getImage(basePath,(toUnmasked(toMaskedChars(" \010sc\005{")))); // "icon32"
   public final static ImageIcon icon33 = ResourceLoader.getImage(basePath,(toUnmasked(toMaskedChars(" \010sc\005z")))); // "icon33"
   public final static ImageIcon icon34 = ResourceLoader.getImage(basePath,(toUnmasked(toMaskedChars(" \010sc\005}")))); // "icon34"
   public final static ImageIcon icon35 = ResourceLoader.getImage(basePath,(toUnmasked(toMaskedChars(" \010sc\005|")))); // "icon35"
   // Rollover images of the buttons whose images are in ExamImages
   public final static ImageIcon addToken = ResourceLoader.getImage(ExamImages.category, "addTokenRollover");
   /**
    * Like the icon fields, a missing rollover image stops class initialization instead of leaving
    * this field null.
    */
   public final static ImageIcon editToken = ResourceLoader.getImage(ExamImages.category, "editTokenRollover");
   public final static ImageIcon removeToken = ResourceLoader.getImage(ExamImages.category, "removeTokenRollover");
   // Single-character constants carry an extra mask on their only character.
   private static char[] toMaskedChars(String s)
   {
      char[] chars = s.toCharArray();
      // Only a one-character literal is changed here: its sole character gets XOR 54 before
      // toUnmasked applies XOR 73 at index 0, so it carries both masks. The array is the copy made
      // by toCharArray, so the string literal itself is never modified.
      if(chars.length != 1)
      {
         return chars;
      }
      chars[0] ^= 54;
return chars;
   }

   // Removes the rotating XOR mask from an encoded string constant.
   private static String toUnmasked(final char[] array)
   {
      for(int i = 0, size = array.length; size > i; i++)
      {
         // XOR keys 73, 107, 28, 13 and 54 repeat every five characters; since XOR undoes itself,
         // running the same pass over plain text produces the encoded form.
         switch(i % 5)
         {
            case 0 :
               array[i] ^= 73;
               continue;
            case 1 :
               array[i] ^= 107;
               continue;
            case 2 :
               array[i] ^= 28;
               continue;
            case 3 :
               array[i] ^= 13;
               continue;
            default :
               array[i] ^= 54;
               continue;
         }
      }
      // Interning returns the canonical String instance, so equal decoded constants share one
      // object.
      return new String(array).intern();
   }
}
