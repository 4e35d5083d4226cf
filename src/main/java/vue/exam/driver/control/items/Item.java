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
    void render();
    void reset();
    SortedSet<Application> getApplications();
    String getName();
    AvailabilityOption getCorrectAvailability();
    ModeOption getCorrectMode();
    ExamPage[] getComponents();
    AvailabilityOption getIsCorrectAvailability();
    String getComment();
    List<ComponentRef> getObjectives();
    ItemJournalStatus getSequencingState();
    ProviderContext getProviderContext();
    ResponseView getController(int name);
    ResponseView[] getControllers();
    ResponseModel[] getResponseModels();
    ExamPage getComponent();
    ExamPage[] getRubricComponents();
    ResponseRuleSet getRuleSet();
    String getSolutionLabel();
    ExamPage[] getFeedbackComponents();
    Variable getVariable(String name);
    JComponent getView();
    boolean hasRubrics();
    boolean hasSolutionFeedbacks();
    boolean isResponseComplete();
    boolean isSkipAllowed();
    boolean isRetryAllowed();
    boolean isReviewable();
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
    void present(Sequencer sequencer);
    void pause();
    void disposeSafely();
    void releaseComponents();
    void setComment(String label);
    void showCorrectAnswers();
    void hideCorrectAnswers();
    void applyCorrectResponseSet(Set<CorrectionRule> rules, boolean visible);
    void setActive(boolean active);
    void lockItem();
    void setViewed(boolean viewed);
    void setLocked(boolean locked);
    void refreshControllers();
    List<String> getResponseValues();
    String getRubricHeight();
    String getRubricWidth();
}
