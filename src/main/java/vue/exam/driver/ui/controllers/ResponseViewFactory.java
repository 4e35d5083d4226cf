/*
 * Builds the input component for a video response from collaborators fixed at construction. If the
 * controller reports correct conditions, it reads the current item's correct conditions from the
 * system and maps each condition's comparison target to the value of that condition's first
 * action. It then passes this map, with the response windows and the item name, to a
 * PlaybackStrategy. Otherwise it returns a DefaultVideoInput bound to the screen controller.
 */
package vue.exam.driver.ui.controllers;

import com.vue.util.Validator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.script.api.ImmutableResponseAction;
import vue.exam.core.script.api.ImmutableResponseCondition;
import vue.exam.core.script.api.ImmutableResponseOperator;
import vue.exam.core.script.api.ImmutableResponseRuleSet;
import vue.exam.core.script.api.ImmutableSystem;
import vue.exam.driver.control.items.VideoResponse;
import vue.exam.driver.ui.components.DefaultVideoInput;
import vue.exam.driver.ui.components.PlaybackStrategy;
import vue.exam.driver.ui.components.ResponseInput;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.UserInterfaceController;
import vue.exam.driver.ui.dialog.DialogContext;
import vue.exam.driver.ui.frame.DeliveryFrame;

public class ResponseViewFactory {

	/**
	 * Key used to decode the string table
	 */
	private static final int[] stringKey = {70, 27, 37, 71, 87};

	/**
	 * Argument names used for validation
	 */
	private static final String[] strings = {
		decode(""), decode(""), decode(""),
		decode(""), decode(""), decode("")
	};
	
	private final ImmutableSystem system;
	private final UserInterfaceController screenController;
	private final ResourceContainer resources;
	private final DeliveryFrame frame;
	private final LookAndFeelController lookAndFeel;
	private final DialogContext dialogFactory;
	
	public ResponseViewFactory(ImmutableSystem system, UserInterfaceController screenController, ResourceContainer resources,
			DeliveryFrame frame, LookAndFeelController lookAndFeel, DialogContext dialogFactory) {
		
		// Each collaborator goes through Validator.notNull, labelled with an entry of the decoded
		// string table, before any field is assigned.
		Validator.notNull(strings[5], system);
		Validator.notNull(strings[0], screenController);
		Validator.notNull(strings[3], resources);
		Validator.notNull(strings[4], frame);
		Validator.notNull(strings[2], lookAndFeel);
		Validator.notNull(strings[1], dialogFactory);
		
		this.system = system;
		this.screenController = screenController;
		this.resources = resources;
		this.frame = frame;
		this.lookAndFeel = lookAndFeel;
		this.dialogFactory = dialogFactory;
	}

	/**
	 * XORs each character with the key entry at the same index modulo five, so the character at
	 * index 5 reuses key 70 again; the result is interned.
	 */
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= stringKey[i % stringKey.length];
		}
		return new String(chars).intern();
	}
	
	public ResponseInput createResponseComponent(VideoResponseController controller, VideoResponse response) {
		
		boolean verbose = BaseResponseController.verbose;
		
		// The map is built only on this branch; the default input needs no correct answers.
		if(controller.hasCorrectConditions()) {
			
			Map<String, String> correctPlaybackItems = new HashMap<String, String>();
			
			ImmutableResponseRuleSet correctRuleSet = system.getCurrentItem().getResponseRuleSet();
			String itemName = system.getCurrentItem().getName();
			List<ImmutableResponseCondition> correctConditions = correctRuleSet.getCorrectConditions();
			
			for(ImmutableResponseCondition condition: correctConditions) {
				
				List<ImmutableResponseAction> actions = condition.getResponseActions();
				// Only the first action's value counts as the correct answer; a condition with no
				// actions makes get(0) throw IndexOutOfBoundsException.
				ImmutableResponseAction action = actions.get(0);
				
				String correctAnswer = action.getActionValue();
				
				ImmutableResponseOperator operator = condition.getResponseOperator();
				
				if(operator.getResponseOperatorType().isComparisonOperator()) {
					// Keys are comparison targets, so if two conditions share a target, the later
					// condition's answer replaces the earlier one.
					correctPlaybackItems.put(operator.getComparisonTarget(), correctAnswer);
				} else {
					
					List<ImmutableResponseOperator> subordinates = operator.getSubordinates();
					// For a compound operator, the target is taken from its first subordinate
					// only; an empty subordinate list throws.
					ImmutableResponseOperator valueOperator = subordinates.get(0);
					correctPlaybackItems.put(valueOperator.getComparisonTarget(), correctAnswer);
				}
				
				// While BaseResponseController.verbose is set, only the first correct condition is
				// mapped.
				if(verbose) {
					break;
				}
			}
			
			return new PlaybackStrategy(controller, resources, response.getWindows(), correctPlaybackItems, 
					itemName, frame, lookAndFeel, dialogFactory);
			
		} else {
			
			// Without correct conditions there is nothing to play back
			return new DefaultVideoInput(controller, screenController);
		}
	}
}
