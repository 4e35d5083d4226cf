/*
 * Supplies a fixed message text and decides whether a response model holds more values than an
 * allowed count. loadFromNode reads the count from the node's NUMBER attribute, and exceedsCount
 * compares the size of the model's response-value list against it, so loadFromNode has to run
 * first.
 */
package vue.exam.driver.ui.controllers;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.items.ResponseModel;

public class CountResponseBinding implements ResponseBinding {

	private String text;

	private Integer number;

	private static final String strings;

	static {
		// decodes the XOR-masked string constant
		String string = "UO`\003O`Nv\003PdS\u007fLLrE|"; // "Too many responses"
		final char[] data = string.toCharArray();
		for (int i = 0, mod = 0, from = 0, len = data.length; len > from; i++) {
			final char c = data[from];
			// The key cycles through five values, chosen by character position modulo 5.
			switch (i % 5) {
				case 0: {
					mod = 1;
					break;
				}
				case 1: {
					mod = 32;
					break;
				}
				case 2: {
					mod = 15;
					break;
				}
				case 3: {
					mod = 35;
					break;
				}
				default: {
					mod = 34;
					break;
				}
			}
			data[from] = (char) (mod ^ c);
			from = from + 1;
		}
		string = (new String(data)).intern();
		strings = string;
	}

	public CountResponseBinding() {
		text = strings;
	}

	/** {@inheritDoc} */
	@Override
	public String getText() {
		return text;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see vue.exam.driver.ui.controllers.ResponseBinding#loadFromNode(vue.exam.core.content.ContentNode)
	 */
	@Override
	public void loadFromNode(final ContentNode node) {
		// The attribute is cast to Integer; a node without it leaves number null.
		number = (Integer) node.getAttribute(AttributeKey.NUMBER);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see vue.exam.driver.ui.controllers.ResponseBinding#exceedsCount(vue.exam.driver.control.items.ResponseModel)
	 */
	@Override
	public boolean exceedsCount(final ResponseModel model) {
		// Strict greater-than: with number 3, three values do not exceed and four do. A null
		// number fails on intValue().
		return model.getResponseValues().size() > number.intValue();
	}

}
