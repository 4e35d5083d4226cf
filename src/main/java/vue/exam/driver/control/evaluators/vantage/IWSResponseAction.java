package vue.exam.driver.control.evaluators.vantage;

import com.vue.exam.driver.control.evaluators.EvaluationPoint;
import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.script.api.ImmutableResponseAction;
import vue.exam.core.script.api.ImmutableResponseActionImpl;
import vue.exam.core.script.api.ImmutableResponseOperatorImpl;
import vue.exam.core.script.api.ResponseActionType;
import vue.exam.core.script.api.ResponseOperatorType;
import vue.exam.core.util.CaseInsensitiveMap;
import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.evaluators.EvaluatorControl;
import vue.exam.driver.control.evaluators.ResponseAction;
import vue.exam.driver.control.evaluators.ResponseOperator;
import vue.exam.driver.control.evaluators.StringVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.info.Delivery;

/** ResponseAction that scores an essay response through the Vantage IWS service */
public final class IWSResponseAction implements ResponseAction,ResponseOperator {
	private static final String[] strings;
	
	static {
		EVALCODE = decode("adh\035\024kvl"); // "EVALCODE"
		OK = decode("ky"); // "OK"
		CONNECTIVITY_ERROR = decode("g}g\037\022gf`\007\036pkv\024\005v}{"); // "CONNECTIVITY_ERROR"
		strings = new String[] {
				decode("aAZ0.\004\\F%wWWG%wP]\011\030\000w\022\001\"4K@@?0\004]O7;M\\L}wK@\011?8\004S]%2IB]q6JA^4%AV\000}wWQF#2\004\002\023q"), // [0] "Essay not sent to IWS (scoring offline, or no attempt answered), score 0: "
				decode("\037\022Z28VW\011a"), // [1] "; score 0"
				decode("mezq3MV\011?8P\022Z28VW\011%?A\022L\"$EK\023q"), // [2] "IWS did not score the essay: "
				decode("mezq6JA^4%AV\011%?A\022[4&QWZ%"), // [3] "IWS answered the request"
				decode("mezq$G][43\004FA4wAAZ0.\010\022A>;MA]84\004AJ>%A\022"), // [4] "IWS scored the essay, holistic score "
				decode("wWG5>JU\011%?A\022L\"$EK\011%8\004{~\002{\004S]%2IB]\"wEF\011<8WF\023q"), // [5] "Sending the essay to IWS, attempts at most: "
				decode(""), decode(""), decode(""), decode(""), decode("wKZ%2I\034`\006\004"), decode(""), // [10] "System.IWS"
				decode(""), decode("ISQ\020#PWD!#W"), decode(""), decode("EF]4:TF}8:A]\\%"), decode(""), decode(""), // [13] "maxAttempts", [15] "attemptTimeout"
				decode(""), decode(""), decode(""), decode("")
		};
	}

	/** XOR-decodes an obfuscated string literal. */
	private static String decode(final String encoded) {
		final char[] ch = encoded.toCharArray();
		int index = 0;
		while (index < ch.length) {
			ch[index] ^= index % 5 == 0 ? 36 : index % 5 == 1 ? 50 : index % 5 == 2 ? 41 : index % 5 == 3 ? 81 : 87;
			index++;
		}
		return new String(ch).intern();
	}

	private static final Category LOG = Logger.getLogger(IWSResponseAction.class);
	
	private static final String CONNECTIVITY_ERROR;
	private static final String OK;
	private static final String EVALCODE;
	
	/** the holistic score variable to be modified */  
	private Variable holisticScore;
	/** the response to be scored */
	private ResponseModel response;
	
	/** maps each dimension variable to its index in the dimensional scores array */
	private final Map<Variable, Integer> dimensionalScoreToIndex;
	
	private final Map<String,Variable> cachedVariables;

	/** maximum number of tries to contact the iws service */ 
	private  final int maxAttempts;
	/** an open communication channel via the iws client */
	
