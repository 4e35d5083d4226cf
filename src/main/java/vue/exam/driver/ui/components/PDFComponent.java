/*
 * Shows a PDF support file for an exam content page inside an embedded viewer built from a fixed
 * list of viewer features. onConfigure resolves the node's file through the resource manager and,
 * when it differs from the current one, tears down any previous viewer, builds a new one, loads
 * the document (decrypting it to a temp file first if needed) and applies the look-and-feel zoom.
 * releaseViewer unhooks the listeners added by createViewer, loadDocument and setupSidePanels and
 * closes the viewer on interrupt, release or file change. View state is passed to a
 * PDFComponentState on attach and detach.
 */
package vue.exam.driver.ui.components;

import com.vue.exam.core.module.services.FileResourceManager;
import com.vue.util.Validator;

import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.faceless.pdf2.PDF;
import org.faceless.pdf2.PDFReader;
import org.faceless.pdf2.viewer2.DocumentPanel;
import org.faceless.pdf2.viewer2.PDFViewer;
import org.faceless.pdf2.viewer2.SidePanel;
import org.faceless.pdf2.viewer2.ViewerFeature;
import org.faceless.pdf2.viewer2.feature.PDFImporter;
import org.faceless.pdf2.viewer2.feature.TextHighlighter;
import org.faceless.pdf2.viewer2.feature.TextTool;
import org.faceless.pdf2.viewer2.feature.Toolbars;

import vue.exam.core.CryptoFileManager;
import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.ViewStateEvent;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.util.TempFileUtil;

public class PDFComponent extends BasePageComponent {

	private static final Category logger = Logger.getLogger(PDFComponent.class);

	/**
	 * Floor in pixels for the viewer's minimum and preferred height, applied by enforceMinimumSize
	 * after every configure.
	 */
	private static final int MIN_HEIGHT = 250;

	private final FileResourceManager resourceManager;
	private final ResourceContainer resources;
	final LookAndFeelController lookAndFeel;
	/**
	 * Null before the first configure and after releaseViewer, so getFileName, attachState and
	 * detachState need a configured file.
	 */
	private File currentFile;
	/**
	 * Null until a file is configured and again after releaseViewer; createComponent hands it out
	 * as is.
	 */
	PDFViewer viewer;
	private ScrollEdgeListener scrollListener;
	private static final int PANEL_MIN_SIZE = 100;
	private static final int PANEL_PREF_SIZE = 135;
	private static final int DEFAULT_PANEL_SIZE = 100;
	private static final int DEFAULT_PANEL_INDEX = 0;
	private static final int DEFAULT_PANEL_HEIGHT = 100;
	/**
	 * Set only at the end of setupSidePanels and passed to the state object on attach and detach.
	 */
	boolean sidePanelReady;
	private DocumentChangeListener documentListener;
	private PageTracker pageTracker;
	private JTabbedPane tabbedPane;
	private TabChangeListener tabChangeListener;
	private static final String RESERVED_TEXT;
	private static final String SPARE_TEXT;
	/**
	 * Once set by scheduleViewerUpdate, later calls from this class queue no further
	 * DividerFixTask while the flag stays true.
	 */
	private final AtomicBoolean loadScheduled = new AtomicBoolean(false);
	private final CryptoFileManager fileSecurity;
	final PDFComponentState componentState;

	protected PDFComponent(FileResourceManager resourceManager,
			ResourceContainer resources, LookAndFeelController lookAndFeel,
			CryptoFileManager fileSecurity) {
		super(true);
		// Each collaborator is checked for null before any field is assigned.
		Validator.notNull(messages[8], resourceManager);
		Validator.notNull(messages[9], resources);
		Validator.notNull(messages[11], lookAndFeel);
		Validator.notNull(messages[10], fileSecurity);
		this.resourceManager = resourceManager;
		this.resources = resources;
		this.lookAndFeel = lookAndFeel;
		this.fileSecurity = fileSecurity;
		this.componentState = new PDFComponentState();
	}

