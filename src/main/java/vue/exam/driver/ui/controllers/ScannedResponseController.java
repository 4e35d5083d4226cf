/*
 * Handles a scanned-image response. The constructor reads the component index from a content node.
 * setUpComponents copies the model's height, resolution, file pattern and item into the
 * component's scan settings, and accepted input events are submitted under that index. A response
 * is a set of image names joined by a separator pattern. setInput makes sure each named image
 * exists in the installation's temporary directory before storing the names on the model. If any
 * name is missing, every image in the result directory is decrypted or copied and written again as
 * a rescaled copy under a suffixed name.
 */
package vue.exam.driver.ui.controllers;

import com.vue.util.Validator;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

import vue.exam.TempFiles;
import vue.exam.core.FileCipher;
import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;
import vue.exam.core.persistence.PersistenceStore;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.script.api.Installation;
import vue.exam.core.util.FileUtils;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.items.ScannedResponseItem;
import vue.exam.driver.ui.components.ContentComponent;
import vue.exam.driver.ui.components.ScannedResponseComponent;
import vue.exam.driver.ui.components.scannedresponse.ScanSettings;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;
import vue.exam.driver.ui.inputs.StringInput;
import vue.exam.driver.ui.swing.text.ImageHelper;

public final class ScannedResponseController extends BaseResponseController<ScannedResponseItem>
{

	// encoded message texts, decoded once when the class is loaded
	private static final String[] STRINGS = {
			decode(""), decode(""), decode(""), decode(" ^R") /* "png" */, decode("~@[\016") /* ".png" */, decode("\014\032") /* "\\*" */, decode(""), decode(""),
			decode(""), decode("\017D]\034\\2") /* "_thumb" */, decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
	};

	private final static Logger log4 = Logger.getLogger(ScannedResponseController.class);

	/**
	 * Read from the node's INPUT_COMPONENT_INDEX attribute. setInput rejects any other component
	 * index.
	 */
	private int inputIndex;
	private ScannedResponseComponent component;
	/**
	 * Cipher handed to ensureImported for encrypted images.
	 */
	private FileCipher context;
	private ResourceContainer resourceContainer;
	private Installation installation;

	/**
	 * Value written by applyRules. clearRules writes it with STRINGS[8] appended.
	 */
	private String defaultText = STRINGS[13];
	
	private static final String EMPTY = "";

	public ScannedResponseController(int uniqueId, ContentNode node, ScannedResponseItem response, PersistenceStore persistenceStore, FileCipher util,
			ResourceContainer resources, Installation installation)
	{
		super(uniqueId, response, persistenceStore);

		// Checks the node before storing anything. A null node or a node of another type throws
		// IllegalArgumentException. A missing index attribute throws IllegalStateException, and a
		// non-Integer attribute fails the cast.
		if (node == null)
			throw new IllegalArgumentException(STRINGS[10]);

		if (!node.getType().equals(NodeType.SCANNED_RESPONSE_ITEM))
			throw new IllegalArgumentException(STRINGS[12] + node.getType());

		Integer attribute = (Integer) node.getAttribute(AttributeKey.INPUT_COMPONENT_INDEX);

		if (attribute == null)
			throw new IllegalStateException(STRINGS[11] + AttributeKey.INPUT_COMPONENT_INDEX);

		inputIndex = attribute;

		this.context = util;
		this.installation = installation;
		resourceContainer = resources;

	}

	/**
	 * XORs each character with one of five keys, chosen by position modulo 5. Applying it twice
	 * restores the input.
	 */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 80;
					break;
				case 1:
					key = 48;
					break;
				case 2:
					key = 53;
					break;
				case 3:
					key = 105;
					break;
				default:
					key = 49;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	protected boolean acceptsInput(InputEvent event)
	{
		// Submits the event's input as a side effect before accepting it, so every event seen here
		// reaches the base controller under inputIndex.
		submitResponse(inputIndex, event.getInput());
		return true;
	}

	@Override
	protected void onEditableChanged(boolean focus)
	{
		// Editable and enabled state always change together.
		component.setEditable(focus);
		component.setEnabled(focus);
	}

	@Override
	protected void setUpComponents(ContentComponent[] focusComponents)
	{
		// The component at inputIndex must be a ScannedResponseComponent. It is shown the stored
		// candidate response as a StringInput and starts editable only if this controller is.
		component = (ScannedResponseComponent) focusComponents[inputIndex];
		component.addListener(this);
		ScanSettings scanSettings = component.getScanSettings();
		scanSettings.setHeight(getModel().getHeight());
		scanSettings.setResolution(getModel().getResolution());
		scanSettings.setFilePattern(getModel().getFilePattern());
		final ScannedResponseItem response = getModel();
		scanSettings.setScanItem(response);
		final String value = response.getCandidateResponse();
		component.setInputDescriptor(new StringInput(value));
		component.setEditable(isEditable());
		component.setEnabled(isEditable());
	}

	@Override
	protected void onRefresh()
	{
		component.getComponent().requestFocus();
	}

	@Override
	public void show()
	{
		// The null check makes repeated calls harmless once the component is cleared.
		if (this.component != null)
		{
			component.removeListener(this);
			component = null;
		}
	}

