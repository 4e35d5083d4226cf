/*
 * Shows the default cursor while the mouse is over a component. On exit it restores the cursor
 * that the component's parent had when the mouse entered.
 */
package vue.exam.driver.ui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Simple mouse listener to change the cursor
 *
 */
public class HoverCursorListener extends MouseAdapter {

	  private final Component component;
	  private Cursor savedCursor;

	  public HoverCursorListener(Component component) {
	    this.component = component;
	  }

	  @Override
	  public void mouseEntered(MouseEvent event) {
	    // The cursor is read from the parent, not the component, so the parent must exist when the
	    // mouse enters.
	    savedCursor = component.getParent().getCursor();
	    component.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	  }

	  @Override
	  public void mouseExited(MouseEvent event) {
	    // If exit arrives before any enter, savedCursor is null, and under AWT the component then
	    // inherits its parent's cursor.
	    component.setCursor(savedCursor);
	  }
	}
