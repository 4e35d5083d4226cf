package vue.exam.driver.ui.components.hotspot;

import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.util.Validator;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.apache.log4j.Logger;

import vue.exam.driver.control.items.HotspotArea;

/**
 * Display the image to use as the hot hotspot control
 *
 *
 */
public final class HotSpotPanel extends JPanel
{
	/**
	 * The internal panel for physically displaying the image to render as the hotspot control.
	 */
	private static final class ImagePanel extends JPanel implements MouseListener, MouseMotionListener
	{
		/**
		 * Component's mouse input listener
		 */
		private MouseAdapter componentMouseListener;

		static final long serialVersionUID = -2950446004141465707L;

		/**
		 * The strategy used to show selection
		 */
		private final HotSpotArea showSelectionStrategy;

		/**
		 * Create the internal panel for hosting the hotspot control
		 *
		 * @param showSelectionStrategy the strategy for displaying selection
		 */
		ImagePanel(final HotSpotArea showSelectionStrategy)
		{
			Validator.notNull(nullCheckLabel, showSelectionStrategy);

			this.showSelectionStrategy = showSelectionStrategy;

			addMouseListener(this);
			addMouseMotionListener(this);
		}

		/**
		 * Set the component's mouse listener
		 *
		 * @param listener the listener to digest and translate events
		 */
		public void setMouseListener(final MouseAdapter listener)
		{
			componentMouseListener = listener;
		}

		/**
		 * Display the correct image based on the current mouse location
		 *
		 * @param currentPoint the location of the cursor on the screen
		 */
		public void selectMouseCursor(final Point currentPoint)
		{
			if (null != currentPoint)
			{
				final Cursor currentCursor = showSelectionStrategy.getCursor(currentPoint);
				setCursor(currentCursor);
			}
		}

		@Override
		public void mouseClicked(final MouseEvent mouseEvent)
		{
			if (isEnabled())
			{
				final Point p = mouseEvent.getPoint();
				final int xDefaultZoom = (int) Math.round(15.0 / showSelectionStrategy.getZoomFactor() * p.getX());
				final int yDefaultZoom = (int) Math.round(15.0 / showSelectionStrategy.getZoomFactor() * p.getY());

				final MouseEvent translatedMouseEvent = new MouseEvent(this, mouseEvent.getID(), mouseEvent.getWhen(), mouseEvent
						.getModifiers(), xDefaultZoom, yDefaultZoom, mouseEvent.getClickCount(), mouseEvent.isPopupTrigger(), mouseEvent.getButton());
				componentMouseListener.mouseClicked(translatedMouseEvent);
			}
		}

		@Override
		public void mouseDragged(final MouseEvent mouseEvent)
		{
			// Nothing to do here
		}

		@Override
		public void mouseEntered(final MouseEvent mouseEvent)
		{
			if (isEnabled())
			{
				setCursor(showSelectionStrategy.getCursor(mouseEvent.getPoint()));
			}
			else
			{
				setCursor(Cursor.getDefaultCursor());
			}
		}

		@Override
		public void mouseExited(final MouseEvent mouseEvent)
		{
			setCursor(Cursor.getDefaultCursor());

			if (isEnabled())
			{
				showSelectionStrategy.setHoverPoint(mouseEvent.getPoint());
				repaint();
			}
		}

		@Override
		public void mouseMoved(final MouseEvent mouseEvent)
		{
			if (isEnabled())
			{
				showSelectionStrategy.setHoverPoint(mouseEvent.getPoint());
				selectMouseCursor(showSelectionStrategy.getHoverPoint());
				repaint();
			}
		}

		@Override
		public void mousePressed(final MouseEvent mouseEvent)
		{
			// Nothing to do here
		}

		@Override
		public void mouseReleased(final MouseEvent mouseEvent)
		{
			// Nothing to do here
		}

		@Override
		public Dimension getPreferredSize()
		{
			final ImageIcon backgroundIcon = showSelectionStrategy.getBackgroundIcon();

			return null == backgroundIcon ? new Dimension(10, 10) : new Dimension(backgroundIcon.getIconWidth(),
			                                                                      backgroundIcon.getIconHeight());
		}
		@Override
		public void paint(final Graphics panelGraphics)
		{
			super.paint(panelGraphics);
			final Graphics2D g2d = (Graphics2D) panelGraphics;

			final ImageIcon backgroundIcon = showSelectionStrategy.getBackgroundIcon();
			if (null != backgroundIcon)
			{
				panelGraphics.drawImage(backgroundIcon.getImage(), 0, 0, null);
			}

			final FontMetrics fontMetrics = getFontMetrics(getFont());
			g2d.setFont(getFont());

			showSelectionStrategy.draw(g2d, fontMetrics);
		}
		/**
		 * Force the hot spot panel to repaint
		 */
		public void refreshMarkerPoints()
		{
			repaint();
			selectMouseCursor(showSelectionStrategy.getHoverPoint());
		}

		static
		{
			final char data[] = "".toCharArray();
			int i = 0;
			while (i < data.length)
			{
				data[i] ^= 
					i % 5 == 0 ? 6 : 
						i % 5 == 1 ? 35 : 
							i % 5 == 2 ? 62 : 
								i % 5 == 3 ? 108 : 
									14;
				i++;
			}
			nullCheckLabel = (new String(data)).intern();
		}

		private static final String nullCheckLabel;
	}


	private static final Logger LOG = Logger.getLogger(HotSpotPanel.class);

	private static final long serialVersionUID = 1L;

	/**
	 * The default icon to display for the hotspot control
	 */
	private final ImageIcon unscaledMarkerImage;

	/**
	 * Unscaled background image to display around the hotspot
	 */
	private final ImageIcon unscaledBackgroundImage;

