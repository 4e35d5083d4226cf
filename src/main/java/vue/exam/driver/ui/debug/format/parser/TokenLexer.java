/*
 * Splits a character stream into Token2 objects. getNextToken skips tabs, line feeds and spaces,
 * then startToken dispatches on the first character into a chain of per-position methods. Each of
 * those reads one more character and carries a bitmask whose bit n means kind n can still match.
 * When that mask empties or a spelling completes, runNfa takes over to extend identifier-like text
 * as kind 29 or a double-quoted run as kind 31, so the longer match wins. All of them report
 * through the shared fields curChar, matchedKind and matchLength, and getNextToken backs the
 * stream up over characters read past the match.
 */
package vue.exam.driver.ui.debug.format.parser;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Keeps all scanning state in instance fields: the current character, the recorded match and the
 * NFA state stacks. One instance therefore scans one stream at a time, and reInit is how it moves
 * to another stream.
 */
public class TokenLexer implements TokenSource2 {

    public PrintStream debugStream = System.out;

    public void setDebugStream(PrintStream ds) { debugStream = ds; }


    /**
     * Decides how literal matching hands over to runNfa once the prefix covering indices 0 through
     * state stops matching a spelling. It returns NFA state 3 to keep scanning identifier text
     * from index state + 1, or -1 when no active kind allows that. Bits in the first mask of a
     * case return 3 and leave the recorded match alone; the other bits also record kind 29 ending
     * at index state. Example: chars 65 and 78 leave only bit 13 (0x2000), and a third char
     * matching no case leads to case 1. There bit 13 is found in 0x1fc3ef00, so kind 29 is
     * recorded with matchLength 1 and 3 is returned.
     */
    private final int stepState(int state, long activeChars)
    {
        switch(state)
        {
            case 0:
                // Case 0 leaves matchLength as it is, because getNextToken has already set it to
                // 0, the index of the single character read so far.
                if ((activeChars & 0x1fffff00L) != 0L)
                {
                    TokenLexer.this.matchedKind = 29;
                    return 3;
                }
                return -1;
            case 1:
                if ((activeChars & 0x3c1000L) != 0L)
                    return 3;
                if ((activeChars & 0x1fc3ef00L) != 0L)
                {
                    // An earlier step may already have recorded a kind ending at this same index,
                    // such as kind 18 or 20 from matchFirstChar. This test keeps that kind instead
                    // of replacing it with 29.
                    if (TokenLexer.this.matchLength != 1)
                    {
                        TokenLexer.this.matchedKind = 29;
                        TokenLexer.this.matchLength = 1;
                    }
                    return 3;
                }
                return -1;
            case 2:
                if ((activeChars & 0x1e86000L) != 0L)
                    return 3;
                if ((activeChars & 0x1e038f00L) != 0L)
                {
                    if (TokenLexer.this.matchLength != 2)
                    {
                        TokenLexer.this.matchedKind = 29;
                        TokenLexer.this.matchLength = 2;
                    }
                    return 3;
                }
                return -1;
            case 3:
                if ((activeChars & 0x1f038f00L) != 0L)
                {
                    TokenLexer.this.matchedKind = 29;
                    TokenLexer.this.matchLength = 3;
                    return 3;
                }
                return -1;
            case 4:
                if ((activeChars & 0x1f028f00L) != 0L)
                {
                    TokenLexer.this.matchedKind = 29;
                    TokenLexer.this.matchLength = 4;
                    return 3;
                }
                // Bit 16 reaches this test only when no bit of the first mask is set. It then
                // continues into state 3 and keeps the match that branchToState recorded for it.
                if ((activeChars & 0x10000L) != 0L)
                    return 3;
                return -1;
            case 5:
                if ((activeChars & 0x1b028f00L) != 0L)
                {
                    TokenLexer.this.matchedKind = 29;
                    TokenLexer.this.matchLength = 5;
                    return 3;
                }
                if ((activeChars & 0x4000000L) != 0L)
                    return 3;
                return -1;
            case 6:
                if ((activeChars & 0x1b028f00L) != 0L)
                {
                    TokenLexer.this.matchedKind = 29;
                    TokenLexer.this.matchLength = 6;
                    return 3;
                }
                return -1;
            case 7:
                if ((activeChars & 0x3008f00L) != 0L)
                {
                    TokenLexer.this.matchedKind = 29;
                    TokenLexer.this.matchLength = 7;
                    return 3;
                }
                if ((activeChars & 0x18020000L) != 0L)
                    return 3;
                return -1;
            case 8:
                if ((activeChars & 0x3008e00L) != 0L)
                {
                    TokenLexer.this.matchedKind = 29;
                    TokenLexer.this.matchLength = 8;
                    return 3;
                }
                return -1;
            case 9:
                if ((activeChars & 0x3000c00L) != 0L)
                {
                    TokenLexer.this.matchedKind = 29;
                    TokenLexer.this.matchLength = 9;
                    return 3;
                }
                if ((activeChars & 0x8000L) != 0L)
                    return 3;
                return -1;
            case 10:
                // Unlike most cases, the continue-only bit (bit 24) is tested here before the bits
                // that record kind 29.
                if ((activeChars & 0x1000000L) != 0L)
                    return 3;
                if ((activeChars & 0x2000800L) != 0L)
                {
                    TokenLexer.this.matchedKind = 29;
                    TokenLexer.this.matchLength = 10;
                    return 3;
                }
                return -1;
            case 11:
                if ((activeChars & 0x2000800L) != 0L)
                {
                    TokenLexer.this.matchedKind = 29;
                    TokenLexer.this.matchLength = 11;
                    return 3;
                }
                return -1;
            case 12:
                if ((activeChars & 0x2000800L) != 0L)
                {
                    TokenLexer.this.matchedKind = 29;
                    TokenLexer.this.matchLength = 12;
                    return 3;
                }
                return -1;
            case 13:
                if ((activeChars & 0x800L) != 0L)
                {
                    TokenLexer.this.matchedKind = 29;
                    TokenLexer.this.matchLength = 13;
                    return 3;
                }
                if ((activeChars & 0x2000000L) != 0L)
                    return 3;
                return -1;
            // Cases 14 through 26 repeat one pattern for bit 11 alone and differ only in the
            // length they record.
            case 14:
                if ((activeChars & 0x800L) != 0L)
                {
                    TokenLexer.this.matchedKind = 29;
                    TokenLexer.this.matchLength = 14;
                    return 3;
                }
                return -1;
            case 15:
                if ((activeChars & 0x800L) != 0L)
                {
                    TokenLexer.this.matchedKind = 29;
                    TokenLexer.this.matchLength = 15;
                    return 3;
                }
                return -1;
            case 16:
                if ((activeChars & 0x800L) != 0L)
                {
                    TokenLexer.this.matchedKind = 29;
                    TokenLexer.this.matchLength = 16;
                    return 3;
                }
                return -1;
            case 17:
                if ((activeChars & 0x800L) != 0L)
                {
                    TokenLexer.this.matchedKind = 29;
                    TokenLexer.this.matchLength = 17;
                    return 3;
                }
                return -1;
            case 18:
                if ((activeChars & 0x800L) != 0L)
                {
                    TokenLexer.this.matchedKind = 29;
                    TokenLexer.this.matchLength = 18;
                    return 3;
                }
                return -1;
            case 19:
                if ((activeChars & 0x800L) != 0L)
                {
                    TokenLexer.this.matchedKind = 29;
                    TokenLexer.this.matchLength = 19;
                    return 3;
                }
                return -1;
            case 20:
                if ((activeChars & 0x800L) != 0L)
                {
                    TokenLexer.this.matchedKind = 29;
                    TokenLexer.this.matchLength = 20;
                    return 3;
                }
                return -1;
            case 21:
                if ((activeChars & 0x800L) != 0L)
                {
                    TokenLexer.this.matchedKind = 29;
                    TokenLexer.this.matchLength = 21;
                    return 3;
                }
                return -1;
            case 22:
                if ((activeChars & 0x800L) != 0L)
                {
                    TokenLexer.this.matchedKind = 29;
                    TokenLexer.this.matchLength = 22;
                    return 3;
                }
                return -1;
            case 23:
                if ((activeChars & 0x800L) != 0L)
                {
                    TokenLexer.this.matchedKind = 29;
                    TokenLexer.this.matchLength = 23;
                    return 3;
                }
                return -1;
            case 24:
                if ((activeChars & 0x800L) != 0L)
                {
                    TokenLexer.this.matchedKind = 29;
                    TokenLexer.this.matchLength = 24;
                    return 3;
                }
                return -1;
            case 25:
                if ((activeChars & 0x800L) != 0L)
                {
                    TokenLexer.this.matchedKind = 29;
                    TokenLexer.this.matchLength = 25;
                    return 3;
                }
                return -1;
            case 26:
                if ((activeChars & 0x800L) != 0L)
                {
                    TokenLexer.this.matchedKind = 29;
                    TokenLexer.this.matchLength = 26;
                    return 3;
                }
                return -1;
            // Positions past 26 give -1. The longest chain, ending in matchTwentySeventhChar,
            // passes at most 26.
            default :
               return -1;
        }
    }

