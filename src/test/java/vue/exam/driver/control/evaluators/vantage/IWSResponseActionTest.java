package vue.exam.driver.control.evaluators.vantage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vue.exam.driver.control.evaluators.EvaluationPoint;

import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.DeliveryConstants;
import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.evaluators.EvaluatorControl;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.info.Delivery;
import vue.exam.driver.info.DeliveryType;

/**
 * An essay the IntelliMetric channel cannot score (scoring is offline, or the essay is blank): the holistic score
 * is 0 and carries the reason as its EVALCODE, and the condition the action stands for is not met; the log says
 * why.
 */
public class IWSResponseActionTest {

	/** @return resources giving the action two tries of at most 10 s, scoring offline or not */
	private static ResourceContainer resources(String offline) {
		// The proxy answers every lookup by its second argument: "maxAttempts" gives "2",
		// "offline" gives the flag, and any other key gives "10000" (the 10 s). A call with fewer
		// than two arguments would throw.
		return (ResourceContainer) Proxy.newProxyInstance(ResourceContainer.class.getClassLoader(),
				new Class<?>[] { ResourceContainer.class }, (p, method, args) -> "maxAttempts".equals(args[1]) ? "2"
						: "offline".equals(args[1]) ? offline : "10000");
	}

	/** @return the EVALCODE of the holistic score of the essay scored through the channels of the factory */
	private static String scoreCode(CommunicationChannelFactory channels, String essay) {
		// The action's own resources always say online. Only the channel factory's resources
		// decide whether scoring is offline.
		IWSResponseAction action = new IWSResponseAction(new Delivery("", DeliveryType.values()[0],
				DeliveryConstants.DEFAULT_MODE, 1, Boolean.FALSE, null, null, null, true, ""), channels,
				resources("false"), new IWSRequestFactory());
		ContentNode node = new ContentNode(NodeType.IWS_RESPONSE_ACTION, "IWS");
		node.setAttribute(AttributeKey.RESPONSE_NAME, "ESSAY");
		node.setAttribute(AttributeKey.VARIABLE_NAME, "SCORE");
		node.setAttribute(AttributeKey.PROMPT_CODE, "prompt");
		node.setAttribute(AttributeKey.DIMENSIONS, new ContentNode[0]);
		// getId answers "ESSAY", matching RESPONSE_NAME. Every other method answers the essay
		// text.
		ResponseModel response = (ResponseModel) Proxy.newProxyInstance(ResponseModel.class.getClassLoader(),
				new Class<?>[] { ResponseModel.class },
				(p, method, args) -> method.getName().equals("getId") ? "ESSAY" : essay);
		action.configure(node, new ResponseModel[] { response }, EvaluatorControl.makeDeliveryControl(),
				Collections.<Variable> singletonList(new DoubleVariable("SCORE", 0.0)));

		assertFalse(action.evaluate(EvaluationPoint.DELIVERY_COMPLETE));
		List<Variable> variables = new ArrayList<Variable>();
		// perform fills the list it is given. The first variable is SCORE, and EVALCODE hangs
		// under it.
		action.perform(variables);
		assertEquals("0.0", variables.get(0).valueAsString());
		return variables.get(0).getSubVariable("EVALCODE").valueAsString();
	}

	@Test
	public void anOfflineChannelOrABlankEssayScoresZeroWithTheReason() {
		StringWriter log = new StringWriter();
		// The appender stays on the logger, so the captured text also holds the second call's
		// messages.
		Logger.getLogger(IWSResponseAction.class).addAppender(new WriterAppender(new SimpleLayout(), log));
		assertEquals("CONNECTIVITY_ERROR", scoreCode(new CommunicationChannelFactory(resources("true")),
				"The Earth goes round the Sun."));
		assertTrue(log.toString(), log.toString().contains("not sent to IWS (scoring offline, or no attempt answered), "
				+ "score 0: CONNECTIVITY_ERROR"));
		// A one-space essay counts as blank even with scoring online.
		assertEquals("BLANK", scoreCode(new CommunicationChannelFactory(resources("false")), " "));
	}
}