	private final CommunicationChannel channel;
	/** supplies the IWS command for requests */
	private EvaluatorControl evalControl;
	/** true if configure has been called successfully already */
	private boolean configured;
	private String promptCode = "";
	private final IWSRequestFactory requestFactory;
	/** timeout passed to each send attempt */
	private final long attemptTimeout;
	/** reads the retry settings from the property resources and opens the channel. */
	public IWSResponseAction(
			final Delivery delivery, 
			final CommunicationChannelFactory channelFactory, 
			final ResourceContainer properties,
			final IWSRequestFactory requestFactory) {
		cachedVariables = new CaseInsensitiveMap();
		dimensionalScoreToIndex = new HashMap<Variable, Integer>();
		modifiedVariableNames = new ArrayList<String>();
		promptCode= ""; 
		configured = false;
		
		
		Validator.notNull(strings[12], delivery);
		Validator.notNull(strings[14], channelFactory);
		
		channel = channelFactory.makeChannel();
		evalControl = null;
		holisticScore = null;
		response = null;
		this.requestFactory = requestFactory;
		final String maxAttemptsTxt = properties.getPropertyResource(strings[10], strings[13]);
		final String attemptTimeoutTxt = properties.getPropertyResource(strings[10], strings[15]);
		Validator.notNull(strings[16], maxAttemptsTxt);
		Validator.notNull(strings[11], attemptTimeoutTxt);
		maxAttempts = Integer.valueOf(maxAttemptsTxt);
		Validator.notNegative(strings[16], maxAttempts);
		attemptTimeout = Integer.valueOf(attemptTimeoutTxt);
		Validator.notNegative(strings[11], attemptTimeout);
	}
	/** Binds this action to its response, holistic score variable and
	 * dimension variables; calls after the first one are ignored.
	 *  */
	@Override
	public void configure(ContentNode actionNode, ResponseModel[] responses,
			EvaluatorControl evaluatorControl, List<Variable> itemVariables) {
		Validator.notNull(strings[21], evaluatorControl);
		Validator.notNull(strings[20], actionNode);
		Validator.notNull(strings[19], responses);
		
		if (! configured) {
			evalControl = evaluatorControl;
			
			final String responseName = (String)actionNode.getAttribute(AttributeKey.RESPONSE_NAME);
			for (final ResponseModel curResponse : responses) {
				if (responseName.equalsIgnoreCase(curResponse.getId())) {
					response = curResponse;
				}
			}
			Validator.notNull(strings[18]+ responseName, response);
			final String variableName = (String)actionNode.getAttribute(AttributeKey.VARIABLE_NAME);
			final ContentNode[] dimensions = (ContentNode[])actionNode.getAttribute(AttributeKey.DIMENSIONS);
			
			// assign the ResponseVariable for the holistic score and
			// map each Double type variable contained within an array of iws dimensional scores
			for (final Variable curVariable : itemVariables) {
				if (variableName.equalsIgnoreCase(curVariable.getName())) {
					modifiedVariableNames.add(variableName);
					holisticScore = curVariable.copy(variableName);
					continue;
				}
				// map matching dimension variables to their score index
				for (final ContentNode curDimension : dimensions) {
					final String curDimensionName = (String)curDimension.getAttribute(AttributeKey.VARIABLE_NAME);
					if (curVariable.getName().equalsIgnoreCase(curDimensionName)) {
						final Integer index = (Integer)curDimension.getAttribute(AttributeKey.INDEX);
						dimensionalScoreToIndex.put(curVariable.copy(curVariable.getName()), index);
						modifiedVariableNames.add(curVariable.getName());
						
					}
				}
			}
			promptCode = (String) actionNode.getAttribute(AttributeKey.PROMPT_CODE);
			Validator.notNull(strings[17], promptCode);
			configured = true;
			}
		
	}

	/** when the delivery is complete, scores the response and reports
	 * whether the holistic score is positive.
	 */
	@Override
	public boolean evaluate(final EvaluationPoint evalPoint) {
		boolean evalResult;
		
		if (EvaluationPoint.DELIVERY_COMPLETE.equals(evalPoint)) {
			perform(new ArrayList<Variable>());
			
			final Variable variable = cachedVariables.get(holisticScore.getName());
			if ( variable != null) {
				DoubleVariable feedbackVariable = (DoubleVariable)variable;
				
				evalResult = feedbackVariable.doubleValue() > 0;
			}
			else {
				evalResult = false;
			}
		} else {
			evalResult = false;
		}
		
		return evalResult;
	}

	@Override
	public List<String> getCorrectResponses(final ResponseModel curResponseModel) {
		
		return Collections.emptyList();
	}

	@Override
	public ImmutableResponseAction getImmutableResponseAction() {
		return new ImmutableResponseActionImpl("", ResponseActionType.IWS,
				getVariableNames());
	}
	
	@Override
	public List<String> getVariableNames() {
		return Collections.unmodifiableList(modifiedVariableNames);
	}
	
