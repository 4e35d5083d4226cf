/*
 * Creates the response model and its view for one hotspot item definition. createResponseModel
 * builds a HotspotResponse that holds this factory, so the model's own createController comes back
 * here. That call builds a PointSetController over the same model, the store, the UI controller
 * and the dialog factory, with the recorder attached as its record sink. The model's
 * allowDuplicates flag is decided at model-creation time from the delivery's current state.
 * Arguments are checked against null through Validator, with labels taken from a message table
 * filled once by the static block.
 */
package vue.exam.driver.control.items;

import com.vue.util.Validator;

import vue.exam.core.content.ContentNode;
import vue.exam.core.persistence.PersistenceStore;
import vue.exam.driver.DeliveryRecorder;
import vue.exam.driver.info.Delivery;
import vue.exam.driver.ui.controller.UserInterfaceController;
import vue.exam.driver.ui.controllers.PointSetController;
import vue.exam.driver.ui.controllers.ResponseView;
import vue.exam.driver.ui.dialog.MessageDialogFactory;

public final class ItemInputFactory implements ResponseModelFactory
{

    private static final String[] strings;
    private final PersistenceStore store;
    private final UserInterfaceController uiController;
    private final MessageDialogFactory messageDialogFactory;
    /**
     * One definition shared by every model and controller this factory creates.
     */
    private final HotspotDefinition item;
    /**
     * Stored without a null check and handed to each controller as its record sink.
     */
    private final DeliveryRecorder recorder;
    /**
     * Read on each isPartialAllowed call, so its state at that moment decides the flag.
     */
    private final Delivery delivery;
    public ItemInputFactory( final PersistenceStore store, final UserInterfaceController uiController,
            final MessageDialogFactory messageDialogFactory, final HotspotDefinition item, final DeliveryRecorder recorder,
            final Delivery delivery)
    {
        // Five arguments are checked, each with its own label slot; the recorder is not among
        // them.
        Validator.notNull(strings[3], store);
        Validator.notNull(strings[4], uiController);
        Validator.notNull(strings[5], messageDialogFactory);
        Validator.notNull(strings[2], item);
        Validator.notNull(strings[1], delivery);
        this.store = store;
        this.uiController = uiController;
        this.messageDialogFactory = messageDialogFactory;
        this.item = item;
        this.recorder = recorder;
        this.delivery = delivery;
    }

    @Override
    public ResponseModel createResponseModel( final ContentNode contentNode )
    {
        Validator.notNull(strings[0], contentNode);
        // The result of isPartialAllowed becomes the model's allowDuplicates argument, which the
        // model consults only while parsing text responses.
        return new HotspotResponse(contentNode, this, this.item, isPartialAllowed() );
    }

    public boolean isPartialAllowed()
    {
        // True only for a delivery that is neither resumed nor under review: a resumed delivery
        // gives false, and so does a reviewing one.
        return !(this.delivery.getState().isResumed() || this.delivery.getState().isReviewing());
    }

    @Override
    public ResponseView createController( final int n, final ContentNode contentNode, final ResponseModel responseModel)
    {
        // Slot 0 labels the node check here, as it does in createResponseModel.
        Validator.notNull(strings[0], contentNode);
        Validator.notNull(strings[6], responseModel);
        // The model must be a HotspotResponse, as every model from createResponseModel is, or the
        // cast fails. The item's maximum score is read on every call.
        final PointSetController controller = new PointSetController(n, this.item.getMaxScore(), (HotspotResponse) responseModel, this.store,
                this.uiController, this.messageDialogFactory);
        // Every controller built here gets the same recorder.
        controller.setRecordSink(this.recorder);
        return controller;
    }

    // Decodes the message table.
    static
    {
        // Seven slots, filled one per outer pass in order 0 through 6.
        String[] decoded = new String[7];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int step = -1;
        outer: while (true) {
            int current = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int state;
            if (length == 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char c = work[at];
                        int key;
                        // Each character is XORed with one of five key values selected by its
                        // position modulo 5.
                        switch (pos % 5) {
                            case 0:
                                key = 111;
                                break;
                            case 1:
                                key = 40;
                                break;
                            case 2:
                                key = 66;
                                break;
                            case 3:
                                key = 52;
                                break;
                            default:
                                key = 85;
                                break;
                        }
                        work[at] = (char) (c ^ key);
                        pos++;
                        // One character is transformed per round before control returns to the
                        // completion check.
                        if ((limit = limit) != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    state = 1;
                    continue;
                }
                if ((limit = limit) <= pos) {
                    String value = new String(buffer).intern();
                    // Step -1 writes slot 0 and each later step n writes slot n + 1, until step 5
                    // fills slot 6 and ends the loop.
                    switch (current) {
                        case 0:
                            target[index] = value;
                            target = decoded;
                            index = 2;
                            encoded = "";
                            step = 1;
                            continue outer;
                        case 1:
                            target[index] = value;
                            target = decoded;
                            index = 3;
                            encoded = "";
                            step = 2;
                            continue outer;
                        case 2:
                            target[index] = value;
                            target = decoded;
                            index = 4;
                            encoded = "";
                            step = 3;
                            continue outer;
                        case 3:
                            target[index] = value;
                            target = decoded;
                            index = 5;
                            encoded = "";
                            step = 4;
                            continue outer;
                        case 4:
                            target[index] = value;
                            target = decoded;
                            index = 6;
                            encoded = "";
                            step = 5;
                            continue outer;
                        case 5:
                            target[index] = value;
                            break outer;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            step = 0;
                            continue outer;
                    }
                }
                state = 0;
            }
        }
        strings = decoded;
    }

}
