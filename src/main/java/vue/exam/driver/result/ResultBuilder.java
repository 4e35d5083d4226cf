package vue.exam.driver.result;

/**
 * Builds the result of a delivery once the delivery is over.
 */
public interface ResultBuilder {

    /**
     * Builds the result (for instance writes the result file).
     */
    void build();
}
