/*
 * Ends a print run. It appends the strategy's gathered items to its collected list and calls
 * finishPrinting. It then walks the print windows in page order, hiding and disposing each window
 * and releasing the page at the same index.
 */
package vue.exam.driver.control.printing;

import javax.swing.JWindow;

class PrintWindowsFinisher implements Runnable {
    final JWindow[] printWindows;
    final DefaultPrintStrategy strategy;

    PrintWindowsFinisher(DefaultPrintStrategy strategy, JWindow[] printWindows) {
        this.strategy = strategy;
        this.printWindows = printWindows;
    }

    @Override
    public void run() {
        int i = DefaultPrintStrategy.marker;
        this.strategy.collected.addAll(this.strategy.gatherItems());
        this.strategy.finishPrinting();
        int index = 0;
        // The loop is bounded by pages.length, so printWindows must hold at least that many
        // windows, one per page index as PageWindowShower stores them.
        while (index < this.strategy.pages.length) {
            this.printWindows[index].setVisible(false);
            this.printWindows[index].dispose();
            this.strategy.pages[index].release();
            index++;
            if (i != 0) {
                return;
            }
        }
    }
}
