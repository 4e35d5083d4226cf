/*
 * Collects text fragments and hands them to a MessageSink as one message per flush. Both methods
 * lock the pump, so an append cannot land between delivering the buffer and clearing it.
 */
package vue.exam.driver.accessibility;

import javax.annotation.Nonnull;

import org.apache.commons.lang.StringUtils;

public class MessagePump {

  private final StringBuilder buffer;
  private final MessageSink sink;

  public MessagePump(MessageSink sink) {
    this.sink = sink;
    buffer = new StringBuilder();
  }

  public synchronized void append(@Nonnull String value) {
    // StringUtils.isNotEmpty is false for null and for "", so either is silently ignored.
    if (StringUtils.isNotEmpty(value)) {
      buffer.append(value);
    }
  }

  public synchronized void flush() {
    // An empty buffer sends nothing, so the sink never gets an empty string from this pump.
    if (buffer.length() != 0) {
      sink.receive(buffer.toString());
      // The buffer is cleared only after receive returns; if receive throws, the text stays
      // buffered for the next flush.
      buffer.setLength(0);
    }
  }
}
