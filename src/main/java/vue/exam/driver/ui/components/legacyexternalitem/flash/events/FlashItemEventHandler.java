/*
 * Processes one event's input text into output and names the variable that should receive that
 * output.
 */
package vue.exam.driver.ui.components.legacyexternalitem.flash.events;

public interface FlashItemEventHandler {

    String handle(String input);

    String getResultVarName();
}
