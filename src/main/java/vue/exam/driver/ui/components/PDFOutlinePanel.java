/*
 * Shows the PDF's outline as a Swing tree, built with PDFBox, and moves the viewer's document
 * panel to an entry's page when the entry is chosen. Each call to createSidePanel makes a new
 * panel. setDocumentPanel rebuilds the tree from the document's outline, resolving each item's
 * destination to a page index. valueChanged reads that index and shows the page at the current
 * zoom. Entries whose page cannot be resolved hold -1 and are ignored when chosen.
 */
package vue.exam.driver.ui.components;

import com.vue.util.Validator;

import java.awt.BorderLayout;
import java.io.IOException;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.faceless.pdf2.PDF;
import org.faceless.pdf2.viewer2.DocumentPanel;
import org.faceless.pdf2.viewer2.SidePanel;
import org.faceless.pdf2.viewer2.SidePanelFactory;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * The outline (bookmarks) of the PDF document as a tree beside its pages; choosing an entry shows
 * its page.
 */
class PDFOutlinePanel extends SidePanelFactory {

	private static final Category LOG = Logger.getLogger(PDFOutlinePanel.class);

	final LookAndFeelController lookAndFeel;

	PDFOutlinePanel(final ResourceContainer resources, final LookAndFeelController lookAndFeel) {
		// The name is the "Outline" text in the PDF viewer's resources, or "Outline" itself when
		// that text is missing or empty.
		super(PDFNamedFeature.name(resources, "Outline"));
		Validator.notNull("lookAndFeel", lookAndFeel);
		this.lookAndFeel = lookAndFeel;
	}

	@Override
	public SidePanel createSidePanel() {
		return new PDFOutlinePanelImpl(getName());
	}

	/** An outline entry and the index of its page (-1 for none). */
	private static final class Entry {

		final String title;
		final int pageIndex;

		Entry(final String title, final int pageIndex) {
			this.title = title;
			this.pageIndex = pageIndex;
		}

		@Override
		public String toString() {
			// JTree renders a node's user object through toString, so the title is the label
			// shown.
			return title;
		}
	}

	/** The side panel showing the outline. */
	static final class PDFOutlinePanelImpl extends JPanel implements SidePanel, TreeSelectionListener {

		private static final long serialVersionUID = 1L;

		/**
		 * The empty root shows nothing until setDocumentPanel installs a model; hiding the root
		 * makes the top-level outline items appear as the tree's roots.
		 */
		final JTree outline = new JTree(new DefaultMutableTreeNode());
		private final String title;
		private DocumentPanel documentPanel;

		PDFOutlinePanelImpl(final String title) {
			super(new BorderLayout());
			this.title = title;
			outline.setRootVisible(false);
			outline.addTreeSelectionListener(this);
			outline.addMouseMotionListener(new OutlineCursorMotionListener(this));
			add(new JScrollPane(outline), BorderLayout.CENTER);
		}

		@Override
		public String getName() {
			return title;
		}

		@Override
		public void setDocumentPanel(final DocumentPanel panel) {
			this.documentPanel = panel;
			// A fresh root replaces the previous document's entries; a null panel or PDF, or a
			// document without an outline, leaves the tree empty.
			final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
			final PDF pdf = panel == null ? null : panel.getPDF();
			if (pdf != null) {
				final PDDocument document = pdf.getDocument();
				final PDDocumentOutline bookmarks = document.getDocumentCatalog().getDocumentOutline();
				if (bookmarks != null) {
					addChildren(root, bookmarks, document);
				}
			}
			outline.setModel(new DefaultTreeModel(root));
		}

		private static void addChildren(final DefaultMutableTreeNode parent, final PDOutlineNode node,
				final PDDocument document) {
			for (final PDOutlineItem item : node.children()) {
				// -1 stays when the lookup throws or finds no page; indexOf also gives -1 for a
				// page not in the document's page tree.
				int pageIndex = -1;
				try {
					final PDPage page = item.findDestinationPage(document);
					pageIndex = page == null ? -1 : document.getPages().indexOf(page);
				} catch (final IOException e) {
					LOG.warn("outline entry " + item.getTitle() + " has no page", e);
				}
				final DefaultMutableTreeNode child = new DefaultMutableTreeNode(new Entry(item.getTitle(), pageIndex));
				parent.add(child);
				// The recursion mirrors the outline's nesting: an item's children become children
				// of its tree node.
				addChildren(child, item, document);
			}
		}

		@Override
		public void valueChanged(final TreeSelectionEvent event) {
			final Object selected = event.getPath().getLastPathComponent();
			// Deselections have isAddedPath false and are ignored, as are selections made before a
			// document with a PDF is set.
			if (!event.isAddedPath() || !(selected instanceof DefaultMutableTreeNode) || documentPanel == null
					|| documentPanel.getPDF() == null) {
				return;
			}
			final Object entry = ((DefaultMutableTreeNode) selected).getUserObject();
			// The bounds check skips stale or broken entries; for example, index 5 in a 3-page
			// document is ignored.
			if (entry instanceof Entry && ((Entry) entry).pageIndex >= 0
					&& ((Entry) entry).pageIndex < documentPanel.getPDF().getNumberOfPages()) {
				// The page is shown from its top-left corner (offsets 0) at the zoom already in
				// use.
				documentPanel.setPage(documentPanel.getPDF().getPage(((Entry) entry).pageIndex), 0f, 0f,
						documentPanel.getZoom());
			}
		}
	}
}
