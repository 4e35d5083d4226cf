/*
 * A PanelButton that carries a ReviewButtonDisplayPolicy, starting at NO_ITEMS_REQUIRED until set;
 * the setter rejects null through Validator, using a message built once when the class loads.
 */
package vue.exam.driver.ui.frame.component;

import com.vue.util.Validator;

import vue.exam.driver.ui.generation.templating.model.review.ReviewButtonDisplayPolicy;

public class ReviewItemsPanelButton extends PanelButton
{
	/**
	 * Starts at NO_ITEMS_REQUIRED, so getDisplayPolicy never returns null.
	 */
	private ReviewButtonDisplayPolicy displayPolicy = ReviewButtonDisplayPolicy.NO_ITEMS_REQUIRED;
	private static final String displayPolicyKey;

	// Decodes the obfuscated string constant.
	static
	{
		char[] chArray = "".toCharArray();
		int len = chArray.length;
		int k = 0;
		int b = (len == 1) ? 0 : 1;
		String decoded;
		while (true)
		{
			if (b == 0)
			{
				int x = k;
				while (true)
				{
					int y;
					switch (k % 5)
					{
					case 0:
						y = 114;
						break;
					case 1:
						y = 9;
						break;
					case 2:
						y = 30;
						break;
					case 3:
						y = 59;
						break;
					default:
						y = 37;
						break;
					}
					chArray[x] = (char) (chArray[x] ^ y);
					k = k + 1;
					if (len != 0)
					{
						break;
					}
					x = len;
				}
				b = 1;
				continue;
			}
			if (len <= k)
			{
				decoded = new String(chArray).intern();
				break;
			}
			b = 0;
		}
		displayPolicyKey = decoded;
	}

	static final long serialVersionUID = -5443828089196584311L;

	public void setDisplayPolicy(ReviewButtonDisplayPolicy displayPolicy)
	{
		// A null policy goes to Validator with the message constant built above.
		Validator.notNull(displayPolicyKey, displayPolicy);
		this.displayPolicy = displayPolicy;
	}

	public ReviewButtonDisplayPolicy getDisplayPolicy()
	{
		return displayPolicy;
	}
}
