package vue.exam.driver.control.printing;

import com.vue.util.Validator;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.dispatch.Visitor;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.ui.components.ComponentFactory;
import vue.exam.driver.ui.components.ExamPage;

/**
 * Prints content on the default printer: each item (with the header before and the footer after)
 * becomes an exam page laid out in an off-screen window at the printable width, with the printer's
 * font metrics; the pages are then printed one after the other, each cut into sheets of the printable
 * height. An item delivered shows the candidate's responses: the response models of its journal entry
 * show them through their views on the printed page. Where the machine has no print service the sheets
 * go to a {@link FilePrintService} on the directory of the system property {@code vue.exam.print.dir}
 * (by default the temporary directory).
 */
public final class DefaultPrintStrategy implements PageLayout {

    /** Read by the obfuscated loops; stays 0. */
    public static int marker;

    private static final Logger LOG = Logger.getLogger(DefaultPrintStrategy.class);

    final PageFormat pageFormat;
    final double pageHeight;
    final Color background;
    final ComponentOrientation orientation;
    /** The laid out page components of the current layout, printed by {@link #finishPrinting()}. */
    final Collection<Component> collected = new ArrayList<Component>();
    ExamPage[] pages = new ExamPage[0];

    private final ComponentFactory pageFactory;
    private final PrinterJob job;
    /** Takes the pages where the machine has no print service. */
    private final FilePrintService fileService =
            new FilePrintService(new File(System.getProperty("vue.exam.print.dir", System.getProperty("java.io.tmpdir"))));
    private int pageIndex;
    private int numberOfPages;
    /** The delivery's sequencer, whose journal holds the responses of the items printed; may be null. */
    private Sequencer sequencer;

    /**
     * @param pageFactory creates the exam page of a content node
     * @param background the background of the printed pages
     * @param orientation the orientation of the exam's language
     */
    public DefaultPrintStrategy(ComponentFactory pageFactory, Color background, ComponentOrientation orientation) {
        Validator.notNull("pageFactory", pageFactory);
        Validator.notNull("background", background);
        Validator.notNull("orientation", orientation);
        this.pageFactory = pageFactory;
        this.background = background;
        this.orientation = orientation;
        this.job = PrinterJob.getPrinterJob();
        this.pageFormat = job.defaultPage();
        this.pageHeight = pageFormat.getImageableHeight();
    }

    /**
     * @param sequencer the delivery's sequencer, whose journal holds the responses of the items printed
     */
    public void setSequencer(Sequencer sequencer) {
        this.sequencer = sequencer;
    }

    /**
     * @return the number of sheets printed so far
     */
    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * @return the number of exam pages laid out so far
     */
    @Override
    public int getNumberOfPages() {
        return numberOfPages;
    }

