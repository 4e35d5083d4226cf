/*
 * Error handler that sets a failure flag, prints and logs each error, and, once a controller has
 * been set, ends its delivery with the exception result.
 */
package vue.exam.simulator;

import vue.exam.driver.DeliveryController;
import vue.exam.driver.DeliveryResult;
import vue.exam.driver.ErrorHandler;

public final class DeliveryErrorListener implements ErrorHandler {
    /**
     * Stays true after the first error; nothing here clears it.
     */
    private boolean failed = false;
    private DeliveryController listener = null;

    @Override
    public void handleError(Throwable error) {
        failed = true;
        System.err.println(error);
        SimulationInitializer.log.error(error);
        if (listener != null) listener.finish(DeliveryResult.EXCEPTION_OCCURRED);
    }

    @Override
    public boolean isFailed() {
        return failed;
    }

    public void setListener(DeliveryController listener) {
        this.listener = listener;
    }
}
