/*
 * Runnable queued by FrameHideHandler that hides the handler's frame, cast to JFrame, on the Swing
 * event thread.
 */
package vue.exam.driver.persistence;

import javax.swing.JFrame;

class FrameHideTask implements Runnable
{
   final FrameHideHandler handler;

   FrameHideTask(final FrameHideHandler handler)
   {
      this.handler = handler;
   }

   @Override
   public void run()
   {
      ((JFrame)handler.frame).setVisible(false);
   }
}
