package vue.exam.driver.ui.swing.text;

// Maps FormattingControlWord ordinals to switch case numbers
class LegacyAlignWordMap {
    static final int[] ordinalMap = new int[FormattingControlWord.values().length];

    static {
        ordinalMap[FormattingControlWord.ALIGN_TOP.ordinal()] = 1;
        ordinalMap[FormattingControlWord.ALIGN_MIDDLE.ordinal()] = 2;
    }
}
