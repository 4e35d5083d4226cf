/*
 * Mouse-motion listener that switches the panel's cursor between the hand and the default cursor
 * as the pointer moves, depending on whether it is over a row of the panel's outline.
 */
package vue.exam.driver.ui.components;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/*
 * Shows a hand cursor while the mouse is over a row of the outline.
 */
class OutlineCursorMotionListener extends MouseMotionAdapter {

    final PDFOutlinePanel.PDFOutlinePanelImpl panel;

    OutlineCursorMotionListener(final PDFOutlinePanel.PDFOutlinePanelImpl panel) {
            super();
            
            this.panel = panel;
        }

        @Override
        public void mouseMoved(final MouseEvent event) {

            final int y = event.getY();
            {

                // A row index of -1 selects the default cursor and any other index selects the
                // hand cursor; a new Cursor object is made on every move.
                final Cursor cursor = this.panel.outline.getRowForLocation(event.getX(), y) == -1 ? new Cursor(Cursor.DEFAULT_CURSOR)
                        : new Cursor(Cursor.HAND_CURSOR);
                this.panel.setCursor(cursor);
            }

        }
    }
