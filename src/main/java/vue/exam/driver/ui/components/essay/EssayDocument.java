package vue.exam.driver.ui.components.essay;

import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.exam.mathequation.MathRenderer;
import com.vue.util.Validator;

import java.awt.Font;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTMLDocument;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

import vue.exam.driver.ui.components.ChangeListener2;
import vue.exam.driver.ui.components.DocumentInputComponent;
import vue.exam.driver.ui.components.ValidatingDocumentFilter;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controllers.validator.InputValidator;

public class EssayDocument extends DefaultStyledDocument implements CaretListener, DocumentInputComponent {
	private static class UpdateMathMlUndoableEdit extends AbstractUndoableEdit {
		private static final long serialVersionUID = 5189384167563963153L;

		private final MathRenderer mathRenderer;
		private final String newPresentation;
		private final String oldContent;
		private final String oldPresentation;

		private final String newContent;
		private static final String presentationName = decode("");

		/** Decodes an XOR-masked string constant. */
		private static String decode(final String encoded) {
			final char[] chars = encoded.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				final int mask;
				switch (i % 5) {
				case 0:
					mask = 69;
					break;
				case 1:
					mask = 14;
					break;
				case 2:
					mask = 69;
					break;
				case 3:
					mask = 4;
					break;
				default:
					mask = 103;
					break;
				}
				chars[i] = (char) (chars[i] ^ mask);
			}
			return new String(chars).intern();
		}

		private UpdateMathMlUndoableEdit(final MathRenderer mathRenderer, final String oldPresentation, final String oldContent, final String newPresentation, final String newContent) {
			this.mathRenderer = mathRenderer;
			this.oldPresentation = oldPresentation;
			this.oldContent = oldContent;
			this.newPresentation = newPresentation;
			this.newContent = newContent;
		}

		@Override
		public String getPresentationName() {
			return presentationName;
		}

		@Override
		public void redo() throws CannotRedoException {
			super.redo();
			mathRenderer.setMathML(newPresentation, newContent);
		}

