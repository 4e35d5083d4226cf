/*
 * Produces a section-level theta as a named double variable from the journal's entries and caches
 * it until the number of entries changes.
 */
package vue.exam.driver.control.providers.evaluation;

import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.EvaluationInput;
import vue.exam.driver.control.sequencing.ItemJournalEntry;

final class RangeScoreEvaluator implements EvaluationTask {
    private final ACTAdaptiveSectionEvaluator evaluator;
    private final JournalSource journal;
    private final double min;
    private final double max;
    /**
     * Integer.MIN_VALUE can never equal an array length, so the first evaluate call always
     * computes, even with no entries.
     */
    private int lastCount = Integer.MIN_VALUE;
    private double cachedValue = Double.NaN;
    private static final double FALLBACK_VALUE = 9.0;
    private static final String[] strings;

    /**
     * Rejects a range whose max is below min; min equal to max is allowed and yields a single
     * candidate score.
     */
    RangeScoreEvaluator(ACTAdaptiveSectionEvaluator evaluator, JournalSource journal, double min, double max) {
        if (max < min) {
            throw new IllegalArgumentException(strings[2] + min + strings[1] + max);
        } else {
            this.evaluator = evaluator;
            this.journal = journal;
            this.min = min;
            this.max = max;
        }
    }

    @Override
    public Variable evaluate(EvaluationInput input) {
        ItemJournalEntry[] entries = this.journal.getJournalEntries(true);
        // The cache is keyed only on the entry count, so a changed entry that keeps the count the
        // same reuses the old value.
        if (entries.length != this.lastCount) {
            this.lastCount = entries.length;
            this.cachedValue = this.computeScore(entries);
        }

        return new DoubleVariable(this.getName(), this.cachedValue);
    }

    private double computeScore(ItemJournalEntry[] entries) {
        // Marks the section evaluator as started and runs one of its evaluations under a fixed
        // name before the score is derived.
        this.evaluator.evaluationStarted = true;
        this.evaluator.evaluate(strings[3], null);
        switch(ACTAdaptiveSectionEvaluator.commonOutcome(entries)) {
            case Integer.MIN_VALUE:
            case -1:
                // Codes MIN_VALUE and -1 give a value one step of 0.0001 below min; for example,
                // min 1.0 gives (10000 - 1) / 10000 = 0.9999.
                return (this.min * 10000.0D - 1.0D) / 10000.0D;
            case 1:
                // A common outcome of 1 returns the fixed value 9.0 without building the score
                // grid.
                return FALLBACK_VALUE;
            default:
                // Candidate scores from min to max in steps of 0.0001.
                int scoreCount = (int)(this.max * 10000.0D) - (int)(this.min * 10000.0D) + 1;
                double[] scores = new double[scoreCount];
                int scaledMin = (int)(this.min * 10000.0D);

                for(int i = 0; i < scoreCount; ++i) {
                    scores[i] = (double)(scaledMin + i) / 10000.0D;
                }

                return ACTAdaptiveSectionEvaluator.computeThetaEstimate(scores, entries);
        }
    }

    @Override
    public String getName() {
        return strings[0];
    }

    static {
        strings = new String[] {decode("e79\035Hy<\016\001Db3") /* "sectionTheta" */, decode(""), decode(""), decode("\177<3\035Hw>\016\001Db3") /* "initialTheta" */};
    }

    // Undoes the five-character XOR mask the stored strings carry.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        while(index < chars.length) {
            int mask;
            switch(index % 5) {
                case 0:
                    mask = 22;
                    break;
                case 1:
                    mask = 82;
                    break;
                case 2:
                    mask = 90;
                    break;
                case 3:
                    mask = 105;
                    break;
                default:
                    mask = 33;
                    break;
            }

            chars[index] = (char)(chars[index] ^ mask);
            ++index;
        }

        return new String(chars).intern();
    }
}
