package vue.exam.core.script.api;

import com.vue.util.StringUtil;
import com.vue.util.Validator;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.codehaus.groovy.control.CompilationFailedException;

import vue.exam.core.content.ExamStore;
import vue.exam.core.resource.Button;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.script.GroovyScriptCompiler;
import vue.exam.core.util.Duration;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.PrintingProvider;
import vue.exam.driver.control.providers.ProviderRegistry;
import vue.exam.driver.control.providers.ConditionContext;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.evaluation.EvaluationProvider;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.JournalEntry;
import vue.exam.driver.info.Administrator;
import vue.exam.driver.info.Center;
import vue.exam.driver.info.Delivery;
import vue.exam.driver.info.ResourceDescriptor;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * An implementation of the {@link ImmutableSystem} interface.
 * The <code>ImmutableSystemImpl</code> class contains utility methods for internal data manipulation.
 */
public class ImmutableSystemImpl implements ImmutableSystem
{
    private static final Category LOG = Logger.getLogger(ImmutableSystemImpl.class);

    private static final long MILLISEC_TO_MIN = 60L * 1000L;

    private final Administrator administrator;
    private final ProviderRegistry assessment;
    private final Center center;
    private final Delivery delivery;
    private final ImmutableDriverScript driverScript;
    private final ExamStore examStore;
    private final boolean hasColorAccommodationsEnabled;
    private final boolean hasZoomAccommodationsEnabled;
    private final Installation installation;
    private final ResourceContainer resourceContainer;
    private final ResourceDescriptor user;

    private GroovyScriptCompiler groovyInterpreter;

    /**
     * The constructor for this class.
     *
     * @param assessment the current exam runtime data
     * @param resourceContainer the resource container
     * @param center the center runtime data
     * @param delivery the current delivery runtime data
     * @param examStore the current exam store
     * @param user the user runtime data
     * @param installation the installation runtime data
     * @param driverScript the driver script runtime data
     * @param administrator administrator runtime data
     * @param lafController the look-and-feel controller
     */
    public ImmutableSystemImpl(
        final ProviderRegistry assessment,
        final ResourceContainer resourceContainer,
        final Center center,
        final Delivery delivery,
        final ExamStore examStore,
        final ResourceDescriptor user,
        final Installation installation,
        final ImmutableDriverScript driverScript,
        final Administrator administrator,
        final LookAndFeelController lafController)
    {
        super();
        this.assessment = assessment;
        this.resourceContainer = resourceContainer;
        this.center = center;
        this.delivery = delivery;
        this.examStore = examStore;
        this.user = user;
        this.installation = installation;
        this.driverScript = driverScript;
        this.administrator = administrator;

        hasColorAccommodationsEnabled = lafController.getColorSchemes().size() > 1;
        hasZoomAccommodationsEnabled = lafController.getZoomFactors().length > 1;
    }

    /**
     * Obtains a base duration extended by the assessment time extension multiplied by a factor,
     * bounded by an optional minimum and maximum.
     *
     * @param baseDurationStr the base duration string with the form specified in {@link Duration}
     * @param factor the factor applied to the time extension
     * @param minDurationStr the minimium duration string, or <SAMP>null</SAMP>, for no minimum
     * @param maxDurationStr the maximum duration string, or <SAMP>null</SAMP>, for no maximum
     * @return the adjusted duration
     * @throws IllegalArgumentException if <VAR>baseDurationStr</VAR> or <VAR>factor</VAR> are <SAMP>null</SAMP> or empty
     * @throws IllegalArgumentException if <VAR>minDurationStr</VAR> and <VAR>maxDurationStr</VAR> do not define a valid range
     */
    public Duration findAdjustedDuration(final String baseDurationStr, final String factor, final String minDurationStr, final String maxDurationStr)
    {
        Validator.notEmpty(stringTable[22], baseDurationStr);
        Validator.notEmpty(stringTable[23], factor);

        final long baseDuration = Duration.makeDuration(baseDurationStr).getMilliseconds(false)
            + Math.round(assessment.getInitialTime() * Double.valueOf(factor).doubleValue());
        long minDuration = 0L;
        if (!StringUtil.isEmpty(minDurationStr))
        {
            minDuration = Duration.makeDuration(minDurationStr).getMilliseconds(false);
        }
        long maxDuration = Long.MAX_VALUE;
        if (!StringUtil.isEmpty(maxDurationStr))
        {
            maxDuration = Duration.makeDuration(maxDurationStr).getMilliseconds(false);
        }

        if (minDuration > maxDuration)
        {
            throw new IllegalArgumentException(stringTable[21]
                + minDurationStr + stringTable[25] + stringTable[24] + maxDurationStr + stringTable[26]);
        }

        if (baseDuration < minDuration)
        {
            return new Duration(minDuration);
        }
        if (baseDuration > maxDuration)
        {
            return new Duration(maxDuration);
        }
        return new Duration(baseDuration);
    }

