/*
 * Estimates an examinee's ability (theta) and its standard error from the graded entries of an
 * item journal, under an item response model with difficulty, discrimination and guessing for each
 * item. The public getters first rebuild the correct/incorrect flags for the graded entries. Only
 * when those flags differ from the cached ones do they rerun updateEstimates and then round the
 * cached result. updateEstimates walks the entries in order and computes one posterior and one
 * reported estimate for each prefix of answers. It reuses the per-prefix results stored on the
 * owner evaluator for the leading entries that still match its stored answer records, and writes
 * the new records and results back to the owner afterwards.
 */
package vue.exam.driver.control.providers.evaluation;

import com.vue.util.NumberUtil;
import com.vue.util.Validator;

import java.math.RoundingMode;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import vue.exam.core.content.IRTEvaluationType;
import vue.exam.core.content.MaximumLikelihoodPreviousEstimateMode;
import vue.exam.driver.control.sequencing.IRTStatisticsRecord;
import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * Per-owner estimator whose state (answered, estimate, lastItemId) is changed only inside the
 * synchronized getters or the private methods they call.
 */
final class AbilityEstimator {
    private final PosteriorEstimator estimator;
    private final boolean withStandardError;
    private final boolean useModal;
    private final boolean useEap;
    private final IRTEvaluator source;
    final IRTEvaluator owner;
    /**
     * Last reported estimate; it keeps its constructor value until at least one graded entry
     * exists.
     */
    private Estimate estimate;
    /**
     * Flags from the last recomputation, indexed like the array getScoredEntries returns; a
     * changed length or value triggers updateEstimates.
     */
    private boolean[] answered;
    private IRTEvaluationType estimationType;
    private String lastItemId;
    private static final String[] strings;

    private AbilityEstimator(IRTEvaluator owner, IRTEvaluator source, double lowerBound, double upperBound, double initialMean, double prior, double minDistance, boolean withStandardError, boolean requireEndpoint, boolean useModal, boolean useEap, MaximumLikelihoodPreviousEstimateMode mode, boolean fallbackToEap, boolean allowUndefinedLogL, int gridStep, IRTEvaluationType estimationType, RoundingMode roundingMode, int scale) {
        this.owner = owner;
        this.answered = IRTEvaluator.NO_FLAGS;
        this.lastItemId = "";
        Validator.notNull(strings[0], source);
        this.source = source;
        this.withStandardError = withStandardError;
        this.useModal = useModal;
        this.useEap = useEap;
        this.estimationType = estimationType;
        // With standard error reporting on, the starting estimate is built from initialMean and
        // upperBound; otherwise it is built from lowerBound and upperBound.
        if (withStandardError) {
            this.estimate = new Estimate(initialMean, upperBound, false);
        } else {
            this.estimate = new Estimate(lowerBound, upperBound, false);
        }

        this.estimator = new PosteriorEstimator(new Estimate(lowerBound, upperBound, false), initialMean, prior, 75, minDistance, requireEndpoint, mode, fallbackToEap, allowUndefinedLogL, gridStep, roundingMode, scale);
    }

