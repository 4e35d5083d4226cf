/*
 * Adapts an item run by an external COMItemHandler to the response-model contract. Reads of the
 * correct response, candidate response, input state and correctness go through the handler's input
 * descriptor, cast to ExternalItemInput. The raw score comes from the handler's item score, and
 * writes of the candidate response go to its setItemResponse. The model reports one single-valued
 * response with a minimum of zero and marks itself externally scored. Controller creation calls
 * back into the supplied factory with this model, and the result type starts as FREEFORM until
 * setResultType replaces it.
 */
package vue.exam.driver.control.items;

import com.vue.util.Validator;

import java.util.List;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.result.ItemResultType;
import vue.exam.driver.ui.components.legacyexternalitem.com.COMItemHandler;
import vue.exam.driver.ui.controllers.ResponseView;
import vue.exam.driver.ui.inputs.ExternalItemInput;

public class ExternalItemResponse
extends AbstractResponseModel
implements ExternalResponseModel
{

    /**
     * Written to only by setResultType, to warn about a result type outside the two it accepts
     * quietly.
     */
    private static final Category logger;
    private final COMItemHandler externalItem;
    private final DefaultResponseModelFactory factory;
    /**
     * Mutable because setResultType may replace it after construction; getResultType reads it back
     * as an ID.
     */
    private ItemResultType resultType;
    /**
     * Message table filled by the static block: slot 0 labels the result-type null check, slot 1
     * prefixes the warning, and slot 2 labels the factory null check.
     */
    private static final String[] strings;

    public ExternalItemResponse( final ContentNode contentNode, final DefaultResponseModelFactory factory,
            final COMItemHandler externalItem )
    {
        super(contentNode, ResponseType.STRING);
        this.resultType = ItemResultType.FREEFORM;
        // The factory goes through the null check, labelled by slot 2 of the table.
        Validator.notNull(strings[2], factory);
        this.factory = factory;
        this.externalItem = externalItem;
    }

    @Override
    public String getCorrectResponse()
    {
        // The descriptor must be an ExternalItemInput; any other type makes this cast, and the
        // same casts in the other accessors, throw ClassCastException.
        return ((ExternalItemInput)this.externalItem.getInputDescriptor()).getCorrectResponse();
    }

    @Override
    public boolean hasMaxResponses()
    {
        return false;
    }

    @Override
    public int getCardinality()
    {
        return 1;
    }

    @Override
    public int getMaxResponses()
    {
        return 1;
    }

    @Override
    public int getMinResponses() {
        return 0;
    }

    @Override
    public float getRawScore()
    {
        return this.externalItem.getItemScore();
    }

    @Override
    public String getResultType()
    {
        return this.resultType.getID();
    }

    @Override
    public InputState getInputState()
    {
        return ((ExternalItemInput)this.externalItem.getInputDescriptor()).getInputState();
    }

    @Override
    public String getCandidateResponse()
    {
        return ((ExternalItemInput)this.externalItem.getInputDescriptor()).getCandidateResponse();
    }

    @Override
    public List<String> getResponseValues()
    {
        // This model exposes its answer only as one string through getCandidateResponse, so
        // callers must not ask for a value list.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isValidResponse( final String s)
    {
        // The argument is never inspected, so every string, null included, counts as valid here.
        return true;
    }

    @Override
    public boolean allowsMultiple()
    {
        return false;
    }

    @Override
    public boolean isExternallyScored()
    {
        return true;
    }

    @Override
    public ResponseView createController( final int n, final ContentNode contentNode)
    {
        // Passing this model back lets the factory build a view bound to this response.
        return this.factory.createController(n, contentNode, this);
    }

    @Override
    public final void setResultType( final ItemResultType resultType)
    {
        Validator.notNull(strings[0], resultType);
        // FREEFORM and AUDIO_RESPONSE skip this branch; any other type is logged with its ID.
        if(ItemResultType.FREEFORM != resultType && ItemResultType.AUDIO_RESPONSE != resultType)
        {
            ExternalItemResponse.logger.warn( strings[1] + resultType.getID() );
            // Without the shared lenient flag an unexpected type is dropped, so setting some other
            // type X leaves the previous value in place, FREEFORM by default. With the flag set, X
            // is stored anyway after the warning.
            if(!AbstractResponseModel.lenient)
            {
                return;
            }
        }
        this.resultType = resultType;
    }

    @Override
    public boolean isCorrect()
    {
        return ((ExternalItemInput) this.externalItem.getInputDescriptor()).isCorrect();
    }

    @Override
    public void setCandidateResponse(final String s)
    {
        // The new response goes to the handler, and getCandidateResponse reads it back from the
        // handler's descriptor rather than from this object.
        this.externalItem.setItemResponse(s);
    }

    // Decodes the message table and creates the logger.
    static
    {
        // Three slots, filled one per outer pass in order 0, 1, 2.
        String[] decoded = new String[3];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        // step records which slot the next finished string belongs to; -1 marks the first pass.
        int step = -1;
        outer: while (true) {
            int current = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int state;
            // A one-character string starts straight in the transform state; any other length goes
            // first to the completion check.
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
                        // Each character is XORed with one of five key values picked by its
                        // position modulo 5, so the key pattern repeats every five characters.
                        switch (pos % 5) {
                            case 0:
                                key = 19;
                                break;
                            case 1:
                                key = 103;
                                break;
                            case 2:
                                key = 48;
                                break;
                            case 3:
                                key = 26;
                                break;
                            default:
                                key = 10;
                                break;
                        }
                        work[at] = (char) (c ^ key);
                        pos++;
                        // The inner loop transforms a single character and then hands control back
                        // to the completion check, so characters are processed one per round.
                        if ((limit = limit) != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    state = 1;
                    continue;
                }
                // Once pos reaches the length, the buffer is complete and becomes an interned
                // string.
                if ((limit = limit) <= pos) {
                    String value = new String(buffer).intern();
                    // The switch on the previous step stores the string and queues the next slot:
                    // step -1 writes slot 0, step 0 writes slot 1, and step 1 writes slot 2 and
                    // leaves the loop.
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
        // Created after the table, so both static fields are set before any instance exists.
        logger = Logger.getLogger( ExternalItemResponse.class );
    }

}
