/*
 * Moves essay selections through the clipboard and drag and drop. createTransferable packs the
 * selected text, together with its HTML when the document is an EssayDocument, into an
 * EssaySelection that offers both flavours, and exportDone clears the source selection after a
 * move. On import, plain text is always accepted and essay HTML only when styles are allowed. The
 * HTML goes through the document's replaceHTML over the selected range, and anything else goes
 * through replaceSelection. Failures are logged and reported as false.
 */
package vue.exam.driver.ui.components.essay;

import com.vue.util.Validator;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.TransferHandler;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.resource.ResourceContainer;

/**
 * Cut, copy and paste of an essay. With styles allowed the essay HTML (styles and formulas) is
 * kept within the essay; other applications get the plain text. Without styles only plain text
 * is pasted.
 */
public final class EssayTransferHandler extends TransferHandler {

	private static final long serialVersionUID = 1L;

	private static final Category LOG = Logger.getLogger(EssayTransferHandler.class);

	/** The flavour of essay HTML copied from an essay. */
	static final DataFlavor ESSAY_HTML = new DataFlavor("application/x-essay-html; class=java.lang.String", "essay HTML");

	/**
	 * This affects only importing: copying from an EssayDocument always offers the HTML flavour.
	 */
	private final boolean stylesAllowed;

	/**
	 * @param stylesAllowed whether styled text (and formulas) is pasted
	 * @param resources the resources of the driver
	 */
	public EssayTransferHandler(final boolean stylesAllowed, final ResourceContainer resources) {
		Validator.notNull("resources", resources);
		this.stylesAllowed = stylesAllowed;
	}

	@Override
	public int getSourceActions(final JComponent component) {
		// MOVE is what makes a cut remove the selection afterwards, in exportDone.
		return COPY_OR_MOVE;
	}

	@Override
	protected Transferable createTransferable(final JComponent component) {
		final JTextComponent text = (JTextComponent) component;
		final int start = text.getSelectionStart();
		final int end = text.getSelectionEnd();
		// With an empty selection there is nothing to transfer, so null is returned and exportDone
		// will not delete anything.
		if (start == end) {
			return null;
		}
		final String plain = text.getSelectedText();
		// Other documents have no essay HTML, so they export plain text only.
		if (!(text.getDocument() instanceof EssayDocument)) {
			return new StringSelection(plain);
		}
		try {
			return new EssaySelection(plain, ((EssayDocument) text.getDocument()).exportAsHTML(start, end));
		} catch (final BadLocationException e) {
			LOG.warn("cannot copy the selection as HTML", e);
			return new StringSelection(plain);
		}
	}

	@Override
	protected void exportDone(final JComponent source, final Transferable data, final int action) {
		// A null transferable means createTransferable exported nothing, so nothing is deleted.
		if (action == MOVE && data != null) {
			((JTextComponent) source).replaceSelection("");
		}
	}

	@Override
	public boolean canImport(final TransferSupport support) {
		return support.isDataFlavorSupported(DataFlavor.stringFlavor)
				|| (stylesAllowed && support.isDataFlavorSupported(ESSAY_HTML));
	}

	@Override
	public boolean importData(final TransferSupport support) {
		if (!(support.getComponent() instanceof JTextComponent) || !canImport(support)) {
			return false;
		}
		final JTextComponent text = (JTextComponent) support.getComponent();
		// A read-only component refuses the paste instead of changing its text.
		if (!text.isEditable()) {
			return false;
		}
		try {
			final Transferable data = support.getTransferable();
			// All three conditions are needed for the HTML path. For example, with styles off,
			// text copied from an essay is pasted through its plain string flavour instead.
			if (stylesAllowed && data.isDataFlavorSupported(ESSAY_HTML) && text.getDocument() instanceof EssayDocument) {
				// The length is end minus start. With only a caret at 5, the length is 0 and the
				// HTML is inserted there.
				final int start = text.getSelectionStart();
				((EssayDocument) text.getDocument()).replaceHTML(start, text.getSelectionEnd() - start,
						(String) data.getTransferData(ESSAY_HTML));
			} else {
				text.replaceSelection((String) data.getTransferData(DataFlavor.stringFlavor));
			}
			return true;
		} catch (final UnsupportedFlavorException | IOException | RuntimeException e) {
			LOG.warn("cannot paste", e);
			return false;
		} catch (final Exception e) {
			LOG.warn("cannot paste the essay HTML", e);
			return false;
		}
	}

	/** The plain text and the essay HTML of a selection. */
	private static final class EssaySelection implements Transferable {

		private final String plain;
		private final String html;

		EssaySelection(final String plain, final String html) {
			this.plain = plain;
			this.html = html;
		}

		@Override
		public DataFlavor[] getTransferDataFlavors() {
			// The essay HTML flavour is listed first, ahead of the plain string, so it is offered
			// as the preferred form.
			return new DataFlavor[] { ESSAY_HTML, DataFlavor.stringFlavor };
		}

		@Override
		public boolean isDataFlavorSupported(final DataFlavor flavor) {
			return ESSAY_HTML.equals(flavor) || DataFlavor.stringFlavor.equals(flavor);
		}

		@Override
		public Object getTransferData(final DataFlavor flavor) throws UnsupportedFlavorException {
			if (ESSAY_HTML.equals(flavor)) {
				return html;
			}
			if (DataFlavor.stringFlavor.equals(flavor)) {
				return plain;
			}
			throw new UnsupportedFlavorException(flavor);
		}
	}
}