    /**
     * Produces a date string for the current date based on the defined format, time zone and locale.
     *
     * @param dateTime a {@link java.text.SimpleDateFormat} style pattern for formatting the date
     * @param timeZone the ID of a time zone as defined by {@link java.util.TimeZone}
     * @param locale the locale language code
     * @return the formated date string
     * @throws IllegalArgumentException if <VAR>dateTime</VAR>, <VAR>timeZone</VAR> or <VAR>locale</VAR> is <SAMP>null</SAMP>
     *     or not a valid string
     * @see java.text.SimpleDateFormat#SimpleDateFormat(java.lang.String)
     * @see java.text.DateFormat#setTimeZone(java.util.TimeZone)
     * @see java.util.TimeZone
     */
    public String formatCurrentDate(
        final String dateTime,
        final String timeZone,
        final String locale)
    {
        try
        {
            Validator.notNull(stringTable[3], dateTime);
            Validator.notNull(stringTable[4], timeZone);
            Validator.notNull(stringTable[6], locale);

            final DateFormat format = new SimpleDateFormat(dateTime, new Locale(locale));
            format.setTimeZone(TimeZone.getTimeZone(timeZone));
            return format.format(new Date());
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException(stringTable[5] + timeZone + stringTable[7] + locale + "");
        }
    }

    /**
     * Formats a date using a {@link java.text.DateFormat#SHORT} formatter and the platform's default locale.
     *
     * @param date the date object to format
     * @return the formatted date
     */
    public String formatDate(
        final com.vue.util.Date date)
    {
        return formatDate(date, DateFormat.getDateInstance(DateFormat.SHORT));
    }

    /**
     * Formats a date using the supplied formatter.
     *
     * @param date the date object to format
     * @param format the date formatter
     * @return the formatted date
     */
    public String formatDate(
        final com.vue.util.Date date,
        final DateFormat format)
    {
        return format.format(new Date(date.getTime()));
    }

    /**
     * Obtains the label for an action.
     *
     * @param action the action
     * @return the label, or <SAMP>null</SAMP> if no label exists
     */
    public String getActionLabel(
        final Action action)
    {
        return ImmutableSystemImpl.getLabel(action, resourceContainer);
    }

    /**
     * Obtains the exam administrator.
     *
     * @return the exam administrator
     */
    public ImmutableAdministrator getAdministrator()
    {
        return new ImmutableAdministratorImpl(administrator);
    }

    /**
     * Get all of the reporting groups defined in the exam.
     *
     * @return a list of zero or more reporting groups
     */
    @Override
    public List<ImmutableReportingGroup> getAllReportingGroups()
    {
        final List<ImmutableReportingGroup> list = new ArrayList<ImmutableReportingGroup>();
        for (final ConditionContext conditionContext : assessment.getReportingGroups())
        {
            list.add(new ImmutableReportingGroupImpl(conditionContext));
        }
        return list;
    }

    /**
     * Gets all of the sections defined in the exam.
     *
     * @return a list of section objects
     */
    public List<ImmutableSection> getAllSections()
    {
        final List<ImmutableSection> result = new ArrayList<ImmutableSection>();
        for (final ImmutableSection section : getAssessment().getChildSections())
        {
            getAllSectionsHelper(result, section);
        }
        return result;
    }

    /**
     * A helper method to recursively list and populate child sections.  This method will call itself for
     * each child section.
     *
     * @param result a list of section objects to populate
     * @param section the current section
     * @see #getAllSections()
     */
    private static void getAllSectionsHelper(
        final List<ImmutableSection> result,
        final ImmutableSection section)
    {
        result.add(section);
        for (final ImmutableSection childSection : section.getChildSections())
        {
            getAllSectionsHelper(result, childSection);
        }
    }

    /**
     * Returns the exam.
     *
     * @return the root level section
     */
    @Override
    public ImmutableSection getAssessment()
    {
        return new ImmutableSectionImpl(assessment.getRootContext(), assessment);
    }

    /**
     * Returns the center information.
     *
     * @return the center information
     */
    @Override
    public ImmutableCenterInformationPlaceholderFix getCenterInformationPlaceholderFixUnused()
    {
        return null;
    }

    @Override
    public ImmutableItem getCurrentItem()
    {
        final JournalEntry entry = assessment.getSequencer().getCurrentEntry();
        if (!(entry instanceof ItemJournalEntry))
        {
            return null;
        }
        final ItemJournalEntry itemEntry = (ItemJournalEntry) entry;
        return new ImmutableItemImpl(itemEntry, new ImmutableSectionImpl(itemEntry.getContext(), assessment));
    }

    @Override
    public ImmutableDelivery getDeliveryInformation()
    {
        return new ImmutableDeliveryImpl(delivery);
    }

    @Override
    public ImmutableExam getExamInformation()
    {
        return new ImmutableExamImpl(assessment);
    }

    @Override
    public Installation getInstallation()
    {
        return installation;
    }

    /**
     * Obtains the label of an action: the text of the button resource named after the action.
     *
     * @param action the action
     * @param resources the resources holding the buttons
     * @return the label, or <SAMP>null</SAMP> if no button of that name exists
     */
    private static String getLabel(final Action action, final ResourceContainer resources)
    {
        final Button button = resources.getButtonResource(stringTable[0], action.name());
        return button == null ? null : button.getText();
    }

    /** Argument names and message parts; index 0 is the category of the action buttons. */
    private static final String[] stringTable = {
        "System.UserInterface.Buttons", "", "", "dateTime", "timeZone",
        "Cannot format the current date for time zone ", "locale", " and locale ", "", "",
        "", "", "", "", "",
        "", "", "", "", "",
        "", "The minimum duration ", "baseDurationStr", "factor", " than the maximum duration ",
        " is greater", "."
    };
}
