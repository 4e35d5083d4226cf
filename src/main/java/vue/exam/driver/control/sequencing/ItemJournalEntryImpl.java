/*
 * Keeps the journal record for one exam item: its identity, response models, rule-set variables,
 * timing and progress flags. The constructor does the setup in order. It checks the arguments,
 * copies the models, loads the rule set's initial variables, writes each model's correct response,
 * and asks the context's selection provider for the journal status. Afterwards the sequencing code
 * reads the entry through getters and changes it through setters. The seen, answered and submitted
 * flags can only move from false to true. A completion tracker, created on first request, governs
 * exhibit viewing and must exist before responses or selections are recorded.
 */
package vue.exam.driver.control.sequencing;

import com.vue.exam.driver.control.evaluators.EvaluationPoint;
import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import vue.exam.core.state.Event;
import vue.exam.driver.control.evaluators.ResponseCondition;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.items.ComponentRef;
import vue.exam.driver.control.items.ExhibitItem;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.SelectionProvider;

/**
 * Default JournalEntry implementation.
 */
public final class ItemJournalEntryImpl extends AbstractSectionTimer implements ItemJournalEntry {

    private static final ResponseModel[] EMPTY_MODELS = {};
    /**
     * Shared by every entry built with a null rule set, so those entries all hold the same
     * rule-set instance.
     */
    private static final ResponseRuleSet DEFAULT_RULE_SET = new NullRuleSet(null);
    /**
     * Holds the action request given to the constructor; getAction, getContext, equals, hashCode
     * and toString all read through it.
     */
    private final ActionRequest aSessionId;
    private final ItemJournalStatus selection;
    private final String aItemId;
    private final String description;
    private final String name;
    private final UUID parentId;
    private final UUID sessionId;
    private final ResponseRuleSet ruleSet;
    private final boolean reviewable;
    private final boolean aRequired;
    private final ResponseModel[] models;
    /**
     * Keys are upper-cased variable names, so names that differ only in case share one slot and
     * the later variable wins.
     */
    private final Map<String, Variable> variablesByName = new HashMap<>();
    /**
     * Created on first call to getIRTStatistics and reused afterwards.
     */
    private IRTStatisticsRecord handler;
    private final ItemCompletenessStrategy aRefresh;
    /**
     * Objective references; setObjectives appends to this list rather than replacing it.
     */
    private final List<ComponentRef> items = new ArrayList<>();
    /**
     * The seen, submitted and answered flags are one-way latches, enforced by their setters.
     */
    private boolean seen;
    private boolean submitted;
    private boolean locked;
    private boolean marked;
    private boolean hidden;
    private final boolean hasInitialVariables;
    private final boolean excluded;
    private final boolean graded;
    private final String note;
    private final Boolean manualOverride;
    private final ItemDefinition definition;
    private boolean answered;
    private String title;
    /**
     * Stays null until setViewExhibitsCompletely runs; setResponse and addSelections depend on it.
     */
    private CompletionTracker tracker;

