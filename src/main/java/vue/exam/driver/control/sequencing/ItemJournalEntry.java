package vue.exam.driver.control.sequencing;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.items.ComponentRef;
import vue.exam.driver.control.items.ExhibitItem;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.providers.ProviderContext;

/**
 * The journal entry of an item shown to the candidate: its responses, rule set,
 * variables, review marks and time.
 */
public interface ItemJournalEntry extends JournalEntry
{
    /** How far the candidate got with an item. */
    enum CompleteStatus { UNSEEN, SEEN, INCOMPLETE, COMPLETE }

    void addItems(List<ComponentRef> list);
    void refreshVariables();
    SequencerAction getSequencerAction();
    String getTitle();
    CompleteStatus getCompleteStatus();
    VideoReviewModel getHandler();
    String getDisplayId();
    ItemDefinition getDefinition();
    ItemJournalStatus getSelection();
    UUID getSessionId();
    String getItemId();
    List<ComponentRef> getItems();
    ProviderContext getProvider();
    ResponseModel getModel(int location);
    ResponseModel[] getModels();
    UUID getParentId();
    ResponseRuleSet getRuleSet();
    String getSectionName();
    String getDescription();
    Variable findVariable(String name);
    Set<Variable> getVariables();
    String getNote();
    boolean isAnswered();
    boolean isSubmitted();
    boolean isReviewable();
    boolean isRequired();
    boolean isComplete();
    boolean isCorrectConditionsMet();
    boolean isDefinitionReady();
    boolean isTrackerReady();
    boolean isSeen();
    boolean hasModels();
    boolean meetsCorrectConditions(ResponseModel model);
    boolean hasInitialVariablesFlag();
    boolean hasResponse(ResponseModel model);
    boolean isGraded();
    boolean isLocked();
    boolean isExcluded();
    boolean isMarked();
    boolean isHidden();
    boolean isAllSkipped();
    Boolean getManualOverride();
    void addSelections(Collection<ExhibitItem> selections);
    void setTitle(String title);
    void setResponse(String response);
    void initTracker(boolean allSelections);
    void setIgnored(boolean status);
    void setLocked(boolean status);
    void setSeen(boolean status);
    void setAnswered(boolean answered);
    void setMarked(boolean marked);
    void setHidden(boolean hidden);
    void setSubmitted(boolean submit);
}