	/**
	 * Builds the viewer from an ordered feature list, loads currentFile into it and hooks the
	 * scroll and page listeners, so currentFile must already be set, as onConfigure does. It also
	 * stores pageTracker, which releaseViewer later unhooks.
	 */
	private PDFViewer createViewer() {
		ArrayList<ViewerFeature> featureSet = new ArrayList<ViewerFeature>();
		PDFSearchPanel searchPanel = new PDFSearchPanel(resources, lookAndFeel);
		featureSet.add(searchPanel);

		featureSet.add(new PDFImporter());
		featureSet.add(new PDFBookmarkPanel(resources));
		pageTracker = new PageTracker(resources);
		featureSet.add(pageTracker);
		// The default toolbars
		featureSet.add(Toolbars.getInstance());
		featureSet.add(new PDFThumbnailPanel(resources));
		featureSet.add(new PDFAnnotationPanel(resources));
		featureSet.add(new PDFLayerPanel(resources));
		featureSet.add(new PDFPrintPanel(resources));
		featureSet.add(new PDFSignaturePanel(resources));
		PDFOutlinePanel outlinePanel = new PDFOutlinePanel(resources,
				lookAndFeel);
		featureSet.add(outlinePanel);
		// The zoom control gets the same search and outline panel instances added above, not new
		// ones.
		featureSet.add(new PDFZoomLevel(resources, searchPanel, outlinePanel));
		TextTool selectionTool = new PDFTextSelectionTool(resources);
		// Highlight type 1 with the configured color at alpha 100
		Color color = resources.getColorResource(messages[13], messages[12],
				false);
		// Keeps the configured RGB but sets alpha to 100 of 255, about 39% opaque, so selected
		// text stays visible beneath the highlight.
		Color highlightColor = new Color(color.getRed(), color.getGreen(),
				color.getBlue(), 100);
		selectionTool.setHighlightType(1, highlightColor, null,
				0.0f);
		featureSet.add(selectionTool);
		// Text highlighter
		featureSet.add(new TextHighlighter());
		featureSet.add(new GoToActionHandler());
		viewer = new PDFViewer(featureSet);

		viewer.getActiveDocumentPanel().getViewport();

		DriverPropertyManager propertyManager = new DriverPropertyManager(null);
		viewer.setPropertyManager(propertyManager);
		loadDocument(viewer, currentFile);

		// Track scrolling to tell when the whole document has been viewed.
		scrollListener = new ScrollEdgeListener(this);

		// Both scroll axes report to the one listener whose isScrollComplete backs
		// isCompletelyViewed; the viewer must already exist because the accessors go through its
		// active document panel.
		getVerticalScrollbar().addAdjustmentListener(scrollListener);
		getHorizontalScrollbar().addAdjustmentListener(scrollListener);
		// pageTracker is registered both as a viewer feature and as a document panel listener.
		viewer.addDocumentPanelListener(pageTracker);

		return viewer;

	}

	/**
	 * Needs a non-null viewer with an active document panel; used while building and while tearing
	 * down.
	 */
	final Adjustable getHorizontalScrollbar() {
		return viewer.getActiveDocumentPanel().getViewport()
				.getAdjustable(Adjustable.HORIZONTAL);

	}

	final Adjustable getVerticalScrollbar() {
		return viewer.getActiveDocumentPanel().getViewport()
				.getAdjustable(Adjustable.VERTICAL);

	}

	public String getFileName() {
		return currentFile.getName();
	}

	@Override
	public boolean isCompletelyViewed() {
		// False until a viewer has been built, since scrollListener is only created in
		// createViewer; releaseViewer does not clear it, so the last viewer's result remains.
		return scrollListener != null && scrollListener.isScrollComplete();
	}

	@Override
	public boolean isFixedHeight() {
		return false;
	}

	@Override
	public boolean isFixedWidth() {
		return false;
	}

	@Override
	public boolean setInitialFocus() {
		if (acceptsInitialFocus()) {
			viewer.requestFocus();
			return true;
		}
		return false;
	}

	@Override
	public boolean handlesScrolling() {
		return true;
	}

