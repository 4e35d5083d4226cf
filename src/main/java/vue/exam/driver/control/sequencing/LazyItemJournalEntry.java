/*
 * Stands in for an item's journal entry and puts off loading the item's content until the first
 * call that needs item state. Most interface methods go through resolveDelegate. Under the
 * instance lock, it reads the content from the store and runs the transformation rules over it. It
 * then builds one response model per item definition and a rule set over those models, and wraps
 * all of it with the content's attributes in an ItemJournalEntryImpl. That delegate is kept and
 * reused by every later call. getAction, getContext and isDefinitionReady answer from constructor
 * arguments alone and never trigger the load.
 */
package vue.exam.driver.control.sequencing;

import com.vue.util.StringUtil;
import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ExamStore;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.transformation.TransformationRule;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.evaluators.ResponseRuleSetFactory;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.items.ComponentRef;
import vue.exam.driver.control.items.ExhibitItem;
import vue.exam.driver.control.items.ResponseModelFactory2;
import vue.exam.driver.control.providers.ProviderContext;

/**
 * Lazy loading {@link vue.exam.driver.control.sequencing.ItemJournalEntry} implementation.
 */
public final class LazyItemJournalEntry extends AbstractSectionTimer implements ItemJournalEntry {

    /**
     * Shared zero-length result for content without an ITEMS attribute, so such content needs no
     * new array on each load.
     */
    private static final ResponseModel[] NO_MODELS = new ResponseModel[0];

    /**
     * The content key is written through this logger at debug level during loadContent.
     */
    private static final Category log = Logger.getLogger(LazyItemJournalEntry.class);

    /**
     * Encoded message texts, decoded once when the class is loaded.
     */
    private static final String[] MESSAGES = decode("", "", "", "", "", "", "", "", "", "", "", "");

    /**
     * The database identifier of the item.
     */
    private final long itemId;

    /**
     * The action that shows this item.
     */
    private final ActionRequest definition;

    /**
     * The content source represented by this instance.
     */
    private final ItemDefinition reference;

    /**
     * A reference to the {@link vue.exam.core.content.ExamStore} implementation to load content.
     */
    private final ExamStore store;

    /**
     * The loaded entry that all state calls are delegated to, created on
     * first use.
     */
    private ItemJournalEntry delegate;

    /**
     * One or more {@link vue.exam.core.content.transformation.TransformationRule} to be applied to the content
     * this evaluator represents.
     */
    private final Iterable<TransformationRule> transformations;

    /**
     * The ResponseModel factory used by this implementation.
     */
    private final ResponseModelFactory2 modelFactory;

    /**
     * The ResponseRuleSet factory.
     */
    private final ResponseRuleSetFactory ruleSetFactory;

    /**
     * Strategy implementation that determines item or page completeness.
     */
    private final ItemCompletenessStrategy completenessStrategy;

    /**
     * Only checks and stores its arguments and reads no content, so a missing or broken item
     * surfaces on the first delegated call rather than here.
     */
    LazyItemJournalEntry(long itemId, ExamStore store, ResponseModelFactory2 modelFactory,
            ResponseRuleSetFactory ruleSetFactory, ActionRequest definition,
            ItemDefinition reference, Iterable<TransformationRule> transformations,
            ItemCompletenessStrategy completenessStrategy)
    {
        // The item id goes both to the section timer base and to the itemId field, which
        // resolveDelegate later passes to ItemJournalEntryImpl.
        super(itemId);

        // Every collaborator is checked before any field is assigned. The MESSAGES index used for
        // each check does not follow argument order.
        Validator.notNull(MESSAGES[2], store);
        Validator.notNull(MESSAGES[7], modelFactory);
        Validator.notNull(MESSAGES[1], ruleSetFactory);
        Validator.notNull(MESSAGES[0], definition);
        // Only SHOW_ITEM actions are accepted, and getAction later reports the definition's action
        // unchanged.
        Validator.isEqual(MESSAGES[5], SequencerAction.SHOW_ITEM, definition.getAction());
        Validator.notNull(MESSAGES[3], reference);
        Validator.notNull(MESSAGES[6], transformations);
        Validator.notNull(MESSAGES[4], completenessStrategy);

        this.itemId = itemId;
        this.store = store;
        this.modelFactory = modelFactory;
        this.ruleSetFactory = ruleSetFactory;
        this.definition = definition;
        this.reference = reference;
        this.transformations = transformations;
        this.completenessStrategy = completenessStrategy;
    }