		@Override
		public void undo() throws CannotUndoException {
			super.undo();
			mathRenderer.setMathML(oldPresentation, oldContent);
		}

	}

	/** String constants, stored XOR-masked and decoded at class load. */
	private static final String[] STRINGS;

	static {
		final String[] encoded = { "", "", "", "", "", "", "", "", "", "", "" };
		STRINGS = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			STRINGS[i] = decode(encoded[i]);
		}
	}

	private static final Category LOG = Logger.getLogger(EssayDocument.class);

	/** Decodes an XOR-masked string constant. */
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int mask;
			switch (i % 5) {
			case 0:
				mask = 108;
				break;
			case 1:
				mask = 20;
				break;
			case 2:
				mask = 81;
				break;
			case 3:
				mask = 81;
				break;
			default:
				mask = 20;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	private static final long serialVersionUID = -5008207018567086164L;

	public static final int BOLD = 1;

	public static final int ITALIC = 2;

	public static final int UNDERLINE = 4;

	public static final String MATH_ML_REPLACEMENT_CHARACTER = " ";

	private final String name;

	private final ValidatingDocumentFilter documentFilter = new ValidatingDocumentFilter();

	private LookAndFeelController lookAndFeelController;

	EssayMediator mediator;

	private CaretEvent lastCaretPosition;

	private final List<UndoableEditEvent> editEventQueue = new ArrayList<>(2);

	private final AtomicBoolean inCompoundEdit = new AtomicBoolean(false);

	private int style;

	MathRenderer activeMathRenderer;

	public EssayDocument() {
		this(STRINGS[7]);
	}

	public EssayDocument(final String name) {
		this.name = name;
		setDocumentFilter(documentFilter);
	}

	public EssayDocument(final String name, final LookAndFeelController lookAndFeelController) {
		this(name);
		this.lookAndFeelController = lookAndFeelController;
	}

	@Override
	public void addValidationListener(final ChangeListener2 listener) {
		documentFilter.addValidationListener(listener);
	}

	/**
	 * Styles the selection region as bold. If the text isn't currently bold, it's set to bold. If it's already bold, it's unset
	 * from bold.
	 */
	public void bold() {
		styleSelectionRegion(BOLD);
	}

	@Override
	public void caretUpdate(final CaretEvent e) {
		lastCaretPosition = e;

		final int caretDot = e.getDot();
		final int caretMark = e.getMark();
		final boolean selectedText = caretDot != caretMark;

		final int offset = selectedText ? 0 : 1;
		final AttributeSet charAttr = getCharacterElement(Math.min(caretDot, caretMark) - offset).getAttributes();
		style = StyleConstants.isBold(charAttr) ? BOLD : 0;
		style |= StyleConstants.isItalic(charAttr) ? ITALIC : 0;
		style |= StyleConstants.isUnderline(charAttr) ? UNDERLINE : 0;
		updateMediator(selectedText);
	}

	/**
	 * Converts the region of this {@code EssayDocument} between {@code startOffset} and {@code endOffset} to HTML.
	 *
	 * @param startOffset the start offset of the region to be converted to HTML.
	 * @param endOffset the end offset of the region to be converted to HTML.
	 * @return the HTML representation of the region.
	 * @throws BadLocationException if the region is not valid in this document.
	 */
	public String exportAsHTML(final int startOffset, final int endOffset) throws BadLocationException {
		return new EssayHtmlUtils(this).toHtml(startOffset, endOffset);
	}

	@Override
	protected void fireUndoableEditUpdate(final UndoableEditEvent e) {
		if ((editEventQueue == null) || !inCompoundEdit.get()) {
			super.fireUndoableEditUpdate(e);
			if (!EssayMediator.CONTROL_FLAG) {
				return;
			}
		}
		editEventQueue.add(e);
	}

	@Override
	public Document getDocument() {
		return this;
	}

	/**
	 * Extracts the text content out of a supplied {@link HTMLDocument}.
	 *
	 * @param doc the {@code HTMLDocument} whose contents to extract
	 * @return a clean {@code String} instance
	 * @throws BadLocationException if the document's text cannot be read
	 */
	protected static String getHTMLDocText(final HTMLDocument doc) throws BadLocationException {
		return doc.getText(0, doc.getLength()).replaceAll(STRINGS[5], " ");
	}

	/**
	 * Inserts an HTML fragment into this {@code EssayDocument} at the given offset. All edits made by the insertion are
	 * reported as a single compound edit.
	 *
	 * @param htmlSrc the HTML fragment to insert.
	 * @param where the index in the document where the HTML fragment is inserted.
	 * @throws BadLocationException if the offset specified by {@code where} is not in the range <code>[0, {@link #getLength()}]</code>.
	 * @throws SAXException if parsing the HTML document failed.
	 * @throws IOException if there was some I/O problem.
	 * @throws ParserConfigurationException if the parser could not be built.
	 */
	public void insertHTML(final int where, final String htmlSrc) throws BadLocationException, SAXException, IOException, ParserConfigurationException {
		final boolean controlFlag = EssayMediator.CONTROL_FLAG;
		Validator.notNull(STRINGS[10], htmlSrc);

		inCompoundEdit.getAndSet(true);

		try {
			EssayHtmlUtils.insertHtml(htmlSrc, this, where);
		} finally {
			inCompoundEdit.getAndSet(false);
		}

		if (!editEventQueue.isEmpty()) {
			final CompoundEdit ce = new CompoundEdit();
			Object source = null;

			for (final UndoableEditEvent e : editEventQueue) {
				ce.addEdit(e.getEdit());
				if (controlFlag) {
					ce.end();
					return;
				}
				if (source == null) {
					source = e.getSource();
				}
			}

			editEventQueue.clear();

			final UndoableEditEvent cee = new UndoableEditEvent(source, ce);
			fireUndoableEditUpdate(cee);

			ce.end();
		}
	}

	/**
	 * Informs the document that the MathML insertion has been cancelled and the active renderer should be reset.
	 */
	public void cancelMathMLInsertion() {
		activeMathRenderer = null;
	}

	/**
	 * Inserts a new MathML component into the document at the specified location.
	 *
	 * @param offset the index in the document where the component will be added
	 * @param presentationMarkup the presentation markup
	 * @param contentMarkup the content markup
	 * @throws BadLocationException if {@code offset} is not in the range: <code>[0, length]</code>
	 */
	public void insertMathML(final int offset, final String presentationMarkup, final String contentMarkup) throws BadLocationException {
		final String mathML = Utils.createPearsonMathML(presentationMarkup, contentMarkup);
		if (activeMathRenderer != null) {
			updateEmbeddedMathML(getRootElements()[0], mathML, activeMathRenderer);
			updateExistingRenderer(activeMathRenderer, presentationMarkup, contentMarkup);
			activeMathRenderer = null;
			if (!EssayMediator.CONTROL_FLAG) {
				return;
			}
		}

		final MutableAttributeSet mas = new SimpleAttributeSet();
		mas.addAttribute(STRINGS[0], mathML);
		final MathRenderer view = createMathRenderer(presentationMarkup, contentMarkup);
		view.addInnerComponentMouseListener(new MathMouseListener(this, view));
		StyleConstants.setComponent(mas, view);

		insertString(offset, MATH_ML_REPLACEMENT_CHARACTER, mas);
		LOG.info(STRINGS[1] + offset);
	}

	private void updateEmbeddedMathML(final Element element, final String mathML, final MathRenderer view) throws BadLocationException {
		if (element.isLeaf()) {
			final AttributeSet as = element.getAttributes();
			if (as.getAttribute(STRINGS[0]) != null) {
				final Object o = as.getAttribute(StyleConstants.ComponentAttribute);
				if ((o != null) && o.equals(view)) {
					final int start = element.getStartOffset();
					final int end = element.getEndOffset();
					final MutableAttributeSet mas = new SimpleAttributeSet(as);
					mas.removeAttribute(STRINGS[0]);
					mas.addAttribute(STRINGS[0], mathML);
					StyleConstants.setComponent(mas, view);
					replace(start, end - start, MATH_ML_REPLACEMENT_CHARACTER, mas);
				}
			}
			if (!EssayMediator.CONTROL_FLAG) {
				return;
			}
		}

		for (int i = 0; i < element.getElementCount(); i++) {
			updateEmbeddedMathML(element.getElement(i), mathML, view);
			if (EssayMediator.CONTROL_FLAG) {
				break;
			}
		}
	}

	private void updateExistingRenderer(final MathRenderer mathRenderer, final String presentationMarkup, final String contentMarkup) {
		if (mathRenderer == null) {
			throw new IllegalArgumentException(STRINGS[8]);
		}

		final String oldContent = mathRenderer.getContentMathML();
		final String oldPresentation = mathRenderer.getPresentationMathML();

		if ((oldContent == null) || oldContent.isEmpty()) {
			throw new RuntimeException(STRINGS[9]);
		}
		if (!oldContent.equals(contentMarkup)) {
			mathRenderer.setMathML(presentationMarkup, contentMarkup);
			fireUndoableEditUpdate(new UndoableEditEvent(this, new UpdateMathMlUndoableEdit(mathRenderer, oldPresentation, oldContent, presentationMarkup, contentMarkup)));
		}
	}

	/**
	 * Creates a new {@link MathRenderer} instance and pre-configures it.
	 *
	 * @param presXML the presentation markup
	 * @param cntntXML the content markup
	 * @return the new {@link MathRenderer} instance
	 */
	private MathRenderer createMathRenderer(final String presXML, final String cntntXML) {
		final MathRenderer view = new MathRenderer();
		view.setAutoAlign(true);

		if (lookAndFeelController != null) {
			view.setMathBackground(lookAndFeelController.getColor(LookAndFeelController.ColorCategory.BACKGROUND));

			view.setMathColor(lookAndFeelController.getColor(LookAndFeelController.ColorCategory.FOREGROUND));

			final Font fieldFont = lookAndFeelController.getFont(LookAndFeelController.FontCategory.TEXT_ENTRY);
			view.setFontSize(UserInterfaceUtilities.getDPIAdjustedFontSize((int) (lookAndFeelController.getZoomFactor().getFactor() * fieldFont.getSize()), 96));
		}
		view.setMathML(presXML, cntntXML);
		return view;
	}

	@Override
	public void insertString(final int offset, final String str, final AttributeSet a) throws BadLocationException {
		super.insertString(offset, str, mutateAttributes(a));
	}

	@Override
	protected void insertUpdate(final DefaultDocumentEvent chng, AttributeSet attr) {
		attr = mutateAttributes(attr);
		super.insertUpdate(chng, attr);
	}

	public void italic() {
		styleSelectionRegion(ITALIC);
	}

	private AttributeSet mutateAttributes(final AttributeSet a) {
		final MutableAttributeSet mas = new SimpleAttributeSet();
		if (a != null) {
			mas.addAttributes(a);
		}
		StyleConstants.setBold(mas, (style & BOLD) == BOLD);
		StyleConstants.setItalic(mas, (style & ITALIC) == ITALIC);
		StyleConstants.setUnderline(mas, (style & UNDERLINE) == UNDERLINE);
		return mas;
	}

	@Override
	public void removeValidationListener(final ChangeListener2 listener) {
		documentFilter.removeValidationListener(listener);
	}

	/**
	 * Replaces the region bounded by {@code offset} and <code>offset + length</code> with the given HTML fragment.
	 *
	 * @param htmlFrag the HTML fragment to insert
	 * @throws SAXException if there is a problem parsing the HTML document
	 * @throws IOException if there was some I/O problem
	 * @throws ParserConfigurationException if the parser could not be built
	 */
	public void replaceHTML(final int offset, final int length, final String htmlFrag) throws BadLocationException, SAXException, IOException, ParserConfigurationException {
		Validator.notNull(STRINGS[10], htmlFrag);

		final AttributeSet blankAttrSet = SimpleAttributeSet.EMPTY;
		final String blankText = "";

		replace(offset, length, blankText, blankAttrSet);
		insertHTML(offset, htmlFrag);
	}

	@Override
	public void setInputValidator(final InputValidator inputValidator) {
		documentFilter.setInputValidator(inputValidator);
	}

	/**
	 * Sets a reference to the {@link EssayMediator} associated with this {@code EssayDocument}. If a reference to a
	 * {@link LookAndFeelController} has not already been given, the mediator's one is used.
	 *
	 * @param mediator a reference to an active {@link EssayMediator}.
	 */
	public void setMediator(final EssayMediator mediator) {
		this.mediator = mediator;
		if (lookAndFeelController == null) {
			lookAndFeelController = mediator.getLookAndFeelController();
		}
	}

	public void setScaledFontSize(final int fontSize) {
		updateMathRenderer(getRootElements()[0], fontSize);
	}

	private void styleSelectionRegion(final int styleAttr) {
		/* Figure out which text attribute(s) should be applied to the region. */
		style = style ^ styleAttr;
		final int mark = lastCaretPosition == null ? 0 : lastCaretPosition.getMark();
		final int dot = lastCaretPosition == null ? 0 : lastCaretPosition.getDot();

		final SimpleAttributeSet sas = new SimpleAttributeSet();
		if ((styleAttr & BOLD) == BOLD) {
			StyleConstants.setBold(sas, (style & BOLD) == BOLD);
		}
		if ((styleAttr & ITALIC) == ITALIC) {
			StyleConstants.setItalic(sas, (style & ITALIC) == ITALIC);
		}
		if ((styleAttr & UNDERLINE) == UNDERLINE) {
			StyleConstants.setUnderline(sas, (style & UNDERLINE) == UNDERLINE);
		}

		final int start = Math.min(mark, dot);
		final int length = Math.max(mark, dot) - start;
		setCharacterAttributes(start, length, sas, false);

		LOG.info(STRINGS[3] + sas.toString() + STRINGS[4] + start + STRINGS[2] + length);

		/*
		 * Attempting to de-select the region should set back the selection mode in the mediator to false so as not to imply
		 * single character mode.
		 */
		updateMediator(dot != mark);
	}

	@Override
	public String toString() {
		return String.format(STRINGS[6], this.getClass().getSimpleName(), name);
	}

	public void underline() {
		styleSelectionRegion(UNDERLINE);
	}

	private void updateMathRenderer(final Element element, final int fontSize) {
		if (element.isLeaf()) {
			final int end = getLength();
			for (int i = 0; i < end; i++) {
				final Element cElem = getCharacterElement(i);
				final AttributeSet as = cElem.getAttributes();
				if (EssayMediator.CONTROL_FLAG) {
					return;
				}
				if (as.getAttribute(STRINGS[0]) != null) {
					final Object o = as.getAttribute(StyleConstants.ComponentAttribute);
					if (o != null) {
						if (o instanceof MathRenderer) {
							((MathRenderer)o).setFontSize(fontSize);
						}
					}
				}
				if (EssayMediator.CONTROL_FLAG) {
					break;
				}
			}
			if (!EssayMediator.CONTROL_FLAG) {
				return;
			}
		}

		final int count = element.getElementCount();
		for (int i = 0; i < count; i++) {
			updateMathRenderer(element.getElement(i), fontSize);
			if (EssayMediator.CONTROL_FLAG) {
				break;
			}
		}
	}

	/**
	 * Keeps the {@link EssayMediator} associated with this {@code EssayDocument} up to date with the {@link AttributeSet} at the
	 * caret's current position. If the caret has highlighted more than a single character, the style states reported to the
	 * {@link EssayMediator} are all cleared.
	 *
	 * @param selectedText whether the caret has selected more than a single character.
	 */
	private void updateMediator(final boolean selectedText) {
		if (selectedText) {
			/* A multi-character selection reports no active style. */
			mediator.setStyleState(false, false, false);
			if (!EssayMediator.CONTROL_FLAG) {
				return;
			}
		}

		final boolean isBold = (style & BOLD) == BOLD;
		final boolean isItalic = (style & ITALIC) == ITALIC;
		final boolean isUnderline = (style & UNDERLINE) == UNDERLINE;
		mediator.setStyleState(isBold, isItalic, isUnderline);
	}

}
