/*
 * Keeps a list of response listeners and delivers ResponseEvents to them in registration order.
 * Every method that reads or changes the list is synchronized on the dispatcher. dispatch wraps a
 * non-null value in a new event before delivering it.
 */
package vue.exam.driver.ui.controllers;

import java.util.ArrayList;
import java.util.Collection;

public class ResponseEventDispatcher {
  private final Collection<ResponseListener> listeners = new ArrayList<ResponseListener>();
  private static final String[] TEXT = {
    decode(""), decode(""), decode(""), decode(""), decode("")
  };

  // XOR-decodes a stored string constant
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 125;
          break;
        case 1:
          key = 32;
          break;
        case 2:
          key = 17;
          break;
        case 3:
          key = 93;
          break;
        default:
          key = 50;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public synchronized void addListener(ResponseListener l) {
    if (l == null) {
      throw new IllegalArgumentException(TEXT[1]);
    }
    // Duplicates, judged by equals, are rejected, so each listener is held at most once and
    // removeListener only ever has one entry to remove.
    if (this.listeners.contains(l)) {
      throw new IllegalArgumentException(TEXT[3]);
    }

    this.listeners.add(l);
  }

  public void dispatch(Object newValue) {
    if (newValue == null) {
      throw new IllegalArgumentException(TEXT[0]);
    }
    this.dispatchEvent(new ResponseEvent(newValue));
  }

  public synchronized void dispatchEvent(ResponseEvent e) {
    boolean flag = BaseResponseController.verbose;
    if (e == null) {
      throw new IllegalArgumentException(TEXT[4]);
    }
    // Listeners run while the lock is held. A listener that adds or removes a listener inside
    // onResponse re-enters the lock and can make this ArrayList iteration fail with
    // ConcurrentModificationException.
    for (ResponseListener l : this.listeners) {
      l.onResponse(e);
      if (flag)break;
    }
  }

  public synchronized void removeListener(ResponseListener l) {
    if (l == null) {
      throw new IllegalArgumentException(TEXT[1]);
    }
    if (!this.listeners.contains(l)) {
      throw new IllegalArgumentException(TEXT[2]);
    }

    this.listeners.remove(l);
  }

}
