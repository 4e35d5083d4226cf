package vue.exam.driver.ui.swing.text;

import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.exam.core.module.services.FileResourceManager;
import com.vue.exam.driver.ui.swing.text.image.ImageResolutionStrategy;

import java.io.IOException;

import javax.annotation.Nonnull;
import javax.swing.ImageIcon;

import vue.exam.core.resource.ResourceContainer;

/**
 * ImageResolutionStrategy that resolves an image using the {@link ResourceContainer}.
 *
 */
public class ResourceImageResolver implements ImageResolutionStrategy {

    /**
     * The prefix for images that this resolver expects.
     */
    private static final String prefix = decode("");

    private final FileResourceManager resourceManager;
    private final ResourceContainer resourceContainer;

    /**
     * Creates a new ResourceImageResolver using the file resource manager and resource container.
     *
     * @param resourceManager The file resource manager to read resources from.
     * @param resourceContainer The resource container to obtain UI strings from.
     *
     * @throws IllegalArgumentException If one of the parameters is null.
     */
    public ResourceImageResolver(@Nonnull FileResourceManager resourceManager, @Nonnull ResourceContainer resourceContainer) {
        if (resourceManager == null) {
            throw new IllegalArgumentException(decode(""));
        }
        if (resourceContainer == null) {
            throw new IllegalArgumentException(decode(""));
        }

        this.resourceManager = resourceManager;
        this.resourceContainer = resourceContainer;
    }

    /** {@inheritDoc} */
    @Override
    public boolean canResolve(String source) {
        return source != null && source.startsWith(prefix);
    }

    /** {@inheritDoc} */
    @Override
    public ImageIcon resolve(String source) throws IOException {
        if (!canResolve(source)) {
            throw new IllegalArgumentException(decode("") + source);
        }

        String resourcePath = source.substring(source.indexOf('=') + 1);
        byte[] resourceInBytes = resourceManager.getResourceInBytes(resourcePath);
        if (resourceInBytes == null) {
            throw new IOException(decode("") + resourcePath);
        }

        ImageIcon imageIcon = UserInterfaceUtilities.getImageIcon(resourceInBytes);
        imageIcon.setDescription(resourceContainer.getPropertyResource(decode(""), decode("")));
        return imageIcon;
    }

    // reverses the character masking applied to the string constants of this class
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 17;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
