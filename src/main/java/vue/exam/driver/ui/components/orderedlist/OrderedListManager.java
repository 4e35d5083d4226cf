/*
 * Holds a well's tokens in a LinkedList whose order is their top-to-bottom display order, plus at
 * most one highlighted token. Tokens leave through pickupToken, which also clears the highlight,
 * and come back through a subclass's dropToken or returnTokenToPosition. transferHighlightTo
 * chains these two steps to move the highlighted token into another manager. shiftTokens lays the
 * list out as a vertical stack, and listeners hear about reorders and drops.
 */
package vue.exam.driver.ui.components.orderedlist;

import com.vue.exam.module.core.content.RuntimeConfiguration;
import com.vue.exam.module.core.ui.components.dragdrop.Token;
import com.vue.exam.module.core.ui.components.dragdrop.TokenPositionManager;
import com.vue.util.Validator;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;

abstract class OrderedListManager implements TokenPositionManager {

	/**
	 * A HashSet, so registering the same listener twice still calls it only once, and the calling
	 * order is unspecified.
	 */
	private final Collection<OrderedListListener> listeners;

	private final TokenWell well;
	private final LinkedList<OrderedListToken> tokens;
	private OrderedListToken highlighted;

	OrderedListManager(TokenWell well) {
		this.well = well;
		this.tokens = new LinkedList<>();
		this.listeners = new HashSet<>();
	}

	public void addListener(OrderedListListener listener) {
		this.listeners.add(listener);
	}

	public void addToken(Token token) {
		if (token instanceof OrderedListToken) {
			this.tokens.add((OrderedListToken) token);
		} else {
			throw new IllegalArgumentException(String.format(messages[ 0 ], token.getClass().getCanonicalName()));
		}
	}

	public Dimension getTokensSize() {
		// The width is the larger of the well's width and the widest token, and the heights add
		// up. For example, a well 300 wide with tokens of 250x40 and 320x30 gives 320x70.
		Dimension dim = new Dimension(well.getWidth(), 0);
		for (Component comp : tokens) {
			dim.width = Math.max(dim.width, comp.getWidth());
			dim.height += comp.getHeight();
		}
		return dim;
	}

	void clearHighlight() {
		if (highlighted != null) {
			highlighted.showHighlight(false);
			highlighted = null;
		}
	}

	/**
	 * Returns the first token in list order whose bounds contain the point, or null when none
	 * does.
	 */
	public Token findTokenAt(final Point point) {
		for (Token token : tokens) {
			if (token.getBounds().contains(point)) {
				return token;
			}

		}
		return null;
	}

	OrderedListToken getHighlighted() {
		return highlighted;
	}

	private OrderedListToken nextToken(OrderedListToken token) {
		int index = tokens.indexOf(token);
		// The index is clamped so the last token returns itself. A token not in the list (index
		// -1) yields the first token here and also in previousToken.
		return tokens.get(Math.min(tokens.size() - 1, index + 1));
	}

	private OrderedListToken previousToken(OrderedListToken token) {
		int index = tokens.indexOf(token);
		return tokens.get(Math.max(0, index - 1));
	}

	public List<String> getTokenIdents() {
		List<String> result = new ArrayList<>(tokens.size());
		for (Token token : tokens) {
			result.add(token.getIdent());
		}
		return result;
	}

	/**
	 * Returns the live list, which subclasses reorder in place.
	 */
	List<OrderedListToken> getTokens() {
		return tokens;
	}

	TokenWell getWell() {
		return well;
	}

	public boolean isSingleUseTokens() {
		// Always true here, so dropToken in both subclasses always adds the token to the well's
		// component pane.
		return true;
	}

	public boolean isTokenPresent(Token token) {
		return tokens.contains(token);
	}

	abstract void moveDown();

	abstract void moveUp();

	void notifyListeners() {
		for (OrderedListListener listener : listeners) {
			listener.onChanged();
		}
	}

	public Token pickupToken(Token token) {
		Validator.notNull(messages[ 1 ], token);

		if (!isTokenPresent(token)) {
			// An absent token is rejected rather than ignored. Removing a token clears whichever
			// token is highlighted.
			throw new IllegalStateException(String.format(messages[ 2 ], token.getIdent()));
		} else {
			tokens.remove(token);
			clearHighlight();
			return token;
		}
	}

	abstract void dropToken(OrderedListToken token);

	public void removeListener(OrderedListListener listener) {
		listeners.remove(listener);
	}

	boolean selectFirst() {
		// Returns false and leaves the highlight alone when the list is empty.
		if (!this.tokens.isEmpty()) {
			clearHighlight();
			highlight(this.tokens.get(0));
			return true;
		} else {
			return false;
		}
	}

	void selectNext() {
		if (highlighted != null) {
			OrderedListToken token = nextToken(highlighted);
			clearHighlight();
			highlight(token);
		}
	}

	void selectPrevious() {
		if (highlighted != null) {
			OrderedListToken token = previousToken(highlighted);
			clearHighlight();
			highlight(token);
		}
	}

	void highlight(OrderedListToken token) {
		// Clearing first keeps at most one token showing a highlight. The token must be non-null,
		// or showHighlight throws.
		clearHighlight();
		this.highlighted = token;
		this.highlighted.showHighlight(true);
	}

	public void setRuntimeConfiguration(RuntimeConfiguration runtimeConfiguration) {
		for (Token token : tokens) {
			token.setRuntimeConfiguration(runtimeConfiguration);
		}
	}

	public void setShiftingEnabled(boolean shiftingEnabled) {
	}

	public void setSingleUseTokens(boolean singleUse) {
	}

	/**
	 * Fit the tokens on the well by putting them one after another from the top of the well while preserving their
	 * current order.
	 */
	public void shiftTokens() {
		Dimension wellSize = well.getSize();
		Insets wellInsets = well.getInsets();
		// The usable width excludes the insets and scrollbar. For example, a 400-wide well with
		// 5+5 insets and a 15 scrollbar fits each token to 375.
		wellSize.width -= wellInsets.left + wellInsets.right;
		wellSize.width -= well.getScrollBarWidth();

		int top = 0;
		for (OrderedListToken token : tokens) {
			token.fitToWidth(wellSize.width);
			token.setLocation(0, top);
			top += token.getHeight();
		}
	}

	void transferHighlightTo(@Nonnull final OrderedListManager otherManager) {
		// The highlighted token is copied to a local first, because clearHighlight nulls the field
		// before dropToken needs the token.
		final OrderedListToken token = this.highlighted;
		this.well.pickupToken(token);
		this.clearHighlight();

		otherManager.dropToken(token);
	}

	private static final String[] messages = { decode(""), decode(""), decode("") };

	/**
	 * Decodes a string by XOR-ing each character with a repeating five-value key.
	 */
	//@formatter:off
	private static String decode(String text) {
		char[] chars = text.toCharArray();

		for(int i = 0; i < chars.length; i++) {
			int key;
			switch(i % 5) {
				case 0: key = 112; break; case 1: key = 97; break; case 2: key = 31; break; case 3: key = 46; break;
				default: key = 31;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	//@formatter:on
}
