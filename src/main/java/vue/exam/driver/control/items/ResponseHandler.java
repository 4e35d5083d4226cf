package vue.exam.driver.control.items;

import com.vue.exam.module.ui.ResponseDescriptor;

import vue.exam.driver.ui.inputs.PluginResponseInput;

/**
 * Turns the recorded input of a plug-in response of one reported type back
 * into the descriptor the plug-in works with.
 */
public interface ResponseHandler
{
	/** @return the reported type this handler restores. */
	String getReportedType();

	/** @return the descriptor of the recorded input. */
	ResponseDescriptor createDescriptor(PluginResponseInput input);
}