	/**
	 * Encrypted files are decrypted with a passphrase from the property resources and written to a
	 * fresh temp file so PDFReader can open a File; plain files are read in place. A failure
	 * during decryption or writing is wrapped with the file name, while an IOException opening the
	 * reader gets its own message.
	 */
	private void loadDocument(PDFViewer viewer, File pdfFile) {
		PDFReader reader;
		try {
			File readerFile;
			// If the file is encrypted, decrypt it prior to loading.
			if (fileSecurity.isEncrypted(pdfFile)) {
				try {
					String passPhrase = resources.getPropertyResource(
							messages[4], messages[6]);
					byte[] plainText = fileSecurity.decryptFile(pdfFile,
							passPhrase);
					File tempFile = TempFileUtil.createTempFile(messages[5],
							messages[2]);
					BufferedOutputStream fileOutput = new BufferedOutputStream(
							new FileOutputStream(tempFile));
					fileOutput.write(plainText);
					fileOutput.flush();
					fileOutput.close();
					readerFile = tempFile;
				} catch (Exception e) {
					throw new RuntimeException(messages[7] + pdfFile.getName(),
							e);
				}
			} else {
				readerFile = pdfFile;
			}
			reader = new PDFReader(readerFile);
		} catch (IOException e) {
			throw new RuntimeException(messages[3], e);
		}
		PDF pdf = new PDF(reader);

		// Listen for document panel changes
		documentListener = new DocumentChangeListener(this);
		// A new listener is made on each load and replaces the field, and releaseViewer removes
		// only the one held there.
		viewer.addDocumentPanelListener(documentListener);
		viewer.loadPDF(pdf, ""); //$NON-NLS-1$
	}

	private void scheduleViewerUpdate(final DocumentPanel documentPanel) {
		if (!this.loadScheduled.get()) {
			this.loadScheduled.set(true);
			SwingUtilities.invokeLater(new DividerFixTask(this, documentPanel));
		}
	}

	@Override
	protected void onApply(final PanelStyle layoutStyle) {
		if (this.viewer != null) {
			// The style's double zoom factor is narrowed to float; nothing happens while no viewer
			// exists.
			this.viewer.getActiveDocumentPanel().setZoom(
					(float) layoutStyle.getZoomFactor());
		}
	}

	@Override
	protected void onConfigure(ContentNode node) {
		// Lookup order: with a support file reference, ask for (reference, uri); if that gives
		// null or there is no reference, ask for (uri, null). For example, a null reference and
		// uri "a.pdf" make one call, getResource("a.pdf", null).
		Validator.notNull(messages[16], node);
		String fileReference = (String) node
				.getAttribute(AttributeKey.SUPPORT_FILE_REFERENCE);
		String fileName = (String) node.getAttribute(AttributeKey.URI);

		// Try the URI as a support file reference. If that doesn't
		// work, fall back to the filename of the specified uri.
		File file = null;
		if (fileReference != null)
			file = this.resourceManager
					.getResource(fileReference, fileName);
		if (file == null)
			file = this.resourceManager
					.getResource(fileName, null);

		if (file == null) {
			throw new IllegalArgumentException(messages[15] + fileName);
		}
		// The same file again skips teardown and rebuild, keeping the viewer and its scroll state;
		// only the size floor is reapplied.
		if (!file.equals(this.currentFile)) {
			releaseViewer();
			this.currentFile = file;
			// releaseViewer always leaves viewer null, so a new viewer is built on every path
			// through here.
			if (this.viewer == null) {
				this.viewer = createViewer();
			}
			// Must follow createViewer because it reads the viewer's active document panel.
			refreshZoom();
		}
		enforceMinimumSize();
	}

	/**
	 * On the event dispatch thread the look-and-feel zoom is set directly; otherwise a
	 * ZoomSyncTask runs through invokeAndWait, blocking the caller until it finishes. Interruption
	 * or a failure inside the task is logged, not rethrown.
	 */
	private void refreshZoom() {
		if (SwingUtilities.isEventDispatchThread()) {
			this.viewer.getActiveDocumentPanel().setZoom(
					(float) this.lookAndFeel.getZoomFactor().getFactor());
			if (!BaseInputComponent.strictMode)
				return;
		}
		try {
			SwingUtilities.invokeAndWait(new ZoomSyncTask(this));
		} catch (InterruptedException e) {
			logger.error(messages[1], e);
		} catch (InvocationTargetException e) {
			logger.error(messages[0], e);
		}
	}

	private void enforceMinimumSize() {
		// Only the height is raised and the width is kept; a height already at or above 250 is
		// left alone. For example, preferred 400x180 becomes 400x250.
		if (this.viewer.getMinimumSize().height < MIN_HEIGHT) {
			this.viewer.setMinimumSize(new Dimension(this.viewer
					.getMinimumSize().width, MIN_HEIGHT));
		}
		if (this.viewer.getPreferredSize().height < MIN_HEIGHT) {
			this.viewer.setPreferredSize(new Dimension(this.viewer
					.getPreferredSize().width, MIN_HEIGHT));
		}
	}

	@Override
	protected void onClear() {
		// Nothing to do
	}

	@Override
	protected JComponent createComponent() {
		return this.viewer;
	}

