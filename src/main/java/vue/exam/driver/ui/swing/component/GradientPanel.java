package vue.exam.driver.ui.swing.component;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A panel whose background is a gradient from a start colour to an end colour, across or down
 * the panel.
 */
public class GradientPanel extends JPanel {

	static final long serialVersionUID = 1L;

	/**
	 * The direction of the gradient.
	 */
	public enum Orientation {
		/** From the left edge (start colour) to the right edge (end colour). */
		HORIZONTAL,
		/** From the top edge (start colour) to the bottom edge (end colour). */
		VERTICAL;

		/** Read by obfuscated loops; starts at 0. */
		public static int flag;
	}

	private Orientation orientation = Orientation.VERTICAL;

	private Color startColor;

	private Color endColor;

	public GradientPanel() {
		super();
	}

	public GradientPanel(LayoutManager layout) {
		super(layout);
	}

	public Orientation getOrientation() {
		return orientation;
	}

	/**
	 * @param orientation the direction of the gradient; null is vertical
	 */
	public void setOrientation(Orientation orientation) {
		this.orientation = orientation == null ? Orientation.VERTICAL : orientation;
		repaint();
	}

	/**
	 * @param startColor the colour at the top or left edge; null is the background colour
	 */
	public void setStartColor(Color startColor) {
		this.startColor = startColor;
		repaint();
	}

	/**
	 * @param endColor the colour at the bottom or right edge; null is the background colour
	 */
	public void setEndColor(Color endColor) {
		this.endColor = endColor;
		repaint();
	}

	/**
	 * Paints the gradient when the panel is opaque, then the children as usual.
	 */
	@Override
	protected void paintComponent(Graphics g) {
		if (!isOpaque()) {
			super.paintComponent(g);
			return;
		}
		Color start = startColor == null ? getBackground() : startColor;
		Color end = endColor == null ? getBackground() : endColor;
		int width = getWidth();
		int height = getHeight();
		GradientPaint paint = orientation == Orientation.HORIZONTAL
				? new GradientPaint(0, 0, start, width, 0, end)
				: new GradientPaint(0, 0, start, 0, height, end);
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setPaint(paint);
			g2.fillRect(0, 0, width, height);
		} finally {
			g2.dispose();
		}
	}
}
