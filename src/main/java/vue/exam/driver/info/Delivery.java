package vue.exam.driver.info;

import com.vue.util.StringUtil;
import com.vue.util.Validator;

import java.util.Date;

import vue.exam.driver.DeliveryConstants;
import vue.exam.driver.control.providers.ProviderRegistry;
import vue.exam.driver.control.sequencing.SequencerStack;

/**
 * The delivery of an exam to a candidate: its registration, kind, operating mode and attempt, the
 * assessment and sequencer it runs and the candidate's pooled break time.
 */
public final class Delivery {

    private final String registrationID;
    private final DeliveryType type;
    private final DeliveryConstants mode;
    private final int attempts;
    private final ProviderRegistry assessment;
    private final SequencerStack sequencer;
    private final String clientRegistrationID;
    private final Date deliveryDate = new Date();
    private final Attempt attempt;
    private final Session session;
    private final State state;
    private long pooledBreakTimeRemaining;
    private String validationCode = "";

    /**
     * @param registrationID the candidate's registration ID
     * @param type the kind of delivery
     * @param mode the operating mode
     * @param attempts the number of this attempt (1: the first)
     * @param restart true if the delivery restarts an interrupted one
     * @param assessment the assessment delivered
     * @param sequencer the sequencer of the delivery
     * @param pooledBreakTimeRemaining the pooled break time left, in seconds
     * @param newSession false if the results of an earlier session are to be carried over
     * @param clientRegistrationID the exam owner's registration ID
     */
    public Delivery(final String registrationID,
                    final DeliveryType type,
                    final DeliveryConstants mode,
                    final int attempts,
                    final Boolean restart,
                    final ProviderRegistry assessment,
                    final SequencerStack sequencer,
                    final Long pooledBreakTimeRemaining,
                    final boolean newSession,
                    final String clientRegistrationID) {
        Validator.notNull("type", type);
        Validator.notNull("mode", mode);
        Validator.notNegative("attempts", attempts);
        this.registrationID = StringUtil.asString(registrationID);
        this.type = type;
        this.mode = mode;
        this.attempts = attempts;
        this.assessment = assessment;
        this.sequencer = sequencer;
        this.pooledBreakTimeRemaining = pooledBreakTimeRemaining == null ? 0L : pooledBreakTimeRemaining;
        this.clientRegistrationID = StringUtil.asString(clientRegistrationID);
        final boolean restarted = Boolean.TRUE.equals(restart);
        this.attempt = new Attempt(attempts, restarted);
        this.session = new Session(!newSession);
        this.state = new State(restarted, mode.isReviewMode());
    }

    public String getRegistrationID() {
        return registrationID;
    }

    public String getClientRegistrationID() {
        return clientRegistrationID;
    }

    public DeliveryType getType() {
        return type;
    }

    /**
     * Returns the operating mode.
     *
     * @return the operating mode
     */
    public DeliveryConstants getMode() {
        return mode;
    }

    public int getAttempts() {
        return attempts;
    }

    public Attempt getAttempt() {
        return attempt;
    }

    public Session getSession() {
        return session;
    }

    public State getState() {
        return state;
    }

    public ProviderRegistry getAssessment() {
        return assessment;
    }

    public SequencerStack getSequencer() {
        return sequencer;
    }

    public Date getDeliveryDate() {
        return new Date(deliveryDate.getTime());
    }

    /**
     * Returns the pooled break time left.
     *
     * @return the pooled break time left, in seconds
     */
    public synchronized long getPooledBreakTimeRemaining() {
        return pooledBreakTimeRemaining;
    }

    public String getValidationCode() {
        return validationCode;
    }

    public void setValidationCode(final String validationCode) {
        this.validationCode = StringUtil.asString(validationCode);
    }

    /**
     * The attempt a delivery is.
     */
    public static final class Attempt {

        private final int number;
        private final boolean restart;

        Attempt(final int number, final boolean restart) {
            this.number = number;
            this.restart = restart;
        }

        /**
         * Tells if the delivery restarts an interrupted one (its state is replayed from the transaction log).
         *
         * @return true for a restart
         */
        public boolean isRestart() {
            return restart;
        }
    }

    /**
     * The session of a delivery.
     */
    public static final class Session {

        private final boolean previousResults;

        Session(final boolean previousResults) {
            this.previousResults = previousResults;
        }

        /**
         * Tells if the results of an earlier session are carried over into this one's result file.
         *
         * @return true if earlier results exist
         */
        public boolean hasPreviousResults() {
            return previousResults;
        }
    }

    /**
     * The state a delivery starts in.
     */
    public static final class State {

        private final boolean resumed;
        private final boolean reviewing;

        State(final boolean resumed, final boolean reviewing) {
            this.resumed = resumed;
            this.reviewing = reviewing;
        }

        public boolean isResumed() {
            return resumed;
        }

        public boolean isReviewing() {
            return reviewing;
        }
    }
}
