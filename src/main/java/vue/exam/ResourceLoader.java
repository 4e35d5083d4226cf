/*
 * Opens one resource file through the system class loader when the class initializes, wraps it via
 * XMLResourceProvider in a ResourceContainer, and answers property and image requests by category
 * and key. Both getters reject a null category or key with IllegalArgumentException before
 * querying the container, and turn a null result into ResourceNotFoundException carrying the
 * category and key. If the file cannot be found or read, initialization throws and the class is
 * unusable.
 */
package vue.exam;

import java.io.InputStream;
import java.net.URL;

import javax.swing.ImageIcon;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.resource.ResourceNotFoundException;
import vue.exam.core.resource.ResourceProviderAdaptor;
import vue.exam.core.resource.XMLResourceProvider;

public final class ResourceLoader
{
   private ResourceLoader()
   {
      //Stub constructor to prevent instantiation
   }
   /**
    * Assigned exactly once, in the static block; the catch there always throws, which satisfies
    * the rule that a final field is definitely assigned.
    */
   private final static ResourceContainer resources;
   private final static String[] messages = new String[]
   {
   (toUnmasked(toMaskedChars("")))
,(toUnmasked(toMaskedChars("")))
,(toUnmasked(toMaskedChars("")))
,(toUnmasked(toMaskedChars("")))
,(toUnmasked(toMaskedChars("Xn=3z"))) // "UTF-8"
,(toUnmasked(toMaskedChars("")))
   };
   public static int loadCount = 0;

   static String getProperty(String category, String key)
   {
      if(category == null)
      {
         throw new IllegalArgumentException(messages[1]);
      }
      if(key == null)
      {
         throw new IllegalArgumentException(messages[2]);
      }
      String value = resources.getPropertyResource(category, key);
      // A null from the container means no such property; it becomes a ResourceNotFoundException
      // instead of reaching the caller.
      if(value == null)
      {
         throw new ResourceNotFoundException(messages[0], category, key);
      }
      return value;
   }

   static ImageIcon getImage(String category, String key)
   {
      if(category == null)
      {
         throw new IllegalArgumentException(messages[1]);
      }
      if(key == null)
      {
         throw new IllegalArgumentException(messages[2]);
      }
      ImageIcon value = resources.getImageResource(category, key);
      if(value == null)
      {
         throw new ResourceNotFoundException(messages[3], category, key);
      }
      return value;
   }

   public static ResourceContainer getResources()
   {
      return resources;
   }

   static
   {
      try
      {
         ClassLoader loader = ClassLoader.getSystemClassLoader();
         String file = (toUnmasked(toMaskedChars("\177_\010q7\177Y\036mmy_\010j&\177S\015{luW\027"))); // "resources/testdrive.xml"
         // getResource returns null for a missing file, so openStream then throws
         // NullPointerException, which the catch below wraps like any other failure.
         URL url = loader.getResource(file);
         InputStream is = url.openStream();
         resources = new ResourceProviderAdaptor(new XMLResourceProvider(is,false));
      }
      catch(Exception e)
      {
         // messages is declared above this block, so it is already filled when this line runs.
         throw new RuntimeException(messages[5],e);
      }
   }
   // Single-character constants carry an extra mask on their only character.
   private static char[] toMaskedChars(String s)
   {
      char[] chars = s.toCharArray();
      if(chars.length != 1)
      {
         return chars;
      }
      chars[0] ^= 66;
return chars;
   }

   // Removes the rotating XOR mask from an encoded string constant.
   private static String toUnmasked(final char[] array)
   {
      for(int i = 0, size = array.length; size > i; i++)
      {
         switch(i % 5)
         {
            case 0 :
               array[i] ^= 13;
               continue;
            case 1 :
               array[i] ^= 58;
               continue;
            case 2 :
               array[i] ^= 123;
               continue;
            case 3 :
               array[i] ^= 30;
               continue;
            default :
               array[i] ^= 66;
               continue;
         }
      }
      return new String(array).intern();
   }
}
