package vue.exam.driver.control.evaluators.vantage;

import com.vantage.iws.IntellimetricResult;

/** the result iws returns for an essay. */
public interface IWSResponse {
	/** takes the scores from the service result; later calls are ignored */
	void configure(IntellimetricResult result);

	/** @return the score of each dimension, by dimension index */
	double[] getDimensionalScores();

	/** @return the id the service gave the scored essay */
	String getEssayResponseID();

	/** @return the code of a flag raised on the essay, the ok code if none */
	String getFlaggedCode();

	/** @return the overall score */
	double getHolisticScore();

	/** @return the ok code if the essay was scored, an error code otherwise */
	String getResultCode();
}