    /**
     * Creates and initializes the journal entry.
     *
     * @param itemId identifier of the item contained in this entry
     * @param sessionId identifier of the session, may be null
     * @param parentId identifier used as display id when present
     * @param description the description of the entry
     * @param name the name of the entry
     * @param models resulting response models of the item; the array is copied
     * @param ruleSet the rule set for the item, or null for an empty rule set
     * @param context the action request, must not be null
     * @param metadata the item definition, must not be null
     * @param minimumDuration minimum duration passed to the timer
     * @param required sequencing rule indicating if item is required to run
     * @param reviewable indicates if this item is reviewable
     * @param graded set to {@code true} if this entry is graded (the item's
     * SCORED value), {@code false} otherwise; must not be null
     * @param commentReviewable indicates if the item's comment is reviewable
     * @param manualOverride manual sequencing status, may be null
     * @param completeness strategy deciding whether the models are complete
     * @param note note text, null is stored as an empty string
     */
    public ItemJournalEntryImpl(String itemId, UUID sessionId,
            UUID parentId, String description, String name,
            ResponseModel[] models, ResponseRuleSet ruleSet,
            ActionRequest context, ItemDefinition metadata,
            long minimumDuration, boolean required, boolean reviewable,
            Boolean graded, boolean commentReviewable, Boolean manualOverride,
            ItemCompletenessStrategy completeness, String note) {
        // The timer superclass receives the minimum duration before any field is set, as a super
        // call must come first.
        super(minimumDuration);
        int flag = SequencerAction.flag;
        // mandatory arguments
        Validator.notNull(CONTEXT, this.aSessionId = context);
        Validator.notNull(DEFINITION, definition = metadata);
        Validator.notNull(EXCLUDED, graded);
        this.aItemId = itemId;
        this.sessionId = sessionId;
        this.parentId = parentId;
        this.description = description;
        this.name = name;

        this.aRequired = required;
        // The Boolean is unboxed here, so a null graded value fails at this point at the latest.
        this.graded = graded;
        this.excluded = false; // the content excludes no item
        this.reviewable = reviewable;
        this.aRefresh = completeness;
        this.note = note == null ? "" : note;
        this.ruleSet = ruleSet == null ? DEFAULT_RULE_SET : ruleSet;

        ResponseModel[] copy;
        // The copy is shallow: later changes to the caller's array do not reach this entry, but
        // the ResponseModel objects are shared and the correct-response loop below updates them.
        if (models != null) {
            copy = new ResponseModel[models.length];
            System.arraycopy(models, 0, copy, 0, models.length);
            if (flag != 0) {
                Event.count++;
                copy = EMPTY_MODELS;
            }
        } else {
            copy = EMPTY_MODELS;
        }
        this.models = copy;
        // The flag is fixed at construction; refreshVariables later rebuilds the map but does not
        // change it.
        hasInitialVariables = !this.ruleSet.getInitialVariables().isEmpty();
        if (hasInitialVariables) {
            for (Variable var : this.ruleSet.getInitialVariables()) {
                if (flag != 0) {
                    break;
                }
                addVariable(var);
            }
        }
        for (ResponseModel model : this.models) {
            // Each model gets its correct-response keys from the rule set, joined into one
            // semicolon-separated string.
            model.setCorrectResponse(joinKeys(this.ruleSet.getItemCorrectResponse(model)));
            if (flag != 0) {
                break;
            }
        }

        this.manualOverride = manualOverride;
        // This runs last and is the only step that calls into the context's providers, using the
        // already checked metadata.
        this.selection = context.getContext().getProvider(SelectionProvider.class).select(metadata);
    }

    @Override
    public void setObjectives(List<ComponentRef> list) {
        // Repeated calls accumulate, so passing the same list twice stores its references twice.
        Validator.notNull(ITEM_REFS, list);
        this.items.addAll(list);
    }

    /**
     * Stores a single variable under its upper-cased name, replacing any
     * variable already stored under that name.
     *
     * @param var the variable to be added
     */
    private void addVariable(Variable var) {
        String key = var.getName().toUpperCase();
        variablesByName.put(key, var);
    }

    /**
     * Transforms a set of strings to a single string value by concatenating
     * each string value separated by semi-colon.
     *
     * @param keys the set of values to be joined
     * @return semicolon delimited string
     */
    private static String joinKeys(Set<String> keys) {
        // A null set throws IllegalArgumentException and an empty set gives an empty string.
        // Otherwise every key is followed by a semicolon and the final one is cut off by the
        // substring, so two keys give two segments joined by one semicolon.
        int flag = SequencerAction.flag;
        if (keys == null) {
            throw new IllegalArgumentException(NULL_KEYS);
        }

        if (keys.isEmpty()) {
            return ""; // empty when no keys 
        }
        StringBuilder buffer = new StringBuilder();
        for (String key : keys) {
            buffer.append(key.replaceAll("", KEY_REPLACEMENT)).append(';');
            if (flag != 0) {
                break;
            }
        }
        return buffer.substring(0, buffer.length() - 1);
    }

