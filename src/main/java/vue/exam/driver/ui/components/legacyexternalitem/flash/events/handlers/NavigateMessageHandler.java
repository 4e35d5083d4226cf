/*
 * Handles navigation requests from a flash item, and vtsUpdateState is the only one accepted. For
 * it, every FlashResponseModel of the sequencer's current item saves its state, each on a task
 * queued on the given executor, so handle can return before the saves run. Any other command, or a
 * current item without a flash response, ends in an exception. No output or result variable is
 * ever produced.
 */
package vue.exam.driver.ui.components.legacyexternalitem.flash.events.handlers;

import com.vue.util.Validator;
import com.vue.util.XMLUtil;

import java.util.concurrent.ExecutorService;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;

import vue.exam.driver.control.items.FlashResponseModel;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.sequencing.Sequencer;

public final class NavigateMessageHandler extends BaseEventHandler {

    public NavigateMessageHandler(String dtd,
                                  Sequencer sequencer,
                                  ExecutorService exeService) {
        super(dtd);
        Validator.notNull("exeService", exeService);
        Validator.notNull("sequencer", sequencer);
        this.sequencer = sequencer;
        this.exeService = exeService;
    }

    @Override
    public String getResultVarName() {
        return null; // no result property
    }

    @Override
    protected Object handle(Document input) {
        // only the save state command is supported.
        NamedNodeMap map = input.getDocumentElement().getAttributes();
        final String navigateCommand = XMLUtil.extractAttribute(map, "navigateCommand");
        // The constant is on the left, so a missing navigateCommand (null) reaches the unsupported
        // branch instead of throwing NullPointerException here.
        if ("vtsUpdateState".equals(navigateCommand)) {
            // this is a save state command, call saveItemState on every
            // flash response of the current item
            boolean found = false;
            // The loop variable is final so the anonymous Runnable below can capture the response
            // it was created for.
            for (final ResponseModel response : sequencer.getCurrentItem().getResponseModels()) {
                if (response instanceof FlashResponseModel) {
                    // Set as soon as one flash response is queued; other response types are
                    // skipped.
                    found = true;
                    // execute saveItemState on another thread
                    exeService.execute(new Runnable() {
                        public void run() {
                            ((FlashResponseModel) response).saveItemState();
                        }
                    });
                }
            }
            // Fires only when the current item has no FlashResponseModel at all; queued saves are
            // not waited for either way.
            if (!found) {
                throw new IllegalStateException("Could not locate External " +
                        "Item Response when attempting to update state.");
            }
        } else {
            // The message includes the received command text, so the log shows which command was
            // refused.
            throw new UnsupportedOperationException("Test driver does not " +
                    "support the " + navigateCommand + " command.");
        }
        // no data is returned
        return null;
    }

    private final Sequencer sequencer;
    private final ExecutorService exeService;
}
