package vue.exam.core.script.api;

/**
 * The read-only view of Exam offered to scripts; implemented by {@link ImmutableExamImpl}.
 */
public interface ImmutableExam {

    int getClientId();

    String getClientName();

    String getClientScoreReportNumber();

    Integer getExamVersionID();

    String getLanguageCode();

    String getName();

    String getRegistrationID();

    String getSeriesCode();

    String getTitle();

    String getVersion();

    boolean isLeftToRight();
}
