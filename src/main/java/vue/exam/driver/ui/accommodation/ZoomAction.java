package vue.exam.driver.ui.accommodation;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import vue.exam.core.resource.TokenResolver;
import vue.exam.driver.ui.AccommodationAction;
import vue.exam.driver.ui.ExamContext;

/**
 * The zoom accommodation: the content component that fired the trigger is shown {@value #FACTOR} times larger in a
 * window just below it (kept within the screen, where a text too wide wraps), framed in the highlight colour,
 * until the action is cleared, the window is clicked or the
 * component leaves the screen (the candidate moves to another item). It is
 * the bean of the action node type {@code ZOOM_ACTION}; it needs no URI.
 */
public final class ZoomAction implements AccommodationAction {

	/** How many times larger the content is shown. */
	public static final double FACTOR = 2.0;

	private Color highlightColor = Color.YELLOW;
	private JWindow window;

	@Override
	public void configure(final String uri, final Color highlightColor) {
		if (highlightColor != null) {
			this.highlightColor = highlightColor;
		}
	}

	@Override
	public void perform(final ExamContext context, final TokenResolver resolver) {
		final Component source = context.getSource();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				show(source);
			}
		});
	}

	private void show(final Component source) {
		if (!source.isShowing()) {
			return;
		}
		hide();
		window = new JWindow(SwingUtilities.getWindowAncestor(source));
		final Magnified view = new Magnified(source);
		view.setBorder(BorderFactory.createLineBorder(highlightColor, 3));
		view.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent event) {
				hide();
			}
		});
		window.getContentPane().add(view);
		// within the screen: a text laid out again to wrap within its width, no larger than it, moved left or up where
		// it would run off its edge
		final Rectangle screen = source.getGraphicsConfiguration().getBounds();
		view.fit(screen.width);
		window.pack();
		window.setSize(Math.min(window.getWidth(), screen.width), Math.min(window.getHeight(), screen.height));
		final Point at = source.getLocationOnScreen();
		window.setLocation(Math.max(screen.x, Math.min(at.x, screen.x + screen.width - window.getWidth())),
				Math.max(screen.y, Math.min(at.y + source.getHeight(), screen.y + screen.height - window.getHeight())));
		window.setVisible(true);
		final JWindow shown = window;
		source.addHierarchyListener(new HierarchyListener() {
			@Override
			public void hierarchyChanged(final HierarchyEvent event) {
				if (!source.isShowing()) {
					source.removeHierarchyListener(this);
					shown.dispose();
				}
			}
		});
	}

	private void hide() {
		if (window != null) {
			window.dispose();
			window = null;
		}
	}

	@Override
	public void clear() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				hide();
			}
		});
	}

	/** Paints the source component scaled by {@link ZoomAction#FACTOR}. */
	private static final class Magnified extends JComponent {

		private static final long serialVersionUID = 1L;

		private final Component source;
		/** The size the source is laid out and painted at: its own, or narrower (and higher) to fit a width. */
		private final Dimension size;

		Magnified(final Component source) {
			this.source = source;
			this.size = source.getSize();
			setOpaque(true);
			setBackground(Color.WHITE);
		}

		/** Lays a text source out again at the width that, enlarged, fits the given width: its text wraps. */
		void fit(final int width) {
			final Insets insets = getInsets();
			final int fitting = (int) ((width - insets.left - insets.right) / FACTOR);
			if (source instanceof JTextComponent && fitting < size.width) {
				final Dimension own = source.getSize();
				source.setSize(fitting, own.height);
				size.setSize(fitting, ((JTextComponent) source).getUI().getPreferredSize((JTextComponent) source).height);
				source.setSize(own);
			}
		}

		@Override
		public Dimension getPreferredSize() {
			final Insets insets = getInsets();
			return new Dimension((int) (size.width * FACTOR) + insets.left + insets.right,
					(int) (size.height * FACTOR) + insets.top + insets.bottom);
		}

		@Override
		protected void paintComponent(final Graphics g) {
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
			final Insets insets = getInsets();
			final Graphics2D scaled = (Graphics2D) g.create();
			scaled.translate(insets.left, insets.top);
			scaled.scale(FACTOR, FACTOR);
			final Dimension own = source.getSize();
			source.setSize(size);
			source.paint(scaled);
			source.setSize(own);
			scaled.dispose();
		}
	}
}
