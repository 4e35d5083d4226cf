package vue.exam.driver.ui.components.legacyexternalitem.score;

import com.vue.util.Validator;

import vue.exam.core.state.Event;

public final class ExternalScore {

    private final int correct;
    private final int incorrect;
    private final int notAttempted;
    private final int notScored;
    private final float rawScore;
    public static int counter;
    private static final String[] STRINGS;

    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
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
                    mask = 114;
                    break;
                case 1:
                    mask = 107;
                    break;
                case 2:
                    mask = 70;
                    break;
                case 3:
                    mask = 95;
                    break;
                default:
                    mask = 79;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * @param correct =  # questions answered correctly
     * @param incorrect = # questions answered incorrectly
     * @param notAttempted = # questions not attempted
     * @param notScored = # questions not scored
     * @param rawScore = the score.
     */
    public ExternalScore(int correct, int incorrect, int notAttempted,
            int notScored, float rawScore) {
        int counterValue = ExternalScore.counter;
        Validator.notNegative(STRINGS[9], correct);
        Validator.notNegative(STRINGS[8], incorrect);
        Validator.notNegative(STRINGS[7], notAttempted);
        Validator.notNegative(STRINGS[6], notScored);
        this.correct = correct;
        this.incorrect = incorrect;
        this.notAttempted = notAttempted;
        this.notScored = notScored;
        this.rawScore = rawScore;
        // Shared counters that are only advanced once one of them is non-zero.
        if (counterValue != 0) {
            int eventCounter = Event.counter;
            eventCounter++;
            Event.counter = eventCounter;
        }
    }

    /**
     * @return the number of questions answered correctly
     */
    public int getCorrect() {
        return correct;
    }

    /**
     * @return the number of questions answered incorrectly
     */
    public int getIncorrect() {
        return incorrect;
    }

    /**
     * @return the number of questions not attempted
     */
    public int getNotAttempted() {
        return notAttempted;
    }

    /**
     * @return the number of questions not scored
     */
    public int getNotScored() {
        return notScored;
    }

    /**
     * @return the raw score
     */
    public float getRawScore() {
        return rawScore;
    }
    
    public boolean isFullyCorrect() {
        return (incorrect == 0) && (notAttempted == 0);
    }

    @Override
    public String toString() {
        int counterValue = ExternalScore.counter;
        String s = STRINGS[2] + rawScore
                + STRINGS[4] + correct
                + STRINGS[1] + incorrect
                + STRINGS[5] + notAttempted
                + STRINGS[0] + STRINGS[3] + notScored
                + "";
        if (Event.counter != 0) {
            counterValue++;
            ExternalScore.counter = counterValue;
        }
        return s;
    }
}
