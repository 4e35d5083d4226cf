package vue.exam.driver.ui.swing.text;

import javax.swing.text.TabStop;

/**
 * Calculates screen x position of next tab position.
 */
interface TabPositioner {

    float tabPosition(float x, int tabOffset, TabStop tabStop);
}
