/*
 * Contract for a Swing-hosted flash item. load takes the variable name, background colour, data
 * source, start state, title and whether responses are visible. play, pause, stop and reset drive
 * playback. The getters expose the component, its size, the display status, response text by type,
 * the external score and score info, and the result variable name.
 */
package vue.exam.driver.ui.components.legacyexternalitem.flash;

import java.awt.Dimension;

import javax.swing.JComponent;

import vue.exam.driver.ui.components.legacyexternalitem.display.DisplayStatus;
import vue.exam.driver.ui.components.legacyexternalitem.score.ExternalScore;
import vue.exam.driver.ui.components.legacyexternalitem.score.ExternalScoreInfo;
import vue.exam.driver.ui.components.legacyexternalitem.score.ResponseType;

public interface FlashItemView {

    DisplayStatus getDisplayStatus();

    JComponent getComponent();

    Dimension getSize();

    String getResponseText(ResponseType type);

    ExternalScore getExternalScore();

    ExternalScoreInfo getExternalScoreInfo();

    String getResultVarName();

    void reset();

    boolean isReady();

    /**
     * Returns a boxed Boolean, unlike isReady, so an implementation can answer null as a third
     * value.
     */
    Boolean isDone();

    void load(String flshVarName,
              String flshBgColor,
              String flshDataSource,
              String flshStartState,
              String flshTitle,
              boolean responsesVisible);

    void play();

    /**
     * Looks up a score by the name of a score slot.
     */
    ExternalScore findScore(String selectedScoreSlot);

    void setListener(FlashItemListener listener);

    void setSize(Dimension bestSize);

    void setTitle(String title);

    void stop();

    void pause();
    
}
