/*
 * Runnable posted by FrameReleaseHandler that calls release on the handler's frame on the Swing
 * event thread.
 */
package vue.exam.driver.persistence;

class FrameReleaseTask implements Runnable
{
   final FrameReleaseHandler handler;

   FrameReleaseTask(final FrameReleaseHandler handler)
   {
      this.handler = handler;
   }

   @Override
   public void run()
   {
      handler.frame.release();
   }
}
