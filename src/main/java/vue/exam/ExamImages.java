package vue.exam;

import javax.swing.ImageIcon;

/**
 * The images of the buttons of the test development tools, from the tools' resources (see {@link ResourceLoader});
 * {@link ExamIcons} holds the matching rollover images.
 */
public final class ExamImages
{
   private ExamImages()
   {
   }

   /** The category of the images in the tools' resources. */
   static final String category = "TestDrive.Images";

   public final static ImageIcon addTokenIcon = ResourceLoader.getImage(category, "addToken");
   public final static ImageIcon editTokenIcon = ResourceLoader.getImage(category, "editToken");
   public final static ImageIcon removeTokenIcon = ResourceLoader.getImage(category, "removeToken");
}
