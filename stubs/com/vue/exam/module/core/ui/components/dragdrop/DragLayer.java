/* Stand-in for the vendor's com.vue.exam.module.core.ui.components.dragdrop.DragLayer: the transparent top layer of a drag and drop canvas that picks up, drags and drops tokens. */
package com.vue.exam.module.core.ui.components.dragdrop;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * The transparent top layer of a {@link DragDropCanvas}. It takes the mouse over tokens: a drag picks the token
 * up from its source, moves it with the mouse and, on release, drops it on the token source under the mouse that
 * accepts it (or back on the source it came from). Elsewhere the mouse goes to the components below.
 */
public class DragLayer extends JComponent {

    private DragDropCanvas canvas;
    private boolean inputEnabled = true;
    private Token draggedToken;
    private TokenSource dragOrigin;
    private Point grabOffset = new Point();

    public DragLayer() {
        setOpaque(false);
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                handleMousePress(e);
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                handleMouseDragged(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                handleMouseRelease(e);
            }

            @Override
            public void mouseMoved(MouseEvent e) {
                handleMouseMoved(e);
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    void setCanvas(DragDropCanvas canvas) {
        this.canvas = canvas;
    }

    public boolean getInputEnabled() {
        return inputEnabled;
    }

    public void setInputEnabled(boolean inputEnabled) {
        this.inputEnabled = inputEnabled;
        if (!inputEnabled && draggedToken != null) {
            dropAt(null);
        }
    }

    /** Whether a token may be picked up now (input enabled and none dragged). */
    public boolean canPickupToken() {
        return inputEnabled && draggedToken == null;
    }

    /** The token under the point of this layer in one of the canvas's token sources, or null. */
    public Token getTokenAt(Point point) {
        if (canvas == null || point == null) {
            return null;
        }
        for (TokenSource source : canvas.getTokenSources()) {
            JComponent pane = source.getComponentPane();
            Point p = SwingUtilities.convertPoint(this, point, pane);
            Rectangle visible = pane.getVisibleRect();
            if (!visible.contains(p)) {
                continue;
            }
            TokenPositionManager manager = source.getTokenPositionManager();
            if (manager != null) {
                Token token = manager.findTokenAt(p);
                if (token != null) {
                    return token;
                }
            }
        }
        return null;
    }

    /** Takes the token out of its source and starts dragging it, grabbed at the point of this layer. */
    public void pickupToken(Point point, Token token) {
        if (!canPickupToken() || token == null) {
            return;
        }
        Point location = token.getParent() == null ? new Point(point)
                : SwingUtilities.convertPoint(token.getParent(), token.getLocation(), this);
        dragOrigin = token.getTokenHolder();
        if (dragOrigin != null) {
            dragOrigin.pickupToken(token);
        }
        token.setTokenHolder(null);
        add(token);
        token.setLocation(location);
        grabOffset = new Point(point.x - location.x, point.y - location.y);
        draggedToken = token;
        repaint();
    }

    /** Mouse pressed on this layer (nothing by default). */
    protected void handleMousePress(MouseEvent event) {
    }

    /** Moves the dragged token with the mouse. */
    protected void handleMouseDragged(MouseEvent event) {
        if (draggedToken != null) {
            draggedToken.setLocation(event.getX() - grabOffset.x, event.getY() - grabOffset.y);
            repaint();
        }
    }

    /** Drops the dragged token. */
    protected void handleMouseRelease(MouseEvent event) {
        if (draggedToken != null) {
            dropAt(event.getPoint());
        }
    }

    protected void handleMouseMoved(MouseEvent event) {
        Token token = inputEnabled ? getTokenAt(event.getPoint()) : null;
        if (token != null) {
            handleCursorOnToken(token);
        } else {
            handleCursorOffToken();
        }
    }

    /** The mouse is over a token: a hand cursor by default. */
    protected void handleCursorOnToken(Token token) {
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    /** The mouse left the tokens: the default cursor by default. */
    protected void handleCursorOffToken() {
        setCursor(Cursor.getDefaultCursor());
    }

    private void dropAt(Point point) {
        Token token = draggedToken;
        draggedToken = null;
        remove(token);
        repaint();
        TokenSource target = null;
        if (point != null && canvas != null) {
            TokenSource under = canvas.getTokenSourceAt(SwingUtilities.convertPoint(this, point, canvas));
            if (under != null && under.canAcceptToken(token)) {
                target = under;
            }
        }
        if (target == null) {
            target = dragOrigin;
        }
        dragOrigin = null;
        if (target != null) {
            target.dropToken(token);
        }
    }

    /** Over a token or while dragging, the mouse belongs to this layer; elsewhere to the components below. */
    @Override
    public boolean contains(int x, int y) {
        if (x < 0 || y < 0 || x >= getWidth() || y >= getHeight()) {
            return false;
        }
        return draggedToken != null || (inputEnabled && getTokenAt(new Point(x, y)) != null);
    }
}