	@Override
	public boolean isPerformActionsAllowed(final boolean allowStage,
			final EvaluationPoint curEvaluationPoint) {
			return EvaluationPoint.DELIVERY_COMPLETE.equals(curEvaluationPoint);
	}
	/** builds and caches the holistic score variable and the dimension variables. */
	private List<Variable> makeVariables(final double holistic, final double[] dimensions, final String evalCode) {
		      if (dimensions.length != dimensionalScoreToIndex.size()) { 
		    	  throw new IllegalStateException(strings[7]
		    			+ dimensionalScoreToIndex.size() + strings[8]
		    			+ promptCode + strings[6]
		    			      			+ dimensions.length + strings[9]);
		      }
		    			
		final List<Variable> variables = new CopyOnWriteArrayList<Variable>();
		{
			// add the holistic score
			Variable variable = new DoubleVariable(holisticScore.getName(), holistic);
			variable.setTitle(holisticScore.getTitle());
			variable.addSubVariable(new StringVariable(EVALCODE, evalCode));
			variables.add(variable);
			cachedVariables.put(variable.getName(), variable);
		}
		// add the dimensions with IWS indices that correspond to their name
		for (final Map.Entry<Variable,Integer> curEntry : dimensionalScoreToIndex.entrySet()) {
			final Integer index = curEntry.getValue();
			Variable variable = new DoubleVariable(curEntry.getKey().getName(), dimensions[index]);
			variable.setTitle(curEntry.getKey().getTitle());
			variable.addSubVariable(new StringVariable(EVALCODE, evalCode));
			variables.add(variable);	
			cachedVariables.put(variable.getName(), variable);
		}
		return variables;
	}
	private List<Variable> makeVariablesOnError(final String errorCode) {
		final int numDimensions = dimensionalScoreToIndex.size();
		final double[] dimensions = new double[numDimensions];
		for (int dimensionIndex = 0; dimensionIndex < numDimensions; dimensionIndex++) {
			dimensions[dimensionIndex] = 0.0D;
		}
		return makeVariables(0.0D, dimensions, errorCode);
	}
	
	private final List<String> modifiedVariableNames;
	
	
	
	@Override
	public ImmutableResponseOperatorImpl getImmutableResponseOperator() {
		  return new ImmutableResponseOperatorImpl(ResponseOperatorType.IWS);
	}
	
	/** sends the response to IWS once and caches the resulting variables;
	 * later calls return the cached variables.
	 */
    @Override
    public void perform(List<Variable> variables) {
    	if (cachedVariables.isEmpty()) { 
    		boolean sent = false;
    		final String iwsCommand = evalControl.getIWSCommand();
    		final IWSRequest request = requestFactory.makeRequest(iwsCommand, promptCode);
    		request.setEssayText(response.getResponse());
    		// attempts
    		LOG.info(IWSResponseAction.strings[5] + maxAttempts);
    		{
    			int numAttempts = 0;
    			while ((numAttempts < maxAttempts) && (!sent)) {
    				sent = channel.send(request, attemptTimeout);
    				if (!sent) {
    					numAttempts++;
    				}
    			}
    		}
    		final List<Variable> newVariables;   		
    		if (sent) {
    			LOG.info(IWSResponseAction.strings[3]);
    			final IWSResponse result = request.getResult();
    			final String resultCode = result.getResultCode();
    			final String flaggedCode = result.getFlaggedCode();
    			if (!OK.equalsIgnoreCase(resultCode)) {
    				LOG.info(IWSResponseAction.strings[2]+ resultCode + IWSResponseAction.strings[1]);
    				newVariables = makeVariablesOnError(resultCode);
    			} else if (!OK.equalsIgnoreCase(flaggedCode)) {
    				LOG.info(IWSResponseAction.strings[2]+ flaggedCode + IWSResponseAction.strings[1]);
    				newVariables = makeVariablesOnError(flaggedCode);
    			} else {
    				LOG.info(IWSResponseAction.strings[4] + result.getHolisticScore());
    				newVariables = makeVariables(
    						result.getHolisticScore(), result.getDimensionalScores(), OK);
    			}
    			
    		} else {
    			LOG.info(IWSResponseAction.strings[0] + CONNECTIVITY_ERROR);
    			newVariables = makeVariablesOnError(CONNECTIVITY_ERROR);
    		}
    		
    		variables.clear();
    		variables.addAll(newVariables);
    	} else {
    		variables.clear();
    		variables.addAll(cachedVariables.values());
    	}
    }
}
