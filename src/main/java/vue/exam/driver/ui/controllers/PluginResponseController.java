/*
 * Links a plugin response item to one component at a fixed index. setUpComponents attaches that
 * component and registers a refresh callback with the listener registry, and show detaches both,
 * so the component is usable only between those two calls. The rule methods fill in the response
 * automatically. applyRules submits the values that the rule set's correct operators compare
 * against this item's ident. clearRules submits one random choice, preferring choices not named as
 * correct. Both fall back to a random model choice when the rule set has no correct operators.
 * applyRules, clearRules and setValue write matching values into the model through updateValues
 * before calling the base submitResponse.
 */
package vue.exam.driver.ui.controllers;

import com.vue.exam.module.ui.ResponseDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.apache.log4j.Logger;

import vue.exam.core.content.ViewMode;
import vue.exam.core.persistence.PersistenceStore;
import vue.exam.core.script.api.ImmutableResponseOperator;
import vue.exam.core.script.api.ResponseOperatorType;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.items.PluginResponseItem;
import vue.exam.driver.ui.components.ContentComponent;
import vue.exam.driver.ui.components.InputListener;
import vue.exam.driver.ui.components.PluginResponseComponent;
import vue.exam.driver.ui.inputs.CompoundInput;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;
import vue.exam.driver.ui.inputs.PluginResponseInput;

