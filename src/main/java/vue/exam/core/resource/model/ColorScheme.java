package vue.exam.core.resource.model;

/**
 * A named colour scheme the candidate may choose.
 */
public interface ColorScheme
{
	/**
	 * @return the name of the scheme, which also names its colour resources
	 */
	String getName();

	/**
	 * @return true for the scheme used when the candidate chose none
	 */
	boolean isDefault();
}