    /**
     * Applies stepState and then runs the NFA on curChar, which is already the character at index
     * state + 1. With -1 runNfa adds no states and returns state + 2, so that character still
     * counts as read. For example, stepStateAfter(0, ...) with no kind left returns 2.
     */
    private final int stepStateAfter(int state, long activeChars)
    {
        return runNfa(stepState(state, activeChars), state + 1);
    }

    /**
     * Records a match ending at index length and returns length + 1, the count of characters read,
     * without reading further. Nothing can extend such a kind. For example, char 40 at index 0
     * gives kind 6, matchLength 0 and a return of 1, so getNextToken backs up nothing.
     */
    private final int setStateAndReturn(int length, int kind)
    {
        matchedKind = kind;
        matchLength = length;
        return length + 1;
    }

    /**
     * Records kind as ending at index length, reads the next character and lets runNfa continue
     * from state (3 at every call site). Identifier text can therefore outgrow the completed
     * spelling and win as kind 29. If the stream ends, the recorded kind stands and length + 1
     * characters have been read.
     */
    private final int branchToState(int length, int kind, int state)
    {
        matchedKind = kind;
        matchLength = length;
        try { curChar = charStream.readChar(); }
        catch (IOException e1 )
        { return length + 1; }
        return runNfa(state, length + 1);
    }

    /**
     * Dispatches on the first character of a token, already in curChar. Each argument is the set
     * of kinds whose spelling starts with that character, one bit per kind. For example, char 65
     * gives 4202496 (0x402000), which is bits 13 and 22. Characters with no fixed spelling go
     * straight to runNfa from state 0 at index 0.
     */
    private final int startToken()
    {
        switch(curChar)
        {
            // A carriage return alone is kind 4. matchFirstChar upgrades it to kind 5 at index 1
            // when a line feed follows, tested through bit 5 of the argument 32.
            case 13:
                matchedKind = 4;
                return matchFirstChar(32L);
            // Chars 40 and 41 are one-character kinds 6 and 7 that never continue into the NFA.
            case 40:
                return setStateAndReturn(0, 6);
            case 41:
                return setStateAndReturn(0, 7);
            case 65:
                return matchFirstChar(4202496L);
            case 68:
                return matchFirstChar(67108864L);
            case 69:
                return matchFirstChar(196608L);
            case 71:
                return matchFirstChar(786432L);
            case 76:
                return matchFirstChar(3145728L);
            case 77:
                return matchFirstChar(268435456L);
            case 78:
                return matchFirstChar(16896L);
            case 79:
                return matchFirstChar(4096L);
            case 80:
                return matchFirstChar(256L);
            case 82:
                return matchFirstChar(3072L);
            // Several kinds can share a first character: 192937984 is 0xB800000, which is bits 23,
            // 24, 25 and 27.
            case 83:
                return matchFirstChar(192937984L);
            case 85:
                return matchFirstChar(32768L);
            default :
               return runNfa(0, 0);
        }
    }

