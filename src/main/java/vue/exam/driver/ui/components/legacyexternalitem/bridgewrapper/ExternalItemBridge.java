package vue.exam.driver.ui.components.legacyexternalitem.bridgewrapper;

import com.inzoom.axjni.JActiveX;

import vue.exam.driver.ui.components.legacyexternalitem.com.ExternalItemComponent;
import vue.exam.driver.ui.components.legacyexternalitem.com.InfoRequestHandler;
import vue.exam.driver.ui.components.legacyexternalitem.display.DisplayStatus;
import vue.exam.driver.ui.components.legacyexternalitem.score.ExternalScore;
import vue.exam.driver.ui.components.legacyexternalitem.score.ExternalScoreInfo;
import vue.exam.driver.ui.components.legacyexternalitem.score.ResponseType;
import vue.exam.driver.ui.inputs.ExternalItemInput;

public interface ExternalItemBridge
{
    /**
     * Initialises bridge.
     *
     * @param pointer address to native control, expressed as an integer
     */
    void initializeBridge(int pointer);

    /**
     * Initialises item.
     */
    void initializeItem(String id, int lID);

    /**
     * Sets the component hosting the native control.
     *
     * @param component component hosting the native control
     */
    void setComponent(JActiveX component);

    /**
     * Gets currently expected input descriptor
     *
     * @return expected input descriptor
     */
    ExternalItemInput getCurrentInputDescriptor();

    /**
     * Returns current state information from the control.
     *
     * @return current state information
     */
    String getState();

    /**
     * Tells the control what its current state is.
     *
     * @param state state information to restore
     */
    void setState(String state);

    /**
     * Creates the item.
     */
    void createItem(String lID);

    /**
     * Rescores the item for the given response.
     *
     * @return scoring details
     */
    ExternalScore rescore(String externalResponseElement);

    /**
     * Obtains the response in the given format from the control.
     *
     * @param xmlType requested response type
     * @return response
     */
    String getResponse(ResponseType xmlType);

    /**
     * @return dto representing score details
     */
    ExternalScore score();

    /**
     * @return dto representing score information 
     */
    ExternalScoreInfo getScoreInfo();

    /**
     * Shows panel.
     */
    void showDisplay(int startCol, int startRow, int columnCount, int rowCount);

    /**
     * Resizes panel.
     */
    void resizeDisplay(int startCol, int startRow, int columnCount, int rowCount);

    /**
     * Hides panel.
     */
    void hide();


    /**
     * Returns the display status of item component
     *
     * @return display status
     */
    DisplayStatus getDisplayStatus();

    /**
     * Sets the handler of info requests.
     *
     * @param handler handler instance
     */
    void setInfoRequestHandler(InfoRequestHandler handler);

    /**
     * Releases COM control.
     */
    void release();

    /**
     * Sets handlers of info requests and state changes.
     *
     * @param infoHandler handler of info requests
     * @param p handler of state changes
     */
    void setHandlers(InfoRequestHandler infoHandler, ExternalItemComponent p);

    /**
     * Sets handler of state changes for item proxy.
     *
     * @param handler state change handler
     */
    void setStateChangeHandler(ExternalItemComponent handler);
}
