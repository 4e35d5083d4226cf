/*
 * Binds a content item's flag state to a toggle button and optional page components. The
 * constructor reads the toggle's component index, which is required, and the page component
 * indexes, which are optional. setUpComponents takes those components from the supplied array,
 * seeds the toggle from the model's marked state and registers this controller as their listener.
 * Clicks on page components flip the toggle and go through onInput, accepted input is submitted
 * under the toggle index, and setInput writes a BooleanInput to the model. Methods that use toggle
 * need setUpComponents to have run first.
 */
package vue.exam.driver.ui.controllers;

import com.vue.util.Validator;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;
import vue.exam.core.persistence.PersistenceStore;
import vue.exam.driver.ErrorHandler;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.items.ControlItem;
import vue.exam.driver.ui.components.ContentComponent;
import vue.exam.driver.ui.components.ToggleButtonComponent;
import vue.exam.driver.ui.inputs.BooleanInput;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;

/**
 * Controls a single flag input component.
 */
public final class FlagItemController extends BaseResponseController<ControlItem>
implements MouseListener {
    private static final String[] mesgs;
    static {
        mesgs = new String[] { decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("") };
    }
    
    /** Decodes an XOR-masked message string. */
    private static String decode(String s) {
        char[] x = s.toCharArray();
        for (int i = 0; i < x.length; i++) {
            int k;
            switch (i % 5) {
                case 0: k = 127; break;
                case 1: k = 124; break;
                case 2: k = 106; break;
                case 3: k = 109; break;
                default: k = 40; break;
            }
            x[i] ^= k;
        }
        
        return new String(x).intern();
    }
    
    /**
     * Position of the toggle in the array given to setUpComponents, and the only index that
     * setInput accepts.
     */
    private final int componentIndex;
    private ToggleButtonComponent toggle;
    private ContentComponent[] pageComponents;
    private final ErrorHandler errorReporter;
    /**
     * May be null, in which case no page components are wired.
     */
    private final Integer[] pageIndexes;
    
    public FlagItemController(int index, ContentNode definition,
    ControlItem parent, PersistenceStore store, ErrorHandler errorReporter) {
        super(index, parent, store);
        Validator.notNull(mesgs[1], errorReporter);
        Validator.notNull(mesgs[2], definition);
        if (!definition.getType().equals(NodeType.FLAG_ITEM)) {
            throw new IllegalArgumentException(mesgs[3] + definition.getType()
                + "");
        }
        
        
        this.errorReporter = errorReporter;
        Integer ci = (Integer)definition
            .getAttribute(AttributeKey.INPUT_COMPONENT_INDEX);
        if (ci == null) {
            throw new IllegalStateException(mesgs[0]
                + AttributeKey.INPUT_COMPONENT_INDEX + ')');
        }
        
        componentIndex = ci.intValue();
        pageIndexes = (Integer[])definition
            .getAttribute(AttributeKey.PAGE_COMPONENT_INDEXES);
    }
    
    @Override
    protected boolean acceptsInput(InputEvent event) {
        // Every input is accepted and submitted under the toggle's index.
        submitResponse(componentIndex, event.getInput());
        
        return true;
    }
    
    @Override
    protected void onEditableChanged(boolean editable) {
        toggle.setEnabled(editable);
    }
    
    @Override
    public void mouseClicked(MouseEvent e) {
        // Only primary-button clicks on an editable item count.
        if (e.getButton() != MouseEvent.BUTTON1 || !isEditable()) return;
        
        try {
            Object source = e.getSource();
            // Only a click whose source is one of the page components flips the flag, and the loop
            // stops after the first match.
            for (ContentComponent component: pageComponents) {
                if (component.getComponent().equals(source)) {
                    toggle.getComponent().requestFocus();
                    // The new descriptor negates the current one, so false becomes true, and that
                    // same descriptor is wrapped in the event.
                    toggle.setInputDescriptor(new BooleanInput(
                        !((BooleanInput)toggle.getInputDescriptor()).getValue()));
                    onInput(new InputEvent(toggle, toggle.getInputDescriptor()));
                    break;
                }
            }
        } catch (Throwable t) {
            // Any Throwable goes to the error handler instead of propagating out of the listener.
            errorReporter.handleError(t);
        }
    }
    
    @Override
    public void mouseEntered(MouseEvent e) {}
    @Override
    public void mouseExited(MouseEvent e) {}
    @Override
    public void mousePressed(MouseEvent e) {}
    @Override
    public void mouseReleased(MouseEvent e) {}
    
    @Override
    protected void setUpComponents(ContentComponent[] components) {
        // The component at componentIndex must be a ToggleButtonComponent, or the cast throws
        // ClassCastException.
        toggle = (ToggleButtonComponent)components[componentIndex];
        toggle.addListener(this);
        toggle.setInputDescriptor(new BooleanInput(getModel().isMarked()));
        toggle.setEnabled(isEditable());
        
        
        if (pageIndexes != null) {
            pageComponents = new ContentComponent[pageIndexes.length];
            for (int i = 0; i < pageIndexes.length; i++) {
                // Each page index points into the same components array as the toggle.
                pageComponents[i] = components[pageIndexes[i].intValue()];
                pageComponents[i].getComponent().addMouseListener(this);
            }
        }
    }
    
    @Override
    protected void onRefresh() {
        toggle.getComponent().requestFocus();
    }
    
    @Override
    public void show() {
        // Detaches this controller from the toggle and drops the reference, so later calls that
        // use toggle need setUpComponents again.
        if (toggle != null) {
            toggle.removeListener(this);
            toggle = null;
        }
    }
    
    @Override
    public void applyRules(ResponseRuleSet ruleSet, boolean recursive) {}
    
    @Override
    public void clearRules(ResponseRuleSet ruleSet, boolean recursive) {}
    
    @Override
    public void setMode(ViewMode mode, ResponseRuleSet ruleSet) {}
    
    @Override
    public void setRules(ResponseRuleSet ruleSet) {}
    
    @Override
    public void setInput(int index, InputDescriptor input) {
        // Any index other than the toggle's is rejected before the input is checked.
        if (index != componentIndex) throw new IllegalArgumentException(mesgs[7]);
        Validator.notNull(mesgs[4], input);
        // Subclasses of BooleanInput also pass this check.
        if (!BooleanInput.class.isAssignableFrom(input.getClass())) {
            throw new IllegalArgumentException(mesgs[5]
                + BooleanInput.class + mesgs[6] + input.getClass());
        }
        
        // Only the model is written; the toggle's displayed state is not changed here.
        getModel().setFlagged(((BooleanInput)input).getValue());
    }
    
    /** Always null. */
    @Override
    public String getContent() {
        return null;
    }
    
    /** Whether the toggle component has the focus. */
    @Override
    public boolean hasValue() {
        return toggle.getComponent().hasFocus();
    }
    
    /** Non-op. */
    @Override
    public void setValue(String value) {}
    
}