    /**
     * Handles the character at index 1 after a first character that starts some spelling. On end
     * of stream only the kind 29 fallback for the one-character prefix is recorded, and 1 is
     * returned. A character that continues no spelling falls through to stepStateAfter(0, ...),
     * which may scan it as identifier text.
     */
    private final int matchFirstChar(long state)
    {
        try
        {
            curChar = charStream.readChar();
        }
        catch ( IOException ioe )
        {
            // The returned state is not needed, since there is no next character for state 3 to
            // scan.
            stepState(0, state);
            return 1;
        }
        switch(curChar)
        {
            case 10:
                if ((state & 0x20L) != 0L)
                    return setStateAndReturn(1, 5);
                break;
            case 67:
                return matchSecondChar(state, 33554432L);
            case 68:
                return matchSecondChar(state, 4194304L);
            case 69:
                return matchSecondChar(state, 25168896L);
            case 73:
                return matchSecondChar(state, 67108864L);
            case 78:
                return matchSecondChar(state, 40960L);
            case 79:
                return matchSecondChar(state, 16896L);
            case 81:
                return matchSecondChar(state, 65536L);
            case 82:
                // Bit 12 completes at index 1 here. The other kind this character can continue
                // (bit 8) goes on to the next position instead.
                if ((state & 0x1000L) != 0L)
                    return branchToState(1, 12, 3);
                else
                    return matchSecondChar(state, 256L);
            case 84:
                // Kinds 18 and 20 are complete after this character, but the mask passed on
                // (0x280000, bits 19 and 21) keeps the longer spellings that share these prefixes.
                // For example, chars 71, 84, 69 record kind 18 at index 1 and then kind 19 at
                // index 2.
                if ((state & 0x40000L) != 0L)
                {
                    matchedKind = 18;
                    matchLength = 1;
                }
                else if ((state & 0x100000L) != 0L)
                {
                    matchedKind = 20;
                    matchLength = 1;
                }
                return matchSecondChar(state, 2621440L);
            case 85:
                return matchSecondChar(state, 402653184L);
            case 88:
                return matchSecondChar(state, 131072L);
            default :
               break;
        }
        // Reached by a line feed that does not follow a carriage return, and by any unlisted
        // character.
        return stepStateAfter(0, state);
    }

    /**
     * Each matchXxxChar(state, mask) method follows one pattern. It keeps only the kinds in mask,
     * whose spelling has the just-dispatched character at this position. If none remain, it falls
     * back through stepStateAfter with the previous position and the un-narrowed set. Otherwise it
     * reads one more character and dispatches on it. This method narrows at index 1 and reads
     * index 2, so an end of stream returns 2 after recording the kind 29 fallback for indices 0
     * and 1.
     */
    private final int matchSecondChar(long state, long mask)
    {
        long oldState;
        // When narrowing leaves nothing, the current character still counts: stepStateAfter(0,
        // state) lets state 3 try to scan it as index 1.
        if ((oldState = state & mask) == 0L)
            return stepStateAfter(0, state);
        try
        {
            curChar = charStream.readChar();
        }
        catch ( IOException ioe )
        {
            stepState(1, oldState);
            return 2;
        }
        switch(curChar)
        {
            case 65:
                return matchThirdChar(oldState, 32768L);
            case 66:
                return matchThirdChar(oldState, 134217728L);
            case 68:
                // Two kinds can end on this character at index 2, and the first one whose bit
                // survived is taken. If neither bit survived, a char 68 goes to the generic
                // fallback.
                if ((oldState & 0x2000L) != 0L)
                    return branchToState(2, 13, 3);
                if ((oldState & 0x400000L) != 0L)
                    return branchToState(2, 22, 3);
                break;
            case 69:
                if ((oldState & 0x80000L) != 0L)
                    return branchToState(2, 19, 3);
                if ((oldState & 0x200000L) != 0L)
                    return branchToState(2, 21, 3);
                else
                    return matchThirdChar(oldState, 256L);
            case 76:
                return matchThirdChar(oldState, 268435456L);
            case 77:
                return matchThirdChar(oldState, 3072L);
            case 79:
                return matchThirdChar(oldState, 33554432L);
            case 82:
                return matchThirdChar(oldState, 512L);
            case 84:
                if ((oldState & 0x4000L) != 0L)
                    return branchToState(2, 14, 3);
                // Kind 23 is recorded as ending at index 2 without returning, and bits 17 and 24
                // (16908288) are still passed on for longer spellings.
                if ((oldState & 0x800000L) != 0L)
                {
                    matchedKind = 23;
                    matchLength = 2;
                }
                return matchThirdChar(oldState, 16908288L);
            case 85:
                return matchThirdChar(oldState, 65536L);
            case 86:
                return matchThirdChar(oldState, 67108864L);
            default :
               break;
        }
        // The character at index 2 continues no spelling here, so the fallback uses position 1 and
        // state 3 may scan this character.
        return stepStateAfter(1, oldState);
    }

    /**
     * Narrows at index 2 and reads index 3. Unlike matchSecondChar, no kind ends on the character
     * read here, and any unlisted character goes to the fallback at position 2.
     */
    private final int matchThirdChar(long state, long mask)
    {
        long oldState;
        if ((oldState = state & mask) == 0L)
            return stepStateAfter(1, state);
        try
        {
            curChar = charStream.readChar();
        }
        catch ( IOException ioe )
        {
            stepState(2, oldState);
            return 3;
        }
        switch(curChar)
        {
            case 65:
                return matchFourthChar(oldState, 65536L);
            case 69:
                return matchFourthChar(oldState, 131072L);
            case 73:
                return matchFourthChar(oldState, 67108864L);
            case 77:
                return matchFourthChar(oldState, 512L);
            case 78:
                return matchFourthChar(oldState, 32768L);
            case 79:
                return matchFourthChar(oldState, 3072L);
            case 82:
                return matchFourthChar(oldState, 33554432L);
            case 83:
                return matchFourthChar(oldState, 256L);
            case 84:
                return matchFourthChar(oldState, 402653184L);
            case 95:
                // Char 95 continues only bit 24 (16777216).
                return matchFourthChar(oldState, 16777216L);
            default :
               return stepStateAfter(2, oldState);
        }
    }

    /**
     * Narrows at index 3 and reads index 4. On char 76, kind 16 ends at index 4 and hands over to
     * state 3.
     */
    private final int matchFourthChar(long state, long mask)
    {
        long oldState;
        if ((oldState = state & mask) == 0L)
            return stepStateAfter(2, state);
        try
        {
            curChar = charStream.readChar();
        }
        catch ( IOException ioe )
        {
            stepState(3, oldState);
            return 4;
        }
        switch(curChar)
        {
            case 65:
                return matchFifthChar(oldState, 512L);
            case 68:
                return matchFifthChar(oldState, 67108864L);
            case 69:
                // 33554688 is 0x2000100, so char 69 keeps both bit 8 and bit 25 alive here.
                return matchFifthChar(oldState, 33554688L);
            case 73:
                return matchFifthChar(oldState, 268435456L);
            case 76:
                if ((oldState & 0x10000L) != 0L)
                    return branchToState(4, 16, 3);
                break;
            case 82:
                return matchFifthChar(oldState, 134348800L);
            case 83:
                return matchFifthChar(oldState, 32768L);
            case 86:
                return matchFifthChar(oldState, 16780288L);
            default :
               break;
        }
        return stepStateAfter(3, oldState);
    }

