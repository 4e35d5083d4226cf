/*
 * Keeps tokens ordered by their sequence number instead of letting the user reorder them, so
 * moveUp and moveDown do nothing. A dropped or returned token is inserted at its sequence
 * position, highlighted and reported to listeners, and its remembered pickup position is cleared.
 */
package vue.exam.driver.ui.components.orderedlist;

import com.vue.exam.module.core.ui.components.dragdrop.Token;

import java.util.List;

final class SequenceListManager extends OrderedListManager {

	SequenceListManager(TokenWell well) {
		super(well);
	}

	@Override
	void moveDown() {
		return;
	}

	@Override
	void moveUp() {
		return;
	}

	@Override
	void dropToken(OrderedListToken token) {
		// returnTokenToPosition performs the only insertion and the notification, so addToken is
		// not called here as well.
		returnTokenToPosition(token);
		if (this.isSingleUseTokens()) {
			this.getWell().getComponentPane().add(token, Integer.valueOf(token.getZOrder()));
		}
		token.setTokenHolder(getWell());
	}

	public void returnTokenToPosition(Token token) {
		if (token instanceof OrderedListToken) {
			OrderedListToken pickedToken = (OrderedListToken) token;

			List<OrderedListToken> tokens = getTokens();
			int index = tokens.size();

			// Finds the first token with a larger sequence and inserts before it; equal sequences
			// go after the existing ones. For example, sequences [1,3,5] receiving 4 insert at
			// index 2.
			for (final Token t : tokens) {
				if (t.getSequence() > token.getSequence()) {
					index = tokens.indexOf(t);
					break;
				}
			}

			tokens.add(index, pickedToken);

			this.highlight(pickedToken);
			this.notifyListeners();

			// reset any previous attempts to pick up and return
			pickedToken.setLastBounds(null);
			pickedToken.setLastIndex(Integer.MAX_VALUE);
		} else {
			throw new IllegalArgumentException(String.format(message, token.getClass().getCanonicalName()));
		}
	}

	private static final String message = decode("");

	/**
	 * Decodes a string by XOR-ing each character with a repeating five-value key.
	 */
	//@formatter:off
	private static String decode(String text) {
		char[] chars = text.toCharArray();

		for(int i = 0; i < chars.length; i++) {
			int key;
			switch(i % 5) {
				case 0: key = 106; break; case 1: key = 50; break; case 2: key = 80; break; case 3: key = 32; break;
				default: key = 13;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	//@formatter:on
}
