package vue.exam.driver.control.providers;

import java.util.List;
import java.util.Random;

import vue.exam.driver.control.providers.timing.TimingAware;
import vue.exam.driver.control.sequencing.SequencerStack;
import vue.exam.driver.info.ExamInfo;

/**
 * The runtime exam: loads the exam into a tree of {@link ProviderContext}s and gives access to its
 * root, its reporting groups, the sequencer and the delivery settings.
 *
 * @see DefaultExamControl
 */
public interface ProviderRegistry extends TimingAware {

    /**
     * Reads the exam and builds its root context.
     *
     * @param random the seeded random source of the delivery
     */
    void loadExam(Random random);

    /**
     * @return the root context, or <code>null</code> before the exam is loaded
     */
    ProviderContext getRootContext();

    /**
     * @return the reporting groups of the exam, in authored order
     */
    List<ConditionContext> getReportingGroups();

    /**
     * @param name the name of a reporting group
     * @return the group, or <code>null</code> if there is none of that name
     */
    ConditionContext getReportingGroup(String name);

    ExamInfo getExamInfo();

    Random getRandom();

    SequencerStack getSequencer();

    /**
     * @return the exam title
     */
    String getTitle();

    /**
     * @return the title of the root context, or <code>null</code> before the exam is loaded
     */
    String getRootTitle();

    /**
     * @param context a context
     * @return true if the context, or a context it lies below, was added with {@link #addContext}
     */
    boolean containsContext(ProviderContext context);

    void addContext(ProviderContext context);

    boolean isLocked();

    void setLocked(boolean locked);
}