    /**
     * Narrows at index 4 and reads index 5. Char 69 ends kind 26 when bit 26 survived; otherwise
     * it narrows to bits 10 and 11 (3072) for the next position.
     */
    private final int matchFifthChar(long state, long mask)
    {
        long oldState;
        if ((oldState = state & mask) == 0L)
            return stepStateAfter(3, state);
        try
        {
            curChar = charStream.readChar();
        }
        catch ( IOException ioe )
        {
            stepState(4, oldState);
            return 5;
        }
        switch(curChar)
        {
            case 65:
                return matchSixthChar(oldState, 134217728L);
            case 69:
                if ((oldState & 0x4000000L) != 0L)
                    return branchToState(5, 26, 3);
                else
                    return matchSixthChar(oldState, 3072L);
            case 73:
                return matchSixthChar(oldState, 16777216L);
            case 76:
                return matchSixthChar(oldState, 512L);
            case 78:
                return matchSixthChar(oldState, 131072L);
            case 80:
                return matchSixthChar(oldState, 268435456L);
            case 82:
                return matchSixthChar(oldState, 256L);
            case 87:
                return matchSixthChar(oldState, 32768L);
            case 95:
                return matchSixthChar(oldState, 33554432L);
            default :
               return stepStateAfter(4, oldState);
        }
    }

    /**
     * Narrows at index 5 and reads index 6. No kind ends at this position.
     */
    private final int matchSixthChar(long state, long mask)
    {
        long oldState;
        if ((oldState = state & mask) == 0L)
            return stepStateAfter(4, state);
        try
        {
            curChar = charStream.readChar();
        }
        catch ( IOException ioe )
        {
            stepState(5, oldState);
            return 6;
        }
        switch(curChar)
        {
            case 65:
                return matchSeventhChar(oldState, 131072L);
            case 67:
                return matchSeventhChar(oldState, 134217728L);
            case 69:
                return matchSeventhChar(oldState, 33587200L);
            case 73:
                return matchSeventhChar(oldState, 512L);
            case 76:
                return matchSeventhChar(oldState, 268435456L);
            case 83:
                return matchSeventhChar(oldState, 16777216L);
            case 86:
                return matchSeventhChar(oldState, 256L);
            case 95:
                return matchSeventhChar(oldState, 3072L);
            default :
               return stepStateAfter(5, oldState);
        }
    }

    /**
     * Narrows at index 6 and reads index 7, where kinds 17, 27 and 28 can end. For char 76, a
     * surviving bit 17 ends kind 17; otherwise the char continues bit 11 (2048).
     */
    private final int matchSeventhChar(long state, long mask)
    {
        long oldState;
        if ((oldState = state & mask) == 0L)
            return stepStateAfter(5, state);
        try
        {
            curChar = charStream.readChar();
        }
        catch ( IOException ioe )
        {
            stepState(6, oldState);
            return 7;
        }
        switch(curChar)
        {
            case 65:
                return matchEighthChar(oldState, 1024L);
            case 69:
                return matchEighthChar(oldState, 256L);
            case 73:
                return matchEighthChar(oldState, 16777216L);
            case 76:
                if ((oldState & 0x20000L) != 0L)
                    return branchToState(7, 17, 3);
                else
                    return matchEighthChar(oldState, 2048L);
            case 82:
                return matchEighthChar(oldState, 32768L);
            case 84:
                if ((oldState & 0x8000000L) != 0L)
                    return branchToState(7, 27, 3);
                break;
            case 88:
                return matchEighthChar(oldState, 33554432L);
            case 89:
                if ((oldState & 0x10000000L) != 0L)
                    return branchToState(7, 28, 3);
                break;
            case 90:
                return matchEighthChar(oldState, 512L);
            default :
               break;
        }
        return stepStateAfter(6, oldState);
    }

    /**
     * Narrows at index 7 and reads index 8. Char 58 ends kind 8 through setStateAndReturn, so the
     * character after it is left unread for the next token.
     */
    private final int matchEighthChar(long state, long mask)
    {
        long oldState;
        if ((oldState = state & mask) == 0L)
            return stepStateAfter(6, state);
        try
        {
            curChar = charStream.readChar();
        }
        catch ( IOException ioe )
        {
            stepState(7, oldState);
            return 8;
        }
        switch(curChar)
        {
            case 58:
                if ((oldState & 0x100L) != 0L)
                    return setStateAndReturn(8, 8);
                break;
            case 66:
                return matchNinthChar(oldState, 16777216L);
            case 69:
                // 35328 is 0x8A00, so bits 9, 11 and 15 continue on char 69.
                return matchNinthChar(oldState, 35328L);
            case 76:
                return matchNinthChar(oldState, 1024L);
            case 84:
                return matchNinthChar(oldState, 33554432L);
            default :
               break;
        }
        return stepStateAfter(7, oldState);
    }

    /**
     * Narrows at index 8 and reads index 9. Char 58 ends kind 9, and char 68 ends kind 15 and
     * hands over to state 3.
     */
    private final int matchNinthChar(long state, long mask)
    {
        long oldState;
        if ((oldState = state & mask) == 0L)
            return stepStateAfter(7, state);
        try
        {
            curChar = charStream.readChar();
        }
        catch ( IOException ioe )
        {
            stepState(8, oldState);
            return 9;
        }
        switch(curChar)
        {
            case 58:
                if ((oldState & 0x200L) != 0L)
                    return setStateAndReturn(9, 9);
                break;
            case 65:
                return matchTenthChar(oldState, 2048L);
            case 68:
                if ((oldState & 0x8000L) != 0L)
                    return branchToState(9, 15, 3);
                break;
            case 69:
                return matchTenthChar(oldState, 33554432L);
            case 76:
                // 16778240 is 0x1000400, which keeps bits 10 and 24.
                return matchTenthChar(oldState, 16778240L);
            default :
               break;
        }
        return stepStateAfter(8, oldState);
    }

    /**
     * Narrows at index 9 and reads index 10. Char 58 ends kind 10, and char 69 ends kind 24.
     */
    private final int matchTenthChar(long state, long mask)
    {
        long oldState;
        if ((oldState = state & mask) == 0L)
            return stepStateAfter(8, state);
        try
        {
            curChar = charStream.readChar();
        }
        catch ( IOException ioe )
        {
            stepState(9, oldState);
            return 10;
        }
        switch(curChar)
        {
            case 58:
                if ((oldState & 0x400L) != 0L)
                    return setStateAndReturn(10, 10);
                break;
            case 68:
                return matchEleventhChar(oldState, 2048L);
            case 69:
                if ((oldState & 0x1000000L) != 0L)
                    return branchToState(10, 24, 3);
                break;
            case 82:
                return matchEleventhChar(oldState, 33554432L);
            default :
               break;
        }
        return stepStateAfter(9, oldState);
    }

