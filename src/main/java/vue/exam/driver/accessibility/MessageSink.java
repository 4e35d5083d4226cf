/*
 * Receives each message that MessagePump.flush delivers; the message is never empty.
 */
package vue.exam.driver.accessibility;

import javax.annotation.Nonnull;

public interface MessageSink {

  void receive(@Nonnull String message);
}