	@Override
	public void applyRules(ResponseRuleSet ruleSet, boolean ignoreEqualPrior)
	{
		// The rule set is ignored. The default text is set only when ignoreEqualPrior is set or a
		// response is required.
		if (ignoreEqualPrior || getModel().isResponseRequired())
			setValue(defaultText);
	}

	@Override
	public void clearRules(ResponseRuleSet ruleSet, boolean ignoreEqualPrior)
	{
		if (ignoreEqualPrior || getModel().isResponseRequired())
			setValue(defaultText + STRINGS[8]);
	}

	@Override
	public void setMode(ViewMode viewMode, ResponseRuleSet ruleSet)
	{
		// do nothing
	}

	@Override
	public void setRules(ResponseRuleSet ruleSet)
	{
		// do nothing
	}

	@Override
	public void setInput(int compIndex, InputDescriptor input)
	{
		// Validator checks that the index matches inputIndex and that input is present before the
		// cast to StringInput. Images are imported before the model stores the names.
		Validator.isEqual(STRINGS[14], inputIndex, compIndex);
		Validator.notNull(STRINGS[15], input);
		StringInput scannedImage = (StringInput) input;
		final String imageNames = scannedImage.getText();
		ensureImported(installation.getTempDirectory(), imageNames, installation.getResultDirectory(), context, resourceContainer);
		getModel().setCandidateResponse(imageNames);
	}

	@Override
	public String getContent()
	{
		return EMPTY;
	}

	/**
	 * The scanned image handles focus.
	 */
	@Override
	public boolean hasValue()
	{
		// Reports focus, not stored content, and requires component to be set up.
		return this.component.getComponent().hasFocus();
	}

	public static void ensureImported(final File tempDirectory, final String imageNames, File resultsDirectory,
			FileCipher util, ResourceContainer resources)
	{
		// Null or empty names do nothing. Each missing name triggers a full convertImages pass
		// over the results directory, so several missing names repeat the whole conversion.
		if (imageNames != null && !imageNames.isEmpty())
			for (final String imageName : imageNames.split(STRINGS[5]))
			{
				File image = new File(tempDirectory, imageName);

				if (!image.exists())
				{
					log4.info(STRINGS[7] + image.getName() + STRINGS[6]);

					convertImages(util, resources, resultsDirectory, tempDirectory);
				}

			}

	}

	public static void convertImages(FileCipher util, ResourceContainer resources, File inputDirectory,
			File outputDirectory)
	{

		// The cipher is initialized only if it is not ready, and is released afterwards only in
		// that case, so a cipher that was already ready is left as found.
		boolean clearCache = false;

		if (!util.isReady())
		{
			util.initialize();
			clearCache = true;
		}

		String format = STRINGS[3];
		String imageSuffix = STRINGS[4];

		File[] imageFiles = inputDirectory.listFiles(new ImageFileFilter());

		// One password, read from the resource properties, is used for every encrypted image.
		String password = resources.getPropertyResource(STRINGS[1], STRINGS[0]);
		// An exception for one image is logged and the loop moves on to the next image.
		for (File image : imageFiles)
			try
			{
				final File tempImageFile = resolveImage(util, outputDirectory, password, image);

				scaleImage(outputDirectory, format, imageSuffix, tempImageFile);
				
			} catch (Exception e)
			{
				log4.error(STRINGS[2] + e);
			}

		if (clearCache)
			util.release();

	}

	private static File resolveImage(FileCipher util, File outputDirectory, String password, File image)
	{
		// The temp file is named after the source image. It is filled by decryption when the
		// cipher reports the file as encrypted, otherwise by a plain copy.
		final File tempImageFile = TempFiles.createTempFileIn(outputDirectory, image.getName());

		if (util.isEncrypted(image))
		{
			util.decrypt(image, password, tempImageFile);
		} else
		{
			FileUtils.copyFile(image, tempImageFile);
		}
		return tempImageFile;
	}

	private static void scaleImage(File outputDirectory, String format, String imageSuffix, final File tempImageFile)
			throws IOException
	{
		BufferedImage bufferedImage = ImageIO.read(tempImageFile);

		// Ratio of height to tile width. Example: an untiled 400x600 image gives 1.5.
		double ratio = bufferedImage.getHeight() / ((double) bufferedImage.getTileWidth());

		// Custom-type images get TYPE_INT_ARGB as the target type. Other images keep their own
		// type.
		BufferedImage scaledImage = ImageHelper.scaleBufferedImage(bufferedImage,
				bufferedImage.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : bufferedImage.getType(),
				ratio);

		String tempImageName = tempImageFile.getName();
		int lastIndex = tempImageName.lastIndexOf('.');
		// Keeps the name up to the last dot. A name without a dot gives -1, and substring throws,
		// which convertImages logs.
		tempImageName = tempImageName.substring(0, lastIndex);

		// The scaled copy goes to a new temp file named from the base name plus STRINGS[9] and
		// STRINGS[4], in the STRINGS[3] format.
		ImageIO.write(scaledImage, format,
				TempFiles.createTempFileIn(outputDirectory, tempImageName + STRINGS[9] + imageSuffix));
	}

	@Override
	public void setValue(String response) {
		
		// Splits on the same separator pattern as ensureImported and stores the parts as the
		// model's responses. Unlike setInput, it neither imports images nor touches the candidate
		// response.
		final String[] split = response.split(STRINGS[5]);
		
		getModel().setResponses(Arrays.asList(split));
		
	}

}
