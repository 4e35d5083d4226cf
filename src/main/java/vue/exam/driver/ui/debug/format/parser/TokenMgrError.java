package vue.exam.driver.ui.debug.format.parser;

/**
 * Thrown by the {@link TokenLexer} when it cannot read a token.
 */
public class TokenMgrError extends Error {

    private static final long serialVersionUID = 1L;

    /** A character that starts no token was read. */
    static final int LEXICAL_ERROR = 0;

    /** A lexer state that does not exist was asked for. */
    static final int INVALID_LEXICAL_STATE = 2;

    private final int errorCode;

    /**
     * @param message the message
     * @param reason one of the error codes
     */
    public TokenMgrError(String message, int reason) {
        super(message);
        this.errorCode = reason;
    }

    /**
     * A lexical error: describes where it happened and what was read.
     *
     * @param eofSeen true if the input ended within the token
     * @param lexState the state of the lexer
     * @param errorLine the line of the error
     * @param errorColumn the column of the error
     * @param errorAfter the text read before the error
     * @param curChar the character that was not expected
     * @param reason one of the error codes
     */
    public TokenMgrError(boolean eofSeen, int lexState, int errorLine, int errorColumn, String errorAfter,
            char curChar, int reason) {
        this(lexicalError(eofSeen, errorLine, errorColumn, errorAfter, curChar), reason);
    }

    private static String lexicalError(boolean eofSeen, int errorLine, int errorColumn, String errorAfter,
            char curChar) {
        return "Lexical error at line " + errorLine + ", column " + errorColumn + ".  Encountered: "
                + (eofSeen ? "<EOF> " : "\"" + escape(String.valueOf(curChar)) + "\" (" + (int) curChar + "), ")
                + "after : \"" + escape(errorAfter == null ? "" : errorAfter) + "\"";
    }

    /**
     * @return the text with control characters, quotes and backslashes escaped
     */
    static String escape(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            switch (c) {
                case '\b': out.append("\\b"); break;
                case '\t': out.append("\\t"); break;
                case '\n': out.append("\\n"); break;
                case '\f': out.append("\\f"); break;
                case '\r': out.append("\\r"); break;
                case '"': out.append("\\\""); break;
                case '\'': out.append("\\'"); break;
                case '\\': out.append("\\\\"); break;
                default:
                    if (c < 0x20 || c > 0x7e) {
                        String hex = "0000" + Integer.toString(c, 16);
                        out.append("\\u").append(hex.substring(hex.length() - 4));
                    } else {
                        out.append(c);
                    }
            }
        }
        return out.toString();
    }
}
