package vue.exam.driver.ui.components.hotspot;

import com.vue.util.Validator;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.io.IOException;

import javax.swing.ImageIcon;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.resource.Border;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.state.Event;
import vue.exam.driver.control.items.HotspotDefinitionImpl;

/**
 * Creates hot spot panels that mark the chosen points with a marker image.
 */
public class ImageHotSpotPanelFactory extends BaseHotSpotPanelFactory {

    private static final String[] strings;
    
    static{
        String[] obfuscatedStrings = new String[6];
        obfuscatedStrings[2] = decode("X\u001b+");
        obfuscatedStrings[0] = decode("U\u001a,e\u0007\u0007\u0003\u000375");
        obfuscatedStrings[4] = decode("\u00102\u000b\u000f\u001a\u000703<\u000f|\u00149)>\u000b.B!5\u0001\u0001\b\u000003`\b*E]");
        obfuscatedStrings[5] = decode("\u0019*>\u0012.\u001a");
        obfuscatedStrings[3] = decode("@\"80\u000e\u0017\r\b%!@4\u00197");
        obfuscatedStrings[1] = decode("B$5'A\u000f\u0015");
        strings = obfuscatedStrings;
    }
    private static final String panelKey = decode("");
    
    public ImageHotSpotPanelFactory(final ResourceContainer container) {
        super(container);
    }

    @Override
    protected String getPanelKey() {
        return panelKey;
    }

    @Override
    public HotSpotPanel createPanel(final ContentNode contentNode, final double zoomFactor,
            final Font font, final MouseAdapter adapter)
            throws IOException {

        boolean flag = HotSpotStyle.flag;
        Validator.notNull(strings[2], contentNode);
        Validator.isEqual(strings[0], NodeType.HOT_SPOT_COMPONENT, contentNode.getContentType());
        Validator.notNull(strings[3], font);
        Validator.notNull(strings[1], adapter);
        final ImageIcon backgroundImage = readImage((ContentNode) contentNode.getAttribute(AttributeKey.HOT_SPOT_BACKGROUND_IMAGE));
        final ImageIcon plotterImage = loadImage((ContentNode) contentNode.getAttribute(AttributeKey.HOT_SPOT_MARKER_IMAGE));
        
        final int width = getBorderWidth();
        final Border region_b = getBorder(BorderName.Region);
        final Border highlight_b = getBorder(BorderName.Highlight);
        final Color hoverColor = getHoverColor();
        
        final HotSpotStyle regionStyle = createStyle(region_b, hoverColor, width);
        final HotSpotStyle highlightStyle = createStyle(highlight_b, hoverColor, width);
        final HotSpotArea region;
        if (contentNode.getAttribute(AttributeKey.RESPONSES) == null) {
            region = new IconHotSpotPanel(regionStyle, highlightStyle);
        } else {
            // the regions the content defines: drawn, the hovered one highlighted, a click taken by its region
            final HotspotDefinitionImpl regions = new HotspotDefinitionImpl();
            regions.configure(contentNode);
            region = new ItemHotSpotPanel(highlightStyle, regionStyle, regions.areas(),
                    (name, highlight) -> highlight ? highlightStyle : regionStyle, true);
            region.setGroupItems(regions.areas());
        }
        region.setBackgroundIcon(backgroundImage);
        region.setIcon(plotterImage);
        
        final HotSpotPanel hotSpotPanel = new HotSpotPanel(backgroundImage, plotterImage, region);
        hotSpotPanel.setFont(font);
        hotSpotPanel.setMouseListener(adapter);
        hotSpotPanel.setZoomFactor(zoomFactor);
        initPanel(hotSpotPanel);
        if(Event.counter != 0){
        	HotSpotStyle.flag = !flag;
        }
        return hotSpotPanel;
    }

    private ImageIcon loadImage(final ContentNode contentNode) throws IOException {
        if (contentNode == null) {
            return loadDefaultImage();
        } else {
            final ImageIcon imageIcon = readImage(contentNode);
            return imageIcon == null ? loadDefaultImage() : imageIcon;
        }
    }

    private ImageIcon loadDefaultImage() {
        final ImageIcon icon = getResourceContainer().getImageResource(getPanelKey(), strings[5]);
        if (null == icon) {
            throw new RuntimeException(strings[4]);
        } else {
            return icon;
        }
    }

    // Strings are stored masked with a repeating five-value XOR key.
    private static String decode(final String masked) {
        final char[] chars = masked.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            final int key;
            switch (index % 5) {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 93;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