    /**
     * Narrows at index 10 and reads index 11. Only bits 11 and 25 can still be alive, each through
     * one listed character.
     */
    private final int matchEleventhChar(long state, long mask)
    {
        long oldState;
        if ((oldState = state & mask) == 0L)
            return stepStateAfter(9, state);
        try
        {
            curChar = charStream.readChar();
        }
        catch ( IOException ioe )
        {
            stepState(10, oldState);
            return 11;
        }
        switch(curChar)
        {
            case 73:
                return matchTwelfthChar(oldState, 2048L);
            case 78:
                return matchTwelfthChar(oldState, 33554432L);
            default :
               return stepStateAfter(10, oldState);
        }
    }

    private final int matchTwelfthChar(long state, long mask)
    {
        long oldState;
        if ((oldState = state & mask) == 0L)
            return stepStateAfter(10, state);
        try
        {
            curChar = charStream.readChar();
        }
        catch ( IOException ioe )
        {
            stepState(11, oldState);
            return 12;
        }
        switch(curChar)
        {
            case 65:
                return matchThirteenthChar(oldState, 33554432L);
            case 78:
                return matchThirteenthChar(oldState, 2048L);
            default :
               return stepStateAfter(11, oldState);
        }
    }

    /**
     * Narrows at index 12 and reads index 13. Kind 25 ends there on char 76, while bit 11 goes on
     * through char 71.
     */
    private final int matchThirteenthChar(long state, long mask)
    {
        long oldState;
        if ((oldState = state & mask) == 0L)
            return stepStateAfter(11, state);
        try
        {
            curChar = charStream.readChar();
        }
        catch ( IOException ioe )
        {
            stepState(12, oldState);
            return 13;
        }
        switch(curChar)
        {
            case 71:
                return matchFourteenthChar(oldState, 2048L);
            case 76:
                if ((oldState & 0x2000000L) != 0L)
                    return branchToState(13, 25, 3);
                break;
            default :
               break;
        }
        return stepStateAfter(12, oldState);
    }

    /**
     * From here on only bit 11 (2048) remains. Each method down to matchTwentySeventhChar accepts
     * exactly one character and otherwise falls back one position earlier.
     */
    private final int matchFourteenthChar(long state, long mask)
    {
        long oldState;
        if ((oldState = state & mask) == 0L)
            return stepStateAfter(12, state);
        try
        {
            curChar = charStream.readChar();
        }
        catch ( IOException ioe )
        {
            stepState(13, oldState);
            return 14;
        }
        switch(curChar)
        {
            case 95:
                return matchFifteenthChar(oldState, 2048L);
            default :
               return stepStateAfter(13, oldState);
        }
    }

    private final int matchFifteenthChar(long state, long mask)
    {
        long oldState;
        if ((oldState = state & mask) == 0L)
            return stepStateAfter(13, state);
        try
        {
            curChar = charStream.readChar();
        }
        catch ( IOException ioe )
        {
            stepState(14, oldState);
            return 15;
        }
        switch(curChar)
        {
            case 65:
                return matchSixteenthChar(oldState, 2048L);
            default :
               return stepStateAfter(14, oldState);
        }
    }

    /**
     * An end of stream here returns 16 after stepState(15, ...) records the kind 29 fallback over
     * indices 0 to 15.
     */
    private final int matchSixteenthChar(long state, long mask)
    {
        long oldState;
        if ((oldState = state & mask) == 0L)
            return stepStateAfter(14, state);
        try
        {
            curChar = charStream.readChar();
        }
        catch ( IOException ioe )
        {
            stepState(15, oldState);
            return 16;
        }
        switch(curChar)
        {
            case 78:
                return matchSeventeenthChar(oldState, 2048L);
            default :
               return stepStateAfter(15, oldState);
        }
    }

    private final int matchSeventeenthChar(long state, long mask)
    {
        long oldState;
        if ((oldState = state & mask) == 0L)
            return stepStateAfter(15, state);
        try
        {
            curChar = charStream.readChar();
        }
        catch ( IOException ioe )
        {
            stepState(16, oldState);
            return 17;
        }
        switch(curChar)
        {
            case 68:
                return matchEighteenthChar(oldState, 2048L);
            default :
               return stepStateAfter(16, oldState);
        }
    }

    private final int matchEighteenthChar(long state, long mask)
    {
        long oldState;
        if ((oldState = state & mask) == 0L)
            return stepStateAfter(16, state);
        try
        {
            curChar = charStream.readChar();
        }
        catch ( IOException ioe )
        {
            stepState(17, oldState);
            return 18;
        }
        switch(curChar)
        {
            case 95:
                return matchNineteenthChar(oldState, 2048L);
            default :
               return stepStateAfter(17, oldState);
        }
    }

    private final int matchNineteenthChar(long state, long mask)
    {
        long oldState;
        if ((oldState = state & mask) == 0L)
            return stepStateAfter(17, state);
        try
        {
            curChar = charStream.readChar();
        }
        catch ( IOException ioe )
        {
            stepState(18, oldState);
            return 19;
        }
        switch(curChar)
        {
            case 84:
                return matchTwentiethChar(oldState, 2048L);
            default :
               return stepStateAfter(18, oldState);
        }
    }

    /**
     * On a mismatch at index 20, stepStateAfter(19, ...) records kind 29 ending at index 19 and
     * lets state 3 try the character at index 20.
     */
    private final int matchTwentiethChar(long state, long mask)
    {
        long oldState;
        if ((oldState = state & mask) == 0L)
            return stepStateAfter(18, state);
        try
        {
            curChar = charStream.readChar();
        }
        catch ( IOException ioe )
        {
            stepState(19, oldState);
            return 20;
        }
        switch(curChar)
        {
            case 82:
                return matchTwentyFirstChar(oldState, 2048L);
            default :
               return stepStateAfter(19, oldState);
        }
    }

    private final int matchTwentyFirstChar(long state, long mask)
    {
        long oldState;
        if ((oldState = state & mask) == 0L)
            return stepStateAfter(19, state);
        try
        {
            curChar = charStream.readChar();
        }
        catch ( IOException ioe )
        {
            stepState(20, oldState);
            return 21;
        }
        switch(curChar)
        {
            case 65:
                return matchTwentySecondChar(oldState, 2048L);
            default :
               return stepStateAfter(20, oldState);
        }
    }

