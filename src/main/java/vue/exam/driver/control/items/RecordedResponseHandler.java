/*
 * Restores the recorded plug-in responses of one reported type. Its createDescriptor method
 * presents a plug-in response input as a ResponseDescriptor.
 */
package vue.exam.driver.control.items;

import com.vue.exam.module.ui.ResponseDescriptor;
import com.vue.util.Validator;

import java.util.List;

import vue.exam.driver.ui.inputs.PluginResponseInput;

/**
 * Restores the recorded plug-in responses of one reported type as they were recorded.
 */
public class RecordedResponseHandler implements ResponseHandler
{
	private final String reportedType;

	/**
	 * @param reportedType the reported type of the responses this handler restores
	 */
	public RecordedResponseHandler(final String reportedType)
	{
		Validator.notEmpty("reportedType", reportedType);
		this.reportedType = reportedType;
	}

	@Override
	public String getReportedType()
	{
		return this.reportedType;
	}

	@Override
	public ResponseDescriptor createDescriptor(final PluginResponseInput input)
	{
		// Each getter reads the input when it is called. The descriptor holds no values of its
		// own, so it follows later changes to the input.
		return new ResponseDescriptor()
		{
			public String getIdent() { return input.getIdent(); }
			public List<String> getAllChoices() { return input.getAllChoices(); }
			public int getMaxChoices() { return input.getMaxChoices(); }
			public int getMinChoices() { return input.getMinChoices(); }
			public String getReportedType() { return input.getReportedType(); }
			public String getType() { return input.getResponseType(); }
			// A null status is returned as null and is not passed to Status.valueOf. Any other
			// status string is converted by Status.valueOf.
			public Status getStatus() { return input.getStatus() == null ? null : Status.valueOf(input.getStatus()); }
			public String getValue() { return input.getValue(); }
		};
	}
}
