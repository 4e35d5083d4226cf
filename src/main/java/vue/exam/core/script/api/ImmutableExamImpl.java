package vue.exam.core.script.api;

import vue.exam.driver.control.providers.ProviderRegistry;

/**
 * Wrapper implementation for immutable Exam
 * Converts a {@link ProviderRegistry} to an {@link ImmutableExam}
 */
public final class ImmutableExamImpl implements ImmutableExam {
    /** {@link ProviderRegistry} to which this proxy delegates field values.*/
    private final ProviderRegistry proxy;

    /**
     * Default construct of the proxy containing the {@link ProviderRegistry} reference
     * @param exam Definition of one exam
     */
    public ImmutableExamImpl(ProviderRegistry exam) {
        super();
        if ( exam == null ) {
            throw new IllegalArgumentException( errorMessage );
        }
        this.proxy = exam;
    }

    /**
     * {@inheritDoc}
     *
     * @see ImmutableExam#getClientId()
     */
    @Override
    public int getClientId() {
        return proxy.getExamInfo().getClientId();
    }

    /**
     * {@inheritDoc}
     *
     * @see ImmutableExam#getClientName()
     */
    @Override
    public String getClientName() {
        return proxy.getExamInfo().getClientName();
    }

    /**
     * {@inheritDoc}
     *
     * @see ImmutableExam#getClientScoreReportNumber()
     */
    @Override
    public String getClientScoreReportNumber() {
        return proxy.getExamInfo().getClientScoreReportNumber();
    }

    /**
     * {@inheritDoc}
     *
     * @see ImmutableExam#getExamVersionID()
     */
    @Override
    public Integer getExamVersionID() {
        return proxy.getExamInfo().getExamVersionID();
    }

    /**
     * {@inheritDoc}
     *
     * @see ImmutableExam#getLanguageCode()
     */
    @Override
    public String getLanguageCode() {
        return proxy.getExamInfo().getLanguageCode();
    }

    /**
     * {@inheritDoc}
     *
     * @see ImmutableExam#getName()
     */
    @Override
    public String getName() {
        return proxy.getExamInfo().getExamName();
    }

    /**
     * {@inheritDoc}
     *
     * @see ImmutableExam#getRegistrationID()
     */
    @Override
    public String getRegistrationID() {
        return String.valueOf(proxy.getExamInfo().getRegistrationID());
    }

    /**
     * {@inheritDoc}
     *
     * @see ImmutableExam#getSeriesCode()
     */
    @Override
    public String getSeriesCode() {
        return proxy.getExamInfo().getSeriesCode();
    }

    /**
     * {@inheritDoc}
     *
     * @see ImmutableExam#getTitle()
     */
    @Override
    public String getTitle() {
        return proxy.getTitle();
    }

    /**
     * {@inheritDoc}
     *
     * @see ImmutableExam#getVersion()
     */
    @Override
    public String getVersion() {
        return proxy.getExamInfo().getVersion();
    }

    /**
     * Is this exam set up as left-to-right or right-to-left based on the language
     * it is being presented in.
     *
     * @return true for left-to-right
     */
    @Override
    public boolean isLeftToRight() {
        return proxy.getExamInfo().isLeftToRight();
    }

    /** Thrown by exception in case of a null Exam getting wrapped */
    private static final String errorMessage = "";
}
