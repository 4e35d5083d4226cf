/*
 * Shows a candidate photograph as the icon of one label, sized from the configured width and
 * height, the current zoom factor and the output media. The constructor loads the image once, from
 * the descriptor's file or, when there is none, from an optional placeholder resource. Later,
 * onConfigure supplies the box size from a content node, and the two onApply overloads supply the
 * media and the zoom. Each of them stores its value first and then calls updateIcon, which
 * rescales the loaded image and puts it on the label. The loaded icon is never replaced, so every
 * rescale starts again from it.
 */
package vue.exam.driver.ui.components;

import com.vue.core.ui.util.Media;
import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.util.Validator;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.geom.Dimension2D;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.info.ResourceDescriptor;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * Component for a photograph of the candidate taking the test.
 */
public final class CandidatePhotoComponent extends BasePageComponent {
	/**
	 * Texts passed as the first argument of the Validator calls and joined with the field values
	 * in toString; the static block below fills the array once.
	 */
	private static final String[] strings;

	// Decodes the string table used by this component.
	static {
		// The loop stores one entry per stage, starting at slot 0 for the initial stage of -1, and
		// assigns the finished array to strings only at the last stage, after slot 14 is filled.
		String[] valuesd = new String[15];
		String[] values2 = valuesd;
		int step = 0;
		String currentKey = "";
		int stage = -1;

		decode: while (true) {
			int stage_ = stage;
			char[] currentKeyChars = currentKey.toCharArray();
			int keyLen = currentKeyChars.length;
			int startPos = 0;
			int k_ = keyLen;
			char[] keyChars = currentKeyChars;
			int j = (keyLen == 1 ? 0 : 1);

			while (true) {
				if (j == 0) {
					char[] c = keyChars;
					int index = startPos;
					while (true) {
						char ch = c[index];
						char decryptionKey = 0;
						switch (startPos % 5) {
							case 0 :
								decryptionKey = 67;
								break;
							case 1 :
								decryptionKey = 105;
								break;
							case 2 :
								decryptionKey = (char) 72;
								break;
							case 3 :
								decryptionKey = 75;
								break;
							default :
								decryptionKey = 30;
						}
						c[index] = (char) (ch ^ decryptionKey);
						startPos++;
						if (k_ != 0) {
							break;
						}
						c = keyChars;
						index = k_;
					}
					j = 1;
					continue;
				}

				if (k_ <= startPos) {
					String decryptedString = new String(keyChars).intern();

					switch (stage_) {
						case 0 :
							values2[step] = decryptedString;
							values2 = valuesd;
							step = 2;
							currentKey = "";
							stage = 1;
							continue decode;
						case 1 :
							values2[step] = decryptedString;
							values2 = valuesd;
							step = 3;
							currentKey = "";
							stage = 2;
							continue decode;
						case 2 :
							values2[step] = decryptedString;
							values2 = valuesd;
							step = 4;
							currentKey = "";
							stage = 3;
							continue decode;
						case 3 :
							values2[step] = decryptedString;
							values2 = valuesd;
							step = 5;
							currentKey = "";
							stage = 4;
							continue decode;
						case 4 :
							values2[step] = decryptedString;
							values2 = valuesd;
							step = 6;
							currentKey = "";
							stage = 5;
							continue decode;
						case 5 :
							values2[step] = decryptedString;
							values2 = valuesd;
							step = 7;
							currentKey = "";
							stage = 6;
							continue decode;
						case 6 :
							values2[step] = decryptedString;
							values2 = valuesd;
							step = 8;
							currentKey = "";
							stage = 7;
							continue decode;
						case 7 :
							values2[step] = decryptedString;
							values2 = valuesd;
							step = 9;
							currentKey = "";
							stage = 8;
							continue decode;
						case 8 :
							values2[step] = decryptedString;
							values2 = valuesd;
							step = 10;
							currentKey = "";
							stage = 9;
							continue decode;
						case 9 :
							values2[step] = decryptedString;
							values2 = valuesd;
							step = 11;
							currentKey = "";
							stage = 10;
							continue decode;
						case 10 :
							values2[step] = decryptedString;
							values2 = valuesd;
							step = 12;
							currentKey = "";
							stage = 11;
							continue decode;
						case 11 :
							values2[step] = decryptedString;
							values2 = valuesd;
							step = 13;
							currentKey = "";
							stage = 12;
							continue decode;
						case 12 :
							values2[step] = decryptedString;
							values2 = valuesd;
							step = 14;
							currentKey = "";
							stage = 13;
							continue decode;
						case 13 :
							values2[step] = decryptedString;
							strings = valuesd;
							break decode;
						default :
							values2[step] = decryptedString;
							values2 = valuesd;
							step = 1;
							currentKey = "";
							stage = 0;
							continue decode;
					}
				}
				j = 0;
			}
		}
	}

