/*
 * Connects a drop-down exam item to a combo-box input component and keeps the candidate's chosen
 * option key in the item's response model. The constructor reads the item's content node and
 * builds the option list, which starts with a blank option whose label comes from a resource
 * property, plus two maps between option keys and option objects. setUpComponents must run before
 * any method that touches the component: it picks the input and optional required-indicator
 * components by index, preselects the stored response and registers the controller as a listener.
 * User selections and rule-driven selections both reach the model through submitResponse with a
 * ComboBoxInput, and setInput turns the chosen option back into a key, or into null for the blank
 * option. show removes the listener and drops the component reference.
 */
package vue.exam.driver.ui.controllers;

import com.vue.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;
import vue.exam.core.persistence.PersistenceStore;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.script.api.ImmutableResponseOperator;
import vue.exam.core.script.api.ResponseOperatorType;
import vue.exam.driver.accessibility.ContextHelpTarget;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.items.DropDownItem;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.ui.components.ContentComponent;
import vue.exam.driver.ui.components.InputComponent;
import vue.exam.driver.ui.inputs.ComboBoxInput;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;
import vue.exam.driver.ui.inputs.PairInput;
import vue.exam.driver.ui.inputs.TransferablePairInput;

public final class DropDownItemController extends BaseResponseController<DropDownItem> implements ContextHelpTarget {
    private static final Category logger;
	private static final String empty = "";
	private static final String contextHelpKey;
    /**
     * Assigned in setUpComponents and set to null by show; methods that use it throw
     * NullPointerException outside that window.
     */
    private InputComponent component;
    /**
     * Read from the INPUT_COMPONENT_INDEX attribute; setInput rejects descriptors for any other
     * index.
     */
    private final int componentIndex;
    /**
     * Used to turn a stored response key back into the option to preselect; when two options share
     * a key, the later one wins.
     */
    private Map<String, TransferablePairInput> optionsByKey;
    /**
     * Null when the node has no REQUIRED_INDICATOR_INDEX attribute, in which case no indicator is
     * looked up or toggled.
     */
    private Integer requiredIndicatorIndex;
    private ContentComponent requiredIndicator;
	/**
	 * The option with key "" that stands for no response; it is always first in options.
	 */
	private final TransferablePairInput emptyOption;
	/**
	 * setInput detects the blank choice by comparing the selected option's value with this label,
	 * so any option whose value equals the label is also stored as no response.
	 */
	private String emptyLabel;
    /**
     * Combo-box order: the blank option first, then one entry per response node in RESPONSES
     * order.
     */
    private List<TransferablePairInput> options;
    /**
     * Reverse of optionsByKey, used by setInput; the blank option maps to "".
     */
    private Map<TransferablePairInput, String> optionKeys;
    /**
     * Built once in the static initializer and read by position for messages and property names.
     */
    private static final String[] strings;

    static {
        contextHelpKey = decode("Hd/\034\036Ca."); // "dropDown"
        String[] decoded = new String[14];
        for (int i = 0; i < decoded.length; i++) {
            decoded[i] = decode("");
        }
        decoded[3] = decode("\177o3\030?A8\025\037?^_.\030?^p!\017?\002Z!\016?@e"); // "System.UserInterface.Labels"
        decoded[4] = decode("Hd/\034\036Ca.)7\\b9#*X\177/\002"); // "dropDownEmptyOption"
        strings = decoded;
        logger = Logger.getLogger(DropDownItemController.class);
    }

    // Reverses the XOR masking applied to the string table.
    private static String decode(String encoded) {
        // Each character is XORed with one of five fixed values chosen by its position modulo 5,
        // so running the routine twice on a string gives the string back.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 44;
                    break;
                case 1:
                    mask = 22;
                    break;
                case 2:
                    mask = 64;
                    break;
                case 3:
                    mask = 108;
                    break;
                default:
                    mask = 90;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // Interning makes repeated calls with equal input return the same String instance.
        return new String(chars).intern();
    }
    
