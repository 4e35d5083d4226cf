/*
 * A SwiXML factory that also reports the markup tag name it serves.
 */
package vue.exam.driver.ui.generation.swix;

import org.swixml.Factory;

public interface TagFactory extends Factory {

    public String getTagName();
}
