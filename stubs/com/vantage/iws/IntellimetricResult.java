/* Stand-in for Vantage Learning's com.vantage.iws.IntellimetricResult (IntelliMetric Web Service, no registry serves it): the result of scoring one essay. */
package com.vantage.iws;

/** The result of scoring one essay: result and flag codes, the essay's id, the holistic and the dimension scores. */
public class IntellimetricResult {

    private final String resultCode;
    private final String flaggedCode;
    private final String essayResponseID;
    private final double holisticScore;
    private final double[] dimensionalScores;

    public IntellimetricResult(String resultCode, String flaggedCode, String essayResponseID, double holisticScore,
            double[] dimensionalScores) {
        this.resultCode = resultCode;
        this.flaggedCode = flaggedCode;
        this.essayResponseID = essayResponseID;
        this.holisticScore = holisticScore;
        this.dimensionalScores = dimensionalScores == null ? new double[0] : dimensionalScores.clone();
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getFlaggedCode() {
        return flaggedCode;
    }

    public String getEssayResponseID() {
        return essayResponseID;
    }

    public double getHolisticScore() {
        return holisticScore;
    }

    public double[] getDimensionalScores() {
        return dimensionalScores.clone();
    }
}
