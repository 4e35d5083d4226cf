/*
 * Provides a filter bar: a text field that edits the window manager's shared filter document, with
 * a button beside it whose action asks the window manager to clear that document. The button shows
 * a "find" icon while the field is empty and a "clear" icon otherwise, and each icon setter
 * refreshes that choice at once. While the field is empty it draws a placeholder label over
 * itself, placed by component orientation. Font, colour and margin setters on the bar are
 * forwarded to the text field, and `setForeground` also reaches the button.
 */
package vue.exam.driver.ui.components;

import com.vue.core.ui.component.JButtonExtended;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.text.Document;

import vue.exam.driver.ui.controller.windows.WindowManager;
import vue.exam.driver.ui.frame.component.FrameComponent2;
import vue.exam.driver.ui.frame.component.FrameComponentTag;

public class WindowManagerFilterComponent extends Box implements FrameComponent2 {
    private static final FrameComponentTag TAG;


    /**
     * Inner text field built on the window manager's document, so typing here edits the same
     * document the window manager exposes.
     */
    private final LabeledJTextArea textArea;
    private final AbstractButton filterButton;

    /**
     * Icons start out null and are applied to the button only through `updateFilterIcon`.
     */
    private Icon findFilterIcon;
    private Icon clearFilterIcon;
    private Icon clearFilterOverIcon;

    static {
        TAG = FrameComponentTag.WINDOW_MANAGER_FILTER;
    }

