/*
 * Static image utilities that decode raw bytes into an Image, build an ImageIcon at a requested
 * size, and redraw a BufferedImage into a new one of fixed width.
 */
package vue.exam.driver.ui.swing.text;

import com.vue.core.ui.util.Media;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.color.CMMException;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class ImageHelper {

    private ImageHelper() {
    }

    //create an image instance from the given byte array
    public static Image readImage(byte[] imgData) throws IOException {
        Image image;
        try {
            // If colour management fails while decoding, ImageIcon decodes the same bytes instead.
            image = ImageIO.read(new ByteArrayInputStream(imgData));
        } catch (CMMException ex) {
            image = new ImageIcon(imgData).getImage();
        }

        return image;
    }

    private static ImageIcon createScaledIcon(int width, int height, Image image, Media media)
    throws IOException {

        // If the size is explicitly set to zero or the size of the image
        // is what is specified, use the original size.
        ImageIcon imageIcon;
        // When width and height are both zero, or match the image's own size, the image is used
        // unscaled. Any other pair is scaled with the media's hint.
        if(width == 0 && height == 0) {
            imageIcon = new ImageIcon(image);
        } else if (width == image.getWidth(null) && height == image.getHeight(null)) {
            imageIcon = new ImageIcon(image);
        } else {
            imageIcon = new ImageIcon(image.getScaledInstance(width, height,
                                 media.getImageScalingHint()));
        }
        return imageIcon;
    }

    public static BufferedImage scaleBufferedImage(BufferedImage img,int imgType, double percent) {
        int suggestedWidth = 100;
        // Width is fixed at 100 and height is percent times that, truncated, so percent 0.5 gives
        // a 100x50 image.
        int suggestedHeight = new Double(percent * suggestedWidth).intValue();

        BufferedImage newImage = new BufferedImage(suggestedWidth, suggestedHeight,imgType);
        Graphics2D g = newImage.createGraphics();
        // Giving a target width and height stretches the source to fill the new image. Disposing
        // frees the graphics context.
        g.drawImage(img, 0, 0, suggestedWidth, suggestedHeight, null);
        g.dispose();
        return newImage;
    }
}
