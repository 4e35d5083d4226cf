/*
 * Builds and holds the state of one exam run: loadExam reads the exam tree from the ExamStore,
 * checks review access and driver exclusions, resolves the title, attaches the root provider
 * context to the sequencer and creates one provider per reporting group. The constructor fixes the
 * collaborators and timing values, and loadExam must run before getRootContext, getTitle or
 * getReportingGroups return anything useful. The time-remaining listener set is handed live to the
 * TimingExpiryHandler installed on the root timing provider, so listeners added or removed later
 * still take part in expiry notification. Registered contexts and the locked flag are plain state
 * that other code reads through the ProviderRegistry interface.
 */
package vue.exam.driver.control.providers;

import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.DriverExclusion;
import vue.exam.core.content.ExamStore;
import vue.exam.core.content.ExamStoreException;
import vue.exam.core.content.MetadataRecord;
import vue.exam.core.content.MetadataType;
import vue.exam.core.content.ViewMode;
import vue.exam.core.persistence.PersistenceStore;
import vue.exam.driver.TimeRemainingListener;
import vue.exam.driver.control.providers.maxselectioncount.MaxSelectCountSetter;
import vue.exam.driver.control.providers.timing.TimingAware;
import vue.exam.driver.control.providers.timing.TimingProvider;
import vue.exam.driver.control.sequencing.SequencerStack;
import vue.exam.driver.info.ExamInfo;
import vue.exam.driver.info.ExamReviewType;
import vue.exam.driver.init.BeanType;
import vue.exam.driver.ui.ContentView;

/**
 * This is the default exam control object.
 *
 */