    public WindowManagerFilterComponent(WindowManager windowManager) {
        super(BoxLayout.LINE_AXIS);
        setOpaque(true);
        textArea = new LabeledJTextArea(windowManager.getTextDocument());
        filterButton = createFilterButton(windowManager);
        filterButton.setContentAreaFilled(false);
        // Replaces the 1,2,1,2 margin set in `createFilterButton`, so the button ends up with no
        // margin.
        filterButton.setMargin(new Insets(0, 0, 0, 0));
        add(textArea);
        add(filterButton);
        textArea.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), filterButton.getAction());
    }

    /**
     * Besides building the button, this registers the document listener; it runs inside the
     * constructor, so the listener receives this component before `filterButton` has been
     * assigned.
     */
    private AbstractButton createFilterButton(WindowManager windowManager) {

        AbstractButton filterButton = new JButtonExtended();
        filterButton.setAction(new ClearFilterButtonAction(windowManager));
        filterButton.setFocusable(false);
        filterButton.setBorderPainted(false);
        filterButton.setMargin(new Insets(1, 2, 1, 2));
        windowManager.getTextDocument().addDocumentListener(new FilterDocumentListener(this));
        return filterButton;
    }

    @Override
    public String getTagName() { return TAG.getTagName(); }

    @Override
    public JComponent getView() { return this; }
    
    /**
     * The final fields are still null while the superclass constructor runs, so any override
     * reached from there must guard before touching them.
     */
    @Override
    public void setBackground(Color c) {
        super.setBackground(c);
        if (textArea != null) {
            textArea.setBackground(c);
        }
    }

    
    
    public void setClearFilterIcon(Icon clearFilterIcon) {
        this.clearFilterIcon = clearFilterIcon;
        updateFilterIcon();
    }

    public void setClearFilterOverIcon(Icon clearFilterOverIcon) {
        this.clearFilterOverIcon = clearFilterOverIcon;
        updateFilterIcon();
    }

    public void setFindFilterIcon(Icon findFilterIcon) {
        this.findFilterIcon = findFilterIcon;
        updateFilterIcon();
    }
    
    public void setColumns(int n) {
        textArea.setColumns(n);
    }


    public void setEmptyLabel(String emptyLabel) {
        textArea.setEmptyLabel(emptyLabel);
    }

    public void setEmptyLabelColor(Color emptyLabelColor) {
        textArea.setEmptyLabelColor(emptyLabelColor);
    }

    public void setEmptyLabelFont(Font emptyLabelFont) {
        textArea.setEmptyLabelFont(emptyLabelFont);
    }


    /**
     * Does not call super, so only the text field's font changes; the box's own font stays as it
     * was.
     */
    @Override 
    public void setFont(Font f) {
        if (textArea != null) {
            textArea.setFont(f);
        }
    }

    @Override
    public void setForeground(Color c) {
        if (textArea != null) {
            textArea.setForeground(c);
        }
        if (filterButton != null) {
            filterButton.setForeground(c);
        }
    }

    
    public void setMargin(Insets insets) {
        if (textArea != null) { 
            textArea.setMargin(insets); 
        }
    }

    
    /**
     * The choice is made from the current text: with "" the button shows the find icon both
     * normally and on rollover, while with "abc" it shows the clear icon and switches to the
     * clear-over icon on rollover. Unset icons are null, which leaves the button without an icon.
     */
    final void updateFilterIcon() {
        filterButton.setIcon(textArea.getText().isEmpty() ? 
                findFilterIcon : clearFilterIcon);
        filterButton.setRolloverIcon(textArea.getText().isEmpty() ?
                findFilterIcon : clearFilterOverIcon);
    }


    private static class ClearFilterButtonAction extends AbstractAction {
        private WindowManager windowManager;

        private ClearFilterButtonAction(WindowManager windowManager) {
            super();
            this.windowManager = windowManager;
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            windowManager.clearDocument();
        }

        static final long serialVersionUID = 7663445773295528960L;
    }

	/**
	 * Text field sharing the given document, starting with no columns and a 4-pixel left and right
	 * inset, that paints a placeholder label while the document is empty.
	 */
	private static class LabeledJTextArea extends JTextField {
		private LabeledJTextArea(Document windowFilterDocument) {
			super(windowFilterDocument, "", 0);
			
			Font font = getFont();
			
			// The placeholder font is a bold italic copy of the field's current font at the same
			// size.
			this.emptyLabelFont = new Font(font.getFontName(), Font.BOLD | Font.ITALIC, font.getSize());
			setBorder(new EmptyBorder(0,4,0,4));
		}
		
		@Override
		public void addNotify() {
			// Takes focus whenever the field is added to a displayed hierarchy, so the filter gets
			// keyboard input as soon as it appears.
			super.addNotify();

			requestFocus();
		}
		
		private Font getEmptyLabelFont() {
			return (this.emptyLabelFont != null) ? this.emptyLabelFont : getFont();
		}

		private boolean isDocumentBlank() {
			return getDocument().getLength() == 0;
		}

		@Override
		public void paintComponent(Graphics g) {
			((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			
			super.paintComponent(g);
			
			// The label is drawn only when the document length is zero and a non-empty label has
			// been set; an unset colour falls back to gray.
			if (isDocumentBlank() && emptyLabel != null && !emptyLabel.isEmpty()) {
				
				g.setColor((emptyLabelColor == null) ? Color.GRAY : emptyLabelColor);
				g.setFont(getEmptyLabelFont());
				
				FontRenderContext frc = ((Graphics2D)g).getFontRenderContext();
				LineMetrics lineMetrics = getEmptyLabelFont().getLineMetrics(emptyLabel, frc);
				
				// X position: left-to-right fields start at the left margin, unless strict mode
				// right-aligns them; right-to-left fields always right-align. For example, width
				// 200, right margin 4 and a 60-pixel label give 200 - (4 + 60) = 136.
				int offsetX = 0;
				
				if (getComponentOrientation().isLeftToRight()) {
					offsetX = getMargin().left;
					
					if (BaseInputComponent.strictMode) {
						// The width is measured with the placeholder font, because `setFont` above
						// already switched the graphics to it.
						int stringWidht = g.getFontMetrics().charsWidth(emptyLabel.toCharArray(), 0, emptyLabel.length());
						offsetX = (getWidth() - (getMargin().right + stringWidht));
					}
				} else {
					int stringWidht = g.getFontMetrics().charsWidth(emptyLabel.toCharArray(), 0, emptyLabel.length());
					offsetX = (getWidth() - (getMargin().right + stringWidht));
				}
				
				
				// The baseline sits one ascent below the top margin, so the label's top edge lines
				// up with the margin.
				g.drawString(emptyLabel,
						offsetX, 
						getMargin().top + (int)lineMetrics.getAscent());
			}
		}
		
		public void setEmptyLabel(String emptyLabel) {
			this.emptyLabel = emptyLabel;
		}
		
		public void setEmptyLabelColor(Color emptyLabelColor) {
			this.emptyLabelColor = emptyLabelColor;
		}
		
		public void setEmptyLabelFont(Font emptyLabelFont) {
			this.emptyLabelFont = emptyLabelFont;
		}
		
		/**
		 * Re-derives the placeholder font from the new font, which replaces any font given earlier
		 * through `setEmptyLabelFont`.
		 */
		@Override
		public void setFont(Font f) {
			super.setFont(f);
			this.emptyLabelFont = new Font(f.getFontName(), Font.BOLD | Font.ITALIC, f.getSize());
		}
		
		static final long serialVersionUID = 7196840266374187997L;

		private String emptyLabel;
		private Font emptyLabelFont;
		private Color emptyLabelColor;
	}

	static final long serialVersionUID = -3813385825842104958L;
	
}
