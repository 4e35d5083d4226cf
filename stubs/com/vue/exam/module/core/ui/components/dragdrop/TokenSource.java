/* Stand-in for the vendor's com.vue.exam.module.core.ui.components.dragdrop.TokenSource: a well on the canvas that holds tokens. */
package com.vue.exam.module.core.ui.components.dragdrop;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;

/**
 * A well that holds tokens. The tokens lie in the component pane (a layered pane without layout, the token's
 * z-order is its layer); a {@link TokenPositionManager} keeps their order and positions.
 */
public abstract class TokenSource extends VisualComponent {

    private final JLayeredPane componentPane = new JLayeredPane();
    private JComponent view;
    private TokenPositionManager tokenPositionManager;
    private boolean shiftingEnabled;

    protected TokenSource() {
        componentPane.setOpaque(false);
        view = componentPane;
        add(componentPane, BorderLayout.CENTER);
    }

    /** The pane the tokens lie in. */
    public JComponent getComponentPane() {
        return componentPane;
    }

    /**
     * Shows the component pane through the given view (e.g. a scroll pane whose view is the component pane)
     * in place of the pane itself; the tokens stay in the component pane.
     */
    public void setComponentPane(JComponent componentView) {
        if (componentView == null) {
            throw new IllegalArgumentException("componentView must not be null");
        }
        remove(view);
        view = componentView;
        add(view, BorderLayout.CENTER);
        revalidate();
    }

    public TokenPositionManager getTokenPositionManager() {
        return tokenPositionManager;
    }

    public void setTokenPositionManager(TokenPositionManager manager) {
        this.tokenPositionManager = manager;
        if (manager != null) {
            manager.setShiftingEnabled(shiftingEnabled);
        }
    }

    /** Whether the tokens are laid out again when they change. */
    public void setShiftingEnabled(boolean shiftingEnabled) {
        this.shiftingEnabled = shiftingEnabled;
        if (tokenPositionManager != null) {
            tokenPositionManager.setShiftingEnabled(shiftingEnabled);
        }
    }

    /** Lays the tokens out (when shifting is enabled). */
    public void shiftTokens() {
        if (shiftingEnabled && tokenPositionManager != null) {
            tokenPositionManager.shiftTokens();
        }
    }

    /** Updates the layout after the tokens changed. */
    public void adjustForTokens() {
        shiftTokens();
        revalidate();
        repaint();
    }

    /** Whether the token may be dropped here. */
    public boolean canAcceptToken(Token token) {
        return true;
    }

    /** Adds a component to the pane; a token is held by this source and given to the manager. */
    public void addVisualComponent(VisualComponent component) {
        componentPane.add(component, Integer.valueOf(component.getZOrder()));
        if (component instanceof Token) {
            Token token = (Token) component;
            token.setTokenHolder(this);
            if (tokenPositionManager != null) {
                tokenPositionManager.addToken(token);
            }
        }
    }

    /** Takes the token out of this source (manager and pane) and returns it. */
    public Token pickupToken(Token token) {
        Token picked = tokenPositionManager != null ? tokenPositionManager.pickupToken(token) : token;
        componentPane.remove(token);
        componentPane.repaint();
        return picked;
    }

    /** Takes a dropped token: it goes into the pane and the manager puts it in place. */
    public void dropToken(Token token) {
        componentPane.add(token, Integer.valueOf(token.getZOrder()));
        token.setTokenHolder(this);
        if (tokenPositionManager != null) {
            tokenPositionManager.returnTokenToPosition(token);
        }
        adjustForTokens();
    }
}
