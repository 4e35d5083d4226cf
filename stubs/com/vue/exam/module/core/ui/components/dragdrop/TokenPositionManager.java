/* Stand-in for the vendor's com.vue.exam.module.core.ui.components.dragdrop.TokenPositionManager: keeps the order and positions of the tokens in a token source. */
package com.vue.exam.module.core.ui.components.dragdrop;

import java.awt.Dimension;
import java.awt.Point;
import java.util.List;

import com.vue.exam.module.core.content.RuntimeConfiguration;

/** Keeps the tokens of one {@link TokenSource}: their order and their positions in its component pane. */
public interface TokenPositionManager {

    void addToken(Token token);

    /** The token at the point of the source's component pane, or null. */
    Token findTokenAt(Point point);

    boolean isTokenPresent(Token token);

    /** Removes the token (it is being dragged away) and returns it. */
    Token pickupToken(Token token);

    /** Puts a dropped token back in place (at the mouse position or in its own order). */
    void returnTokenToPosition(Token token);

    List<String> getTokenIdents();

    /** The size the tokens need. */
    Dimension getTokensSize();

    /** Lays the tokens out in their order. */
    void shiftTokens();

    void setShiftingEnabled(boolean shiftingEnabled);

    boolean isSingleUseTokens();

    void setSingleUseTokens(boolean singleUse);

    void setRuntimeConfiguration(RuntimeConfiguration runtimeConfiguration);
}