	/**
	 * Used for building the "hotspot" image
	 */
	private double zoomFactor = 1.0;

	/**
	 * The strategy for displaying items in the selection area
	 */
	private final HotSpotArea showSelectionStrategy;

	/**
	 * The panel for rendering the hotspot
	 */
	private final ImagePanel imagePanel;

	/**
	 * Create a hot spot control panel
	 *
	 * @param backgroundImage     the image to load onto the background
	 * @param markerImage         the image for use as the marker
	 * @param showSelectionStrategy the hotspot instance
	 */
	public HotSpotPanel(final ImageIcon backgroundImage, final ImageIcon markerImage, final HotSpotArea showSelectionStrategy)
	{
		Validator.notNull(nullCheckLabel, backgroundImage);
		Validator.notNull(missingMarkerImageLabel, markerImage);
		Validator.notNull(nullSelectionStrategy, showSelectionStrategy);

		unscaledBackgroundImage = backgroundImage;
		unscaledMarkerImage = markerImage;
		this.showSelectionStrategy = showSelectionStrategy;

		showSelectionStrategy.setBackgroundIcon(unscaledBackgroundImage);
		showSelectionStrategy.setIcon(unscaledMarkerImage);
		setOpaque(true);

		if (null != backgroundImage) // it shouldn't be possible to have a null backgroundImage
		{
			setZoomFactor(zoomFactor);
		}

		imagePanel = new ImagePanel(showSelectionStrategy);
		setLayout(new BorderLayout());
		add(imagePanel, imagePanelConstraint);
	}

	@Override
	public void setBorder(final Border border)
	{
		super.setBorder(border);
	}

	@Override
	public void setEnabled(final boolean flag)
	{
		super.setEnabled(flag);
		imagePanel.setEnabled(flag);
	}

	@Override
	public void setFont(final Font font)
	{
		super.setFont(font);
		if (imagePanel != null)
		{
			imagePanel.setFont(font);
		}
	}

	/**
	 * Find the selection point given point
	 *
	 * @param markerPoint the point on the screen where the marker is located
	 * @return the selection point found by the selection strategy
	 */
	public Point findSelection(final Point markerPoint)
	{
		return showSelectionStrategy.findPoint(markerPoint);
	}

	/**
	 * Identify hot spot areas on the hot spot control
	 *
	 * @param hotspotAreas a collection of hot spot area items
	 */
	public void highlightRegions(final List<HotspotArea> hotspotAreas)
	{
		showSelectionStrategy.setRegionItems(hotspotAreas);
		repaint();
	}

	/**
	 * Set the marker points on the hot spot control
	 *
	 * @param markerPoints a collection of marker points
	 */
	public void setMarkerPoints(final List<Point> markerPoints)
	{
		showSelectionStrategy.setPoints(markerPoints);
		imagePanel.refreshMarkerPoints();
	}

	/**
	 * Set the MouseListener used by this component
	 *
	 * @param listener the MouseInputAdapter used by the hosting component
	 */
	public void setMouseListener(final MouseAdapter listener)
	{
		imagePanel.setMouseListener(listener);
	}

	/**
	 * Set the zooming factor to use for rendering the hotspot control
	 *
	 * @param factor the zoom factor to apply to the images used by the hotspot control, used to build a zoomedImageIcon
	 */
	public void setZoomFactor(final double factor)
	{
		zoomFactor = factor;

		ImageIcon zoomedBackgroundImage;
		ImageIcon zoomedMarkerImage;
		if (Double.compare(1.0, factor) == 0)
		{
			zoomedBackgroundImage = unscaledBackgroundImage;
			zoomedMarkerImage = unscaledMarkerImage;


		if (HotSpotStyle.forceScaling)
		{
			// Scale even at unity zoom
			zoomedBackgroundImage = UserInterfaceUtilities.scaleImageIcon(unscaledBackgroundImage, factor);
			zoomedMarkerImage = UserInterfaceUtilities.scaleImageIcon(unscaledMarkerImage, factor);
		}


		}
		else
		{
			zoomedBackgroundImage = UserInterfaceUtilities.scaleImageIcon(unscaledBackgroundImage, factor);
			zoomedMarkerImage = UserInterfaceUtilities.scaleImageIcon(unscaledMarkerImage, factor);
		}

		showSelectionStrategy.setZoomFactor(factor);
		showSelectionStrategy.setBackgroundIcon(zoomedBackgroundImage);
		showSelectionStrategy.setIcon(zoomedMarkerImage);

		validate();
		repaint();
	}

	/**
	 * Display the specified markers and labels on the image background
	 *
	 * @param areas list of AreaItems to show on hot spot control
	 */
	public void showRegions(final List<HotspotArea> areas)
	{
		showSelectionStrategy.setGroupItems(areas);
		repaint();
	}

	static
	{
		final String[] encoded = { "\037P\177\0324.", "", "", "" }; // imagePanelConstraint "Center"
		final String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
		{
			final char data[] = encoded[n].toCharArray();
			int i = 0;
			while (i < data.length)
			{
				data[i] ^= 
					i % 5 == 0 ? 92 : 
						i % 5 == 1 ? 53 : 
							i % 5 == 2 ? 17 : 
								i % 5 == 3 ? 110 : 
									81;
				i++;
			}
			decoded[n] = (new String(data)).intern();
		}
		imagePanelConstraint = decoded[0];
		missingMarkerImageLabel = decoded[1];
		nullSelectionStrategy = decoded[2];
		nullCheckLabel = decoded[3];
	}

	private static final String imagePanelConstraint;

	private static final String missingMarkerImageLabel;

	private static final String nullSelectionStrategy;

	private static final String nullCheckLabel;
}
