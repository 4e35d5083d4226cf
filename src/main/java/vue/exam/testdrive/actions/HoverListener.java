package vue.exam.testdrive.actions;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Switches the status labels of an exam start action while the mouse is over its button.
 */
class HoverListener extends MouseAdapter {
    HoverListener(ExamStartAction action) {
        this.action = action;
    }
    
    @Override
    public void mouseEntered(MouseEvent me) {
        if (action.labelsReady) {
            action.showHoverLabels();
        }
    }
    
    @Override
    public void mouseExited(MouseEvent me) {
        if (action.labelsReady) {
            action.showIdleLabels();
        }
    }
    
	final ExamStartAction action;
}
