package vue.exam.driver.control.items;

/**
 * One response to a video item: the frame at which the candidate responded,
 * how long after the start, and the labels of the range and window hit.
 */
public final class ResponseEntry
{
	private final int frame;
	private final long responseTime;
	private final String minLabel;
	private final String windowLabel;
	private final String maxLabel;

	/**
	 * @param frame the frame of the response
	 * @param responseTime the time of the response in milliseconds
	 * @param minLabel the result identifier of the range hit, may be null
	 * @param windowLabel the label of the window hit, empty when none was hit
	 * @param maxLabel the label of the range hit, empty when none was hit
	 */
	public ResponseEntry(int frame, long responseTime, String minLabel, String windowLabel, String maxLabel)
	{
		this.frame = frame;
		this.responseTime = responseTime;
		this.minLabel = minLabel;
		this.windowLabel = windowLabel;
		this.maxLabel = maxLabel;
	}

	public int getFrame()
	{
		return frame;
	}

	/** @return the time of the response in milliseconds. */
	public long getResponseTime()
	{
		return responseTime;
	}

	public String getMinLabel()
	{
		return minLabel;
	}

	public String getWindowLabel()
	{
		return windowLabel;
	}

	public String getMaxLabel()
	{
		return maxLabel;
	}
}
