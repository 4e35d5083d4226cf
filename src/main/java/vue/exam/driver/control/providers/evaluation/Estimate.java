package vue.exam.driver.control.providers.evaluation;

/**
 * An ability (theta) estimate with its standard error.
 */
final class Estimate {

    private final double theta;

    private final double standardError;

    /** <code>true</code> if the estimate comes from the fallback search rather than a converged iteration. */
    private final boolean fallback;

    Estimate(final double theta, final double standardError) {
        this(theta, standardError, false);
    }

    Estimate(final double theta, final double standardError, final boolean fallback) {
        this.theta = theta;
        this.standardError = standardError;
        this.fallback = fallback;
    }

    double getTheta() {
        return theta;
    }

    double getStandardError() {
        return standardError;
    }

    /** @return The square of the standard error */
    double getVariance() {
        return standardError * standardError;
    }

    boolean isFallback() {
        return fallback;
    }

    @Override
    public String toString() {
        return "theta=" + theta + ", se=" + standardError + (fallback ? " (fallback)" : ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }
}
