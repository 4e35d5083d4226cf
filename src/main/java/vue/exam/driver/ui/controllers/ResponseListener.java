/*
 * Callback that ResponseEventDispatcher invokes with each ResponseEvent it delivers.
 */
package vue.exam.driver.ui.controllers;

public interface ResponseListener {
  void onResponse(ResponseEvent responseEvent);
}
