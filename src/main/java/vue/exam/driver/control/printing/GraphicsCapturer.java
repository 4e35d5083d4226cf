/*
 * Printable that draws nothing. It stores the Graphics the print system passes in at holder[0] and
 * returns 1, which is Printable.NO_SUCH_PAGE, so the caller obtains a printer Graphics without a
 * page being produced.
 */
package vue.exam.driver.control.printing;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

final class GraphicsCapturer implements Printable {
    final Graphics[] holder;

    GraphicsCapturer(Graphics[] graphicsArr) {
        this.holder = graphicsArr;
    }

    @Override
    public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException {
        this.holder[0] = g;
        return 1;
    }
}
