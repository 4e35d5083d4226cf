/*
 * Connects an OrderedListItem model to an OrderedListComponent found at the item's input component
 * index, plus an optional required-indicator component. GUI input events are submitted as
 * OrderedListInputDescriptor values. setInput writes a descriptor's source-well tokens into the
 * model's selection and its target-well tokens into the model's ordered values. applyRules submits
 * the correct order taken from ORDERED_LIST operators for this response id, while clearRules
 * submits that order reversed. When there are no correct operators, both fall back to the model's
 * shuffled response string if a default is requested or a response is required. setMode and
 * onEditableChanged dereference the component that setUpComponents stores and show clears.
 */
package vue.exam.driver.ui.controllers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ViewMode;
import vue.exam.core.persistence.PersistenceStore;
import vue.exam.core.script.api.ImmutableResponseOperator;
import vue.exam.core.script.api.ResponseOperatorType;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.items.OrderedListItem;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.ui.components.ContentComponent;
import vue.exam.driver.ui.components.orderedlist.OrderedListComponent;
import vue.exam.driver.ui.components.orderedlist.OrderedListInputDescriptor;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;

public final class OrderedListController extends BaseResponseController<OrderedListItem>
{
   private static final Category LOG = Logger.getLogger(OrderedListController.class);

   /**
    * Entry 0 is a format string taking the input text and the component index; entry 1 prefixes
    * the missing-attribute error; entry 2 prefixes the unsupported-operator error.
    */
   private static final String[] MESSAGES = { decode(""), decode(""), decode("") };

   private final int componentIndex;

   /**
    * Identifiers of the source well's non-null token nodes, collected in the constructor.
    */
   private final List<String> tokens;

   /**
    * Null when the item has no required indicator; then no indicator component is shown or hidden.
    */
   private final Integer requiredIndex;

   /* GUI */
   private ContentComponent requiredComponent;
   /**
    * Set by setUpComponents and set back to null by show.
    */
   private OrderedListComponent orderedListComponent;

   public OrderedListController(final int portIndex, final ContentNode item, final OrderedListItem model,
			final PersistenceStore persistenceStore)
   {
      super(portIndex,model, persistenceStore);

      requiredIndex = (Integer) item.getAttribute(AttributeKey.REQUIRED_INDICATOR_INDEX);

      Integer inputComponentIndex = (Integer) item.getAttribute(AttributeKey.INPUT_COMPONENT_INDEX);
      // A missing input index is fatal at construction.
      if (inputComponentIndex == null)
      {
         throw new IllegalStateException(MESSAGES[1] + AttributeKey.INPUT_COMPONENT_INDEX);
      }
      componentIndex = inputComponentIndex;


      tokens = new ArrayList<String>();
      // The SOURCE_WELL attribute and its TOKENS array must both be present, or the constructor
      // fails with a NullPointerException.
      ContentNode sourceWell = (ContentNode) item.getAttribute(AttributeKey.SOURCE_WELL);
      ContentNode[] tokenNodes = (ContentNode[]) sourceWell.getAttribute(AttributeKey.TOKENS);

      for (ContentNode token : tokenNodes)
      {
         // Null entries are skipped, so tokens can be shorter than the array.
         if (token != null)
         {
            tokens.add((String) token.getAttribute(AttributeKey.TOKEN_IDENT));
         }
      }
   }

   /**
    * XOR-decodes an encoded message text.
    */
   private static String decode(final String encoded)
   {
      // Same position-based XOR scheme with different masks; for example position 3 uses 3 % 5 = 3
      // and mask 22.
      final char[] chars = encoded.toCharArray();
      for (int i = 0; i < chars.length; i++)
      {
         int mask;
         switch (i % 5)
         {
            case 0:
               mask = 112;
               break;
            case 1:
               mask = 52;
               break;
            case 2:
               mask = 61;
               break;
            case 3:
               mask = 22;
               break;
            default:
               mask = 111;
               break;
         }
         chars[i] = (char) (chars[i] ^ mask);
      }
      return new String(chars).intern();
   }

   /* callback from GUI */
   @Override
   protected boolean acceptsInput(final InputEvent inputEvent)
   {
      // The cast assumes the component always emits OrderedListInputDescriptor; any other input
      // type throws ClassCastException.
      OrderedListInputDescriptor ald = (OrderedListInputDescriptor) inputEvent.getInput();
      // The guard avoids building the formatted string when debug logging is off.
      if (LOG.isDebugEnabled())
      {
         LOG.debug(String.format(MESSAGES[0], ald.getInputAsString(), componentIndex));
      }

      submitResponse(componentIndex, inputEvent.getInput());

      return true;
   }

   @Override
   protected void onEditableChanged(boolean value)
   {
      // The required indicator is visible only while the list is editable.
      orderedListComponent.setEnabled(value);
      if(requiredComponent != null) {
    	  requiredComponent.setVisible(value);
      }
   }

   @Override
   protected void setUpComponents(ContentComponent[] components)
   {
		if (requiredIndex != null) {
			requiredComponent = components[requiredIndex.intValue()];
		}
      orderedListComponent = (OrderedListComponent) components[componentIndex];

      OrderedListItem aldi = this.getModel();
      // The component starts from the model's saved selected and ordered values.
      orderedListComponent.setInputDescriptor(new OrderedListInputDescriptor(aldi.getSelectedValues(), aldi
            .getOrderedValues()));

      orderedListComponent.setEnabled(isEditable());

      orderedListComponent.addListener(this);
   }

