package vue.exam.driver.ui.swing.text;

import com.vue.core.ui.util.Media;
import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.exam.driver.ui.swing.text.StyledTextDocument;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

import vue.exam.core.state.Event;

/**
 * View to represent an icon in Styled text documents.
 */
public class IconView extends View {

    /** Decoded attribute keys, style name and message fragments. */
    private static final String[] keys;
    
    /** The vertical (y-axis) alignment factor. */
    private final float alignmentFactor;

    /** The icon instance that is being displayed by this view. */
    private final ImageIcon icon;

    /** The user-specified preferred span along the <i>x</i> axis. */
    private final Integer preferredWidth;

    /** The user-specified preferred span along the <i>y</i> axis. */
    private final Integer preferredHeight;

    /** The color that is currently being used to draw the icon's border. */
    private Color foreground;

    /* -----------------------------------------------------------------------------------------------------------------
     * Create a new icon-associated view of the supplied element; determines vertical alignment.
     * 
     * @param element Containing model element including preferred dimensions and non-null icon instance.
     * -----------------------------------------------------------------------------------------------------------------
     */
    public IconView(Element element) {
        super(element);
        Short typography;
        Media mapping;
        AttributeSet attributes;
        
        /* Determine the vertical alignment factor. */
        attributes = element.getAttributes();
        typography = (Short)attributes.getAttribute(keys[5]);
        switch (LegacyAlignWordMap.ordinalMap[FormattingControlWord.fromShort(typography).ordinal()]) {
            case 2:
                alignmentFactor = 0.425F;
                break;
                
            case 1:
                alignmentFactor = 0.0F;
                break;
                
            default:
                alignmentFactor = 1.0F;
                break;
        }
        
        /* Read the preferred size attributes. */
        preferredWidth = (Integer)element.getAttributes().getAttribute(keys[3]);
        preferredHeight = (Integer)element.getAttributes().getAttribute(keys[4]);
        Document document = element.getDocument();

        /* choose media based on document type */
        if (document != null && document instanceof StyledTextDocument) {
            mapping = ((StyledTextDocument)document).getMedia();
        } else {
            mapping = Media.DEFAULT_SCREEN;
        }

        icon = UserInterfaceUtilities.getDPIAdjustedImageIcon((ImageIcon)StyleConstants.getIcon(element.getAttributes()),
                mapping);
        
        return;
    }

    /* -----------------------------------------------------------------------------------------------------------------
     * Offsets the supplied rectangle if user requested preferences differ from size of the icon being rendered.
     * 
     * @param preferredWidth User-specified preferred horizontal span.
     * @param preferredHeight User-specified preferred vertical span.
     * @param imageWidth Intrinsic horizontal span of icon being rendered.
     * @param imageHeight Intrinsic vertical span of icon being rendered.
     * @param rectangle Bounding box to match a common image center to.
     * -----------------------------------------------------------------------------------------------------------------
     */
    private static void offsetToCenter(Integer preferredWidth, Integer preferredHeight, Integer imageWidth, Integer imageHeight, Rectangle rectangle) {
        
        if (preferredWidth != null && preferredHeight != null) {
            rectangle.x += (preferredWidth.intValue() - imageWidth.intValue()) / 2;
            rectangle.y += (preferredHeight.intValue() - imageHeight.intValue()) / 2;
            
            return;
        } else if (preferredWidth != null) {
            rectangle.x += (preferredWidth.intValue() - imageWidth.intValue()) / 2;
            
            return;
        } else if (preferredHeight != null) {
            rectangle.y += (preferredHeight.intValue() - imageHeight.intValue()) / 2;
            
            return;
        }
        
        return;
    }

    /*
     * *****************************************************************************************************************
     * Overridden method support follows here.
     * -----------------------------------------------------------------------------------------------------------------
     */
    
    /**
     * @see javax.swing.text.View#changedUpdate(javax.swing.event.DocumentEvent, java.awt.Shape, javax.swing.text.ViewFactory)
     */
    @Override
    public void changedUpdate(DocumentEvent changedEvent, Shape allocation, ViewFactory factory) {
        super.changedUpdate(changedEvent, allocation, factory);
        updateForeground(changedEvent);
        
        return;
    }

