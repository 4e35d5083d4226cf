package vue.exam.driver.ui.inputs;

import com.vue.exam.module.ui.ResponseDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A serializable copy of one response of an exam module (plugin) component: its identifier, choices,
 * limits, types, status and value.
 */
public final class PluginResponseInput implements InputDescriptor
{
	private static final long serialVersionUID = 1L;

	private final ArrayList<String> allChoices;

	private final String ident;

	private final int maxChoices;

	private final int minChoices;

	private final String reportedType;

	private final String responseType;

	private final String status;

	private final String value;

	/**
	 * @param allChoices the values that may be chosen; may be <code>null</code> for none
	 * @param ident the identifier of the response; must not be <code>null</code>
	 * @param maxChoices the most values that may be chosen
	 * @param minChoices the fewest values that must be chosen
	 * @param reportedType the type under which the response is reported in the result
	 * @param responseType the kind of response
	 * @param status the name of the response's {@link ResponseDescriptor.Status}
	 * @param value the value; may be <code>null</code>
	 */
	public PluginResponseInput(final List<String> allChoices, final String ident, final int maxChoices,
		final int minChoices, final String reportedType, final String responseType, final String status,
		final String value)
	{
		if (ident == null)
		{
			throw new IllegalArgumentException("ident must not be null");
		}
		this.allChoices = allChoices == null ? new ArrayList<String>() : new ArrayList<String>(allChoices);
		this.ident = ident;
		this.maxChoices = maxChoices;
		this.minChoices = minChoices;
		this.reportedType = reportedType;
		this.responseType = responseType;
		this.status = status;
		this.value = value;
	}

	/**
	 * Copies a component's response.
	 *
	 * @param descriptor the response; must not be <code>null</code>
	 * @return the copy
	 */
	public static PluginResponseInput fromDescriptor(final ResponseDescriptor descriptor)
	{
		return new PluginResponseInput(descriptor.getAllChoices(), descriptor.getIdent(),
			descriptor.getMaxChoices(), descriptor.getMinChoices(), descriptor.getReportedType(),
			descriptor.getType(), descriptor.getStatus() == null ? null : descriptor.getStatus().name(),
			descriptor.getValue());
	}

	/**
	 * Copies a component's response with another value; the copy is complete when it has a value.
	 *
	 * @param descriptor the response; must not be <code>null</code>
	 * @param value the value; may be <code>null</code>
	 * @return the copy
	 */
	public static PluginResponseInput fromDescriptor(final ResponseDescriptor descriptor, final String value)
	{
		final ResponseDescriptor.Status status = value == null ? ResponseDescriptor.Status.SKIPPED
			: ResponseDescriptor.Status.COMPLETE;
		return new PluginResponseInput(descriptor.getAllChoices(), descriptor.getIdent(),
			descriptor.getMaxChoices(), descriptor.getMinChoices(), descriptor.getReportedType(),
			descriptor.getType(), status.name(), value);
	}

	/**
	 * @return the values that may be chosen (read only)
	 */
	public List<String> getAllChoices()
	{
		return Collections.unmodifiableList(this.allChoices);
	}

	public String getIdent()
	{
		return this.ident;
	}

	public int getMaxChoices()
	{
		return this.maxChoices;
	}

	public int getMinChoices()
	{
		return this.minChoices;
	}

	public String getReportedType()
	{
		return this.reportedType;
	}

	public String getResponseType()
	{
		return this.responseType;
	}

	public String getStatus()
	{
		return this.status;
	}

	public String getValue()
	{
		return this.value;
	}

	/**
	 * @return identifier and value
	 */
	@Override
	public String getInputAsString()
	{
		return this.ident + '=' + this.value;
	}

	@Override
	public String toString()
	{
		return "PluginResponseInput[" + getInputAsString() + ",type=" + this.reportedType + ",status="
			+ this.status + "]";
	}
}
