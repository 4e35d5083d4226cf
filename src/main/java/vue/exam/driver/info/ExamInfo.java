package vue.exam.driver.info;

import com.vue.util.StringUtil;
import com.vue.util.Validator;

import vue.exam.core.resource.LanguageCode;

/**
 * What identifies the exam being delivered: its name (the assessment of the exam store), title, series,
 * IDs, review type and language.
 */
public final class ExamInfo {

    private final String examName;
    private final String examTitle;
    private final String seriesCode;
    private final int id;
    private final int versionID;
    private final Integer sequenceInfo;
    private final String clientName;
    private final ExamReviewType reviewType;
    private final String clientId;
    private final LanguageCode languageCode;
    private final int retakeNumber;

    /**
     * @param examName the name of the exam's assessment
     * @param examTitle the title shown to the candidate
     * @param seriesCode the exam series code
     * @param id the exam ID (below 1: none)
     * @param versionID the exam version ID
     * @param sequenceInfo the first page of the delivery sequence
     * @param clientName the name of the exam's owner
     * @param reviewType the review type of the delivery
     * @param clientId the ID of the exam's owner
     * @param languageCode the language of the delivery
     * @param retakeNumber the number of earlier attempts of the candidate
     */
    public ExamInfo(final String examName,
                    final String examTitle,
                    final String seriesCode,
                    final int id,
                    final int versionID,
                    final int sequenceInfo,
                    final String clientName,
                    final ExamReviewType reviewType,
                    final String clientId,
                    final LanguageCode languageCode,
                    final int retakeNumber) {
        Validator.notEmpty("examName", examName);
        this.examName = examName;
        this.examTitle = StringUtil.asString(examTitle);
        this.seriesCode = StringUtil.asString(seriesCode);
        this.id = id;
        this.versionID = versionID;
        this.sequenceInfo = sequenceInfo;
        this.clientName = StringUtil.asString(clientName);
        this.reviewType = reviewType == null ? ExamReviewType.NOT_DEFINED : reviewType;
        this.clientId = StringUtil.asString(clientId);
        this.languageCode = languageCode;
        this.retakeNumber = retakeNumber;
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

    public int getId() {
        return id;
    }

    public int getVersionID() {
        return versionID;
    }

    /**
     * Returns the first page of the delivery sequence.
     *
     * @return the first page
     */
    public Integer getSequenceInfo() {
        return sequenceInfo;
    }

    public String getClientName() {
        return clientName;
    }

    public ExamReviewType getReviewType() {
        return reviewType;
    }

    public String getClientId() {
        return clientId;
    }

    public LanguageCode getLanguageCode() {
        return languageCode;
    }

    public int getRetakeNumber() {
        return retakeNumber;
    }

    @Override
    public String toString() {
        return examName + " (" + examTitle + ')';
    }
}
