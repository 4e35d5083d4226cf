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

/**
 * The journal entry of an item shown to the candidate: its response models and
 * rule set, the variables, the review mark, the comment, the exhibits viewed
 * and the time spent.
 */
public interface ItemJournalEntry extends JournalEntry
{
    /** How far the candidate got with an item. */
    enum CompleteStatus { UNSEEN, SEEN, INCOMPLETE, COMPLETE }

    /** @return the name of the item. */
    String getItemId();

    /** @return the revision id (upper case) when known, else the item name. */
    String getDisplayId();

    /** @return the title of the item. */
    String getDescription();

    /** @return the version of the item content. */
    String getVersion();

    UUID getMasterGUID();

    UUID getRevisionGUID();

    /** @return the reference of the item in its sequence. */
    ItemDefinition getItemReference();

    /** @return the position of the item in its selection, null when it is not enumerated. */
    ItemJournalStatus getItemJournalStatus();

    /** @return the IRT parameters of the item. */
    IRTStatisticsRecord getIRTStatistics();

    void setObjectives(List<ComponentRef> objectives);

    List<ComponentRef> getObjectives();

    ResponseModel getResponseModel(int index);

    ResponseModel[] getResponseModels();

    boolean hasModels();

    boolean hasResponse(ResponseModel model);

    ResponseRuleSet getRuleSet();

    /** Evaluates the rule set again and keeps the resulting variables. */
    void refreshVariables();

    boolean hasInitialVariablesFlag();

    Variable getVariable(String name);

    Set<Variable> getVariables();

    /** @return true when the correct conditions of the rule set are met. */
    boolean isCorrect();

    /** @return true when a correct condition for the model is met. */
    boolean meetsCorrectConditions(ResponseModel model);

    CompleteStatus getCompleteStatus();

    /** @return true when the completeness strategy finds the responses complete. */
    boolean isComplete();

    /** @return true when no response model has a response (a mark for review is none). */
    boolean isAllSkipped();

    boolean isDefinitionReady();

    boolean isRequired();

    boolean isGraded();

    boolean isExcluded();

    boolean isReviewable();

    Boolean getManualOverride();

    boolean isSeen();

    void setSeen(boolean seen);

    boolean isAnswered();

    void setAnswered(boolean answered);

    boolean isSubmitted();

    void setSubmitted(boolean submitted);

    boolean isLocked();

    void setLocked(boolean locked);

    boolean isMarkedForReview();

    void setMarkedForReview(boolean marked);

    boolean isHidden();

    void setHidden(boolean hidden);

    void setIgnored(boolean ignored);

    /** @return the candidate's comment on the item, null when there is none. */
    String getComment();

    void setComment(String comment);

    /** Sets whether every exhibit has to be viewed completely unless it says otherwise. */
    void setViewExhibitsCompletely(boolean allExhibits);

    /** Registers the exhibits shown with the item. */
    void addSelections(Collection<ExhibitItem> exhibits);

    /** Records that the candidate viewed the named exhibit. */
    void setResponse(String exhibitName);

    /** @return true when every exhibit that has to be viewed completely was viewed. */
    boolean isViewedCompletely();

    /**
     * @return the candidate's responses to the item's response models, joined
     * with ';'; empty when none was given
     */
    default String getResponse()
    {
        StringBuilder joined = new StringBuilder();
        for (ResponseModel model : getResponseModels()) {
            String response = model.getCandidateResponse();
            if (response != null && !response.isEmpty()) {
                joined.append(joined.length() > 0 ? ";" : "").append(response);
            }
        }
        return joined.toString();
    }

    /** @return the path of the item's content in the exam store. */
    default String getPath()
    {
        return getItemReference().getId();
    }

    /** @return true when the candidate commented on the item. */
    default boolean hasComment()
    {
        String comment = getComment();
        return comment != null && !comment.trim().isEmpty();
    }

    /** @return true when the item was answered, is scored and is not correct. */
    default boolean isIncorrect()
    {
        return isAnswered() && isGraded() && !isCorrect();
    }

    /** @return true when the item counts (is not excluded). */
    default boolean isIncluded()
    {
        return !isExcluded();
    }

    /** @return true when the item is not scored. */
    default boolean isUngraded()
    {
        return !isGraded();
    }

    /** @return true while the item was not submitted. */
    default boolean isOpen()
    {
        return !isSubmitted();
    }

    /** @return true when the item was answered but not submitted yet. */
    default boolean isPending()
    {
        return isAnswered() && !isSubmitted();
    }

    /** @return true when the item has a position in its selection. */
    default boolean hasOrdinal()
    {
        return getItemJournalStatus() != null;
    }
}
