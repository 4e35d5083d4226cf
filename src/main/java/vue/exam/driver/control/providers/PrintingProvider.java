package vue.exam.driver.control.providers;

/**
 * Exposes printing functionality.
 */
public interface PrintingProvider extends ControlProvider {

    /**
     * Gets the total number of sheets used for printing.
     *
     * @return Number of sheets.
     */
    int getSheetCount();

    /**
     * Gets the total number of pages.
     *
     * @see #getSheetCount()
     *
     * @return Number of pages.
     */
    int getPageCount();

    /**
     * Prints all print sessions configured for this context.
     */
    void print();

}
