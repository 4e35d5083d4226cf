package vue.exam.driver.ui.inputs;

import vue.exam.driver.control.sequencing.InputState;

/**
 * The state of an external (Flash or COM) item as its player reported it: the candidate's response,
 * whether it is correct, the input state, the player's saved state, the raw score and the correct response.
 */
public final class ExternalItemInput implements InputDescriptor
{
	private static final long serialVersionUID = 1L;

	private final String candidateResponse;

	private final boolean correct;

	private final InputState inputState;

	private final String stateData;

	private final float rawScore;

	private final String correctResponse;

	/**
	 * @param candidateResponse the candidate's response; may be <code>null</code>
	 * @param correct whether the response is correct
	 * @param inputState the input state; must not be <code>null</code>
	 * @param stateData the player's saved state; may be <code>null</code>
	 * @param rawScore the raw score
	 * @param correctResponse the correct response; may be <code>null</code>
	 */
	public ExternalItemInput(final String candidateResponse, final boolean correct, final InputState inputState,
		final String stateData, final float rawScore, final String correctResponse)
	{
		if (inputState == null)
		{
			throw new IllegalArgumentException("inputState must not be null");
		}
		this.candidateResponse = candidateResponse;
		this.correct = correct;
		this.inputState = inputState;
		this.stateData = stateData;
		this.rawScore = rawScore;
		this.correctResponse = correctResponse;
	}

	public String getCandidateResponse()
	{
		return this.candidateResponse;
	}

	public boolean isCorrect()
	{
		return this.correct;
	}

	public InputState getInputState()
	{
		return this.inputState;
	}

	public String getStateData()
	{
		return this.stateData;
	}

	public float getRawScore()
	{
		return this.rawScore;
	}

	public String getCorrectResponse()
	{
		return this.correctResponse;
	}

	/**
	 * @return the candidate's response
	 */
	@Override
	public String getInputAsString()
	{
		return this.candidateResponse;
	}

	@Override
	public String toString()
	{
		return "ExternalItemInput[response=" + this.candidateResponse + ",correct=" + this.correct + ",state="
			+ this.inputState + ",score=" + this.rawScore + "]";
	}
}
