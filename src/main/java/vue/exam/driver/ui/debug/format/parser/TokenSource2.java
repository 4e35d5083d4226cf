package vue.exam.driver.ui.debug.format.parser;

/**
 * A source of tokens, read one after another.
 */
public interface TokenSource2 {

    /**
     * @return the next token; a token of kind 0 at the end of the input
     * @throws TokenMgrError if the input holds no valid token at the current position
     */
    Token2 getNextToken();
}
