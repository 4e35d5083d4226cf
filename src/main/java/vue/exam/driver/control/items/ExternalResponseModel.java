package vue.exam.driver.control.items;

import vue.exam.driver.result.ItemResultType;

/**
 * A response scored outside the driver, by the external item itself.
 */
public interface ExternalResponseModel extends ResponseModel
{
	/** @return the score the external item gave. */
	float getRawScore();

	/** @return true when the score comes from the external item. */
	boolean isExternallyScored();

	/** Sets the result type written for this response. */
	void setResultType(ItemResultType resultType);
}