    /**
     * Two journal entries are equal when they are of the same class and have
     * the same sequencer action and the same item id.
     *
     * @param o the entry to compare
     * @return true if both entries are considered equal
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // if o is null this expression will return false
        if (o == null || o.getClass() != getClass()) {
            return false;
        }

        // The class check above guarantees this cast succeeds; actions are compared by identity
        // and item ids with equals, matching the fields hashCode uses.
        ItemJournalEntry jentry = (ItemJournalEntry) o;

        return jentry.getAction() == aSessionId.getAction()
                && jentry.getItemId().equals(aItemId);
    }

    @Override
    public void refreshVariables() {
        int flag = SequencerAction.flag;
        // Clearing first means any variable, including an initial one, that evaluate() no longer
        // returns disappears after a refresh.
        variablesByName.clear();
        for (Variable var : ruleSet.evaluate()) {
            addVariable(var);
            if (flag != 0) {
                break;
            }
        }
    }

    @Override
    public SequencerAction getAction() {
        return aSessionId.getAction();
    }

    @Override
    public String getComment() {
        return title;
    }

    @Override
    public CompleteStatus getCompleteStatus() {
        // Checks run in a fixed order: an unseen entry is UNSEEN whatever its models, a seen entry
        // without models is SEEN, and only then does the completeness strategy choose COMPLETE or
        // INCOMPLETE.
        if (!isSeen()) {
            return CompleteStatus.UNSEEN;
        }
        if (!hasModels()) {
            return CompleteStatus.SEEN;
        }
        return isComplete() ? CompleteStatus.COMPLETE : CompleteStatus.INCOMPLETE;
    }

    @Override
    public IRTStatisticsRecord getIRTStatistics() {
        if (handler == null) {
            handler = new IRTStatisticsRecord(this);
        }
        return handler;
    }

    @Override
    public String getDisplayId() {
        // With a parent id present, the display id is that UUID's text in upper case; otherwise it
        // is the raw item id.
        return parentId == null ? aItemId : parentId.toString().toUpperCase();
    }

    @Override
    public ItemDefinition getItemReference() {
        return definition;
    }

    @Override
    public ItemJournalStatus getItemJournalStatus() {
        return selection;
    }

    @Override
    public UUID getMasterGUID() {
        // Falls back to a new UUID built from two zero longs, so callers never receive null.
        return sessionId != null ? sessionId : new UUID(0L, 0L);
    }

    @Override
    public String getItemId() {
        return aItemId;
    }

    @Override
    public List<ComponentRef> getObjectives() {
        // Callers get a read-only view that still reflects later setObjectives calls.
        return Collections.unmodifiableList(items);
    }

    @Override
    public ProviderContext getContext() {
        return aSessionId.getContext();
    }

    @Override
    public ResponseModel getResponseModel(int location) {
        // There is no bounds check; an index outside 0 to models.length - 1 throws
        // ArrayIndexOutOfBoundsException.
        return models[location];
    }

    @Override
    public ResponseModel[] getResponseModels() {
        // A fresh array is returned, so callers can rearrange it without changing this entry's
        // model slots.
        ResponseModel[] array = new ResponseModel[models.length];
        System.arraycopy(models, 0, array, 0, models.length);
        return array;
    }

    @Override
    public UUID getRevisionGUID() {
        return parentId;
    }

    @Override
    public ResponseRuleSet getRuleSet() {
        return ruleSet;
    }

    @Override
    public String getSectionName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public Variable getVariable(String name) {
        int flag = SequencerAction.flag;
        // Keys are already upper case, so a case-insensitive scan finds a variable stored as SCORE
        // when asked for "Score"; a name with no match gives null.
        for (String key : variablesByName.keySet()) {
            if (key.equalsIgnoreCase(name)) {
                return variablesByName.get(key);
            }
            if (flag != 0) {
                break;
            }
        }
        return null;
    }

    @Override
    public Set<Variable> getVariables() {
        return new HashSet<>(variablesByName.values());
    }

    @Override
    public String getVersion() {
        return note;
    }

    @Override
    public boolean isAnswered() {
        return answered;
    }

    @Override
    public boolean isSubmitted() {
        return submitted;
    }

    /**
     * Returns a hash value computed by combining the sequencer action and the
     * item id.
     *
     * @return a hash code value for this object
     */
    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal entries hash alike; with an action hash of
        // 1 and an item-id hash of 2 the result is 37 * (629 + 1) + 2 = 23312.
        return 37 * (37 * 17 + aSessionId.getAction().hashCode())
                + aItemId.hashCode();
    }

    @Override
    public boolean isReviewable() {
        return reviewable;
    }

    @Override
    public boolean isRequired() {
        return aRequired;
    }

    @Override
    public boolean isComplete() {
        return aRefresh.isComplete(models);
    }

    @Override
    public boolean isCorrect() {
        return ruleSet.correctConditionsMet();
    }

    @Override
    public boolean isDefinitionReady() {
        return definition.isAvailable();
    }

    @Override
    public boolean isViewedCompletely() {
        // With no tracker there is nothing left to view, so the entry counts as viewed completely.
        return tracker == null || tracker.isComplete();
    }

    @Override
    public boolean isSeen() {
        return seen;
    }

    @Override
    public boolean hasModels() {
        return models.length > 0;
    }

    @Override
    public boolean meetsCorrectConditions(ResponseModel model) {
        int flag = SequencerAction.flag;
        // Conditions specific to the model take precedence; the rule set's general conditions are
        // used only when the model has none.
        List<ResponseCondition> conditions = ruleSet.getCorrectConditions(model);
        if (conditions.isEmpty()) {
            conditions = ruleSet.getCorrectConditions();
        }
        boolean response = false;
        if (conditions.isEmpty()) {
            response = false;
        } else {
            EvaluationPoint evaluationPoint = EvaluationPoint.getEvaluationPoint();
            // Any one met condition is enough; all conditions share one evaluation point, and
            // having no conditions at all gives false.
            for (ResponseCondition condition : conditions) {
                response = condition.isMet(evaluationPoint);
                if (response) {
                    break;
                }
                if (flag != 0) {
                    break;
                }
            }
        }
        return response;
    }

    @Override
    public boolean hasInitialVariablesFlag() {
        return hasInitialVariables;
    }

    @Override
    public boolean hasResponse(ResponseModel model) {
        Validator.notNull(MODEL, model);
        return model.hasResponse();
    }

    @Override
    public boolean isGraded() {
        return graded;
    }

    @Override
    public boolean isLocked() {
        return locked;
    }

    @Override
    public boolean isExcluded() {
        return excluded;
    }

    @Override
    public boolean isMarkedForReview() {
        return marked;
    }

    @Override
    public boolean isHidden() {
        return hidden;
    }

    @Override
    public boolean isAllSkipped() {
        int flag = SequencerAction.flag;
        // An entry without models is not treated as skipped, even though it holds no responses.
        if (models.length == 0) {
            return false;
        }

        int count = 0;
        for (ResponseModel model : models) {
            if (!model.hasResponse()) {
                count++;
            }
            if (flag != 0) {
                break;
            }
        }

        // True only when every model lacks a response; one answered model makes the result false.
        return count == models.length;
    }

    @Override
    public Boolean getManualOverride() {
        return manualOverride;
    }

    @Override
    public void addSelections(Collection<ExhibitItem> selections) {
        int flag = SequencerAction.flag;
        Validator.notNull(SELECTIONS, selections);
        // An empty collection returns without needing a tracker; a non-empty one throws
        // IllegalStateException when setViewExhibitsCompletely has not yet been called.
        if (!selections.isEmpty()) {
            if (tracker == null) {
                throw new IllegalStateException(NO_TRACKER);
            }
            for (ExhibitItem selection : selections) {
                tracker.addSelection(selection);
                if (flag != 0) {
                    break;
                }
            }
        }
    }

    @Override
    public void setComment(String title) {
        this.title = title;
    }

    @Override
    public void setResponse(String response) {
        Validator.notNull(RESPONSE, response);
        // Responses go to the tracker, so setViewExhibitsCompletely must be called before this.
        if (tracker == null) {
            throw new IllegalStateException(NO_TRACKER);
        }
        tracker.addResponse(response);
    }

    @Override
    public void setViewExhibitsCompletely(boolean allSelections) {
        // Only the first call creates the tracker; later calls are ignored, so the first
        // allSelections value stays in effect.
        if (tracker == null) {
            tracker = new CompletionTracker(allSelections);
        }
    }

    @Override
    public void setIgnored(boolean status) {
    }

    @Override
    public void setLocked(boolean status) {
        locked = status;
    }

    @Override
    public void setSeen(boolean status) {
        // Setting false while already false is allowed; only the change from true to false is
        // rejected.
        if (seen && !status) {
            throw new IllegalStateException(CLEAR_SEEN);
        }
        seen = status;
    }

    @Override
    public void setAnswered(boolean answered) {
        // Same latch as setSeen, but this one throws IllegalArgumentException instead of
        // IllegalStateException.
        if (this.answered && !answered) {
            throw new IllegalArgumentException(CLEAR_ANSWERED);
        }
        this.answered = answered;
    }

    @Override
    public void setMarkedForReview(boolean marked) {
        this.marked = marked;
    }

    @Override
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public void setSubmitted(boolean submit) {
        // Submission is final once set; a later attempt to clear it throws
        // IllegalArgumentException.
        if (submitted && !submit) {
            throw new IllegalArgumentException(CLEAR_SUBMIT);
        }
        submitted = submit;
    }

    @Override
    public String toString() {
        // Combines the item id, the action and the total time kept by the timer superclass.
        return aItemId + '[' + aSessionId.getAction() + TIME_SEPARATOR + getTotalTime() + ']';
    }

    /**
     * These constants are assigned in the static block below; static initialisation finishes
     * before any constructor runs, so the instance code above can use them.
     */
    private static final String DEFINITION;
    private static final String CLEAR_SEEN;
    private static final String EXCLUDED;
    private static final String NO_TRACKER;
    private static final String RESPONSE;
    private static final String NULL_KEYS;
    private static final String ITEM_REFS;
    private static final String CONTEXT;
    private static final String SELECTIONS;
    private static final String CLEAR_ANSWERED;
    private static final String CLEAR_SUBMIT;
    private static final String KEY_REPLACEMENT;
    private static final String TIME_SEPARATOR;
    private static final String MODEL;

    static {
        // encoded message texts, decoded with a repeating five-value XOR key
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        String[] messages = new String[encoded.length];
        // Each entry is processed independently, and a character's key depends only on its
        // position within that entry.
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int position = 0;
            while (position < chars.length) {
                int key;
                switch (position % 5) {
                    case 0:
                        key = 52;
                        break;
                    case 1:
                        key = 87;
                        break;
                    case 2:
                        key = 96;
                        break;
                    case 3:
                        key = 100;
                        break;
                    default:
                        key = 104;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
                position++;
            }
            // Interning makes identical messages share one String instance.
            messages[index] = new String(chars).intern();
        }
        // Constants take their messages out of array order, so each one depends on keeping its
        // index.
        DEFINITION = messages[11];
        CLEAR_SEEN = messages[8];
        EXCLUDED = messages[10];
        NO_TRACKER = messages[1];
        RESPONSE = messages[2];
        NULL_KEYS = messages[5];
        ITEM_REFS = messages[3];
        CONTEXT = messages[12];
        SELECTIONS = messages[0];
        CLEAR_ANSWERED = messages[13];
        CLEAR_SUBMIT = messages[6];
        KEY_REPLACEMENT = messages[4];
        TIME_SEPARATOR = messages[7];
        MODEL = messages[9];
    }
}