    /**
     * Fails fast: a null or wrong-typed node gives IllegalArgumentException, and a missing
     * attribute, null option node, wrong option type or missing option value gives
     * IllegalStateException.
     */
    public DropDownItemController(int index, ContentNode node, DropDownItem item, PersistenceStore store, ResourceContainer container) {
        super(index, item, store);
        this.optionKeys = new HashMap<TransferablePairInput, String>();
        this.options = new ArrayList<TransferablePairInput>();
        this.optionsByKey = new HashMap<String, TransferablePairInput>();
        boolean verbose = BaseResponseController.verbose;
        if(node == null) {
            throw new IllegalArgumentException(strings[0]);
        } else if(!node.getType().equals(NodeType.DROP_DOWN_ITEM)) {
            throw new IllegalArgumentException(strings[2] + node.getType());
        } else {
            this.requiredIndicatorIndex = (Integer)node.getAttribute(AttributeKey.REQUIRED_INDICATOR_INDEX);
            Integer inputIndex = (Integer)node.getAttribute(AttributeKey.INPUT_COMPONENT_INDEX);
            if(inputIndex == null) {
                throw new IllegalStateException(strings[5] + AttributeKey.INPUT_COMPONENT_INDEX);
            } else {
                this.componentIndex = inputIndex.intValue();
                ContentNode[] responses = (ContentNode[])node.getAttribute(AttributeKey.RESPONSES);
                if(responses == null) {
                    throw new IllegalStateException(strings[5] + AttributeKey.RESPONSES);
                } else {
                    // The blank option's text depends on the resource container, so the label
                    // shown to the candidate can change without code changes.
                    this.emptyLabel = container.getPropertyResource(strings[3], strings[4]);
                    this.emptyOption = new TransferablePairInput("", this.emptyLabel);
                    // Registering the blank option here lets setInput and the rule methods treat
                    // it like any other option.
                    this.optionKeys.put(this.emptyOption, "");
                    this.options.add(this.emptyOption);
                    ContentNode[] optionNodes = responses;
                    int length = responses.length;

                    for(int i = 0; i < length; ++i) {
                        ContentNode optionNode = optionNodes[i];
                        if(optionNode == null) {
                            throw new IllegalStateException(strings[1]);
                        }

                        if(!optionNode.getType().equals(NodeType.DROP_DOWN_OPTION)) {
                            throw new IllegalStateException(strings[2] + optionNode.getType());
                        }

                        String optionKey = (String)optionNode.getAttribute(AttributeKey.DROP_DOWN_OPTION_IDENT);
                        // When StringUtil reports the ident attribute as empty, the node name
                        // becomes the key, so an option node named A with no ident is keyed A.
                        if(StringUtil.isEmpty(optionKey)) {
                            optionKey = optionNode.getName();
                        }

                        String optionValue = (String)optionNode.getAttribute(AttributeKey.VALUE);
                        if(optionValue == null) {
                            throw new IllegalStateException(strings[5] + AttributeKey.VALUE);
                        }

                        TransferablePairInput option = new TransferablePairInput(optionKey, optionValue);
                        this.optionsByKey.put(optionKey, option);
                        this.optionKeys.put(option, optionKey);
                        this.options.add(option);
                        if(verbose) {
                            break;
                        }
                    }

                }
            }
        }
    }

    /**
     * Logs the choice, with a different message for a blank key, then submits the event's input
     * under componentIndex and returns true. The cast means the event's input must be a
     * ComboBoxInput.
     */
    @Override
    protected boolean acceptsInput(InputEvent event) {
        String key = ((ComboBoxInput)event.getInput()).getSelected().getKey();
        if(StringUtil.isEmpty(key)) {
            logger.info(strings[11] + this.getTitle());
            if(!BaseResponseController.verbose) {
                this.submitResponse(this.componentIndex, event.getInput());
                return true;
            }
        }

        logger.info(strings[9] + key + strings[10] + this.getTitle());
        this.submitResponse(this.componentIndex, event.getInput());
        return true;
    }