public class PluginResponseController
    extends BaseResponseController<PluginResponseItem>
    implements InputListener {

  /**
   * Callback held by the dispatcher while the component is set up. Each submitInput call resubmits
   * the component's current input descriptor under this controller's index, so it relies on
   * component being non-null.
   */
  private class RefreshCallback 
      implements ControllerListener {

    @Override
    public void submitInput() {
      submitResponse(index, component.getInputDescriptor());
    }
  }

  // encoded message texts, decoded once when the class is loaded
  private static final String[] STRINGS = {
      decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
  };

  /**
   * Position of this controller's component in the focus component array. It is also the index
   * passed to every base submitResponse call in this class.
   */
  final int index;

  /**
   * Assigned by setUpComponents and set to null by show.
   */
  PluginResponseComponent component;

  private final ListenerRegistry dispatcher;

  private final static Logger log3 = Logger.getLogger(PluginResponseController.class);
  private final RefreshCallback listener;


  public PluginResponseController(int candidateId, int index, PluginResponseItem item, PersistenceStore persistenceStore, ListenerRegistry dispatcher)
  {
    super(candidateId, item, persistenceStore);
    this.index = index;
    this.dispatcher = dispatcher;
    listener = new RefreshCallback(); 
  }

  /**
   * Each character is XORed with one of five keys, chosen by its position modulo 5, so the key
   * sequence repeats every five characters. Applying the method twice restores the input. The
   * result is interned, so equal texts share one instance.
   */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 62;
          break;
        case 1:
          key = 17;
          break;
        case 2:
          key = 119;
          break;
        case 3:
          key = 1;
          break;
        default:
          key = 73;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  /**
   * Every input event is accepted, with no check of its source or content.
   */
  @Override
  protected boolean acceptsInput(InputEvent event) {
    return true;
  }

  @Override
  protected void onEditableChanged(boolean focus) {
    component.setEditable(focus);
  }
  
  /**
   * The component at index must be a PluginResponseComponent, or the cast throws. Registering the
   * callback here pairs with its removal in show.
   */
  @Override
  protected void setUpComponents(ContentComponent[] focusComponents) {
    
    component = (PluginResponseComponent) focusComponents[index];
    component.addInputListener(this);
    dispatcher.addListener(listener);
    
  }

  /**
   * Undoes setUpComponents. After this, methods that touch component need a fresh setUpComponents
   * call first.
   */
  @Override
  public void show() {

    dispatcher.removeListener(listener);
    component = null;

  }
  
  @Override
  public void applyRules(ResponseRuleSet ruleSet, boolean ignoreEqualPrior) {
    
    // A null rule set leaves the response untouched.
    if (ruleSet == null) {
      return;
    }

    Iterable<List<ImmutableResponseOperator>> allCorrectResponseOperators = ruleSet
        .getAllCorrectResponseOperators(getModel());

    // With no correct operators, a random model choice is stored only when ignoreEqualPrior is set
    // or a response is required. Otherwise nothing changes.
    if (!allCorrectResponseOperators.iterator().hasNext()) {

      if(ignoreEqualPrior || getModel().isResponseRequired()) {
        setValue(getModel().randomChoice());
      }
      
      return;
      
    }

    // collect the correct responses from all sets of correct rules
    List<PluginResponseInput> allCorrectResponses = collectCorrectInputs(ruleSet);

    // construct correct choice of type input from all correct responses
    CompoundInput<PluginResponseInput> correctInputs = new CompoundInput<>();
    // Each collected input is copied, and the compound input holds the copies in collection order,
    // duplicates included.
    for (PluginResponseInput choice : allCorrectResponses) {
      correctInputs.add(copyInput(choice));
    }
    
    // The model's candidate response is updated before the base submission.
    updateValues(correctInputs);

    super.submitResponse(index, correctInputs);

  }

  /**
   * Builds a new input with the source's choices, ident, choice limits, types and value, and
   * STRINGS[3] as the seventh constructor argument.
   */
  private static PluginResponseInput copyInput(PluginResponseInput input) {
    
    return new PluginResponseInput(
        input.getAllChoices(), 
        input.getIdent(), 
        input.getMaxChoices(), 
        input.getMinChoices(), 
        input.getReportedType(), 
        input.getResponseType(), 
        STRINGS[3], 
        input.getValue());
  }

  /**
   * Walks each operator list the rule set returns for the model and flattens the inputs found in
   * each operator, in iteration order, keeping duplicates.
   */
  private List<PluginResponseInput> collectCorrectInputs(ResponseRuleSet ruleSet) {
    
    Iterable<List<ImmutableResponseOperator>> correctRulesTree = ruleSet
        .getAllCorrectResponseOperators(getModel());
    
    List<PluginResponseInput> allCorrectResponses = new ArrayList<>();
    
    // get a descriptor representing the question item containing this component
    ResponseDescriptor descriptor = getModel().descriptor();
    for (List<ImmutableResponseOperator> subtree : correctRulesTree) {
      for (ImmutableResponseOperator conditional : subtree) {
        List<PluginResponseInput> choices = collectInputs(conditional, descriptor);
        allCorrectResponses.addAll(choices);
      }
    }
    
    return allCorrectResponses;
    
  }

  /**
   * Recursive search over an operator tree. A NOT operator prunes its whole subtree. An EQUAL
   * operator on this item's ident yields one input built from the descriptor and its comparison
   * target. Any other operator, including EQUAL on another ident, yields the concatenated results
   * of its subordinates. Example: AND(EQUAL(own ident, "B"), NOT(EQUAL(own ident, "C"))) yields a
   * single input with "B".
   */
  private List<PluginResponseInput> collectInputs(ImmutableResponseOperator conditional, ResponseDescriptor descriptor)
  {
    String respIdent = conditional.getRespident();
    String correctAnswer = conditional.getComparisonTarget();

    if (ResponseOperatorType.NOT.equals(conditional.getResponseOperatorType()))
      return Collections.emptyList();

    if (ResponseOperatorType.EQUAL.equals(conditional.getResponseOperatorType())
        && getResponseIdent().equals(respIdent))
    {
      List<PluginResponseInput> inputs = new ArrayList<PluginResponseInput>();
      inputs.add(PluginResponseInput.fromDescriptor(descriptor, correctAnswer));
      return inputs;
    }

    List<PluginResponseInput> inputs = new ArrayList<PluginResponseInput>();

    for (ImmutableResponseOperator subConditional : conditional.getSubordinates())
    {
      inputs.addAll(collectInputs(subConditional, descriptor));
    }

    return inputs;

  }
  
  @Override
  public void clearRules(ResponseRuleSet ruleSet, boolean ignoreEqualPrior)
  {
    // A null rule set leaves the response untouched.
    if (ruleSet == null) {
      return;
    }

    Iterable<List<ImmutableResponseOperator>> answerSet = ruleSet
        .getAllCorrectResponseOperators(getModel());

    // The same fallback as applyRules when no correct operators exist.
    if (!answerSet.iterator().hasNext()) {

      if(ignoreEqualPrior || getModel().isResponseRequired()) {
        setValue(getModel().randomChoice());
      }

      return;
    }

    ResponseDescriptor descriptor = getModel().descriptor();
    
    List<String> options = descriptor.getAllChoices();
    
    List<PluginResponseInput> answers = collectCorrectInputs(ruleSet);
    
    List<String> allowedChoices = toValues(answers);
    
    // correctResp starts with every descriptor choice, and each choice named as correct is moved
    // into otherChoices. Choices are then added back from otherChoices only until the list reaches
    // the minimum choice count. Example: with choices A,B,C,D, correct B and minimum 1, the list
    // is A,C,D. With choices A,B, both correct and minimum 1, the list empties and A is added
    // back.
    List<String> correctResp = new ArrayList<>(options);
    List<String> otherChoices = new ArrayList<>();
    
    for (String choice : allowedChoices) {
      if (correctResp.contains(choice)) {
        correctResp.remove(choice);
        otherChoices.add(choice);
      }
    }
    
    int max = descriptor.getMinChoices();
    for (int i = 0; correctResp.size() < max && i < otherChoices.size(); i++) {
      correctResp.add(otherChoices.get(i));
    }
    
    // The list is empty here only when the minimum is zero or less and every choice was named
    // correct, or when the descriptor has no choices.
    if (correctResp.isEmpty()) {
      correctResp.add(STRINGS[5]);
    }
    
    // Throws when the list is still shorter than the minimum. Example: a minimum of 3 with only
    // two choices leaves two entries.
    if (correctResp.size() < max) {
      throw new IllegalStateException(STRINGS[4]);
    }
    
    // construct random choice of type input from the remaining choices
    CompoundInput<PluginResponseInput> compoundInput = new CompoundInput<>();
    // One uniformly random candidate becomes the single submitted value, whatever the minimum.
    String answer = correctResp.get(new Random().nextInt(correctResp.size()));
    compoundInput.add(copyInput(PluginResponseInput.fromDescriptor(descriptor, answer)));
    
    updateValues(compoundInput);

    super.submitResponse(index, compoundInput);

  }

  /**
   * Extracts each input's value, keeping order and duplicates.
   */
  private static List<String> toValues(List<PluginResponseInput> inputs)
  {
    List<String> answers = new ArrayList<>();
    for(PluginResponseInput resp : inputs)
      answers.add(resp.getValue());
    return answers;
  }
  
  @Override
  public String getResponseIdent()
  {
    return getModel().ident();
  }
  
  /**
   * Submits an input built from the descriptor with no answer, then passes the same input back
   * through onInput as an event from this controller. updateValues is not called here.
   */
  @Override
  public void clearResponse(ResponseDescriptor descriptor) {
    
    CompoundInput<PluginResponseInput> input = new CompoundInput<>();
    input.add(PluginResponseInput.fromDescriptor(descriptor));
    
    super.submitResponse(index, input);
    onInput(new InputEvent(this, input));
    
  }

  /**
   * The rule set is ignored. Only the component's view mode changes.
   */
  @Override
  public void setMode(ViewMode viewMode, ResponseRuleSet ruleSet) {
    component.setViewMode(viewMode);
  }
  
  @Override
  public void setRules(ResponseRuleSet ruleSet)
  {
    
  }

  /**
   * compIndex is ignored. input must be a CompoundInput, or the cast throws.
   */
  @Override
  public void setInput(int compIndex, InputDescriptor input) {
    
    getModel().setInput((CompoundInput<PluginResponseInput>)input);
    
  }

  /**
   * For each contained input whose ident is a suffix of this item's ident, sets the model's
   * candidate response, so with several matches the last one wins.
   */
  private void updateValues(InputDescriptor input) {
    
    CompoundInput<PluginResponseInput> compoundInput = (CompoundInput<PluginResponseInput>) input;
    String ident = getResponseIdent();

    for (PluginResponseInput pluginInput : compoundInput)
      if (ident.endsWith(pluginInput.getIdent()))
        getModel().setCandidateResponse(pluginInput.getValue());

  }
  
  @Override
  public String getContent() {
    return null;
  }

  /**
   * split("") breaks the response into one-character strings, so "AC" becomes "A" and "C". Each
   * becomes an input carrying the model descriptor's fields and that character.
   */
  @Override
  public void setValue(String response)
  {

    ResponseDescriptor descriptor = getModel().descriptor();
    
    CompoundInput<PluginResponseInput> input = new CompoundInput<>();
    
    List<String> chars = Arrays.asList(response.split(""));
    
    for(String ch : chars) {
    
      PluginResponseInput compoundInput = new PluginResponseInput(
          descriptor.getAllChoices(),
          descriptor.getIdent(),
          descriptor.getMaxChoices(),
          descriptor.getMinChoices(),
          descriptor.getReportedType(),
          descriptor.getType().toString(),
          STRINGS[3],
          ch);
      
      input.add(compoundInput);
      
    }
    
    // Failures while updating or submitting are logged with the response and item identifier and
    // are not rethrown. If only the submit failed, the model already holds the new candidate
    // response.
    try {

      updateValues(input);
      super.submitResponse(index, input);

    } catch (Exception e) {
      log3.error(STRINGS[2] + response + STRINGS[0] + getModel().getItemIdentifier()
          + System.getProperty(STRINGS[1]) + e.getMessage());
    } 
    
  }

}