	/**
	 * Stays null when there is no image file and the placeholder property is not true; updateIcon
	 * then does nothing and the label shows no icon.
	 */
	private final ImageIcon photoIcon;
	/**
	 * Used until the first media onApply call, and decides the DPI adjustment made in updateIcon.
	 */
	private Media media = Media.TARGET_SCREEN;
	private final JLabel photoLabel = new JLabel();
	/**
	 * Null until onConfigure, and still null if the node has no such attribute; computeSize then
	 * derives this side from the image's aspect ratio.
	 */
	private Integer height;
	private Integer width;
	/**
	 * Starts as the controller's zoom factor and is replaced by each PanelStyle onApply.
	 */
	private double scaleFactor;

	/**
	 * @param resourceDescriptor
	 *            descriptor for resource represented by this component.
	 *            Cannot be null.
	 * @param lookAndFeelController
	 *            controller to associate with this component. Cannot be
	 *            null.
	 * @param resources
	 *            descriptor for resources container for this component.
	 *            Cannot be null.
	 */
	public CandidatePhotoComponent(final ResourceDescriptor resourceDescriptor, final LookAndFeelController lookAndFeelController, final ResourceContainer resources) {
		super(false);
		Validator.notNull(strings[14], resourceDescriptor);
		Validator.notNull(strings[9], lookAndFeelController);
		Validator.notNull(strings[12], resources);

		scaleFactor = lookAndFeelController.getZoomFactor().getFactor();
		// Boolean.valueOf gives false for null or any text other than "true" in any letter case,
		// so the placeholder appears only on an explicit true.
		boolean showIcon = Boolean.valueOf(resources.getPropertyResource(strings[13], strings[11]));

		File imageFile = resourceDescriptor.getFile();
		if ((imageFile == null)) {
			photoIcon = (showIcon ? resources.getImageResource(strings[13], strings[10]) : null);
			photoLabel.setOpaque(false);
		} else {
			ImageIcon icon;

			// ImageIO.read decodes the whole file here; if that throws, the icon is built from the
			// absolute path instead.
			try {
				icon = new ImageIcon(ImageIO.read(imageFile));
			} catch (final Exception exception) {
				icon = new ImageIcon(imageFile.getAbsolutePath());
			}

			photoIcon = icon;
			photoLabel.setOpaque(false);
		}
	}

	/**
	 * Update icon.
	 */
	private void updateIcon() {
		if ((photoIcon != null)) {
			// The box is the configured size, or the image's own size when neither side is set,
			// and is then multiplied by the zoom. For example, 100x75 at zoom 1.5 becomes 150x113,
			// because Dimension rounds fractional sizes up.
			final Dimension imageSize = computeSize(width, height, photoIcon.getIconWidth(), photoIcon.getIconHeight());
			imageSize.setSize(imageSize.getWidth() * scaleFactor, imageSize.getHeight() * scaleFactor);

			// The scale comes from the loaded icon's size measured against that box. The scaled
			// image is then adjusted for the media's DPI before it is shown.
			final double scale = UserInterfaceUtilities.getScaleFactor(new Dimension(photoIcon.getIconWidth(), photoIcon.getIconHeight()), imageSize);
			final ImageIcon renderImage = UserInterfaceUtilities.scaleImageIcon(photoIcon, scale);
			final ImageIcon renderIcon = UserInterfaceUtilities.getDPIAdjustedImageIcon(renderImage, media);

			photoLabel.setIcon(renderIcon);

			// Margins are added only when both sides are configured, which centres the scaled
			// image in the fixed box. Otherwise the label keeps whatever border it had before.
			if (!((width == null) || (height == null))) {
				final Insets margins = computeInsets(imageSize, renderImage);

				photoLabel.setBorder(new EmptyBorder(margins));
			}
		}
	}