    /**
     * Draws a border around the icon in the given color.
     * 
     * @param borderColor The color to draw the border with or <code>null</code> to eliminate drawing entirely.
     * @param g The graphics context for the draw operation.
     * @param x
     * @param y
     * @param width X/Y coordinates and the pixel span to draw from.
     * @param height 
     */
    private static void drawBorder(Color borderColor, Graphics g, int x, int y, int width, int height) {
        
        if (borderColor != null) {
            g.setColor(borderColor);
            g.drawRect(x, y, width, height);
        }
        
        return;
    }

    /**
     * @see javax.swing.text.View#getAlignment(int)
     */
    @Override
    public float getAlignment(int axis) {
        switch (axis) {
            case Y_AXIS:
                return ViewSpanCalculator.computeSpan(alignmentFactor, this, icon.getIconHeight());
                
            default:
                return super.getAlignment(axis);
        }
    }

    /**
     * @see javax.swing.text.View#getPreferredSpan(int)
     */
    @Override
    public float getPreferredSpan(int axis) {
        
        switch (axis) {
            case View.X_AXIS:
                return (preferredWidth == null || preferredWidth.intValue() <= 0)
                        ? icon.getIconWidth()
                        : preferredWidth.intValue();
                        
            case View.Y_AXIS:
                return (preferredHeight == null || preferredHeight.intValue() <= 0)
                        ? icon.getIconHeight()
                        : preferredHeight.intValue();
                        
            default:
                throw new IllegalArgumentException(keys[2] + axis);
        }
    }

    /**
     * @see javax.swing.text.View#insertUpdate(javax.swing.event.DocumentEvent, java.awt.Shape, javax.swing.text.ViewFactory)
     */
    @Override
    public void insertUpdate(DocumentEvent changedEvent, Shape allocation, ViewFactory factory) {
        super.insertUpdate(changedEvent, allocation, factory);
        updateForeground(changedEvent);
        
        return;
    }

    /**
     * @see javax.swing.text.View#modelToView(int, java.awt.Shape, javax.swing.text.Position.Bias)
     */
    @Override
    public Shape modelToView(int position, Shape allocation, Position.Bias bias) throws BadLocationException {
        int start;
        int end;

        start = getStartOffset();
        end = getEndOffset();
        if (position < start || position > end) {
            throw new BadLocationException(
                    position + keys[1] + start + ',' + end, position);
        } else {
            /* Return zero span at leading or trailing edge, depending on position. */
            final Rectangle rectangle = allocation.getBounds();
            if (position == end) {
               rectangle.x += rectangle.width;
            }
            rectangle.width = 0;
            return rectangle;
        }
    }

    /**
     * @see javax.swing.text.View#paint(java.awt.Graphics, java.awt.Shape)
     */
    @Override
    public void paint(Graphics g, Shape allocation) {
        Rectangle rectangle;
        Rectangle clipped;
        int imageWidth;
        int imageHeight;

        /* Normalize the allocation to a rectangle. */
        rectangle = (allocation instanceof Rectangle) ? (Rectangle)allocation : allocation.getBounds();

        /* Constrain paint extents if this region is currently clipped. */
        clipped = (Rectangle)g.getClipBounds();
        if (clipped != null) {
            g.clipRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
        }

        /* Center the image within the preferred bounds. */
        imageWidth = icon.getIconWidth();
        imageHeight = icon.getIconHeight();
        offsetToCenter(preferredWidth, preferredHeight, Integer.valueOf(imageWidth), Integer.valueOf(imageHeight), rectangle);

        g.drawImage(icon.getImage(), rectangle.x, rectangle.y, imageWidth, imageHeight, icon.getImageObserver());
        drawBorder(foreground, g, rectangle.x, rectangle.y, imageWidth - 1, imageHeight - 1);

        if (clipped != null) {
            g.setClip(clipped.x, clipped.y, clipped.width, clipped.height);
        }

        if (Event.controlFlag != 0) TabbedParagraphView.renderFlag = !TabbedParagraphView.renderFlag;

        return;
    }

