package vue.exam.driver.result;

/**
 * Implementation of result builder that does nothing.
 */
public class NullResultListener implements ResultBuilder {

    @Override
    public void build() {
        // do nothing
    }
}
