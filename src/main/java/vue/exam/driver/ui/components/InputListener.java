package vue.exam.driver.ui.components;

import com.vue.exam.module.ui.ResponseDescriptor;

/**
 * Follows a response of an exam module component (plug-in): the module's delegate asks it which
 * response it follows and tells it when that response is cleared.
 */
public interface InputListener {

	/**
	 * @return the ident of the response followed
	 */
	String getResponseIdent();

	/**
	 * @param descriptor the response cleared
	 */
	void clearResponse(ResponseDescriptor descriptor);
}