    private void updateEstimates() {
        Estimate[] posteriors = new Estimate[this.answered.length];
        Estimate[] estimates = new Estimate[this.answered.length];
        double[] difficulties = new double[this.answered.length];
        double[] discriminations = new double[this.answered.length];
        double[] guessings = new double[this.answered.length];
        boolean hasCorrect = false;
        boolean hasIncorrect = false;
        ItemJournalEntry[] entries = this.getScoredEntries();
        // Leading entries whose stored answer records still match are taken from the owner's
        // caches. For example, if three entries were stored and the same three now come first
        // among four, reuse is 3 and only index 3 is recomputed.
        int reuse = this.countMatchingPrefix(this.owner.bounds, entries);
        int i = 0;

        for(int count = entries.length; i < count; ++i) {
            ItemJournalEntry entry = entries[i];
            IRTStatisticsRecord params = this.getItemParams(entry);
            difficulties[i] = params.getDifficulty();
            discriminations[i] = params.getDiscrimination();
            guessings[i] = params.getGuessing();
            // These two flags accumulate over the prefix 0..i, so they describe whether the
            // answers so far are mixed.
            if (this.answered[i]) {
                hasCorrect = true;
            }

            if (!this.answered[i]) {
                hasIncorrect = true;
            }

            if (i < reuse) {
                posteriors[i] = this.owner.primarySections[i];
                estimates[i] = this.owner.secondarySections[i];
            } else {
                // Each estimator call receives copies trimmed to the first i + 1 items, so
                // estimate i depends only on answers up to and including item i.
                boolean[] answeredSlice = new boolean[i + 1];
                System.arraycopy(this.answered, 0, answeredSlice, 0, i + 1);
                double[] difficultySlice = new double[i + 1];
                System.arraycopy(difficulties, 0, difficultySlice, 0, i + 1);
                double[] discriminationSlice = new double[i + 1];
                System.arraycopy(discriminations, 0, discriminationSlice, 0, i + 1);
                double[] guessingSlice = new double[i + 1];
                System.arraycopy(guessings, 0, guessingSlice, 0, i + 1);
                // A mixed pattern (at least one correct and one incorrect answer) selects the
                // method from the configured evaluation type. This branch cannot run at i = 0,
                // since one answer cannot be both, so posteriors[i - 1] in case 1 is always
                // already filled.
                if (hasCorrect && hasIncorrect) {
                    switch(EstimationTypeMap.INDEX[this.estimationType.ordinal()]) {
                        case 1:
                            // Case 1 is the only method that is seeded with the previous prefix's
                            // posterior.
                            posteriors[i] = this.estimator.estimateWithMode(posteriors[i - 1], answeredSlice, discriminationSlice, difficultySlice, guessingSlice);
                            estimates[i] = posteriors[i];
                            if (i == count - 1) {
                                IRTEvaluator.logger.debug(strings[2]);
                            }
                            break;
                        case 2:
                            posteriors[i] = this.estimator.estimate(answeredSlice, discriminationSlice, difficultySlice, guessingSlice);
                            estimates[i] = posteriors[i];
                            if (i == count - 1) {
                                IRTEvaluator.logger.debug(strings[1] + IRTEvaluationType.BAYES_EAP);
                            }
                            break;
                        case 3:
                            posteriors[i] = this.estimator.estimateClipped(answeredSlice, discriminationSlice, difficultySlice, guessingSlice);
                            estimates[i] = posteriors[i];
                            if (i == count - 1) {
                                IRTEvaluator.logger.debug(strings[1] + IRTEvaluationType.BAYES_MODAL);
                            }
                            break;
                        case 4:
                            posteriors[i] = this.estimator.computePosterior(answeredSlice, discriminationSlice, difficultySlice, guessingSlice);
                            estimates[i] = posteriors[i];
                            if (i == count - 1) {
                                IRTEvaluator.logger.debug(strings[1] + IRTEvaluationType.BAYES_OWENS);
                            }
                    }
                } else {
                    // With all answers so far correct or all incorrect, the useEap and useModal
                    // flags pick the method instead of the evaluation type, and EAP wins when both
                    // are set.
                    if (this.useEap) {
                        posteriors[i] = this.estimator.estimate(answeredSlice, discriminationSlice, difficultySlice, guessingSlice);
                        this.logEstimate(hasCorrect, i, IRTEvaluationType.BAYES_EAP);
                    } else if (this.useModal) {
                        posteriors[i] = this.estimator.estimateClipped(answeredSlice, discriminationSlice, difficultySlice, guessingSlice);
                        this.logEstimate(hasCorrect, i, IRTEvaluationType.BAYES_MODAL);
                    } else {
                        posteriors[i] = this.estimator.computePosterior(answeredSlice, discriminationSlice, difficultySlice, guessingSlice);
                        this.logEstimate(hasCorrect, i, IRTEvaluationType.BAYES_OWENS);
                    }

                    // With standard error reporting on, the reported estimate is pinned to the
                    // estimator's upper bound when every answer is correct and to its lower bound
                    // when every answer is wrong, with 0.0 as its second value. The posterior
                    // itself is kept unchanged for later reuse.
                    if (this.withStandardError) {
                        if (hasCorrect && !hasIncorrect) {
                            estimates[i] = new Estimate(this.estimator.getUpperBound(), 0.0D, posteriors[i].isFallback());
                        } else {
                            estimates[i] = new Estimate(this.estimator.getLowerBound(), 0.0D, posteriors[i].isFallback());
                        }
                    } else {
                        estimates[i] = posteriors[i];
                    }
                }

                // Only recomputed entries can update lastItemId, so it holds the id of the latest
                // recomputed item whose estimate was marked as a fallback.
                if (estimates[i].isFallback()) {
                    this.lastItemId = entry.getItemId();
                }
            }
        }

        // With no graded entries, the owner's caches and the current estimate are left as they
        // were.
        if (entries.length >= 1) {
            this.owner.bounds = new AnswerRecord[entries.length];

            for(int ix = 0; ix < entries.length; ++ix) {
                this.owner.bounds[ix] = new AnswerRecord(entries[ix], null);
            }

            this.owner.primarySections = new Estimate[posteriors.length];
            System.arraycopy(posteriors, 0, this.owner.primarySections, 0, posteriors.length);
            this.owner.secondarySections = new Estimate[estimates.length];
            System.arraycopy(estimates, 0, this.owner.secondarySections, 0, estimates.length);
            // The result reported for the full response pattern is the estimate for the last
            // prefix.
            this.estimate = estimates[entries.length - 1];
        }
    }

    /**
     * Writes an info-level message only for the first two positions (i of 0 or 1), which keeps the
     * single-outcome case from logging on every later item.
     */
    private void logEstimate(boolean hasCorrect, int i, IRTEvaluationType type) {
        if (i <= 1) {
            StringBuilder builder = new StringBuilder();
            builder.append(strings[3]);
            if (hasCorrect) {
                builder.append(strings[4]);
                if (BaseEvaluationEngine.sharedCounter != 0) {
                    builder.append(strings[5]);
                }
            } else {
                builder.append(strings[5]);
            }

            builder.append(strings[6]).append(type);
            IRTEvaluator.logger.info(builder.toString());
        }

    }