    private final int matchTwentySecondChar(long state, long mask)
    {
        long oldState;
        if ((oldState = state & mask) == 0L)
            return stepStateAfter(20, state);
        try
        {
            curChar = charStream.readChar();
        }
        catch ( IOException ioe )
        {
            stepState(21, oldState);
            return 22;
        }
        switch(curChar)
        {
            case 73:
                return matchTwentyThirdChar(oldState, 2048L);
            default :
               return stepStateAfter(21, oldState);
        }
    }

    private final int matchTwentyThirdChar(long state, long mask)
    {
        long oldState;
        if ((oldState = state & mask) == 0L)
            return stepStateAfter(21, state);
        try
        {
            curChar = charStream.readChar();
        }
        catch ( IOException ioe )
        {
            stepState(22, oldState);
            return 23;
        }
        switch(curChar)
        {
            case 76:
                return matchTwentyFourthChar(oldState, 2048L);
            default :
               return stepStateAfter(22, oldState);
        }
    }

    private final int matchTwentyFourthChar(long state, long mask)
    {
        long oldState;
        if ((oldState = state & mask) == 0L)
            return stepStateAfter(22, state);
        try
        {
            curChar = charStream.readChar();
        }
        catch ( IOException ioe )
        {
            stepState(23, oldState);
            return 24;
        }
        switch(curChar)
        {
            case 73:
                return matchTwentyFifthChar(oldState, 2048L);
            default :
               return stepStateAfter(23, oldState);
        }
    }

    private final int matchTwentyFifthChar(long state, long mask)
    {
        long oldState;
        if ((oldState = state & mask) == 0L)
            return stepStateAfter(23, state);
        try
        {
            curChar = charStream.readChar();
        }
        catch ( IOException ioe )
        {
            stepState(24, oldState);
            return 25;
        }
        switch(curChar)
        {
            case 78:
                return matchTwentySixthChar(oldState, 2048L);
            default :
               return stepStateAfter(24, oldState);
        }
    }

    private final int matchTwentySixthChar(long state, long mask)
    {
        long oldState;
        if ((oldState = state & mask) == 0L)
            return stepStateAfter(24, state);
        try
        {
            curChar = charStream.readChar();
        }
        catch ( IOException ioe )
        {
            stepState(25, oldState);
            return 26;
        }
        switch(curChar)
        {
            case 71:
                return matchTwentySeventhChar(oldState, 2048L);
            default :
               return stepStateAfter(25, oldState);
        }
    }

    /**
     * Reads index 27. Char 58 ends kind 11 as a 28-character token that setStateAndReturn does not
     * extend. Anything else falls back to position 26, where stepState can record kind 29 ending
     * at index 26.
     */
    private final int matchTwentySeventhChar(long state, long mask)
    {
        long oldState;
        if ((oldState = state & mask) == 0L)
            return stepStateAfter(25, state);
        try
        {
            curChar = charStream.readChar();
        }
        catch ( IOException ioe )
        {
            stepState(26, oldState);
            return 27;
        }
        switch(curChar)
        {
            case 58:
                if ((oldState & 0x800L) != 0L)
                    return setStateAndReturn(27, 11);
                break;
            default :
               break;
        }
        return stepStateAfter(26, oldState);
    }

    /**
     * Pushes a state for the next character at most once per step. A stamp equal to stateGen means
     * the state was already pushed during this step.
     */
    private final void addState(int state)
    {
        if (stateStamps[state] != stateGen)
        {
            stateStack[stackSize++] = state;
            stateStamps[state] = stateGen;
        }
    }

    /**
     * Pushes nextStates[start] through nextStates[end] inclusive, without the duplicate check. The
     * loop body runs end - start + 1 times, so (0, 1) pushes 1 and 2.
     */
    private final void addStateSequence(int start, int end)
    {
        do
            stateStack[stackSize++] = nextStates[start];
        while (start++ != end);
    }

    private final void addTwoStates(int state1, int state2)
    {
        addState(state1);
        addState(state2);
    }

    private final void addStateSequenceLoop(int start, int end)
    {
        do
            addState(nextStates[start]);
          while (start++ != end);
    }

    private final void addStatePair(int index)
    {
        addState(nextStates[index]);
        addState(nextStates[index + 1]);
    }

    // Runs the NFA from the given state and records the longest match in matchedKind/matchLength.
    private final int runNfa(int start, int length)
    {
        // stateStack is split into two halves of four slots. States for curChar are read downward
        // from i toward startsAt, and states for the next character are pushed from stackSize
        // upward. At first start is the only state, and length is the index of curChar.
        int startsAt = 0;
        stackSize = 4;
        int i = 1;
        stateStack[0] = start;
        // retval collects the smallest kind accepted on this character. Integer.MAX_VALUE means
        // none, which leaves the previous match untouched.
        int retval = Integer.MAX_VALUE;
        for (;;)
        {
            // A fresh stamp for each character makes every earlier stamp stale, so addState needs
            // no clearing. When the counter would reach Integer.MAX_VALUE, the stamps are reset
            // instead.
            if (++stateGen == Integer.MAX_VALUE)
                resetStateSets();
            // Characters are split into three ranges so that each can be tested against a 64-bit
            // mask. Below 64 the bit number is the code itself, from 64 to 127 it is the code
            // minus 64, and above 127 a word from emptyBits is chosen first.
            if (curChar < '@')
            {
                // For example, curChar 48 gives bitVec 1L << 48, a bit set in the state 0 and
                // state 3 mask, so kind 29 is accepted.
                long bitVec = 1L << curChar;
                do
                {
                    switch(stateStack[--i])
                    {
                        case 0:
                            // State 0 is only a start state. An accepted character begins
                            // identifier text in state 3, and char 34 opens a quoted run by adding
                            // states 1 and 2.
                            if ((0x3ff600000000000L & bitVec) != 0L)
                            {
                                if (retval > 29)
                                    retval = 29;
                                addState(3);
                            }
                            else if (curChar == 34)
                                addTwoStates(1, 2);
                            break;
                        case 1:
                            // State 1 stays inside the quoted run for every character below 64
                            // except char 34, whose bit is the one cleared. State 2 is added
                            // alongside so that the next character can close the run.
                            if ((~0x400000000L & bitVec) != 0L)
                                addTwoStates(1, 2);
                            break;
                        case 2:
                            // State 2 accepts only char 34 and ends kind 31 at that character. It
                            // adds no state, so the closing quote is never extended.
                            if (curChar == 34 && retval > 31)
                                retval = 31;
                            break;
                        case 3:
                            // State 3 re-adds itself while characters stay in the mask, which is
                            // how identifier text grows one character per step.
                            if ((0x3ff600000000000L & bitVec) == 0L)
                                break;
                            if (retval > 29)
                                retval = 29;
                            addState(3);
                            break;
                        default :
                            break;
                    }
                } while (i != startsAt);
            }
            else if (curChar < '\u0080')
            {
                // For codes 64 to 127 the shift uses the low six bits, so curChar 65 gives 1L <<
                // 1.
                long bitVec = 1L << (curChar & 077);
                do
                {
                    switch(stateStack[--i])
                    {
                        // States 0 and 3 share one mask in this range. State 0 cannot open a
                        // quoted run here because char 34 is below 64.
                        case 0:
                        case 3:
                            if ((0x7fffffe87fffffeL & bitVec) == 0L)
                                break;
                            if (retval > 29)
                                retval = 29;
                            addState(3);
                            break;
                        case 1:
                            // Inside a quoted run every character from 64 to 127 is kept, and
                            // states 1 and 2 are pushed again.
                            addStateSequence(0, 1);
                            break;
                        default :
                            break;
                    }
                } while (i != startsAt);
            }
            else
            {
                // i2 is the top two bits of the low byte, and only the low byte takes part. For
                // example, curChar 0x00E9 gives i2 3 and 0x0141 gives i2 1.
                int i2 = (curChar & 0xff) >> 6;
                long bitVec2 = 1L << (curChar & 077);
                do
                {
                    switch(stateStack[--i])
                    {
                        case 1:
                            // Only state 1 accepts codes above 127: the character stays inside the
                            // quoted run when its emptyBits word has the bit set.
                            if ((emptyBits[i2] & bitVec2) != 0L)
                                addStateSequence(0, 1);
                            break;
                        default :
                            break;
                    }
                } while (i != startsAt);
            }
            // A match is committed with length as the index of this character, replacing any
            // shorter match recorded before. For example, two accepted characters from index 0
            // leave matchLength 1.
            if (retval != Integer.MAX_VALUE)
            {
                matchedKind = retval;
                matchLength = length;
                retval = Integer.MAX_VALUE;
            }
            length++;
            // swap the halves of the state stack
            i = stackSize;
            // New pushes go to the half just emptied, and startsAt becomes the base of the half
            // just filled, alternating between 0 and 4.
            stackSize = startsAt;
            startsAt = 4 - startsAt;
            // Nothing was pushed, so the scan stops, and length counts every character read. Two
            // accepted characters followed by a rejected one return 3, and getNextToken then backs
            // up 3 - 1 - 1 = 1 character.
            if (i == startsAt)
                return length;
            // At end of stream the match recorded so far stands, and length counts the characters
            // read.
            try { curChar = charStream.readChar(); }
            catch (IOException e) { return length; }
        }
    }

