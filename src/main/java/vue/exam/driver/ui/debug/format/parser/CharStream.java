package vue.exam.driver.ui.debug.format.parser;

import java.io.IOException;

/**
 * The characters read by the {@link TokenLexer}: a stream that remembers where the current token began, so that
 * the lexer can back up over characters it read ahead and take the token's image and position.
 */
public interface CharStream {

    /**
     * @return the next character
     * @throws IOException at the end of the input
     */
    char readChar() throws IOException;

    /**
     * Marks the start of a new token and reads its first character.
     *
     * @return the first character of the token
     * @throws IOException at the end of the input
     */
    char beginToken() throws IOException;

    /**
     * Steps back over characters that were read; they are read again.
     *
     * @param amount the number of characters
     */
    void backup(int amount);

    /** @return the characters from the start of the current token to the last one read */
    String getImage();

    /** @return the line of the first character of the current token, counted from 1 */
    int getBeginLine();

    /** @return the column of the first character of the current token, counted from 1 */
    int getBeginColumn();

    /** @return the line of the last character read */
    int getEndLine();

    /** @return the column of the last character read */
    int getEndColumn();
}
