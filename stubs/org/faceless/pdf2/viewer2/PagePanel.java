/* Stand-in for BFO's (faceless) PDF viewer class org.faceless.pdf2.viewer2.PagePanel: shows one PDF page; hands on to Apache PDFBox's renderer. */
package org.faceless.pdf2.viewer2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.swing.JComponent;

import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionNamed;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitHeightDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitRectangleDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitWidthDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageXYZDestination;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.faceless.pdf2.PDF;
import org.faceless.pdf2.PDFAction;
import org.faceless.pdf2.PDFPage;

/**
 * Shows one page at the document panel's zoom (rendered with PDFBox, kept until the zoom changes). A click on a
 * link gives its action to the document panel.
 */
public class PagePanel extends JComponent {

    private final DocumentPanel documentPanel;
    private final PDFPage page;
    private BufferedImage image;
    private float imageScale;

    PagePanel(DocumentPanel documentPanel, PDFPage page) {
        this.documentPanel = documentPanel;
        this.page = page;
        setOpaque(true);
        setBackground(Color.WHITE);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                PDFAction action = actionAt(e.getPoint());
                if (action != null) {
                    documentPanel.runAction(action);
                }
            }
        });
    }

    /** The page's box in PDF points (x and y of its lower left corner, width, height). */
    public static Rectangle2D getFullPageView(PDFPage page) {
        float[] box = page.getBox();
        return new Rectangle2D.Float(box[0], box[1], box[2] - box[0], box[3] - box[1]);
    }

    public PDFPage getPage() {
        return page;
    }

    @Override
    public Dimension getPreferredSize() {
        float scale = documentPanel.getPixelsPerPoint();
        return new Dimension(Math.round(page.getWidth() * scale), Math.round(page.getHeight() * scale));
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        float scale = documentPanel.getPixelsPerPoint();
        if (image == null || imageScale != scale) {
            image = render(scale);
            imageScale = scale;
        }
        if (image != null) {
            g.drawImage(image, 0, 0, null);
        }
    }

    private BufferedImage render(float scale) {
        PDF pdf = page.getPDF();
        synchronized (pdf) {
            try {
                return new PDFRenderer(pdf.getDocument()).renderImage(page.getIndex(), scale);
            } catch (IOException | RuntimeException e) {
                return null;
            }
        }
    }

    /** The action of the link at the point of this panel, or null. */
    PDFAction actionAt(Point point) {
        float scale = documentPanel.getPixelsPerPoint();
        Rectangle2D box = getFullPageView(page);
        float x = (float) (box.getMinX() + point.x / scale);
        float y = (float) (box.getMaxY() - point.y / scale);
        PDF pdf = page.getPDF();
        synchronized (pdf) {
            try {
                for (PDAnnotation annotation : page.getPDPage().getAnnotations()) {
                    if (annotation instanceof PDAnnotationLink && annotation.getRectangle() != null
                            && annotation.getRectangle().contains(x, y)) {
                        return toAction((PDAnnotationLink) annotation);
                    }
                }
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }

    private PDFAction toAction(PDAnnotationLink link) throws IOException {
        PDDestination destination = link.getDestination();
        PDAction action = link.getAction();
        if (destination == null && action instanceof PDActionGoTo) {
            destination = ((PDActionGoTo) action).getDestination();
        }
        if (destination instanceof PDPageDestination) {
            return goTo((PDPageDestination) destination);
        }
        if (action instanceof PDActionNamed) {
            return new PDFAction("Named:" + ((PDActionNamed) action).getN(), null, null);
        }
        if (action instanceof PDActionURI) {
            return new PDFAction("URL", null, null, ((PDActionURI) action).getURI());
        }
        return null;
    }

    private PDFAction goTo(PDPageDestination destination) {
        PDF pdf = page.getPDF();
        int index = destination.retrievePageNumber();
        if (index < 0 || index >= pdf.getNumberOfPages()) {
            return null;
        }
        PDFPage target = pdf.getPage(index);
        if (destination instanceof PDPageXYZDestination) {
            PDPageXYZDestination d = (PDPageXYZDestination) destination;
            return new PDFAction("GoTo", target,
                    new float[] { coordinate(d.getLeft()), coordinate(d.getTop()), d.getZoom() < 0 ? 0 : d.getZoom() });
        }
        if (destination instanceof PDPageFitWidthDestination) {
            return new PDFAction("GoToFitH", target,
                    new float[] { Float.NaN, coordinate(((PDPageFitWidthDestination) destination).getTop()), 0 });
        }
        if (destination instanceof PDPageFitHeightDestination) {
            return new PDFAction("GoToFitV", target,
                    new float[] { coordinate(((PDPageFitHeightDestination) destination).getLeft()), Float.NaN, 0 });
        }
        if (destination instanceof PDPageFitRectangleDestination) {
            PDPageFitRectangleDestination d = (PDPageFitRectangleDestination) destination;
            return new PDFAction("GoToFitR", target,
                    new float[] { d.getLeft(), d.getBottom(), d.getRight(), d.getTop() });
        }
        if (destination instanceof PDPageFitDestination) {
            return new PDFAction("GoToFit", target, null);
        }
        return new PDFAction("GoTo", target, null);
    }

    private static float coordinate(int value) {
        return value < 0 ? Float.NaN : value;
    }
}