	/**
	 * @param width
	 *            the width of the scaled image.
	 * @param height
	 *            the height of the scaled image.
	 * @param targetWidth
	 *            the original width of the image.
	 * @param targetHeight
	 *            the original height of the image.
	 * @return the image size.
	 */
	private static Dimension computeSize(final Integer width, final Integer height, final Integer targetWidth, final Integer targetHeight) {
		Dimension size;

		if ((width != null) && (height != null)) {
			size = new Dimension(width, height);
		} else if ((width != null)) {
			// Example: a width of 100 with a 400x300 image gives 300*100/400 = 75. Integer
			// division drops any remainder.
			int h = (targetHeight * width) / targetWidth;
			size = new Dimension(width, h);
		} else {
			if ((height != null)) {
				int w = (targetWidth * height) / targetHeight;
				size = new Dimension(w, height);
			} else {
				// With no configured side, the image keeps its own size before zoom is applied.
				size = new Dimension(targetWidth, targetHeight);
			}
		}

		return size;
	}

	/**
	 * @param imageSize
	 *            image component size.
	 * @param image
	 *            respective image.
	 * @return required margins.
	 */
	private static Insets computeInsets(final Dimension2D imageSize, final Icon image) {
		// Each axis is handled separately, and the same margin goes on both sides of it.
		final int horMargin = computeMargin((int) imageSize.getWidth(), image.getIconWidth());
		final int vertMargin = computeMargin((int) imageSize.getHeight(), image.getIconHeight());

		return new Insets(vertMargin, horMargin, vertMargin, horMargin);
	}

	/**
	 * @param imageAxisSize
	 *            image component size along one axis.
	 * @param axisSize
	 *            image size along the same axis.
	 * @return required margin.
	 */
	private static int computeMargin(final int imageAxisSize, final int axisSize) {
		final int offset = (imageAxisSize - axisSize);
		// Example: a box 150 high around an image 100 high gives an offset of 50, so 25 goes above
		// and 25 below. An odd offset of 5 gives 2 on each side. An image larger than the box gets
		// a margin of 0, never a negative one.
		return (offset < 1) ? 0 : (offset / 2);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isFixedHeight() {
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isFixedWidth() {
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean setInitialFocus() {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onApply(final MediaHolder mediaHolder) {
		super.onApply(mediaHolder);
		// The media is stored before updateIcon so the new render uses its DPI setting.
		this.media = mediaHolder.getMedia();
		updateIcon();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onApply(final PanelStyle scaleEvent) {
		super.onApply(scaleEvent);
		// The new zoom replaces the constructor's value and applies to the box computed in the
		// next render.
		this.scaleFactor = scaleEvent.getZoomFactor();
		updateIcon();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onConfigure(final ContentNode contentNode) {
		Validator.notNull(strings[8], contentNode);
		// The node must be of type CANDIDATE_PHOTO. The casts below need the WIDTH and HEIGHT
		// attributes to be an Integer or absent; any other type throws ClassCastException.
		Validator.isEqual(strings[7], NodeType.CANDIDATE_PHOTO, contentNode.getContentType());

		this.width = (Integer) contentNode.getAttribute(AttributeKey.WIDTH);
		this.height = (Integer) contentNode.getAttribute(AttributeKey.HEIGHT);

		updateIcon();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected JComponent createComponent() {
		// The same label is returned on every call, so later updateIcon calls change the component
		// that was already handed out.
		return photoLabel;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		// Joins the field values with the label texts from strings; a null icon, height or width
		// prints as "null".
		return strings[0] + photoIcon + strings[3] + media.getDPI() + strings[6] + media.getImageScalingHint()
		        + strings[4] + photoLabel + strings[5] + height + strings[2] + width + strings[1] + scaleFactor
		        + '}';
	}
}