    /**
     * The required indicator is shown only while the item can still be edited.
     */
    @Override
    protected void onEditableChanged(boolean editable) {
        this.component.setEnabled(editable);
        if(this.requiredIndicator != null) {
            this.requiredIndicator.setVisible(editable);
        }

    }

    /**
     * Preselects the option for the stored candidate response, or the blank option when there is
     * none. A stored key that is not in optionsByKey gives a null selection.
     */
    @Override
    protected void setUpComponents(ContentComponent[] components) {
        if(this.requiredIndicatorIndex != null) {
            this.requiredIndicator = components[this.requiredIndicatorIndex.intValue()];
        }

        this.component = (InputComponent)components[this.componentIndex];
        String response = this.getModel().getCandidateResponse();
        if(response == null) {
            this.component.setInputDescriptor(new ComboBoxInput(this.emptyOption, this.options));
            if(!BaseResponseController.verbose) {
                this.component.setEnabled(this.isEditable());
                this.component.addListener(this);
                this.setContextHelpKey(contextHelpKey);
                return;
            }
        }

        TransferablePairInput selected = this.optionsByKey.get(response);
        this.component.setInputDescriptor(new ComboBoxInput(selected, this.options));
        this.component.setEnabled(this.isEditable());
        this.component.addListener(this);
        this.setContextHelpKey(contextHelpKey);
    }

    /**
     * Stores the key as a client property of the underlying component under a fixed name from the
     * string table.
     */
    @Override
    public void setContextHelpKey(Object key) {
        this.component.getComponent().putClientProperty(strings[13], key);
    }

    /**
     * Called on refresh so keyboard input goes straight to the combo box.
     */
    @Override
    protected void onRefresh() {
        this.component.getComponent().requestFocus();
    }

    /**
     * Calling this again does nothing; setUpComponents must run again before the component is
     * used.
     */
    @Override
    public void show() {
        if(this.component != null) {
            this.component.removeListener(this);
            this.component = null;
        }

    }

    /**
     * With no correct-response operators, a random option is picked when forced or when the model
     * has autofill on. Otherwise only operators whose respident matches this item's id, ignoring
     * case, are used: TRUE is skipped, EQUAL submits the option keyed by the comparison target and
     * stops, and any other type throws IllegalStateException.
     */
    @Override
    public void applyRules(ResponseRuleSet rules, boolean force) {
        if(rules == null) {
            return;
        }

        // The returned Iterable is iterated twice, once for the emptiness check and once for the
        // scan.
        Iterable operatorGroups = rules.getAllCorrectResponseOperators(this.getModel());
        if(!operatorGroups.iterator().hasNext()) {
            if(force || this.getModel().isAutoFillEnabled()) {
                this.setValue(this.getModel().pickRandomOption());
            }
            return;
        }

        Iterator groupIterator = operatorGroups.iterator();
        while(groupIterator.hasNext()) {
            Iterator operatorIterator = ((Iterable)groupIterator.next()).iterator();

            while(operatorIterator.hasNext()) {
                ImmutableResponseOperator operator = (ImmutableResponseOperator)operatorIterator.next();
                boolean matches = this.getModel().getId().equalsIgnoreCase(operator.getRespident());
                if(matches) {
                    ResponseOperatorType type = operator.getResponseOperatorType();
                    if(!type.equals(ResponseOperatorType.TRUE)) {
                        if(type.equals(ResponseOperatorType.EQUAL)) {
                            String target = operator.getComparisonTarget();
                            for(TransferablePairInput option : this.options) {
                                if(option.getKey().equals(target)) {
                                    ComboBoxInput input = new ComboBoxInput(option, this.options);
                                    this.submitResponse(this.componentIndex, input);
                                    return;
                                }
                            }
                            // An EQUAL target that matches no option moves on to the next operator
                            // instead of failing.
                            continue;
                        }

                        throw new IllegalStateException(strings[12] + operator.getResponseOperatorType());
                    }
                }
            }
        }
    }

