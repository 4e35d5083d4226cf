/*
 * Keeps a freely reorderable list of tokens for a TokenWell. The highlighted token moves one step
 * at a time, dropped tokens are appended and highlighted, and a picked-up token remembers its
 * index and bounds. returnTokenToPosition uses these to put the token back under the pointer, in
 * its old slot, or at the end, then notifies listeners.
 */
package vue.exam.driver.ui.components.orderedlist;

import com.vue.exam.module.core.ui.components.dragdrop.Token;

import java.awt.MouseInfo;
import java.awt.Point;
import java.util.List;

import javax.swing.SwingUtilities;

class DragListManager extends OrderedListManager {

	DragListManager(TokenWell well) {
		super(well);
	}

	@Override
	void moveDown() {
		OrderedListToken token = getHighlighted();

		if (token != null) {

			final int i = this.getTokens().indexOf(token);

			// A last token, or one not found (index -1), stays put, but listeners are still
			// notified. For example, with [A,B,C] and B highlighted, the remove gives [A,C] and
			// inserting at 2 gives [A,C,B].
			if (i >= 0 && i < this.getTokens().size() - 1) {
				this.getTokens().remove(token);
				this.getTokens().add(i + 1, token);
			}

			notifyListeners();
		}
	}

	@Override
	void moveUp() {
		OrderedListToken token = getHighlighted();
		if (token != null) {
			final int i = this.getTokens().indexOf(token);
			// Index 0 and index -1 (not in the list) both fail this test, so only tokens with one
			// above them move.
			if (i > 0) {
				this.getTokens().remove(token);
				this.getTokens().add(i - 1, token);
			}
			notifyListeners();
		}
	}

	@Override
	void dropToken(OrderedListToken token) {
		addToken(token);
		if (this.isSingleUseTokens()) {
			this.getWell().getComponentPane().add(token, Integer.valueOf(token.getZOrder()));
		}
		token.setTokenHolder(getWell());
		highlight(token);
		notifyListeners();
	}

	public void returnTokenToPosition(Token token) {
		if (token instanceof OrderedListToken) {
			List<OrderedListToken> tokens = getTokens();
			OrderedListToken lot = (OrderedListToken) token;
			Point p = MouseInfo.getPointerInfo().getLocation();
			// The screen point becomes well-relative and is then offset by the scroll position, so
			// it matches token bounds in the scrolled content.
			SwingUtilities.convertPointFromScreen(p, getWell());

			Point pos = getWell().getViewport().getViewPosition();
			p.x += pos.x;
			p.y += pos.y;

			final Token t2 = findTokenAt(p);
			if (t2 != null) {
				final int index = tokens.indexOf(t2);

				// The returned token takes the index of the token under the pointer, so it lands
				// just above it.
				tokens.add(index, lot);
			} else if (lot.getLastBounds() != null && lot.getLastBounds().contains(p)) {
				// The index is clamped because the list may have shrunk. For example, lastIndex 5
				// with 3 tokens inserts at 3, the end.
				tokens.add(Math.min(lot.getLastIndex(), tokens.size()), lot);
				lot.setLastBounds(null);
				lot.setLastIndex(Integer.MAX_VALUE);
			} else {
				tokens.add(lot);
			}

			highlight((OrderedListToken) token);
			notifyListeners();
		} else {
			throw new IllegalArgumentException(String.format(message, token.getClass().getCanonicalName()));
		}
	}

	@Override
	public Token pickupToken(Token token) {
		if (token != null && isTokenPresent(token)) {
			OrderedListToken otoken = (OrderedListToken) token;
			// The index and bounds must be recorded before super.pickupToken removes the token,
			// because indexOf would then give -1.
			otoken.setLastIndex(this.getTokens().indexOf(token));
			otoken.setLastBounds(token.getBounds());
		}
		return super.pickupToken(token);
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
				case 0: key = 112; break; case 1: key = 104; break; case 2: key = 31; break; case 3: key = 86; break;
				default: key = 95;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	//@formatter:on
}