    /**
     * One stamp per NFA state, compared with stateGen by addState. The array starts at 0, below
     * the first stamp value 1.
     */
    private final int[] stateStamps = new int[4];
    int stateGen;
    /**
     * Two halves of four slots, one slot per NFA state, used alternately by runNfa.
     */
    private final int[] stateStack = new int[8];
    int stackSize;


    /**
     * Source of characters. readChar advances by one, and beginToken, backup and getImage delimit
     * each token.
     */
    protected CharStream charStream;
    /**
     * The character most recently read. Every match method dispatches on it, and runNfa expects it
     * to be the character at index length.
     */
    protected char curChar;


    /**
     * Starts in lexical state 0 with stateGen and every stamp at 0. The first runNfa step raises
     * stateGen to 1, so no stamp matches yet.
     */
    public TokenLexer(CharStream charStream)
    {
        this.charStream = charStream;
    }

    /**
     * Also validates lexState through setLexState, which throws for any value other than 0.
     */
    public TokenLexer(CharStream charStream, int lexState)
    {
        this(charStream);
        setLexState(lexState);
    }

    /**
     * Resets stackSize, matchLength, the lexical state and the stamp generation before scanning
     * the new stream. matchedKind is set again by getNextToken before each use.
     */
    public void reInit(CharStream charStream)
    {
        stackSize = matchLength = 0;
        lexState = defaultLexState;
        this.charStream = charStream;
        resetStateSets();
    }

    /**
     * Sets stateGen to Integer.MIN_VALUE + 1 and every stamp to Integer.MIN_VALUE. No state then
     * counts as added, and the counter has almost the whole int range before the next reset.
     */
    private final void resetStateSets()
    {
        stateGen = -2147483647;
        for (int i = 4; i-- > 0; )
          stateStamps[i] = Integer.MIN_VALUE;
    }

    public void reInit(CharStream charStream, int lexState)
    {
        reInit(charStream);
        setLexState(lexState);
    }


    public void setLexState(int lexState)
    {
        // Only lexical state 0 exists. A value of 1 or more, or a negative value, raises
        // TokenMgrError with code 2, and its message joins errorMessages[1], the value and
        // errorMessages[0] in that order.
        if (lexState >= 1 || lexState < 0)
           throw new TokenMgrError(errorMessages[1] + lexState + errorMessages[0], 2);
        this.lexState = lexState;
    }

    int lexState = 0;
    int defaultLexState = 0;


    /**
     * Builds a token from matchedKind. A non-null tokenImages entry becomes the image, while null
     * takes the matched text from charStream; the begin and end positions come from charStream in
     * both cases.
     */
    protected Token2 makeToken()
    {
        Token2 t = Token2.newToken(matchedKind);
        t.kind = matchedKind;
        String curTokenImage = tokenImages[matchedKind];
        t.image = (curTokenImage == null)
                        ? charStream.getImage()
                        : curTokenImage;
        t.beginLine = charStream.getBeginLine();
        t.beginColumn = charStream.getBeginColumn();
        t.endLine = charStream.getEndLine();
        t.endColumn = charStream.getEndColumn();
        return t;
    }

    /**
     * Targets for addStateSequence: entries 0 and 1 are the two states a quoted run moves to.
     */
    static final int[] nextStates = {
        1, 2
    };

    /**
     * Kind of the best match so far, Integer.MAX_VALUE while there is none. It is written by the
     * literal methods, stepState and runNfa.
     */
    int matchedKind;
    /**
     * Zero-based index of the last character of that match, so the match covers matchLength + 1
     * characters.
     */
    int matchLength;

