package vue.exam.driver.result;

/**
 * Interface for classes representing and creating a result-table.
 *
 */
public interface ResultTableSource {

    /**
     * Tells this ResultTableSource to write its contents to the given TableWriter.
     *
     * @param tableWriter The TableWriter to write the contents to.
     */
    public void writeTo(TableWriter tableWriter);

    /**
     * Returns the name of this ResultTableSource.
     *
     * @return The name of this ResultTableSource.
     */
    public String getName();

    /**
     * Returns the description of this ResultTableSource.
     *
     * @return The description of this ResultTableSource.
     */
    public String getDescription();
}
