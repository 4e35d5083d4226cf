/*
 * Pairs a candidate with a fixed table that maps a uniform value to a score. The constructor
 * copies the table, and lookupScore reads from that copy.
 */
package vue.exam.driver.control.providers.ordering;

import java.util.HashMap;
import java.util.Map;

import vue.exam.driver.control.providers.eligibility.filter.RankedCandidate;

public class ScoreMapping {
    private static final String[] MESSAGES = {
        decode(""), decode(""), decode("")
    };
    private final Map<Double, Double> scores;
    private final RankedCandidate filter;

    // Restores the XOR-masked message strings.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 127;
                    break;
                case 1:
                    mask = 117;
                    break;
                case 2:
                    mask = 29;
                    break;
                case 3:
                    mask = 44;
                    break;
                default:
                    mask = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * The candidate is stored unchecked and may be null; only the score map is required.
     */
    ScoreMapping(RankedCandidate filter, Map<Double, Double> scores) {
        if (scores == null) {
            throw new IllegalArgumentException(MESSAGES[2]);
        }
        this.filter = filter;
        // Copying the map means later changes to the caller's map do not affect lookups.
        this.scores = new HashMap<Double, Double>(scores);
    }

    /**
     * Lookup uses exact Double key equality, so 0.5 finds a 0.5 key but 0.5000001 does not. A
     * value with no entry throws rather than returning a default.
     */
    public double lookupScore(double uniform) {
        Double score = this.scores.get(uniform);
        if (score == null) {
            throw new IllegalStateException(MESSAGES[0] + uniform + MESSAGES[1]);
        }
        return score;
    }

    public RankedCandidate getFilter() {
        return this.filter;
    }
}