    /**
     * XOR-decodes the given message texts.
     */
    private static String[] decode(String... encoded) {
        // One output string per input, in the same order, so each MESSAGES index matches the
        // position of its encoded argument.
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            // The mask depends on the character's position within its own string and cycles every
            // five characters, restarting for each string; for example, position 7 gives 7 % 5 = 2
            // and uses the third mask.
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 5) {
                    case 0:
                        mask = 108;
                        break;
                    case 1:
                        mask = 32;
                        break;
                    case 2:
                        mask = 76;
                        break;
                    case 3:
                        mask = 85;
                        break;
                    default:
                        mask = 81;
                        break;
                }
                // XOR with the same mask is its own inverse, so this single pass turns the stored
                // form back into text; the cast keeps the result in char range.
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            // Interning lets equal message strings share a single instance.
            decoded[index] = new String(chars).intern();
        }
        return decoded;
    }

    @Override
    public void setObjectives(List<ComponentRef> objectives) {
        // Forces the load first, and that load has already given the delegate the objectives from
        // buildObjectives before this value reaches it.
        resolveDelegate().setObjectives(objectives);
    }

    /**
     * Creates the response models for the item definitions of the given
     * content.
     *
     * @param content The exhibit whose item definitions are used.
     * @return The response models, empty when the content has no items.
     */
    ResponseModel[] loadModels(ContentNode content) {
        // Starts as the shared empty array, so content without an ITEMS attribute yields zero
        // models rather than null.
        ResponseModel[] models = NO_MODELS;

        ContentNode[] definitions = (ContentNode[]) content.getAttribute(AttributeKey.ITEMS);
        // A present but zero-length ITEMS array yields a new zero-length array instead of the
        // shared one.
        if (definitions != null) {
            models = new ResponseModel[definitions.length];
            for (int i = 0; i < definitions.length; i++) {
                // Models keep the order of their definitions, so model i belongs to definition i;
                // for example, three definitions give a three-element array.
                ResponseModel model = modelFactory.createModel(definitions[i]);
                if (model == null) {
                    // A null model stops the whole load with an exception naming the definition,
                    // so no entry is ever built with a gap in its models.
                    throw new IllegalStateException(
                            MESSAGES[10] + definitions[i].getName() + MESSAGES[11]);
                }

                // The owner is this facade rather than the ItemJournalEntryImpl that
                // resolveDelegate later builds from these models.
                model.setOwner(this);
                models[i] = model;
            }
        }

        return models;
    }

    /**
     * Creates the <code>ResponseRuleSet</code> of the given content for the
     * given evaluators.
     *
     * <p>Note: this method will return a null object implementation when
     * the content has no rule set definition.</p>
     *
     * @param content The content holding the rule set definition.
     * @param evaluators The collection of response evaluators to associate
     *                   with the rule set.
     *
     * @return A rule set instance, never <code>null</code>.
     */
    ResponseRuleSet createRuleSet(ContentNode content, ResponseModel[] evaluators)
    {
        ResponseRuleSet ruleSet = null;
        // The rule set definition is read from the already transformed content, so transformation
        // rules can change or remove it.
        ContentNode definition = (ContentNode) content.getAttribute(AttributeKey.RESPONSE_RULE_SET);
        if (definition != null) {
            String contentName = content.getContentName();
            UUID revisionGuid = (UUID) content.getAttribute(AttributeKey.REVISION_GUID);
            // With a revision GUID, the control is named after it. Without one, the empty string
            // is caught by StringUtil.isEmpty and the content name is used; for example, content
            // lacking REVISION_GUID gets a control named by getContentName().
            String controlName = (revisionGuid == null) ? "" : revisionGuid.toString();
            controlName = StringUtil.isEmpty(controlName) ? contentName : controlName;

            // The control is made first and handed to makeRuleSet together with the definition and
            // the models from loadModels.
            ruleSet = ruleSetFactory.makeRuleSet(definition, evaluators, ruleSetFactory.makeControl(controlName));
        }
        else {
            // Without a definition a NullRuleSet stands in, so getRuleSet on the delegate gets a
            // rule set object rather than null.
            ruleSet = new NullRuleSet(null);
        }

        return ruleSet;
    }

    @Override
    public void refreshVariables() {
        // Like most methods here, this forces the load on first use; a load failure reaches the
        // caller as the IllegalStateException thrown by loadContent or loadModels.
        resolveDelegate().refreshVariables();
    }

    @Override
    public SequencerAction getAction() {
        // Read from the action definition, so asking for the action never loads content.
        return definition.getAction();
    }

    @Override
    public String getItemId() {
        return resolveDelegate().getItemId();
    }

    @Override
    public CompleteStatus getCompleteStatus() {
        return resolveDelegate().getCompleteStatus();
    }

    /**
     * Loads the exhibit content to be wrapped by this container.  Content
     * is loaded through the active store and will be transformed as
     * applicable.
     *
     * @param reference The reference defining the content.
     * @return The loaded, transformed content.
     */
    ContentNode loadContent(ItemDefinition reference) {
        try {
            // The guard skips building the debug string when debug logging is off.
            if (log.isDebugEnabled()) {
                log.debug(MESSAGES[9] + reference.getKey());
            }

            ContentNode content = store.readContent(reference.getKey(), true);
            // The parent is attached before any rule runs, so each transformation receives content
            // already linked under the reference's parent node.
            content.setParent(reference.getParent().getContentNode());

            // Rules run in iteration order, each receiving the previous rule's output; an empty
            // iterable leaves the content as read.
            for (TransformationRule transformation : transformations) {
                content = transformation.apply(content);
            }

            return content;
        }
        catch (Exception ex) {
            // Any exception from reading, linking or transforming, checked or unchecked, is
            // rethrown as IllegalStateException with the cause kept.
            throw new IllegalStateException(
                    MESSAGES[8], ex);
        }
    }

    /**
     * Resolves the delegate journal entry instance for this facade,
     * loading and building it on first use.
     */
    private synchronized ItemJournalEntry resolveDelegate() {
        // The synchronized method and this null check together let concurrent first calls build
        // only one delegate. If loading throws before the assignment, delegate stays null and the
        // next call tries again.
        if (delegate == null) {
            // The order matters: models need the loaded content, and the rule set needs those
            // models as its evaluators.
            ContentNode content = loadContent(reference);
            ResponseModel[] evaluators = loadModels(content);
            ResponseRuleSet ruleSet = createRuleSet(content, evaluators);

            // The flags stay Boolean objects, so an absent attribute reaches the delegate as null
            // rather than false.
            Boolean allowComments =
                    (Boolean)content.getAttribute(AttributeKey.ALLOW_COMMENTS);
            Boolean reviewable =
                    (Boolean)content.getAttribute(AttributeKey.REVIEWABLE);

            Boolean commentReviewable =
                    (Boolean)content.getAttribute(AttributeKey.COMMENT_REVIEWABLE);
            Boolean scored =
                    (Boolean)content.getAttribute(AttributeKey.SCORED);
            Boolean displayTitle =
                    (Boolean)content.getAttribute(AttributeKey.DISPLAY_TITLE);
            // The evaluators array given to createRuleSet is passed here too, so the rule set and
            // the entry share the same model instances.
            delegate = new ItemJournalEntryImpl(
                    content.getName(),
                    (UUID)content.getAttribute(AttributeKey.MASTER_GUID),
                    (UUID)content.getAttribute(AttributeKey.REVISION_GUID),
                    (String)content.getAttribute(AttributeKey.TITLE),
                    content.getSource(), evaluators, ruleSet, definition,
                    reference, itemId, allowComments, reviewable, scored,
                    commentReviewable, displayTitle, completenessStrategy,
                    (String)content.getAttribute(AttributeKey.VERSION));

            // Objectives are derived from the content and set right after construction, while the
            // lock is still held.
            delegate.setObjectives(buildObjectives(content));
        }

        return delegate;
    }

    @Override
    public IRTStatisticsRecord getIRTStatistics() {
        return resolveDelegate().getIRTStatistics();
    }

    @Override
    public String getDescription() {
        return resolveDelegate().getDescription();
    }

    @Override
    public ItemDefinition getItemReference() {
        return resolveDelegate().getItemReference();
    }

    @Override
    public ItemJournalStatus getItemJournalStatus() {
        return resolveDelegate().getItemJournalStatus();
    }

    @Override
    public UUID getRevisionGUID() {
        return resolveDelegate().getRevisionGUID();
    }

    @Override
    public String getVersion() {
        return resolveDelegate().getVersion();
    }

    @Override
    public List<ComponentRef> getObjectives() {
        return resolveDelegate().getObjectives();
    }

    /**
     * Builds the objective references of the given content, each with the
     * space-joined text components of its page.
     *
     * @param content The content to analyze.
     * @return The objective references.
     */
    static List<ComponentRef> buildObjectives(ContentNode content) {
        // Produces one ComponentRef per OBJECTIVE_REFERENCES entry, in the same order, each named
        // after its reference node.
        List<ComponentRef> objectiveRefs = new ArrayList<ComponentRef>();

        ContentNode[] references = (ContentNode[]) content.getAttribute(AttributeKey.OBJECTIVE_REFERENCES);
        for (ContentNode reference : references) {
            ContentNode page = (ContentNode) reference.getAttribute(AttributeKey.PAGE);
            ContentNode[] components = (ContentNode[]) page.getAttribute(AttributeKey.PAGE_COMPONENTS);
            StringBuilder objective = new StringBuilder();
            for (ContentNode component : components) {
                // Only TEXT components count; other page components are skipped and add no
                // separator.
                if (NodeType.TEXT.equals(component.getType()))
                {
                    // A space goes between texts but not before the first; for example, texts A
                    // and B give "A B", and a page with no text components gives an empty string.
                    if (objective.length() > 0) {
                        objective.append(' ');
                    }
                    // The Object cast selects StringBuilder.append(Object), which writes the
                    // attribute's toString and writes a null attribute as the text "null".
                    objective.append((Object)component.getAttribute(AttributeKey.TEXT));
                }
            }
            objectiveRefs.add(
                    new ComponentRef(reference.getName(), objective.toString()));
        }

        return objectiveRefs;
    }

    @Override
    public ProviderContext getContext() {
        // Comes from the action definition and does not load content.
        return definition.getContext();
    }

    @Override
    public ResponseModel getResponseModel(int offset) {
        // The offset is passed through without any check here, so its valid range is whatever the
        // delegate accepts.
        return resolveDelegate().getResponseModel(offset);
    }

    @Override
    public ResponseModel[] getResponseModels() {
        return resolveDelegate().getResponseModels();
    }

    @Override
    public UUID getMasterGUID() {
        return resolveDelegate().getMasterGUID();
    }

    @Override
    public ResponseRuleSet getRuleSet() {
        return resolveDelegate().getRuleSet();
    }

    @Override
    public String getSectionName() {
        return resolveDelegate().getSectionName();
    }

    @Override
    public String getDisplayId() {
        return resolveDelegate().getDisplayId();
    }

    @Override
    public Variable getVariable(String name) {
        // Lookup by name happens only on the delegate; this facade keeps no variables of its own.
        return resolveDelegate().getVariable(name);
    }

    @Override
    public Set<Variable> getVariables() {
        return resolveDelegate().getVariables();
    }

    @Override
    public String getPath() {
        return resolveDelegate().getPath();
    }

    @Override
    public String getComment() {
        return resolveDelegate().getComment();
    }

    @Override
    public boolean isAnswered() {
        return resolveDelegate().isAnswered();
    }

    @Override
    public boolean isSubmitted() {
        return resolveDelegate().isSubmitted();
    }

    @Override
    public boolean isReviewable() {
        return resolveDelegate().isReviewable();
    }

    @Override
    public boolean isRequired() {
        return resolveDelegate().isRequired();
    }

    @Override
    public boolean isComplete() {
        return resolveDelegate().isComplete();
    }

    @Override
    public boolean isCorrect() {
        return resolveDelegate().isCorrect();
    }

    @Override
    public boolean isDefinitionReady() {
        // Answered by the reference without loading the delegate.
        boolean isAvailable = reference.isAvailable();
        // A false result here does not stop later delegated calls from trying to load the content.
        return isAvailable;
    }

    @Override
    public boolean isViewedCompletely() {
        return resolveDelegate().isViewedCompletely();
    }

    @Override
    public boolean isSeen() {
        return resolveDelegate().isSeen();
    }

    @Override
    public boolean hasModels() {
        return resolveDelegate().hasModels();
    }

    @Override
    public boolean meetsCorrectConditions(ResponseModel model) {
        return resolveDelegate().meetsCorrectConditions(model);
    }

    @Override
    public boolean hasInitialVariablesFlag() {
        return resolveDelegate().hasInitialVariablesFlag();
    }

    @Override
    public boolean hasResponse(ResponseModel model) {
        return resolveDelegate().hasResponse(model);
    }

    @Override
    public boolean isGraded() {
        return resolveDelegate().isGraded();
    }

    @Override
    public boolean isLocked() {
        return resolveDelegate().isLocked();
    }

    @Override
    public boolean isExcluded() {
        return resolveDelegate().isExcluded();
    }

    @Override
    public boolean isMarkedForReview() {
        return resolveDelegate().isMarkedForReview();
    }

    @Override
    public boolean isHidden() {
        return resolveDelegate().isHidden();
    }

    @Override
    public boolean isAllSkipped() {
        return resolveDelegate().isAllSkipped();
    }

    @Override
    public Boolean getManualOverride() {
        return resolveDelegate().getManualOverride();
    }

    @Override
    public void addSelections(Collection<ExhibitItem> list) {
        // Selections are handed to the delegate after the load, so adding them to an item that was
        // never shown first reads and builds it.
        resolveDelegate().addSelections(list);
    }

    @Override
    public void setComment(String value) {
        // Setters force the load as well, so writing a comment to an item that has not been
        // touched yet first reads its content.
        resolveDelegate().setComment(value);
    }

    @Override
    public void setResponse(String value) {
        resolveDelegate().setResponse(value);
    }

    @Override
    public void setViewExhibitsCompletely(boolean value) {
        resolveDelegate().setViewExhibitsCompletely(value);
    }

    @Override
    public void setIgnored(boolean value) {
        resolveDelegate().setIgnored(value);
    }

    @Override
    public void setLocked(boolean value) {
        resolveDelegate().setLocked(value);
    }

    @Override
    public void setSeen(boolean value) {
        resolveDelegate().setSeen(value);
    }

    @Override
    public void setAnswered(boolean value) {
        resolveDelegate().setAnswered(value);
    }

    @Override
    public void setMarkedForReview(boolean value) {
        resolveDelegate().setMarkedForReview(value);
    }

    @Override
    public void setHidden(boolean value) {
        resolveDelegate().setHidden(value);
    }

    @Override
    public void setSubmitted(boolean value) {
        // Like every other setter here, the state is kept only on the delegate; this facade stores
        // none of it.
        resolveDelegate().setSubmitted(value);
    }
}