    /**
     * @see javax.swing.text.View#removeUpdate(javax.swing.event.DocumentEvent, java.awt.Shape, javax.swing.text.ViewFactory)
     */
    @Override
    public void removeUpdate(DocumentEvent changedEvent, Shape allocation, ViewFactory factory) {
        super.removeUpdate(changedEvent, allocation, factory);
        updateForeground(changedEvent);
        
        return;
    }

    /**
     * @see javax.swing.text.View#viewToModel(float, float, java.awt.Shape, javax.swing.text.Position.Bias[])
     */
    @Override
    public int viewToModel(float viewX, float viewY, Shape allocation, Position.Bias[] biasRet) {
        Rectangle bounds = (Rectangle)allocation;

        if (viewX < bounds.x + (bounds.width >> 1)) {
            biasRet[0] = Position.Bias.Forward;
            return getStartOffset();
        }
        biasRet[0] = Position.Bias.Backward;
        return getEndOffset();
    }

    /*
     * *****************************************************************************************************************
     * Internal helper and accessor method support follows here.
     * -----------------------------------------------------------------------------------------------------------------
     */
    
    /* -----------------------------------------------------------------------------------------------------------------
     * Multiplies the size by the given factor; a factor of 1 keeps the size and a factor of 2 yields 1.
     *  
     * @param pixelSize The size to scale.
     * @param dpi The scale factor.
     * 
     * @return The scaled value.
     * -----------------------------------------------------------------------------------------------------------------
     */
    private double scaleByDpi(double pixelSize, double dpi) {
        if (dpi == 1.0) {
            return pixelSize;
        }
        if (dpi == 2.0) {
            return 1.0;
        }
        return dpi * pixelSize;
    }

    /* -----------------------------------------------------------------------------------------------------------------
     * Captures icon foreground colouring data from the hosting document (if any).
     * 
     * @param changedEvent Event that may or may not contain icon-relevant changes; event document required to be a
     *                     {@code StyledDocument}.
     * -----------------------------------------------------------------------------------------------------------------
     */
    private void updateForeground(DocumentEvent changedEvent) {
        Document document = changedEvent.getDocument();
        if (document instanceof StyledDocument) {
            AttributeSet attr = ((StyledDocument)document).getStyle(keys[0]);
            foreground = (attr == null)
                         ? null
                         : (Color)attr.getAttribute(StyleConstants.Foreground);
        }
        return;
    }

    /* -----------------------------------------------------------------------------------------------------------------
     * <p>Converts the buffered or unbuffered {@code image} to a buffered image.</p>
     *
     * @param image The image to convert; returned as is if already buffered.<br>
     *              <i>Unchecked: not {@code null}.</i>
     * @param target The media whose interpolation hint is used when drawing the image.
     *
     * @return A buffered image of the original {@code image}; never {@code null}.
     * -----------------------------------------------------------------------------------------------------------------
     */
    public static BufferedImage toBufferedImage(Image image, Media target) {
        if (image instanceof BufferedImage) {
            return (BufferedImage)image;
        }
        BufferedImage bufferedImage = new BufferedImage(image.getWidth(null), image.getHeight(null),
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = ((Graphics2D)bufferedImage.createGraphics());

        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                target.getInterpolationRenderingHint());

        g.drawImage(image, 0, 0, null);
        g.dispose();

        return bufferedImage;
    }

    static {
        String[] decoded = {"", "", "", "", "", ""};

        for (int n = 0; n < decoded.length; n++) {

            char[] chars = decoded[n].toCharArray();

            for (int i = 0; i < chars.length; i++) {
                /*
                 * XOR the character with the repeating five-value mask.
                 */
                int mask;
                switch (i % 5) {
                    case 0:
                        mask = 36;
                        break;
                    case 1:
                        mask = 97;
                        break;
                    case 2:
                        mask = 68;
                        break;
                    case 3:
                        mask = 39;
                        break;
                    default:
                        mask = 32;
                        break;
                }
                chars[i] = (char) (chars[i] ^ mask);
            }

            decoded[n] = new String(chars).intern();
        }
        keys = decoded;
    }
}
