package vue.exam.driver.control.items;

/**
 * The kind of value a response holds.
 */
public enum ResponseType
{
	/** Free text. */
	STRING,
	/** Identifiers of the choices (or areas) picked. */
	LOGICAL_IDENTIFIER
}
