package vue.exam.driver.control.items;

import java.util.List;
import java.util.Set;
import java.util.SortedSet;

import javax.swing.JComponent;

import vue.exam.core.content.AvailabilityOption;
import vue.exam.core.content.ModeOption;
import vue.exam.core.util.CorrectionRule;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.appstore.Application;
import vue.exam.driver.control.sequencing.ItemJournalStatus;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.ui.components.ComponentVisitor;
import vue.exam.driver.ui.components.ExamPage;
import vue.exam.driver.ui.controllers.ResponseView;

/**
 * An item presented to the candidate: its pages, response views and models,
 * and the settings of the item content.
 */
public interface Item extends ComponentVisitor
{
    /** Lays the item out and initializes its view. */
    void render();

    /** Evaluates the item's rules again (after a response changed). */
    void reset();

    SortedSet<Application> getApplications();

    /** @return the name of the item. */
    String getName();

    AvailabilityOption getCorrectAvailability();

    ModeOption getCorrectMode();

    /** @return the exhibit pages shown with the item. */
    ExamPage[] getComponents();

    AvailabilityOption getIsCorrectAvailability();

    /** @return the candidate's comment on the item, null when there is none. */
    String getComment();

    /** @return the objectives the item refers to. */
    List<ComponentRef> getObjectives();

    /** @return the position of the item in its selection, null when not enumerated. */
    ItemJournalStatus getSequencingState();

    /** @return the provider context (section) delivering the item. */
    ProviderContext getProviderContext();

    /** @return the view of the response at the index. */
    ResponseView getController(int name);

    ResponseView[] getControllers();

    ResponseModel[] getResponseModels();

    /** @return the page of the item itself. */
    ExamPage getComponent();

    ExamPage[] getRubricComponents();

    ResponseRuleSet getRuleSet();

    String getSolutionLabel();

    /** The height of the item's dialog (pixels, or a share of the screen such as "50%"), or null for the layout's. */
    String getDialogHeight();

    /** The width of the item's dialog, as {@link #getDialogHeight()}. */
    String getDialogWidth();

    ExamPage[] getFeedbackComponents();

    Variable getVariable(String name);

    /** @return the Swing component showing the item. */
    JComponent getView();

    boolean hasRubrics();

    boolean hasSolutionFeedbacks();

    boolean isResponseComplete();

    boolean isSkipAllowed();

    boolean isRetryAllowed();

    boolean isReviewable();

    /** Records the exhibits viewed so far; @return true when every exhibit that must be was viewed completely. */
    boolean markExhibitsViewed();

    boolean hasAnyResponse();

    boolean isInitialReviewAvailable();

    boolean isItemIdentifierShown();

    boolean isNoResponseConfirmation();

    boolean isFeedbackVisible();

    boolean isPreviousNavigationAvailable();

    boolean isPreviousSectionNavigationAvailable();

    boolean isResponseConfirmation();

    boolean isAnswered();

    boolean isResponseRequired();

    boolean isScorable();

    boolean needsExhibitView();

    boolean isAttemptLimited();

    boolean isCorrectAnswerVisible();

    boolean isModified();

    boolean isSymbolPickerEnabled();

    boolean isTextFindEnabled();

    boolean isTextHighlightingEnabled();

    boolean isTextStrikethroughEnabled();

    boolean isTimeoutAllowed2();

    Boolean hasLayoutView();

    /** Shows the item: sets the view mode and rules of every response view. */
    void present(Sequencer sequencer);

    void pause();

    /** Releases the item's components on the event dispatch thread. */
    void disposeSafely();

    void releaseComponents();

    /** Records the candidate's comment on the item. */
    void setComment(String label);

    void showCorrectAnswers();

    void hideCorrectAnswers();

    /** Shows or hides the correct responses named by the correction rules. */
    void applyCorrectResponseSet(Set<CorrectionRule> rules, boolean visible);

    /** Highlights the item's response views or not. */
    void setActive(boolean active);

    /** Locks the item: its responses can no longer change. */
    void lockItem();

    void setViewed(boolean viewed);

    /** Locks or unlocks the candidate's input to the item. */
    void setLocked(boolean locked);

    void refreshControllers();

    List<String> getResponseValues();

    String getRubricHeight();

    String getRubricWidth();
}