    /**
     * Returns the next match whose kind has its bit set in tokenMasks, collecting kinds from
     * skipMasks as special tokens on the way. It throws TokenMgrError when startToken matches
     * nothing.
     */
    public Token2 getNextToken()
    {
        Token2 specialToken = null;
        Token2 matchedToken;
        int curPos = 0;
        EOFLoop :
        do
        {
            try
            {
                curChar = charStream.beginToken();
            }
            catch (IOException e)
            {
                // End of stream before a token starts yields kind 0, with any pending special
                // tokens attached.
                matchedKind = 0;
                matchedToken = makeToken();
                matchedToken.specialToken = specialToken;
                return matchedToken;
            }
            // End of stream while skipping restarts the loop at beginToken instead of scanning a
            // token.
            try {
                charStream.backup(0);
                // skip tabs, line feeds and spaces
                while (curChar <= '\u0020' && (0x100000600L & 1L << curChar) != 0L)
                    curChar = charStream.beginToken();
            }
            catch (IOException e1) { continue EOFLoop; }
            // Reset the match so that a scan which accepts nothing shows up as Integer.MAX_VALUE.
            matchedKind = Integer.MAX_VALUE;
            matchLength = 0;
            // curPos is the number of characters read for this token, one more than the last index
            // read.
            curPos = startToken();
            if (matchedKind == Integer.MAX_VALUE)
                break;
            // Give back what was read past the match. For example, curPos 5 and matchLength 2 back
            // up 2 characters.
            if (matchLength + 1 < curPos)
                charStream.backup(curPos - matchLength - 1);
            // Bit matchedKind & 63 of word matchedKind >> 6 decides whether the kind is returned.
            // With a single word, only kinds below 64 can have a bit. tokenMasks 4294963393 has
            // every low-32 bit set except those of 3902 (0xF3E), which are kinds 1 to 5 and 8 to
            // 11.
            if ((tokenMasks[matchedKind >> 6] & 1L << (matchedKind & 077)) != 0L)
            {
                matchedToken = makeToken();
                matchedToken.specialToken = specialToken;
                return matchedToken;
            }
            else if ((skipMasks[matchedKind >> 6] & 1L << (matchedKind & 077)) != 0L)
            {
                // Kinds 9 to 11 (3584 is 0xE00) become special tokens. The first is kept alone;
                // each later one gets specialToken pointing back and becomes next of the previous
                // one, and specialToken names the latest. Kinds in neither mask, such as 4, 5 and
                // 8, are dropped and the loop scans again.
                Token2 newToken = makeToken();
                if (specialToken == null)
                {
                    specialToken = newToken;
                }
                else
                {
                    newToken.specialToken = specialToken;
                    specialToken = (specialToken.next = newToken);
                }
            }
        } while (true);
        // Reached only when startToken matched nothing. The reported position starts at the end of
        // the characters read.
        int error_line = charStream.getEndLine();
        int error_column = charStream.getEndColumn();
        String error_after = null;
        boolean EOFSeen = false;
        // Probe one character to learn whether the input has ended at the point of the error.
        try { charStream.readChar(); charStream.backup(1); }
        catch (IOException e1) {
          EOFSeen = true;
          // error_after comes from getImage only when more than one character was read for this
          // token.
          error_after = curPos <= 1 ? "" : charStream.getImage();
          // An end right after char 10 or 13 moves the reported position to column 0 of the next
          // line; otherwise it moves one column on.
          if (curChar == '\n' || curChar == '\r') {
            error_line++;
            error_column = 0;
          }
          else
            ++error_column;
        }
        if (!EOFSeen) {
          charStream.backup(1);
          error_after = curPos <= 1 ? "" : charStream.getImage();
        }
        throw new TokenMgrError(EOFSeen, lexState, error_line, error_column, error_after, curChar, 0);
    }

    /**
     * Indexed by i2 in runNfa: low-byte values 0 to 127 pick a zero word and accept nothing, while
     * 128 to 255 pick a full word and accept every character.
     */
    static final long[] emptyBits = {
       0x0L, 0x0L, 0xffffffffffffffffL, 0xffffffffffffffffL
    };


    /**
     * Two message fragments for setLexState, built once in the static block below.
     */
    private static final String[] errorMessages;
    /**
     * XORs the char of a one-character string with 0x61, leaves longer strings unchanged, and
     * returns the array for unscrambleString.
     */
    private static char[] unscrambleChars(String s)
    {
      char[] a = s.toCharArray();
      if (a.length == 1)
        a[0] ^= 0x61;
      return a;
    }

    /**
     * XORs each char with a key chosen by its index mod 5 (64, 126, 126, 49, 97), so indices 0 and
     * 5 share key 64. It returns the interned result, so equal results are the same String object.
     */
    private static String unscrambleString(char[] a)
    {
      int i = 0;
      while (i < a.length) {
        int key;
        switch (i % 5) {
          case 0:
            key = 64;
            break;
          case 1:
            key = 126;
            break;
          case 2:
            key = 126;
            break;
          case 3:
            key = 49;
            break;
          default:
            key = 97;
            break;
        }
        a[i] = (char)(a[i] ^ key);
        i++;
      }
      return new String(a).intern();
    }
    /**
     * Runs once when the class loads; index 0 is filled first, then index 1.
     */
    static
    {
      String[] tmp = new String[2];
      int i = 0;
      tmp[i++] = unscrambleString(unscrambleChars(""));
      tmp[i++] = unscrambleString(unscrambleChars(""));
      errorMessages = tmp;
    }

    /**
     * Fixed images by kind, 32 entries for kinds 0 to 31. A null entry makes makeToken copy the
     * matched text, so kinds 29 and 31 and the other null kinds carry their actual spelling.
     */
    public static final String[] tokenImages = {
        "",
        null,
        null,
        null,
        null,
        null,
        "",
        "",
        null,
        null,
        null,
        null,
        unscrambleString(unscrambleChars("")),
        unscrambleString(unscrambleChars("")),
        unscrambleString(unscrambleChars("")),
        unscrambleString(unscrambleChars("")),
        unscrambleString(unscrambleChars("")),
        unscrambleString(unscrambleChars("")),
        unscrambleString(unscrambleChars("")),
        unscrambleString(unscrambleChars("")),
        unscrambleString(unscrambleChars("")),
        unscrambleString(unscrambleChars("")),
        unscrambleString(unscrambleChars("")),
        unscrambleString(unscrambleChars("")),
        unscrambleString(unscrambleChars("")),
        unscrambleString(unscrambleChars("")),
        unscrambleString(unscrambleChars("")),
        unscrambleString(unscrambleChars("")),
        unscrambleString(unscrambleChars("")),
        null,
        null,
        null,
    };
    public static final String[] auxImages = {
        unscrambleString(unscrambleChars(""))
    };
    static final long[] tokenMasks = {
        4294963393L,
    };
    static final long[] specialMasks = {
        3902L,
    };
    /**
     * Bits 9, 10 and 11: the kinds getNextToken collects as special tokens rather than returning.
     */
    static final long[] skipMasks = {
        3584L,
    };

}
