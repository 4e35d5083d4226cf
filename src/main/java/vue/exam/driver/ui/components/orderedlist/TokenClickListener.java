package vue.exam.driver.ui.components.orderedlist;

import com.vue.exam.module.core.ui.components.dragdrop.Token;

/**
 * A token in an ordered list can be clicked to highlight the token and perform actions on it as a group.
 */
public interface TokenClickListener
{

	/**
	 * Perform an action on a clicked token.
	 * 
	 * @param token the token that was just clicked
	 */
	void tokenClicked(Token token);

}
