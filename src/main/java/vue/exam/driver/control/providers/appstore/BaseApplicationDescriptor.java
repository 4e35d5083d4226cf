/*
 * Base for descriptor providers in which a subclass builds the descriptor and this class then sets
 * its icons. describe calls the subclass's createDescriptor and then applyIcons. applyIcons reads
 * raw image bytes from the wrapped content node's ICON and ROLLOVER_ICON attributes and turns them
 * into ImageIcons.
 */
package vue.exam.driver.control.providers.appstore;

import javax.swing.ImageIcon;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;

public abstract class BaseApplicationDescriptor implements DescriptorProvider {

    protected final ContentNode delegate;
    protected ImageIcon optionalIcon;
    protected ImageIcon optionalRollOverIcon;

    protected BaseApplicationDescriptor(ContentNode delegate, ImageIcon optionalIcon, ImageIcon optionalRollOverIcon) {
        this.delegate = delegate;
        this.optionalIcon = optionalIcon;
        this.optionalRollOverIcon = optionalRollOverIcon;
    }

    protected abstract ApplicationDescriptor createDescriptor();

    @Override
    public final ApplicationDescriptor describe() {
        ApplicationDescriptor d = createDescriptor();
        applyIcons(d);
        return d;
    }

    private void applyIcons(ApplicationDescriptor d) {
        // Both attributes must hold byte arrays or be absent; any other stored type makes the cast
        // throw ClassCastException.
        byte[] icon = (byte[]) delegate.getAttribute(AttributeKey.ICON);
        byte[] rolloverIcon = (byte[]) delegate.getAttribute(AttributeKey.ROLLOVER_ICON);
        // A missing ICON attribute gives a null icon rather than an error.
        final ImageIcon image = (icon == null) ? null : new ImageIcon(icon);
        d.setIcon(image);
        // When there is no rollover image, hovering shows the normal icon. When both attributes
        // are missing, both icons are null.
        d.setHoverIcon((rolloverIcon != null) ? new ImageIcon(rolloverIcon) : image);
    }

    public static int sequence = 0;
}
