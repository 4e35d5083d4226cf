package vue.exam.driver.ui.components;

import com.vue.util.Validator;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.geom.Rectangle2D;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.faceless.pdf2.PDF;
import org.faceless.pdf2.PDFParser;
import org.faceless.pdf2.PageExtractor;
import org.faceless.pdf2.viewer2.DocumentPanel;
import org.faceless.pdf2.viewer2.SidePanel;
import org.faceless.pdf2.viewer2.SidePanelFactory;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * The text search of the PDF viewer: a side panel with a search field and the list of the lines
 * of the document that contain the text searched for. The first entry of the list tells how many
 * lines were found; choosing a line shows its page.
 */
class PDFSearchPanel extends SidePanelFactory {

	static final Category logger = Logger.getLogger(PDFSearchPanel.class);

	final ResourceContainer resourceContainer;
	final LookAndFeelController lookAndFeelController;
	Results results;

	PDFSearchPanel(final ResourceContainer resourceContainer, final LookAndFeelController lookAndFeelController) {
		super(PDFNamedFeature.name(resourceContainer, "Search"));
		Validator.notNull("lookAndFeelController", lookAndFeelController);
		this.resourceContainer = resourceContainer;
		this.lookAndFeelController = lookAndFeelController;
	}

	@Override
	public SidePanel createSidePanel() {
		if (results != null) {
			results.cancel();
		}
		results = new Results(this);
		return results;
	}

	@Override
	public void teardown() {
		if (results != null) {
			results.cancel();
		}
		super.teardown();
	}

	/** The search field. */
	static final class Field extends JTextField {

		private static final long serialVersionUID = 1L;

		Field() {
			super(15);
		}
	}

	/** The side panel listing the lines found. */
	static final class Results extends JPanel implements SidePanel {

		private static final long serialVersionUID = 1L;

		final DefaultListModel<Object> resultlist = new DefaultListModel<Object>();
		final ResourceContainer resourceContainer;
		final LookAndFeelController lookAndFeelController;
		final Font font;
		private final PDFSearchPanel owner;
		private final JList<Object> list = new JList<Object>(resultlist);
		private DocumentPanel documentPanel;
		private PageTextExtractionThread extraction;
		private ResultsHolder search;

		Results(final PDFSearchPanel owner) {
			super(new BorderLayout());
			this.owner = owner;
			this.resourceContainer = owner.resourceContainer;
			this.lookAndFeelController = owner.lookAndFeelController;
			this.font = lookAndFeelController.getFont(LookAndFeelController.FontCategory.SMALL, 96);
			final Field field = new Field();
			field.addActionListener(new PDFSearchFieldActionListener(owner, field));
			list.setCellRenderer(new PDFSearchResultCellRenderer(this));
			list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			list.addListSelectionListener(new PDFSearchResultSelectionListener(this));
			add(field, BorderLayout.NORTH);
			add(new JScrollPane(list), BorderLayout.CENTER);
		}

		@Override
		public String getName() {
			return owner.getName();
		}

		@Override
		public void setDocumentPanel(final DocumentPanel panel) {
			this.documentPanel = panel;
			if (panel == null) {
				cancel();
			}
		}

		/**
		 * @param count the number of lines found
		 * @return the first entry of the list
		 */
		String getResultsString(final int count) {
			final String format = resourceContainer.getPropertyResource(PDFNamedFeature.CATEGORY, "ResultsFound");
			return format == null || format.isEmpty() ? count + " found" : String.format(format, count);
		}

		/**
		 * Searches the document for the lines that contain the text (ignoring case); the list is
		 * filled as the pages are read.
		 *
		 * @param text the text searched for
		 */
		void search(final String text) {
			cancel();
			SwingUtilities.invokeLater(new ResultsClearer(this));
			final PDF pdf = documentPanel == null ? null : documentPanel.getPDF();
			if (text == null || text.trim().isEmpty() || pdf == null) {
				return;
			}
			final PageExtractor[] extractors = new PageExtractor[pdf.getNumberOfPages()];
			extraction = new PageTextExtractionThread(this, new PDFParser(pdf), extractors);
			search = new ResultsHolder(this, text.trim(), extractors);
			extraction.start();
			final Thread searcher = new Thread(search, "PDF search");
			searcher.setDaemon(true);
			searcher.start();
		}

		/**
		 * Stops the search running.
		 */
		void cancel() {
			if (extraction != null) {
				extraction.cancel();
				extraction = null;
			}
			if (search != null) {
				search.cancel();
				search = null;
			}
		}

		/**
		 * Shows the page of the line chosen in the list.
		 */
		void selectResultText() {
			final Object chosen = list.getSelectedValue();
			if (!(chosen instanceof Result) || documentPanel == null) {
				return;
			}
			final PageExtractor.Text text = ((Result) chosen).text;
			final Rectangle2D bounds = text.getBounds();
			documentPanel.setPage(text.getPage(), (float) bounds.getX(), (float) bounds.getY(), documentPanel.getZoom());
		}

		/** A line found, shown with its page number. */
		static final class Result extends JLabel {

			private static final long serialVersionUID = 1L;

			final PageExtractor.Text text;

			/**
			 * @param text the line
			 * @param font the font of the list
			 * @param format the format of an entry (page number, line), or <code>null</code>
			 */
			Result(final PageExtractor.Text text, final Font font, final String format) {
				this.text = text;
				final int page = text.getPage().getPageNumber();
				setText(format == null || format.isEmpty() ? page + ": " + text.getText()
						: String.format(format, page, text.getText()));
				setFont(font);
				setOpaque(true);
			}
		}
	}
}
