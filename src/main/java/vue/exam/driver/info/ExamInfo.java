package vue.exam.driver.info;

import com.vue.util.StringUtil;
import com.vue.util.Validator;

import vue.exam.core.resource.LanguageCode;

/**
 * What identifies the exam being delivered: its name (the assessment of the exam store), title, series,
 * owner, IDs, review type and language.
 */
public final class ExamInfo {

    private final String examName;
    private final String examTitle;
    private final String seriesCode;
    private final int clientId;
    private final Integer examVersionID;
    private final int registrationID;
    private final String clientScoreReportNumber;
    private final ExamReviewType reviewType;
    private final String clientName;
    private final LanguageCode languageCode;
    private final Integer sequenceInfo;

    /**
     * @param examName the name of the exam's assessment
     * @param examTitle the title shown to the candidate
     * @param seriesCode the exam series code
     * @param clientId the ID of the exam's owner
     * @param examVersionID the exam version ID, which identifies the exam (below 1 or null: none)
     * @param registrationID the ID of the exam's registration
     * @param clientScoreReportNumber the number of the owner's score report
     * @param reviewType the review type of the delivery
     * @param clientName the name of the exam's owner
     * @param languageCode the language of the delivery
     * @param sequenceInfo the first page of the delivery sequence
     */
    public ExamInfo(final String examName,
                    final String examTitle,
                    final String seriesCode,
                    final int clientId,
                    final Integer examVersionID,
                    final int registrationID,
                    final String clientScoreReportNumber,
                    final ExamReviewType reviewType,
                    final String clientName,
                    final LanguageCode languageCode,
                    final int sequenceInfo) {
        Validator.notEmpty("examName", examName);
        Validator.notNull("languageCode", languageCode);
        this.examName = examName;
        this.examTitle = StringUtil.asString(examTitle);
        this.seriesCode = StringUtil.asString(seriesCode);
        this.clientId = clientId;
        this.examVersionID = examVersionID;
        this.registrationID = registrationID;
        this.clientScoreReportNumber = StringUtil.asString(clientScoreReportNumber);
        this.reviewType = reviewType == null ? ExamReviewType.NOT_DEFINED : reviewType;
        this.clientName = StringUtil.asString(clientName);
        this.languageCode = languageCode;
        this.sequenceInfo = sequenceInfo;
    }

    public String getExamName() {
        return examName;
    }

    public String getExamTitle() {
        return examTitle;
    }

    public String getSeriesCode() {
        return seriesCode;
    }

    public int getClientId() {
        return clientId;
    }

    public Integer getExamVersionID() {
        return examVersionID;
    }

    /**
     * Returns the exam's ID: its version ID, 0 if it has none.
     *
     * @return the ID (below 1: none)
     */
    public int getId() {
        return examVersionID == null ? 0 : examVersionID.intValue();
    }

    /**
     * Returns the exam's version: its version ID as text, empty if it has none.
     *
     * @return the version
     */
    public String getVersion() {
        return examVersionID == null ? "" : examVersionID.toString();
    }

    public int getRegistrationID() {
        return registrationID;
    }

    public String getClientScoreReportNumber() {
        return clientScoreReportNumber;
    }

    public ExamReviewType getReviewType() {
        return reviewType;
    }

    public String getClientName() {
        return clientName;
    }

    /**
     * Returns the identifier of the delivery's language, e.g. "en-US".
     *
     * @return the language identifier
     */
    public String getLanguageCode() {
        return languageCode.getID();
    }

    /**
     * Tells whether the delivery's language reads left to right.
     *
     * @return true for left-to-right
     */
    public boolean isLeftToRight() {
        return languageCode.isLeftToRight();
    }

    /**
     * Returns the first page of the delivery sequence.
     *
     * @return the first page
     */
    public Integer getSequenceInfo() {
        return sequenceInfo;
    }

    @Override
    public String toString() {
        return examName + " (" + examTitle + ')';
    }
}
