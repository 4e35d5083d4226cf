package vue.exam.driver.ui.inputs;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds video response data (frame numbers and response times).
 */
public class VideoResponseInput implements InputDescriptor, Serializable
{
	private static final long serialVersionUID = 1514564474869684120L;

	private transient List<ResponseEntry> responses;

	/**
	 * Default constructor, creates an empty instance.
	 */
	public VideoResponseInput()
	{
		responses = new ArrayList<ResponseEntry>();
	}

	/**
	 * This constructor accepts parameters that define a frame and its response time and adds it to the video input
	 * object.
	 * @param frameNumber frame number
	 * @param responseTimeMs elapsed time
	 */
	public VideoResponseInput(final int frameNumber, final long responseTimeMs)
	{
		this();

		addResponse(frameNumber, responseTimeMs);
	}

	/**
	 * Copy constructor, creates a copy of the passed in object
	 * @param videoInput object being used as basis for this object
	 */
	public VideoResponseInput(final VideoResponseInput videoInput)
	{
		this();

		for (ResponseEntry entry : videoInput.responses)
		{
			addResponse(entry.getFrameNumber(), entry.getResponseTimeMs());
		}
	}

	/**
	 * This method adds another frame entry to the current state of this input.
	 * @param frameNumber frame number
	 * @param responseTimeMs elapsed time
	 */
	public void addResponse(final int frameNumber, final long responseTimeMs)
	{
		responses.add(new ResponseEntry(frameNumber, responseTimeMs));
	}

	/**
	 * Returns the list of frame numbers of all responses.
	 * @return the frame number list
	 */
	public List<Integer> getFrameNumbers()
	{
		final List<Integer> response = new ArrayList<Integer>(responses.size());

		for (final ResponseEntry entry : responses)
		{
			response.add(entry.getFrameNumber());
		}

		return response;
	}

	/**
	 * Returns an int value specifying the number of response entries contained in this object.
	 * @return response count
	 */
	public int getResponseCount()
	{
		return responses.size();
	}

	/**
	 * Returns the list with the response times for each of the frames.
	 * @return the list of response times
	 */
	public List<Long> getResponseTimesInMs()
	{
		final List<Long> response = new ArrayList<Long>(responses.size());

		for (final ResponseEntry entry : responses)
		{
			response.add(entry.getResponseTimeMs());
		}

		return response;
	}

	private void readObject(final ObjectInputStream is) throws IOException, ClassNotFoundException
	{
		is.defaultReadObject();

		responses = new ArrayList<ResponseEntry>();
		final int count = is.readInt();

		for (int i = 0; i < count; ++i)
		{
			addResponse(is.readInt(), is.readLong());
		}
	}

	private void writeObject(final ObjectOutputStream os) throws IOException
	{
		os.defaultWriteObject();

		os.writeInt(responses.size());

		for (ResponseEntry response : responses)
		{
			os.writeInt(response.frameNumber);
			os.writeLong(response.responseTimeMs);
		}
	}

	@Override
    public String getInputAsString()
	{
		final StringBuilder text = new StringBuilder();

		for (final ResponseEntry entry : responses)
		{
			text.append(entry.frameNumber).append(',').append(entry.responseTimeMs).append(';');
		}

		return text.toString();
	}
}