public final class DefaultExamControl implements ProviderRegistry, TimingAware {
    /**
     * Message texts for validation and exception messages, looked up by fixed index throughout the
     * class.
     */
    private static final String[] strings;
    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            strings[index] = decode(encoded[index]);
        }
    }

    /**
     * Decodes an entry of the obfuscated string table.
     */
    private static String decode(String value) {
        char[] data = value.toCharArray();
        for (int i = 0; i < data.length; i++) {
            int key;
            // Each character is XORed with one of five keys chosen by its position modulo 5, and
            // the result is interned so equal texts share one instance.
            switch (i % 5) {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 42;
                    break;
            }
            data[i] = (char) (data[i] ^ key);
        }
        return new String(data).intern();
    }

    /**
     * Filled only by loadExam, one entry per reporting-group node, in the node order.
     */
    private final List<ConditionContext> reportingGroups = new ArrayList<ConditionContext>();
    private final ProviderFactory beanFactory;
    private final ExamInfo examInfo;
    private final ContentView examView;
    private final long startTime;
    private final SequencerStack sequencer;
    private final ExamStore examStore;
    private final PersistenceStore persistence;
    private final AssessmentRandom random;

    private String title;
    private ProviderContext rootContext;
    private long initialTime;
    /**
     * Starts equal to initialTime and changes only through setRemainingTime.
     */
    private long remainingTime;
    private double ratio;
    private boolean locked;
    /**
     * A list, so the same context can be registered more than once; containsContext also matches
     * descendants of registered entries.
     */
    private final Collection<ProviderContext> contexts = new ArrayList<ProviderContext>();
    /**
     * This same set object is given to the TimingExpiryHandler, and every access to it, here and
     * there, locks on the set itself.
     */
    private final Set<TimeRemainingListener> timeRemainingListeners = new HashSet<TimeRemainingListener>();
    private static final Category LOG = Logger.getLogger(vue.exam.driver.control.providers.DefaultExamControl.class);

    /**
     * Every collaborator must be non-null, but startTime, initialTime and ratio are taken
     * unchecked; title and rootContext stay null until loadExam succeeds.
     */
    public DefaultExamControl(ExamInfo examInfo, long startTime, long initialTime, double ratio,
                              ExamStore examStore, ProviderFactory beanFactory, SequencerStack sequencer, PersistenceStore persistence, AssessmentRandom random, ContentView examView) {
        Validator.notNull(strings[15], examInfo);
        Validator.notNull(strings[17], examStore);
        Validator.notNull(strings[19], beanFactory);
        Validator.notNull(strings[14], sequencer);
        Validator.notNull(strings[18], persistence);
        Validator.notNull(strings[8], random);
        Validator.notNull(strings[16], examView);
        this.random = random;
        this.examInfo = examInfo;
        this.startTime = startTime;
        this.initialTime = initialTime;
        this.remainingTime = initialTime;
        this.ratio = ratio;
        this.examStore = examStore;
        this.beanFactory = beanFactory;
        this.sequencer = sequencer;
        this.persistence = persistence;
        this.examView = examView;
    }

    @Override
    public void addTimeRemainingListener(TimeRemainingListener listener) {
        if (listener == null) throw new IllegalArgumentException(strings[1]);
        // Rejects a listener that is already registered rather than ignoring it, so callers must
        // remove before adding again.
        synchronized (timeRemainingListeners) {
            if (timeRemainingListeners.contains(listener)) {
                throw new IllegalArgumentException(strings[2]);
            } else timeRemainingListeners.add(listener);
        }
    }

    @Override
    public void loadExam(Random random) {
        Validator.notNull(strings[8], random);
        try {
            // The shared AssessmentRandom is configured first because readExam receives the same
            // Random and any selection done while reading must match what providers see later.
            this.random.configure(random);
            ContentNode examNode = examStore.readExam(examInfo.getExamName(), random);
            if (examNode == null)
                throw new IllegalArgumentException(strings[11] + examInfo.getExamName());
            // Runs before any content is set on the view, so a forbidden review combination stops
            // loading with nothing shown.
            checkReviewAccess(examNode);
            ContentNode[] acc = (ContentNode[]) examNode.getAttribute(AttributeKey.ACCOMMODATIONS);
            examView.setContent(acc);
            MaxSelectCountSetter maxSelectCountSetter = new MaxSelectCountSetter();
            maxSelectCountSetter.setMaxSelectCount(examNode);
            // The title falls back in order: the node's TITLE attribute, then the ExamInfo title,
            // then the node name, then an empty string; for example a null attribute and an empty
            // ExamInfo title give the node's name.
            title = (String) examNode.getAttribute(AttributeKey.TITLE);
            if (title == null || title.length() == 0) {
                title = examInfo.getExamTitle();
                if (title == null || title.length() == 0) {
                    title = examNode.getName();
                    if (title == null || title.length() == 0) title = "";
                }
            }
            // Only the first compiler-version record is logged, and only when at least one exists.
            MetadataRecord[] m = examStore.readMetadata(MetadataType.COMPILER_VERSION, null);
            if ((m.length > 0)) {
                LOG.info(strings[4] + m[0].getName() + "");
            }
            // Any excluded-driver record naming ATHENA aborts loading with an
            // IllegalArgumentException.
            m = examStore.readMetadata(MetadataType.EXCLUDED_DRIVERS, null);
            for (MetadataRecord aM : m) {
                if (aM.getName().equals(DriverExclusion.Driver.ATHENA.name())) {
                    throw new IllegalArgumentException(strings[9] + DriverExclusion.Driver.ATHENA + "");
                }
            }
            for (ExamStore.ObjectBank ob : examStore.listOpenObjectBanks()) {
                m = examStore.readMetadata(MetadataType.COMPILER_VERSION, ob);
                if (m.length != 0) {
                    LOG.info(strings[10] + ob.getName() + strings[3] + m[0].getName());
                }
            }
            // The log message depends on whether the node read back has the requested exam name or
            // a different one.
            boolean built = examInfo.getExamName().equals(examNode.getName());
            if (built) {
                LOG.info(strings[7] + examInfo.getExamName() + '"');
            } else {
                LOG.info(strings[6] + examNode.getName() + '"');
            }
            // The root context has no parent; the factory builds the provider tree beneath it from
            // the exam node.
            rootContext = beanFactory.attach(null, examNode);
            // A new sequencer level is pushed before the root context and the sequence from its
            // SelectionProvider are attached to it.
            sequencer.push();
            sequencer.attachContext(rootContext, rootContext.getProvider(SelectionProvider.class).getSequence());
            ContentNode[] reportingGroupNodes = (ContentNode[]) examNode.getAttribute(AttributeKey.REPORTING_GROUPS);
            if (reportingGroupNodes != null) {
                for (ContentNode reportingGroupNode : reportingGroupNodes) {
                    // Each reporting group gets a new bean, bound to its node and the root
                    // context, initialized, then stored.
                    EvaluationVariableProvider provider = (EvaluationVariableProvider) beanFactory
                            .createBean(BeanType.REPORTING_GROUP.getName());
                    provider.setNode(reportingGroupNode).setContext(rootContext).initialize();
                    reportingGroups.add(provider);
                }
            }
            // The live listener set is passed, not a copy, so listeners registered after loading
            // are still notified on expiry.
            rootContext.getProvider(TimingProvider.class).setExpiryListener(
                    new TimingExpiryHandler(sequencer, persistence, timeRemainingListeners));
        } catch (ExamStoreException e) {
            // Only ExamStoreException is wrapped; other runtime failures propagate unchanged, and
            // fields set before the failure keep their values.
            throw new RuntimeException(strings[5], e);
        }
    }

    @Override
    public List<ConditionContext> getReportingGroups() {
        // A read-only view over the live list, so it reflects groups added by a later loadExam.
        return Collections.unmodifiableList(reportingGroups);
    }

    @Override
    public long getInitialTime() {
        return initialTime;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public long getRemainingTime() {
        return remainingTime;
    }

    @Override
    public ExamInfo getExamInfo() {
        return examInfo;
    }

    @Override
    public Random getRandom() {
        // Returns the AssessmentRandom held here, not the Random passed to loadExam.
        return random;
    }

    @Override
    public ConditionContext getReportingGroup(String name) {
        // The name must be non-empty; the first group whose label equals it is returned, or null
        // when none matches.
        Validator.notEmpty(strings[0], name);
        for (ConditionContext group : reportingGroups) {
            if (group.getLabel().equals(name)) {
                return group;
            }
        }
        return null;
    }

    @Override
    public ProviderContext getRootContext() {
        return rootContext;
    }

    @Override
    public SequencerStack getSequencer() {
        return sequencer;
    }

    @Override
    public double getRatio() {
        return ratio;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getRootTitle() {
        // Null until loadExam has attached the root context.
        return rootContext == null ? null : rootContext.getTitle();
    }

    @Override
    public boolean containsContext(ProviderContext context) {
        // An exact registration is checked first, then each registered context as a possible
        // ancestor.
        if (contexts.contains(context)) {
            return true;
        }
        for (ProviderContext current : contexts) {
            if (context.isDescendantOf(current)) return true;
        }
        return false;
    }

    private static void showReviewError(ViewMode viewMode, ExamReviewType reviewType) {
        String format = String.format(strings[13], viewMode.name(), reviewType.name());
        // The dialog is modal with no parent window, and the exception afterwards means this
        // method never returns normally.
        JOptionPane.showMessageDialog(null, format);
        throw new RuntimeException(format);
    }

    @Override
    public boolean isLocked() {
        return locked;
    }

    private void checkReviewAccess(ContentNode examNode) {
        ViewMode viewMode = ViewMode.valueFromString((String)examNode.getAttribute(AttributeKey.VIEW_MODE));
        ExamReviewType reviewType = examInfo.getReviewType();

        // Only the CANDIDATE view mode is restricted; there the review type must be NO_REVIEW or
        // NOT_DEFINED, and a null review type also fails because equals is called on the
        // constants.
        if (viewMode.equals(ViewMode.CANDIDATE)) {
            if (!(ExamReviewType.NO_REVIEW.equals(reviewType) || ExamReviewType.NOT_DEFINED.equals(reviewType))) {
                showReviewError(viewMode, reviewType);
            }
        }
    }

    @Override
    public void addContext(ProviderContext context) {
        Validator.notNull(strings[12], context);
        // Null is rejected; duplicates are kept.
        contexts.add(context);
    }

    @Override
    public void removeTimeRemainingListener(TimeRemainingListener listener) {
        if (listener == null) throw new IllegalArgumentException(strings[1]);
        synchronized (timeRemainingListeners) {
            // Removing a listener that was never added is silently ignored.
            timeRemainingListeners.remove(listener);
        }
    }

    @Override
    public void setRemainingTime(long remainingTime) {
        // No range check or locking; the value is stored as given.
        this.remainingTime = remainingTime;
    }

    @Override
    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