    @Override
    public void layoutPages(ContentNode[] items, ContentNode header, ContentNode footer) {
        Validator.notEmpty("items", items);
        List<ExamPage> created = new ArrayList<ExamPage>(items.length + 2);
        List<Runnable> responses = new ArrayList<Runnable>();
        if (header != null) {
            created.add(pageFactory.createPage(header));
        }
        for (ContentNode item : items) {
            ExamPage page = pageFactory.createPage(item);
            created.add(page);
            ItemJournalEntry entry = sequencer == null ? null : sequencer.getJournal().findItem(item.getName());
            if (entry != null) {
                responses.add(new ResponseShower(page, entry));
            }
        }
        if (footer != null) {
            created.add(pageFactory.createPage(footer));
        }
        pages = created.toArray(new ExamPage[created.size()]);
        collected.clear();
        Graphics[] printGraphics = new Graphics[1];
        job.setPrintable(new GraphicsCapturer(printGraphics), pageFormat);
        try {
            if (job.getPrintService() != null) {
                job.print();
            }
        } catch (PrinterException e) {
            LOG.warn("cannot read the printer's font metrics: " + e.getMessage());
        }
        JWindow[] windows = new JWindow[pages.length];
        try {
            for (Runnable shower : responses) {
                SwingUtilities.invokeAndWait(shower);
            }
            for (int i = 0; i < pages.length; i++) {
                SwingUtilities.invokeAndWait(new PageWindowShower(this, pages[i], windows, i, printGraphics[0]));
            }
            SwingUtilities.invokeAndWait(new PrintWindowsFinisher(this, windows));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("printing interrupted", e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("printing failed", e.getCause());
        }
    }

    /**
     * @return the laid out components of the current pages
     */
    Collection<Component> gatherItems() {
        List<Component> result = new ArrayList<Component>(pages.length);
        for (ExamPage page : pages) {
            result.add(page.getViewComponent());
        }
        return result;
    }

    /**
     * Prints the collected components, each cut into sheets of the printable height.
     */
    void finishPrinting() {
        final List<Component> components = new ArrayList<Component>(collected);
        final List<int[]> sheets = new ArrayList<int[]>();
        for (int c = 0; c < components.size(); c++) {
            int height = Math.max(1, components.get(c).getHeight());
            for (int top = 0; top < height; top += (int) pageHeight) {
                sheets.add(new int[] { c, top });
            }
        }
        Printable printable = new Printable() {
            @Override
            public int print(Graphics graphics, PageFormat format, int index) {
                if (index >= sheets.size()) {
                    return NO_SUCH_PAGE;
                }
                int[] sheet = sheets.get(index);
                Component component = components.get(sheet[0]);
                Graphics2D g = (Graphics2D) graphics.create();
                g.translate(format.getImageableX(), format.getImageableY() - sheet[1]);
                g.clipRect(0, sheet[1], (int) format.getImageableWidth(), (int) format.getImageableHeight());
                if (component instanceof JComponent) {
                    ((JComponent) component).printAll(g);
                } else {
                    component.printAll(g);
                }
                g.dispose();
                return PAGE_EXISTS;
            }
        };
        job.setPrintable(printable, pageFormat);
        try {
            if (job.getPrintService() == null) {
                LOG.info("No print service: the pages went to " + fileService.print(printable, pageFormat));
            } else {
                job.print();
            }
            pageIndex += sheets.size();
            numberOfPages += components.size();
        } catch (PrinterException e) {
            LOG.error("printing failed", e);
        }
        collected.clear();
    }

    /**
     * Gives the components of the window the printer's font metrics.
     *
     * @param strategy the strategy printing
     * @param window the window of a page
     * @param graphics the printer's graphics, or <code>null</code> if unknown
     */
    static void applyGraphics(DefaultPrintStrategy strategy, JWindow window, Graphics graphics) {
        if (graphics != null) {
            visit(window.getContentPane(), new FontMetricsVisitor(graphics, null));
        }
    }

    private static void visit(Component component, Visitor<Component> visitor) {
        if (visitor.enter(component) && component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                visit(child, visitor);
            }
        }
        visitor.leave(component);
    }

    /**
     * Shows the responses of an item's journal entry on its printed page: as the delivered item does, each
     * response model creates its view over the item's response node and the view shows the model's response
     * on the page's components.
     */
    static final class ResponseShower implements Runnable {

        private final ExamPage page;
        private final ItemJournalEntry entry;

        ResponseShower(ExamPage page, ItemJournalEntry entry) {
            this.page = page;
            this.entry = entry;
        }

        @Override
        public void run() {
            page.initialize();
            ContentNode[] nodes = (ContentNode[]) page.getContentNode().getAttribute(AttributeKey.ITEMS);
            ResponseModel[] models = entry.getResponseModels();
            for (int i = 0; nodes != null && i < models.length && i < nodes.length; i++) {
                models[i].createController(i, nodes[i]).setComponents(page.getContentComponents());
            }
        }
    }

    /**
     * The undecorated off-screen window a page is laid out in.
     */
    static final class BlankWindow extends JWindow {

        private static final long serialVersionUID = 1L;

        BlankWindow(int width, int height, Color background) {
            setSize(width, height);
            getContentPane().setBackground(background);
            setFocusableWindowState(false);
        }
    }
}
