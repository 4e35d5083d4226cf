package vue.exam.testdrive.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/**
 * Superclass to all actions that are started on a new thread of execution.
 */
public abstract class BackgroundAction implements ActionListener {

    /** The button that must have been pressed to execute this action */
    protected AbstractButton button;

    /**
     * {@inheritDoc}
     * The action will spawn the invocation of this action on a new thread, to prevent the application from hanging.
     */
    @Override
    public final void actionPerformed(ActionEvent evt) {
        if (evt.getSource().equals(button)) {
            Thread trd = new Thread (new ActionTask(this));
            trd.start();
        }
    }

    /** The action to be executed on a new thread of execution. */
    protected abstract void perform();
    
        public static int flag;
}
