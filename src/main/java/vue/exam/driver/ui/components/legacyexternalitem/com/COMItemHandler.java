package vue.exam.driver.ui.components.legacyexternalitem.com;

import com.inzoom.axjni.JActiveXWrapper;
import com.vue.util.Validator;

import java.awt.BorderLayout;

import javax.swing.JComponent;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.result.ItemResultType;
import vue.exam.driver.ui.components.LegacyCOMItemComponent;
import vue.exam.driver.ui.components.legacyexternalitem.bridgewrapper.BridgeFactory;
import vue.exam.driver.ui.components.legacyexternalitem.bridgewrapper.ExternalItemBridge;
import vue.exam.driver.ui.inputs.ExternalItemInput;
import vue.exam.driver.ui.inputs.InputDescriptor;

/**
 * Runs the current legacy COM item: hosts its ActiveX view (made by a {@link BridgeFactory}) in the
 * item's component and keeps the input the item reported last.
 */
public class COMItemHandler {

    private static final Category LOG = Logger.getLogger(COMItemHandler.class);

    private final BridgeFactory bridges;
    private final String progId;
    private final ContentRenderer renderer = new ContentRenderer();
    private ContentNode content;
    private LegacyCOMItemComponent component;
    private ExternalItemView view;
    private ExternalItemInput itemInput;

    /**
     * @param bridges makes the views of the items
     * @param progId the ActiveX program id of the item host
     */
    public COMItemHandler(BridgeFactory bridges, String progId) {
        Validator.notNull("bridges", bridges);
        Validator.notEmpty("progId", progId);
        this.bridges = bridges;
        this.progId = progId;
    }

    /**
     * Makes the item of the content the current one.
     *
     * @param content the item content
     */
    public synchronized void prepare(ContentNode content) {
        Validator.notNull("content", content);
        clearState();
        this.content = content;
        renderer.setContent(content);
    }

    /**
     * @param component the component of the item, told the inputs the item reports
     */
    public synchronized void setComponent(LegacyCOMItemComponent component) {
        this.component = component;
    }

    /**
     * Shows the item in a container.
     *
     * @param container the container of the item view
     */
    public synchronized void attachComponent(JComponent container) {
        Validator.notNull("container", container);
        if (content == null || component == null) {
            throw new IllegalStateException("No item is prepared for " + container);
        }
        if (view == null) {
            view = bridges.createComponent(component, new JActiveXWrapper<ExternalItemBridge>(progId), renderer,
                    content.getContentName());
            view.setContent(content);
        }
        container.removeAll();
        container.setLayout(new BorderLayout());
        container.add(view.getComponent(), BorderLayout.CENTER);
        container.revalidate();
    }

    /**
     * Takes the current input from the item.
     */
    public synchronized void refresh() {
        if (view != null) {
            ExternalItemInput input = view.getCurrentInput();
            if (input != null) {
                itemInput = input;
            }
        }
    }

    /**
     * @return the input the item reported last, or the default input
     */
    public synchronized InputDescriptor getInputDescriptor() {
        if (itemInput == null) {
            itemInput = defaultInput();
        }
        return itemInput;
    }

    /**
     * Restores an input (e.g. after a restart).
     *
     * @param input an {@link ExternalItemInput}
     */
    public synchronized void applyInput(InputDescriptor input) {
        Validator.notNull("input", input);
        if (!(input instanceof ExternalItemInput)) {
            throw new IllegalArgumentException("Not an external item input: " + input);
        }
        itemInput = (ExternalItemInput) input;
    }

    /**
     * Marks the response as meeting the response conditions: complete and correct.
     */
    public synchronized void applyConditionsMet() {
        ExternalItemInput input = (ExternalItemInput) getInputDescriptor();
        itemInput = new ExternalItemInput(input.getCandidateResponse(), true, InputState.COMPLETE,
                input.getStateData(), input.getRawScore(), input.getCorrectResponse());
    }

    /**
     * Sets the default input: no response.
     */
    public synchronized void applyDefault() {
        itemInput = defaultInput();
    }

    private ExternalItemInput defaultInput() {
        String correct = itemInput == null ? null : itemInput.getCorrectResponse();
        return new ExternalItemInput(null, false, InputState.SKIPPED, null, 0f, correct);
    }

    /**
     * Sets the candidate response of the item.
     *
     * @param response the response
     */
    public synchronized void setItemResponse(String response) {
        ExternalItemInput input = (ExternalItemInput) getInputDescriptor();
        InputState state = response == null || response.isEmpty() ? InputState.SKIPPED : InputState.COMPLETE;
        itemInput = new ExternalItemInput(response, input.isCorrect(), state, input.getStateData(),
                input.getRawScore(), input.getCorrectResponse());
    }

    /**
     * @return the raw score of the input
     */
    public synchronized float getItemScore() {
        return ((ExternalItemInput) getInputDescriptor()).getRawScore();
    }

    /**
     * @return the result type of legacy items
     */
    public ItemResultType getResultType() {
        return ItemResultType.FREEFORM;
    }

    /**
     * @return <code>true</code> if the item reports that all of it was shown
     */
    public synchronized boolean isCompletelyViewed() {
        return view != null && view.isShown();
    }

    /**
     * Releases the item view and forgets the item.
     */
    public synchronized void clearState() {
        if (view != null) {
            try {
                view.release();
            } catch (RuntimeException e) {
                LOG.warn("cannot release the item " + renderer.getItemId(), e);
            }
            view = null;
        }
        content = null;
        itemInput = null;
    }
}
