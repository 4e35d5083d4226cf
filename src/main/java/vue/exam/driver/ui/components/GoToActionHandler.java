/*
 * Handles PDF viewer actions that move to another place in the document. The constructor registers
 * the handler under the tenth entry of the type table, and matches accepts the nine others. run
 * picks a target page and, for some types, a point from the action. It converts that point from
 * PDF page space into the top-left-based coordinates the page panel uses, then sets the page at
 * the viewport's target zoom for its current zoom mode.
 */
package vue.exam.driver.ui.components;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;

import org.faceless.pdf2.PDF;
import org.faceless.pdf2.PDFAction;
import org.faceless.pdf2.PDFPage;
import org.faceless.pdf2.viewer2.ActionHandler;
import org.faceless.pdf2.viewer2.DocumentPanel;
import org.faceless.pdf2.viewer2.PagePanel;

/**
 * An {@link ActionHandler} that performs document navigation.
 */
public class GoToActionHandler
	extends ActionHandler
{
	/**
	 * Action type names, built once at class load; entries are only referenced by index.
	 */
	private static final String[] actionTypes = new String[]{
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};
	
	public GoToActionHandler()
	{
		super(actionTypes[9]);
	}

	/**
	 * Decodes an obfuscated string by XOR-ing each character with a
	 * repeating five-value key.
	 */
	private static String decode(final String encoded)
	{
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			final int key;
			switch (i % 5)
			{
				case 0:
					key = 109;
					break;
				case 1:
					key = 108;
					break;
				case 2:
					key = 31;
					break;
				case 3:
					key = 65;
					break;
				default:
					key = 95;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		// Interning makes each name the single pooled instance of that string.
		return new String(chars).intern();
	}

	@Override
	public boolean matches(final DocumentPanel doc, final PDFAction action)
	{
		final String type = action.getType();
		return (type.equals(actionTypes[6]) ||
				type.equals(actionTypes[7]) ||
				type.equals(actionTypes[3]) ||
				type.equals(actionTypes[0]) ||
				type.equals(actionTypes[5]) ||
				type.equals(actionTypes[1]) ||
				type.equals(actionTypes[4]) ||
				type.equals(actionTypes[8]) ||
				type.equals(actionTypes[2]));
	}

	@Override
	public void run(final DocumentPanel doc, final PDFAction action)
	{
		final PDF pdf = doc.getPDF();
		final int currentPageNumber = doc.getPageNumber();
		PDFPage page = null;
		float x = Float.NaN;
		float y = Float.NaN;
		float scale = 0;
		final int FIT = 4;
		Rectangle2D pageBox = null; // stop the compiler whining

		// First off, work out what kind of action this is. Even if it's not
		// really a "goto", we can do a good guesstimate at what the user would
		// expect.
		final String type = action.getType();
		if (type.equals(actionTypes[7]) ||
			type.equals(actionTypes[6]) || 
			type.equals(actionTypes[3]) ||
			type.equals(actionTypes[0])) 
		{
			// Types 7, 6, 3 and 0 take x, y and scale from the first three go-to coordinates; with
			// fewer coordinates the point stays NaN and only the page changes.
			page = action.getPage();
			if (page != null)
			{
				pageBox = PagePanel.getFullPageView(page);
				final float[] coordinates = action.getGoToCoordinates();
				if (coordinates != null && coordinates.length >= 3)
				{
					x = coordinates[0];
					y = coordinates[1];
					scale = coordinates[2];
				}
			}
		} 
		else if (type.equals(actionTypes[5]))
		{
			page = action.getPage();
			if (page != null)
			{
				pageBox = PagePanel.getFullPageView(page);
				final float[] coordinates = action.getGoToCoordinates();
				if (coordinates != null && coordinates.length >= 4)
				{
					// Fits the rectangle given by the four coordinates into the viewport less a
					// 4-pixel margin. With an 804x604 viewport, a 400x300 rectangle from (0,0) and
					// 96 dpi, scale is min(800/400, 600/300) / 96 * 72 = 1.5, and the point
					// becomes the rectangle's centre (200, 150).
					final Dimension viewSize = doc.getViewport().getViewportSize();
					final double minWidth = viewSize.getWidth() - FIT;
					final double minHeight = viewSize.getHeight() - FIT;
					final int screenResolution = doc.getToolkit().getScreenResolution();
					final float minx = Math.min(coordinates[0], coordinates[2]);
					final float maxy = Math.max(coordinates[1], coordinates[3]);
					final float width = Math.abs(coordinates[2] - coordinates[0]);
					final float height = Math.abs(coordinates[3] - coordinates[1]);
					scale = (float)Math.min(minWidth / width, minHeight / height) / screenResolution * 72f;
					x = (float)(minx + width / 2.0);
					y = (float)(maxy - height / 2.0);
				}
			}			
		}
		else if ( type.equals( actionTypes[8] ) )
		{
			// Steps forward only when a later page exists, so nothing happens on the last page.
			if (currentPageNumber < pdf.getNumberOfPages() - 1)
			{
				page = pdf.getPage(currentPageNumber + 1);
			}
		}
		else if ( type.equals( actionTypes[4] ) )
		{
			if ( currentPageNumber > 0 )
			{
				page = pdf.getPage( currentPageNumber - 1 );
			}
		}
		else if (type.equals(actionTypes[1]))
		{
			page = pdf.getPage(0);
		}
		else if (type.equals(actionTypes[2]))
		{
			page = pdf.getPage(pdf.getNumberOfPages() - 1);
		}

		// Now scroll to the location. Transform so that it's in the same page coordinates
		// as PagePanel would expect.
		if (page != null)
		{
			// Navigation happens only for pages that belong to this document.
			if (pdf.getPages().contains(page))
			{
				// x == x is false only for NaN, so an unset x is skipped. pageBox is non-null
				// whenever x or y was set, because only the branches that set them also set it.
				if (x == x)
				{
					x -= pageBox.getMinX();
					if (x < 0 || x > pageBox.getWidth())
					{
						x = Float.NaN;
					}
				}
				if (y == y)
				{
					// PDF y grows upward, so it is flipped against the top of the page box; a
					// point outside the box becomes NaN again.
					y = (float)(pageBox.getMaxY() - y);
					if (y < 0 || y > pageBox.getHeight())
					{
						y = Float.NaN;
					}
				}
				doc.setPage(page, x, y, doc.getViewport().getTargetZoom(doc.getViewport().getZoomMode(), page));
			}
		}
	}
}