    /**
     * Returns how many leading history records match the current entries position by position. It
     * stops at the first mismatch or when entries run out, and returns 0 when no history has been
     * stored yet.
     */
    private int countMatchingPrefix(AnswerRecord[] history, ItemJournalEntry[] entries) {
        int flag = BaseEvaluationEngine.sharedCounter;
        if (history == null) {
            return 0;
        } else {
            int matches = 0;

            while(matches < history.length) {
                if (flag != 0) {
                    return matches;
                }

                if (matches >= entries.length || !AnswerRecord.matches(history[matches], entries[matches])) {
                    break;
                }

                ++matches;
            }

            return matches;
        }
    }

    /**
     * Reads the correctness of each graded entry, in the same order that updateEstimates later
     * iterates.
     */
    private boolean[] answeredFlags() {
        int flag = BaseEvaluationEngine.sharedCounter;
        ItemJournalEntry[] itemRecords = this.getScoredEntries();
        boolean[] answered = new boolean[itemRecords.length];

        for(int i = 0; i < itemRecords.length; ++i) {
            if (flag != 0) {
                break;
            }

            answered[i] = itemRecords[i].isCorrect();
        }

        return answered;
    }

    /**
     * Returns the item's statistics only when all three model parameters are present; otherwise it
     * throws with the item's id in the message, which aborts the whole recomputation.
     */
    private IRTStatisticsRecord getItemParams(ItemJournalEntry item) {
        IRTStatisticsRecord params = item.getIRTStatistics();
        if (params.getDiscrimination() != null && params.getDifficulty() != null && params.getGuessing() != null) {
            return params;
        } else {
            throw new RuntimeException(strings[7] + item.getItemId() + "'");
        }
    }

    /**
     * Throws if any graded item lacks a parameter, because it can trigger updateEstimates.
     */
    public synchronized double getEstimate() {
        boolean[] currentAnswered = this.answeredFlags();
        if (!Arrays.equals(this.answered, currentAnswered)) {
            this.answered = currentAnswered;
            this.updateEstimates();
        }

        // Rounding uses the owner's precision and rounding mode on every call; the stored estimate
        // itself stays unrounded.
        return NumberUtil.roundTo(this.estimate.getTheta(), this.owner.precision, this.owner.roundingMode);
    }

    public synchronized double getStandardError() {
        boolean[] currentAnswered = this.answeredFlags();
        if (!Arrays.equals(this.answered, currentAnswered)) {
            this.answered = currentAnswered;
            this.updateEstimates();
        }

        return NumberUtil.roundTo(this.estimate.getStandardError(), this.owner.precision, this.owner.roundingMode);
    }

    public String getLastItemId() {
        return this.lastItemId;
    }

    /**
     * Filters the source's entries down to graded ones and keeps their order, so index i means the
     * same item in answeredFlags and updateEstimates.
     */
    private ItemJournalEntry[] getScoredEntries() {
        int flag = BaseEvaluationEngine.sharedCounter;
        ItemJournalEntry[] allEntries = this.source.getFilteredEntries();
        List scored = new LinkedList();

        for(int i = 0; i < allEntries.length; ++i) {
            if (flag != 0) {
                return allEntries;
            }

            ItemJournalEntry entry = allEntries[i];
            if (entry.isGraded()) {
                scored.add(entry);
            }
        }

        return (ItemJournalEntry[])scored.toArray(new ItemJournalEntry[scored.size()]);
    }

    /**
     * Package-visible entry point that forwards every argument to the private constructor; the
     * extra token argument is not used.
     */
    AbilityEstimator(IRTEvaluator owner, IRTEvaluator source, double lowerBound, double upperBound, double initialMean, double prior, double minDistance, boolean withStandardError, boolean requireEndpoint, boolean useModal, boolean useEap, MaximumLikelihoodPreviousEstimateMode mode, boolean fallbackToEap, boolean allowUndefinedLogL, int gridStep, IRTEvaluationType estimationType, RoundingMode roundingMode, int scale, EstimationTypeMap token) {
        this(owner, source, lowerBound, upperBound, initialMean, prior, minDistance, withStandardError, requireEndpoint, useModal, useEap, mode, fallbackToEap, allowUndefinedLogL, gridStep, estimationType, roundingMode, scale);
    }

    static {
        // Message texts used by the logging and error paths, selected by array index.
        strings = new String[] {decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};
    }

    // Undoes the five-character XOR mask the stored strings carry.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        while(index < chars.length) {
            int mask;
            switch(index % 5) {
                case 0:
                    mask = 119;
                    break;
                case 1:
                    mask = 47;
                    break;
                case 2:
                    mask = 121;
                    break;
                case 3:
                    mask = 77;
                    break;
                default:
                    mask = 61;
                    break;
            }

            chars[index] = (char)(chars[index] ^ mask);
            ++index;
        }

        return new String(chars).intern();
    }
}
