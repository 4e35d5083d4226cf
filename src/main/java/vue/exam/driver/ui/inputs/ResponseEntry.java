package vue.exam.driver.ui.inputs;

/**
 * Immutable video response entry data component.
 */
final class ResponseEntry
{
	final int frameNumber;

	final long responseTimeMs;

	/**
	 * Constructor, does a straight assignment of parameters.
	 * @param frameNumber frame number
	 * @param impressionTimeMs total time, in msec, for frame
	 */
	ResponseEntry(final int frameNumber, final long impressionTimeMs)
	{
		this.frameNumber = frameNumber;
		this.responseTimeMs = impressionTimeMs;
	}

	/**
	 * @return the frameNumber
	 */
	Integer getFrameNumber()
	{
		return frameNumber;
	}

	/**
	 * @return the responseTimeMs
	 */
	Long getResponseTimeMs()
	{
		return responseTimeMs;
	}
}
