/*
 * Models a single-choice drop-down response built from a content node. The constructor checks the
 * node type, collects one identifier per child option node in child order, then applies any
 * initial response. The chosen answer is held in one response field, which setCandidateResponse
 * writes and which drives getInputState, getResponseValues and, through the inherited isCorrect,
 * getScoreValue. Controllers come from the factory given to the constructor, which receives this
 * model. pickRandomOption picks one option with a new Random on each call.
 */
package vue.exam.driver.control.items;

import com.vue.util.StringUtil;
import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.result.ItemResultType;
import vue.exam.driver.ui.controllers.ResponseView;

public final class DropDownItem extends AbstractResponseModel
{
	private final ResponseModelFactory factory;
	/**
	 * Option identifiers in child order. Duplicates are kept as separate entries, so
	 * getCardinality counts them, and isValidResponse compares against them ignoring case.
	 */
	private Collection<String> options;
	/**
	 * Null means no answer. setCandidateResponse stores any value as given, without checking it
	 * through isValidResponse.
	 */
	private String response;
	/**
	 * Filled by the static block. Entries 0 to 3 are the messages for the checks below, and entry
	 * 4 is the pickRandomOption fallback value.
	 */
	private static final String[] strings;

	// Decodes the encoded string table at class load
	static {
		String[] table = new String[5];
		String[] target = table;
		int index = 0;
		String encoded = "";
		int step = -1;
		decode: while (true) {
			int current = step;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int end = length;
			char[] buffer = chars;
			int mode;
			if (length == 1) {
				mode = 0;
			} else {
				mode = 1;
			}
			while (true) {
				if (mode == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char ch = work[at];
						int key;
						switch (pos % 5) {
							case 0:
								key = 57;
								break;
							case 1:
								key = 42;
								break;
							case 2:
								key = 18;
								break;
							case 3:
								key = 112;
								break;
							default:
								key = 62;
								break;
						}
						work[at] = (char) (ch ^ key);
						pos++;
						if ((end = end) != 0) {
							break;
						}
						work = buffer;
						at = end;
					}
					mode = 1;
					continue;
				}
				if ((end = end) <= pos) {
					String decoded = new String(buffer).intern();
					int last = end;
					switch (current) {
						case 0:
							target[index] = decoded;
							target = table;
							index = 2;
							encoded = "";
							step = 1;
							continue decode;
						case 1:
							target[index] = decoded;
							target = table;
							index = 3;
							encoded = "";
							step = 2;
							continue decode;
						case 2:
							target[index] = decoded;
							target = table;
							index = 4;
							encoded = "";
							step = 3;
							continue decode;
						case 3:
							target[index] = decoded;
							strings = table;
							break decode;
						default:
							target[index] = decoded;
							target = table;
							index = 1;
							encoded = "";
							step = 0;
							continue decode;
					}
				}
				mode = 0;
			}
		}
	}


	public DropDownItem(ContentNode node, ResponseModelFactory fac)
	{
		super(node, ResponseType.LOGICAL_IDENTIFIER);
		Validator.isEqual(strings[3], NodeType.DROP_DOWN_ITEM, node.getType());
		Validator.notNull(strings[2], fac);
		factory = fac;
		// The RESPONSES attribute must hold a ContentNode array; any other type fails this cast
		// with ClassCastException. A missing attribute reaches the IllegalStateException below,
		// whose message names the key.
		ContentNode[] children = (ContentNode[]) node.getAttribute(AttributeKey.RESPONSES);
		if (children == null) {
			throw new IllegalStateException(strings[1] + AttributeKey.RESPONSES);
		}
		options = new ArrayList<String>(children.length);
		ContentNode[] nodes = children;
		int count = nodes.length;

		for (int i = 0; i < count; ++i) {
			ContentNode child = nodes[i];
			Validator.notNull(strings[0], child);
			Validator.isEqual(strings[3], NodeType.DROP_DOWN_OPTION, child.getType());
			String ident = (String) child.getAttribute(AttributeKey.DROP_DOWN_OPTION_IDENT);
			// An option with a missing or empty ident attribute is identified by its node name
			// instead.
			if (StringUtil.isEmpty(ident)) {
				ident = child.getName();
			}
			options.add(ident);
		}

		// Runs only after options is filled. The value is stored as given and is not checked
		// against the options.
		String initialResponse = (String) node.getAttribute(AttributeKey.INITIAL_RESPONSE);
		if (!StringUtil.isEmpty(initialResponse)) {
			setCandidateResponse(initialResponse);
		}

	}

	@Override
	public int getCardinality()
	{
		return options.size();
	}

	@Override
	public int getMaxResponses()
	{
		return 1;
	}

	@Override
	public int getScoreValue()
	{
		// Scoring is all or nothing, 1 or 0, which fits hasPartialCredit and hasNegativeScore
		// returning false.
		return isCorrect() ? 1 : 0;
	}

	@Override
	public int getMinResponses()
	{
		return isResponseRequired() ? 1 : 0;
	}

	@Override
	public List<String> getResponseValues()
	{
		// The answer is returned in a new mutable one-element list, so callers can change it
		// without touching response. With no answer the shared empty list is returned, which
		// cannot be modified.
		return (response == null) ?
			Collections.<String>emptyList() :
			new ArrayList<String>(Arrays.asList(response));
	}

	@Override
	public String getResultType()
	{
		return ItemResultType.SINGLE.getID();
	}

	@Override
	public InputState getInputState()
	{
		// Any non-null value, even an empty string, counts as COMPLETE.
		return (response == null) ? InputState.SKIPPED : InputState.COMPLETE;
	}

	@Override
	public String getCandidateResponse()
	{
		return response;
	}

	@Override
	public boolean hasPartialCredit()
	{
		return false;
	}

	@Override
	public boolean hasNegativeScore()
	{
		return false;
	}

	@Override
	public boolean hasMaxResponses()
	{
		return false;
	}

	@Override
	public boolean allowsMultiple()
	{
		return false;
	}

	@Override
	public boolean isValidResponse(String candidateResponse)
	{
		// Null is accepted as valid. Otherwise a value must equal some option ignoring case, so
		// "b" matches an option "B".
		if (candidateResponse == null) {
			return true;
		}
		for (String getCandidateResponse : options) {
			if (candidateResponse.equalsIgnoreCase(getCandidateResponse)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public ResponseView createController(int pos, ContentNode node)
	{
		return factory.createController(pos, node, this);
	}

	@Override
	public void setCandidateResponse(String candidateResponse)
	{
		response = candidateResponse;
	}


	public String pickRandomOption()
	{
		int count = options.size();
		// With no options, count is 0 and nextInt throws IllegalArgumentException. The loop below
		// walks the collection because Collection has no index access: with 3 options and
		// randomIndex 2, the third option is returned.
		int randomIndex = new Random().nextInt(count);
		int pos = 0;

		for (String getCandidateResponse : options) {
			if (pos == randomIndex) {
				return getCandidateResponse;
			}
			++pos;
		}
		// Reached only when no element sits at randomIndex.
		return strings[4];
	}

}