	@Override
	protected void onInterrupt() {
		super.onInterrupt();
		releaseViewer();
	}

	@Override
	protected void onRelease() {
		super.onRelease();
		releaseViewer();
	}

	/**
	 * A repeat call only logs and clears currentFile, since the viewer block is skipped once
	 * viewer is null. Listeners are removed before features are torn down and the viewer is
	 * closed, while the viewer can still be reached.
	 */
	private void releaseViewer() {
		logger.info(messages[14] + toString());

		// Release the file reference.
		this.currentFile = null;

		// Tear down the viewer.
		if (this.viewer != null) {
			this.viewer.removeDocumentPanelListener(this.documentListener);
			this.viewer.removeDocumentPanelListener(this.pageTracker);
			if (this.tabbedPane != null) {
				if (this.tabChangeListener != null)
					this.tabbedPane.removeChangeListener(this.tabChangeListener);
				this.tabbedPane = null;
			}
			// Must come before viewer is nulled, because both scrollbar accessors dereference it.
			getVerticalScrollbar().removeAdjustmentListener(scrollListener);
			getHorizontalScrollbar().removeAdjustmentListener(scrollListener);

			final ViewerFeature[] features = this.viewer.getFeatures();
			teardown: {
				for (ViewerFeature feature : features) {
					feature.teardown();
					if (BaseInputComponent.strictMode) {
						break teardown;
					}
				}

				this.viewer.getActiveDocumentPanel().setPDF(null);
				this.viewer.close();
			}
			this.viewer = null;
		}
	}

	/**
	 * Selects the search results side panel if there is one, remembers the first side panel whose
	 * parent is a JTabbedPane and listens to its tab changes, then sets side panel 0 to size 100
	 * and marks the side panels ready.
	 */
	final void setupSidePanels() {
		for (SidePanel sp : this.viewer.getActiveDocumentPanel()
				.getSidePanels()) {
			if (BaseInputComponent.strictMode) {
				return;
			}
			if (sp instanceof PDFSearchPanel.Results) {
				viewer.getActiveDocumentPanel().setSelectedSidePanel(sp);
			}
			if (this.tabbedPane == null) {
				Container parent = ((Component) sp).getParent();
				if (parent instanceof JTabbedPane) {
					this.tabbedPane = (JTabbedPane) parent;
				}
			}
			if (BaseInputComponent.strictMode) {
				break;
			}
		}

		if (this.tabbedPane != null) {
			this.tabChangeListener = new TabChangeListener(this);
			this.tabbedPane.addChangeListener(this.tabChangeListener);
		}

		// Fix the divider position
		viewer.getActiveDocumentPanel().setSidePanelSize(DEFAULT_PANEL_INDEX,
				DEFAULT_PANEL_SIZE);
		this.sidePanelReady = true;
	}

	/**
	 * getFileName dereferences currentFile, so this is only valid while a file is configured.
	 */
	public void attachState(ViewStateEvent event) {
		this.componentState.attach(event, this.sidePanelReady, this.viewer,
				getFileName());
	}

	public void detachState(ViewStateEvent event) {
		this.componentState.detach(event, this.sidePanelReady, this.viewer,
				getFileName());
	}

	/**
	 * Texts addressed by index for null checks, resource lookups, temp file naming, exception text
	 * and log messages; filled by the static block.
	 */
	private static final String[] messages;

	static {
		SPARE_TEXT = decode("");
		RESERVED_TEXT = decode("");
		// Seventeen entries, and the indices used across the class run from 0 to 16, so every slot
		// is referenced.
		messages = new String[] { decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode("R\021.Y6\\"),
				decode("x\0151A<FZ\027F<Y=,A<Y\022#V<\0059#G2^\004"), decode(""), decode(""), decode("") }; // 12: "yellow", 13: "System.UserInterface.Markup"
	}

	// Reverses the character masking applied to the string constants.
	private static String decode(String encoded) {
		// Each character is XORed with a mask picked by its position modulo 5, so the masks repeat
		// every five characters; for example, position 7 gives 7 % 5 = 2 and mask 66. XOR with the
		// same mask undoes itself, so the one routine both masks and unmasks, and intern makes
		// equal results share one instance.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
			case 0:
				mask = 43;
				break;
			case 1:
				mask = 116;
				break;
			case 2:
				mask = 66;
				break;
			case 3:
				mask = 53;
				break;
			default:
				mask = 89;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}
}
