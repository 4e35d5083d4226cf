package vue.exam.core.script.api;

import java.text.DateFormat;
import java.util.List;

import vue.exam.core.util.Duration;

/**
 * The read-only view of the running delivery offered to scripts; implemented by {@link ImmutableSystemImpl}.
 */
public interface ImmutableSystem {

    Duration findAdjustedDuration(String baseDurationStr, String factor, String minDurationStr, String maxDurationStr);

    String formatCurrentDate(String dateTime, String timeZone, String locale);

    String formatDate(com.vue.util.Date date);

    String formatDate(com.vue.util.Date date, DateFormat format);

    String getActionLabel(Action action);

    ImmutableAdministrator getAdministrator();

    List<ImmutableReportingGroup> getAllReportingGroups();

    List<ImmutableSection> getAllSections();

    ImmutableSection getAssessment();

    ImmutableCenterInformationPlaceholderFix getCenterInformationPlaceholderFixUnused();

    /**
     * @return the item being delivered, or null when no item is current
     */
    ImmutableItem getCurrentItem();

    ImmutableDelivery getDeliveryInformation();

    ImmutableExam getExamInformation();

    Installation getInstallation();
}
