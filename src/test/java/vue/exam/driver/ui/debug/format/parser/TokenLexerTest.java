/*
 * Feeds a string to TokenLexer through an in-memory CharStream and checks that a quoted string
 * holding a non-ASCII letter comes back as one token whose image is the whole quoted text, quotes
 * included.
 */
package vue.exam.driver.ui.debug.format.parser;

import static org.junit.Assert.assertEquals;

import java.io.IOException;

import org.junit.Test;

/**
 * The lexer reads a quoted string whole, whatever characters it holds.
 */
public class TokenLexerTest {

	/** The characters of a text, as the lexer reads them. */
	private static final class Text implements CharStream {
		private final String text;
		/**
		 * Index of the last character read; it starts at -1 so the first readChar returns index 0.
		 */
		private int position = -1;
		private int begin;

		Text(final String text) {
			this.text = text;
		}

		public char readChar() throws IOException {
			if (position + 1 >= text.length()) {
				throw new IOException("end of the text");
			}
			return text.charAt(++position);
		}

		public char beginToken() throws IOException {
			begin = position + 1;
			return readChar();
		}

		public void backup(final int amount) {
			position -= amount;
		}

		public String getImage() {
			// The image runs from begin through the last read character inclusive; for the six
			// characters of the quoted café read whole, begin is 0 and position 5, giving
			// substring(0, 6).
			return text.substring(begin, position + 1);
		}

		public int getBeginLine() { return 1; }
		public int getBeginColumn() { return begin + 1; }
		public int getEndLine() { return 1; }
		public int getEndColumn() { return position + 1; }
	}

	@Test
	public void aQuotedStringWithAnAccentIsOneToken() throws Exception {
		assertEquals("\"caf\u00e9\"", new TokenLexer(new Text("\"caf\u00e9\"")).getNextToken().image);
	}
}