    /**
     * When correct-response operators exist, it collects every non-blank key, asks the rule set
     * for incorrect ones and submits the option whose key comes first in the returned set. With no
     * operators, it falls back to a random option, as applyRules does.
     */
    @Override
    public void clearRules(ResponseRuleSet rules, boolean force) {
        boolean verbose = BaseResponseController.verbose;
        if(rules == null) {
            return;
        }

        if(rules.getAllCorrectResponseOperators(this.getModel()).iterator().hasNext()) {
            List keys = new ArrayList(this.options.size());
            Iterator<TransferablePairInput> optionIterator = this.options.iterator();

            while(optionIterator.hasNext()) {
                PairInput option = optionIterator.next();
                String key = option.getKey();
                if(!key.equals("")) {
                    keys.add(key);
                }

                if(verbose) {
                    break;
                }
            }

            Set incorrectKeys = rules.getIncorrectKey(keys, this.getModel().getId(), 1, 1);
            if(incorrectKeys.isEmpty()) {
                // An empty set leaves the current response untouched.
                return;
            }

            String incorrectKey = (String)incorrectKeys.iterator().next();
            TransferablePairInput found = null;
            Iterator<TransferablePairInput> searchIterator = this.options.iterator();

            while(searchIterator.hasNext()) {
                TransferablePairInput option = searchIterator.next();
                if(option.getKey().equals(incorrectKey)) {
                    found = option;
                    break;
                }
            }

            if(found != null) {
                ComboBoxInput input = new ComboBoxInput(found, this.options);
                this.submitResponse(this.componentIndex, input);
            }
        } else if(force || this.getModel().isAutoFillEnabled()) {
            this.setValue(this.getModel().pickRandomOption());
        }

    }

    /**
     * Does nothing; applyRules and clearRules take the rule set on every call instead.
     */
    @Override
    public void setRules(ResponseRuleSet rules) {
    }

    /**
     * Only the view mode is passed on; the rule set is ignored.
     */
    @Override
    public void setMode(ViewMode mode, ResponseRuleSet rules) {
        this.component.setViewMode(mode);
    }

    /**
     * Only the controller's own component index is accepted, and a null descriptor is rejected.
     * The blank option sets the model response to null; any other selection stores its key from
     * optionKeys.
     */
    @Override
    public void setInput(int index, InputDescriptor descriptor) {
        if(index != this.componentIndex) {
            throw new IllegalArgumentException(strings[8] + this.componentIndex + strings[6] + index);
        } else if(descriptor == null) {
            throw new IllegalArgumentException(strings[7]);
        } else {
            ResponseModel model = this.getModel();
            ComboBoxInput input = (ComboBoxInput)descriptor;
            if(input.getSelected().getValue().equals(this.emptyLabel)) {
                model.setResponse(null);
                if(!BaseResponseController.verbose) {
                    return;
                }
            }

            model.setResponse(this.optionKeys.get(input.getSelected()));
        }
    }

    @Override
    public String getContent() {
        return "";
    }

    /**
     * Reports whether the combo box has keyboard focus, not whether a response has been stored.
     */
    @Override
    public boolean hasValue() {
        return this.component.getComponent().hasFocus();
    }

    /**
     * Submits each option whose key equals the given key; a key that matches nothing, null
     * included, leaves the response unchanged.
     */
    @Override
    public void setValue(String key) {
        boolean verbose = BaseResponseController.verbose;
        Iterator<TransferablePairInput> optionIterator = this.options.iterator();

        while(optionIterator.hasNext()) {
            TransferablePairInput option = optionIterator.next();
            if(option.getKey().equals(key)) {
                ComboBoxInput input = new ComboBoxInput(option, this.options);
                this.submitResponse(this.componentIndex, input);
            }

            if(verbose) {
                break;
            }
        }

    }
}
