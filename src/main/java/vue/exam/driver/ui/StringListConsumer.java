/*
 * Callback that receives a key together with a list of strings.
 */
package vue.exam.driver.ui;

import java.util.List;

interface StringListConsumer {

  void accept(String key, List<String> values);
}
