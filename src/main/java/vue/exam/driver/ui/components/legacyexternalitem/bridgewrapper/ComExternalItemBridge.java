/* Stands in for the Java wrapper of the external item bridge, the COM control (VUE.ExternalItemBridge) that runs
 * legacy COM items. The control is not part of this system and there is no COM here: the bridge keeps its host and
 * handlers, and every call into the control fails. */
package vue.exam.driver.ui.components.legacyexternalitem.bridgewrapper;

import com.inzoom.axjni.JActiveX;

import vue.exam.driver.ui.components.legacyexternalitem.com.ExternalItemComponent;
import vue.exam.driver.ui.components.legacyexternalitem.com.InfoRequestHandler;
import vue.exam.driver.ui.components.legacyexternalitem.display.DisplayStatus;
import vue.exam.driver.ui.components.legacyexternalitem.score.ExternalScore;
import vue.exam.driver.ui.components.legacyexternalitem.score.ExternalScoreInfo;
import vue.exam.driver.ui.components.legacyexternalitem.score.ResponseType;
import vue.exam.driver.ui.inputs.ExternalItemInput;

/**
 * The bridge to the external item control of one item (the prototype bean <code>externalItemBridge</code> that
 * {@link ExternalItemBridgeFactory} takes). Without the control, calls into it throw
 * {@link IllegalStateException}; {@link ItemComponent} reports them to the delivery's error handler.
 */
public class ComExternalItemBridge implements ExternalItemBridge {

    private JActiveX component;
    private InfoRequestHandler infoRequestHandler;
    private ExternalItemComponent stateChangeHandler;

    private IllegalStateException unavailable(String call) {
        String control = component == null ? "" : " " + component.getProgId();
        return new IllegalStateException("COM is not available: the external item control" + control
                + " cannot " + call);
    }

    public void initializeBridge(int pointer) {
        throw unavailable("be bound to " + pointer);
    }

    public void initializeItem(String id, int lID) {
        throw unavailable("initialize the item " + id);
    }

    public void setComponent(JActiveX component) {
        this.component = component;
    }

    public ExternalItemInput getCurrentInputDescriptor() {
        throw unavailable("give the current input");
    }

    public String getState() {
        throw unavailable("give its state");
    }

    public void setState(String state) {
        throw unavailable("take a state");
    }

    public void createItem(String lID) {
        throw unavailable("create the item " + lID);
    }

    public ExternalScore rescore(String externalResponseElement) {
        throw unavailable("rescore a response");
    }

    public String getResponse(ResponseType xmlType) {
        throw unavailable("give the response " + xmlType);
    }

    public ExternalScore score() {
        throw unavailable("score the item");
    }

    public ExternalScoreInfo getScoreInfo() {
        throw unavailable("give the score information");
    }

    public void showDisplay(int startCol, int startRow, int columnCount, int rowCount) {
        throw unavailable("show the item");
    }

    public void resizeDisplay(int startCol, int startRow, int columnCount, int rowCount) {
        throw unavailable("resize the item");
    }

    public void hide() {
        throw unavailable("hide the item");
    }

    public DisplayStatus getDisplayStatus() {
        throw unavailable("give the display status");
    }

    public void setInfoRequestHandler(InfoRequestHandler handler) {
        this.infoRequestHandler = handler;
    }

    /** Drops the handlers; there is no control to release. */
    public void release() {
        infoRequestHandler = null;
        stateChangeHandler = null;
    }

    public void setHandlers(InfoRequestHandler infoHandler, ExternalItemComponent p) {
        setInfoRequestHandler(infoHandler);
        setStateChangeHandler(p);
    }

    public void setStateChangeHandler(ExternalItemComponent handler) {
        this.stateChangeHandler = handler;
    }
}