   @Override
   public void show()
   {
      // The null check makes repeated calls harmless.
      if (orderedListComponent != null)
      {
         orderedListComponent.removeListener(this);
         orderedListComponent = null;
      }
   }

   @Override
   public void applyRules(final ResponseRuleSet set, final boolean hasDefault)
   {
      if(set == null) {
    	  return;
      }

      // No correct-response groups means there is no answer to apply, so only the shuffled
      // fallback can be submitted.
      Iterable<? extends Iterable<ImmutableResponseOperator>> groups = set.getAllCorrectResponseOperators(getModel());
      if (!groups.iterator().hasNext())
      {
         if (hasDefault || getModel().isResponseRequired())
         {
            String ll = getModel().shuffledResponseString();
            setValue(ll);
         }

         // Returns even when no fallback is submitted.
         return;
      }

      for (Iterable<ImmutableResponseOperator> group : groups)
      {
         for (ImmutableResponseOperator op : group)
         {
            // Ids are compared case-insensitively; operators for other responses are skipped.
            if (!getModel().getId().equalsIgnoreCase(op.getRespident()))
            {
               continue;
            }

            if (op.getResponseOperatorType().equals(ResponseOperatorType.ORDERED_LIST))
            {
               // The comparison target is comma-separated: "B,A,C" becomes the target well [B, A,
               // C], with an empty source well. StringUtils.split drops empty pieces, so "A,,B"
               // gives [A, B].
               final String values = op.getComparisonTarget();
               final OrderedListInputDescriptor ald = new OrderedListInputDescriptor(Collections.<String> emptyList(),
                     Arrays.asList(org.apache.commons.lang.StringUtils.split(values, ',')));
               submitResponse(componentIndex, ald);
            }
            /* TRUE operators are accepted without setting a response */
            else if (!op.getResponseOperatorType().equals(ResponseOperatorType.TRUE))
            {
               // Any operator type other than ORDERED_LIST or TRUE aborts the rule application.
               throw new IllegalStateException(MESSAGES[2] + op.getResponseOperatorType());
            }
         }
      }
   }

   /**
    * Returns the target of the first ORDERED_LIST operator that matches this response id, or an
    * empty list if none matches; operators of other types are passed over.
    */
   private List<String> getCorrectTargets(final ResponseRuleSet set, final ResponseModel model)
   {
      Iterable<? extends Iterable<ImmutableResponseOperator>> groups = set.getAllCorrectResponseOperators(model);
      for (Iterable<ImmutableResponseOperator> group : groups)
      {
         for (ImmutableResponseOperator op : group)
         {
            if (!getModel().getId().equalsIgnoreCase(op.getRespident()))
            {
               continue;
            }

            if (op.getResponseOperatorType().equals(ResponseOperatorType.ORDERED_LIST))
            {
               final String test = op.getComparisonTarget();

               return Arrays.asList(org.apache.commons.lang.StringUtils.split(test, ','));
            }
         }
      }
      return Collections.emptyList();
   }

   @Override
   public void clearRules(final ResponseRuleSet set, final boolean hasDefault)
   {
      if(set == null) {
    	  return;
      }
      if (!set.getAllCorrectResponseOperators(getModel()).iterator().hasNext())
      {
         if (hasDefault || getModel().isResponseRequired())
         {
            String ll = getModel().shuffledResponseString();
            setValue(ll);
         }
         return;
      }

      // If no operator matches this id, the list is empty and an empty target well is submitted.
      final List<String> correctTarget = getCorrectTargets(set, getModel());

      /* submit the correct order reversed */
      List<String> dummy = new ArrayList<String>();
      dummy.addAll(correctTarget);
      // For a correct target "A,B,C" the submitted order is C, B, A.
      Collections.reverse(dummy);
      final OrderedListInputDescriptor ald = new OrderedListInputDescriptor(Collections.<String> emptyList(), dummy);

      submitResponse(componentIndex, ald);
   }

   @Override
   public void setMode(final ViewMode viewMode, final ResponseRuleSet ruleSet)
   {
      // Fails if setUpComponents has not run or show has cleared the component.
      orderedListComponent.setViewMode(viewMode);
   }

   @Override
   public void setRules(final ResponseRuleSet ruleSet)
   {
   }

	@Override
	public void setInput(final int index, final InputDescriptor inputDescriptor) {
		// model
		OrderedListItem oli = getModel();
		// The cast requires an OrderedListInputDescriptor. Source-well tokens become the model's
		// selection and target-well tokens become its ordered values.
		OrderedListInputDescriptor ali = (OrderedListInputDescriptor) inputDescriptor;
		oli.setSelected(ali.getSourceWellTokens());
		oli.setOrderedValues(ali.getTargetWellTokens());
	}

   /** {@inheritDoc} */
   @Nullable
   @Override
   public String getContent()
   {
      return null;
   }

   /**
    * Creates an ordered list input descriptor from the given value and submits it.
    * 
    * @param value
    *           the value to split into target tokens
    */
   @Override
   public void setValue(final String value)
   {
      // value must be non-null. Each piece of the split becomes one target token in order, and the
      // source well is left empty.
      final List<String> l = Arrays.asList(value.split(""));
      final OrderedListInputDescriptor inputDescriptor = new OrderedListInputDescriptor(Collections.<String> emptyList(), l);

      submitResponse(componentIndex, inputDescriptor);
   }

}
