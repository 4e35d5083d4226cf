/*
 * Callback a flash item view receives through setListener; onCompleted is its only notification.
 */
package vue.exam.driver.ui.components.legacyexternalitem.flash;

public interface FlashItemListener {

    void onCompleted();

}
