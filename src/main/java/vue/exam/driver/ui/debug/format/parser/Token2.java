package vue.exam.driver.ui.debug.format.parser;

/**
 * A token read by the {@link TokenLexer}: its kind (an index into {@link TokenLexer#tokenImages}), its text and
 * position. Special tokens (skipped white space and the like) that came before it hang on {@link #specialToken}.
 */
public class Token2 {

    /** The kind of the token; 0 is the end of the input. */
    public int kind;

    /** The line of the token's first character. */
    public int beginLine;

    /** The column of the token's first character. */
    public int beginColumn;

    /** The line of the token's last character. */
    public int endLine;

    /** The column of the token's last character. */
    public int endColumn;

    /** The text of the token. */
    public String image;

    /** The next token, once a parser has read it. */
    public Token2 next;

    /** The last special token before this one, or null. */
    public Token2 specialToken;

    /**
     * @param kind the kind of the token
     * @return a new token of the kind
     */
    public static Token2 newToken(int kind) {
        Token2 token = new Token2();
        token.kind = kind;
        return token;
    }

    @Override
    public String toString() {
        return image;
    }
}
