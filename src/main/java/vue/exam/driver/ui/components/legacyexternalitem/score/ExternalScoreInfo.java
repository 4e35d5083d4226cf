package vue.exam.driver.ui.components.legacyexternalitem.score;

import com.vue.util.Validator;

public final class ExternalScoreInfo {
    
    private final int questionCount;
    private final float maxScore;
    private final float minScore;
    private static final String[] STRINGS;

    static {
        String[] encoded = { "", "", "", "" };
        STRINGS = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            STRINGS[i] = decode(encoded[i]);
        }
    }

    // Reverses the XOR masking applied to the string table.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 81;
                    break;
                case 1:
                    mask = 76;
                    break;
                case 2:
                    mask = 15;
                    break;
                case 3:
                    mask = 56;
                    break;
                default:
                    mask = 91;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * @param questionCount -- the number of questions on the external item
     * @param minScore -- the minimum score
     * @param maxScore -- the maximum score
     */
    public ExternalScoreInfo(int questionCount, float minScore, float maxScore) {
        Validator.notNegative(STRINGS[3], questionCount);
        this.questionCount = questionCount;
        this.maxScore = maxScore;
        this.minScore = minScore;
    }

    /**
     * @return the number of questions on the external item
     */
    public int getQuestionCount() {
        return questionCount;
    }

    /**
     * @return the maximum score obtainable on the external item 
     */
    public float getMaxScore() {
        return maxScore;
    }

    /**
     * @return the minimum score possible for the external item
     */
    public float getMinScore() {
        return minScore;
    }

    @Override
    public String toString() {
        return STRINGS[0] + questionCount +
                STRINGS[1] + minScore +
                STRINGS[2] + maxScore + "";
    }
}
