/*
 * Controls one exam item on screen. The constructor checks its collaborators, builds one response
 * view per response model of the journal entry, and reads the item's display settings from its
 * content node. present then initializes the item page, wires markup tools and response views,
 * builds exhibit pages from item references, records them with persistence and document search,
 * and creates the layout view that render and getView rely on. Rubric and solution-feedback pages
 * are built lazily on first use, and visitor arguments such as themes and styles are passed to all
 * pages and the layout view. Disposal runs at most once, on the Swing event thread.
 */
package vue.exam.driver.control.items;

import com.vue.exam.core.factory.SecondaryBeanFactory;
import com.vue.exam.module.ui.markup.MarkupComponent;
import com.vue.util.StringUtil;
import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.AvailabilityOption;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ModeOption;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;
import vue.exam.core.content.ViewModeAware;
import vue.exam.core.persistence.PersistenceStore;
import vue.exam.core.util.CorrectionRule;
import vue.exam.driver.control.evaluators.CorrectState;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.evaluators.ResponseStateRuleSet;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.appstore.Application;
import vue.exam.driver.control.providers.sectioncontrol.SectionControl;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.ItemJournalStatus;
import vue.exam.driver.control.sequencing.ReviewRequest;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.persistence.RegisterExhibits;
import vue.exam.driver.persistence.RegisterViewExhibitsCompletelyDefaultValue;
import vue.exam.driver.persistence.SetExhibitsViewed;
import vue.exam.driver.ui.ChangeVisitor;
import vue.exam.driver.ui.components.ChoiceOption;
import vue.exam.driver.ui.components.ColorChange;
import vue.exam.driver.ui.components.ColorSchemeWrapper;
import vue.exam.driver.ui.components.ComponentFactory;
import vue.exam.driver.ui.components.ComponentVisitor;
import vue.exam.driver.ui.components.ContentComponent;
import vue.exam.driver.ui.components.DocumentFont;
import vue.exam.driver.ui.components.ExamPage;
import vue.exam.driver.ui.components.FlagOption;
import vue.exam.driver.ui.components.ItemComponentImpl;
import vue.exam.driver.ui.components.MediaHolder;
import vue.exam.driver.ui.components.PanelStyle;
import vue.exam.driver.ui.components.documentsearch.DocumentSearchController;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.MarkupController2;
import vue.exam.driver.ui.markup.MarkupComponentWrapper;
import vue.exam.driver.ui.controllers.ResponseStateController;
import vue.exam.driver.ui.controllers.ResponseView;
import vue.exam.driver.ui.layout.ItemLayoutFactory;
import vue.exam.driver.ui.layout.LayoutPart;
import vue.type.SelectorEnumeration;

/**
 * Implements Item by asking the journal entry about sequencing and response state and the item's
 * content node about display settings, while owning the pages, response views and layout view it
 * creates.
 */
public final class ItemController implements Item {

  /**
   * Used for warnings when a correction rule does not reach a response view, and for the values
   * logged while correct responses are applied.
   */
  private static final Category logger = Logger.getLogger(ItemController.class);
  /**
   * Shared empty arrays, so an item with no feedbacks or no pages yields an empty array rather
   * than null.
   */
  private static final ContentNode[] emptyNodes = new ContentNode[] {};
  private static final ExamPage[] emptyComponents = new ExamPage[] {};

  /**
   * Decoded once, when the class is initialized. Entries serve as validator messages, warning text
   * and exception text, and index 12 is the layout factory name used when the item names no
   * layout.
   */
  private static final String[] MESSAGES = {
    decode(""), decode("\030w5\011P\002>5\004X\005$a\023@N22ATR'-\030\025V8a\010A"), // 1: ": the item's rules apply to it"
    decode("l8a\002ZP%$\002AK8/AGW;$A[C:$\022\025V?$AGG$1\016[Q2a"), decode(""), // 2: "No correction rule names the response "
    decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode(""),
    decode("Q'-\010Aa8,\021ZQ>5\004yC..\024A"), decode(""), decode(""), decode("") // 12: "splitCompositeLayout"
  };

  private final ComponentFactory componentFactory;
  private final ItemJournalEntry journalEntry;
  private final LookAndFeelController lookAndFeel;
  private final ItemLayoutFactory layout;
  /**
   * The first disposeItem call sets this flag. getAndSet makes any second call return at once, and
   * setActive reads the flag to stop scheduling view updates after disposal.
   */
  private final AtomicBoolean disposed = new AtomicBoolean(false);
  private final PersistenceStore persistence;
  private final MarkupController2 navigationController;
  private final DocumentSearchController documentSearch;

  private AvailabilityOption correctAvailability;
  private boolean initialReviewAvailable;
  private boolean showItemIdentifier;
  private AvailabilityOption isCorrectAvailability;
  private ModeOption correctMode;
  private String solutionLabel;
  private String rubricHeight;
  private String rubricWidth;

  /**
   * Holds one response view per response model, in model order, so slot i here matches slot i of
   * journalEntry.getResponseModels(). disposeItem leaves every slot null.
   */
  final ResponseView[] controllers;
  /**
   * Stays null when the item node has no response-state rule sets, and present checks for that
   * before initializing it.
   */
  private ResponseStateController responseStateController;
  private ExamPage itemComponent;
  /**
   * present fills this with exhibit pages built from item references. It starts empty so that
   * pause, isResponseComplete and getAllComponents can loop over it before present runs.
   */
  private ExamPage[] components = emptyComponents;
  /**
   * Null means the rubrics have not been collected yet. hasRubrics fills it on demand and
   * releaseComponents clears it again.
   */
  private ContentNode[] rubricNodes;
  private ExamPage[] rubricComponents = emptyComponents;
  /**
   * Null until hasSolutionFeedbacks collects the flattened feedback material nodes. Nothing resets
   * it afterwards.
   */
  private ContentNode[] solutionFeedbacks;
  private ExamPage[] feedbackComponents = emptyComponents;
  /**
   * Created at the end of present and null before that. For this reason the visitor loops skip
   * null entries, and render and getView need present to have run first.
   */
  private LayoutPart layoutView;

  private boolean symbolPickerEnabled;
  private boolean textFindEnabled;
  private boolean textHighlightingEnabled;
  private boolean textStrikethroughEnabled;
  private boolean viewExhibitsCompletely;
  private boolean viewItemCompletely;


  /**
   * present passes this highlight flag to every response view; setActive updates it and schedules
   * a view notification.
   */
  boolean active;

  /**
   * Items controller constructor. Creates the response views and reads the item settings from the item content.
   */
  public ItemController(final ContentNode node, final ItemJournalEntry journalEntry, 
          final SortedSet <Application> applicationSet,
          final ComponentFactory componentFactory, final SecondaryBeanFactory factory, 
          final PersistenceStore persistence,
          final LookAndFeelController lookAndFeel, 
          final MarkupController2 navigationController, 
          final DocumentSearchController documentSearch) {

    // Checks that the node is an item node and that every collaborator is non-null before anything
    // is stored.
    Validator.isEqual(MESSAGES[6], NodeType.ITEM, node.getType());
    Validator.notNull(MESSAGES[10], journalEntry);
    Validator.notNull(MESSAGES[14], applicationSet);
    Validator.notNull(MESSAGES[15], componentFactory);
    Validator.notNull(MESSAGES[9], factory);
    Validator.notNull(MESSAGES[13], persistence);
    Validator.notNull(MESSAGES[8], lookAndFeel);
    Validator.notNull(MESSAGES[11], navigationController);
    Validator.notNull(MESSAGES[7], documentSearch);

    this.journalEntry = journalEntry;
    // Copies the caller's set into a new TreeSet, so later changes to the caller's set do not
    // alter this item; getApplications copies again on the way out.
    this.applications = new TreeSet <>(applicationSet);
    this.componentFactory = componentFactory;
    this.persistence = persistence;
    this.lookAndFeel = lookAndFeel;
    this.navigationController = navigationController;
    this.documentSearch = documentSearch;
    // Clears earlier text, so the search afterwards holds only the labels that present adds for
    // this item.
    this.documentSearch.reset();

    // Each response model creates its own view; views are stored in the same
    // order as the models.
    final ResponseModel[] models = journalEntry.getResponseModels();
    controllers = new ResponseView[models.length];
    // Response nodes are read by the model index, so the ITEMS attribute must hold at least as
    // many nodes as there are response models.
    final ContentNode[] responseNodes = (ContentNode[]) node.getAttribute(AttributeKey.ITEMS);

    for (int i = 0, l = models.length; i < l; i++) {
      // Pass the correct response settings and the input state down to each response node.
      responseNodes[i].setAttribute(AttributeKey.CORRECT_RESPONSE_AVAILABLE,
              node.getAttribute(AttributeKey.CORRECT_RESPONSE_AVAILABLE));
      responseNodes[i].setAttribute(AttributeKey.CORRECT_RESPONSE_MODE,
              node.getAttribute(AttributeKey.CORRECT_RESPONSE_MODE));
      responseNodes[i].setAttribute(AttributeKey.INPUT_DISABLED,
              node.getAttribute(AttributeKey.INPUT_DISABLED));

      // The index i given to createController is also the view's slot in controllers and the
      // model's slot in models.
      controllers[i] = models[i].createController(i, responseNodes[i]);
    }

    // Rule sets are built after the loop because each ResponseStateRuleSet receives the complete
    // controllers array, not one view.
    final ContentNode[] ruleSetNodes = (ContentNode[]) node.getAttribute(AttributeKey.RESPONSE_STATE_RULE_SETS);

    if (ruleSetNodes != null) {
      final ResponseStateRuleSet[] ruleSets = new ResponseStateRuleSet[ruleSetNodes.length];

      for (int i = 0, l = ruleSets.length; i < l; i++) {
        ruleSets[i] = new ResponseStateRuleSet(ruleSetNodes[i], journalEntry.getResponseModels(), controllers);
      }

      responseStateController = new ResponseStateController(ruleSets, controllers);
    }

    // Runs once all views and rule sets exist. reset calls the same method to return the item to
    // its initial state.
    journalEntry.refreshVariables();

    // itemComponent must be assigned before getLayoutNode is called at the end, because that
    // method reads the layout from this page's content node.
    itemComponent = componentFactory.createPage(node);
    // These Boolean casts are unboxed into primitive fields, so the node must supply each of these
    // attributes.
    initialReviewAvailable = (Boolean) node.getAttribute(AttributeKey.INITIAL_REVIEW_AVAILABLE);
    showItemIdentifier = (Boolean) node.getAttribute(AttributeKey.SHOW_ITEM_IDENTIFIER);
    solutionLabel = ((SelectorEnumeration) node.getAttribute(AttributeKey.SOLUTION_AVAILABLE)).getLabel();
    correctAvailability = (AvailabilityOption) node.getAttribute(AttributeKey.CORRECT_RESPONSE_AVAILABLE);
    correctMode = (ModeOption) node.getAttribute(AttributeKey.CORRECT_RESPONSE_MODE);
    isCorrectAvailability = (AvailabilityOption) node.getAttribute(AttributeKey.IS_CORRECT_AVAILABLE);
    viewItemCompletely = (Boolean) node.getAttribute(AttributeKey.VIEW_ITEM_COMPLETELY);
    viewExhibitsCompletely = (Boolean) node.getAttribute(AttributeKey.VIEW_EXHIBITS_COMPLETELY);
    // Tool flags are inherited: the nearest node up the parent chain that sets the attribute
    // decides, and false applies when none does.
    symbolPickerEnabled = getInheritedBoolean(node, AttributeKey.SYMBOL_PICKER_ENABLED);
    textFindEnabled = getInheritedBoolean(node, AttributeKey.TEXT_FIND_ENABLED);
    textHighlightingEnabled = getInheritedBoolean(node, AttributeKey.TEXT_HIGHLIGHTING_ENABLED);
    textStrikethroughEnabled = getInheritedBoolean(node, AttributeKey.TEXT_STRIKETHROUGH_ENABLED);
    rubricHeight = (String) node.getAttribute(AttributeKey.RUBRIC_HEIGHT);
    rubricWidth = (String) node.getAttribute(AttributeKey.RUBRIC_WIDTH);

    final ContentNode layoutNode = getLayoutNode();
    // The layout factory is looked up by name: the layout node's type name when the item
    // references a layout, otherwise MESSAGES[12].
    layout = (ItemLayoutFactory) factory.create(layoutNode == null ? MESSAGES[12] : layoutNode.getType().toString());
  }

  /** Decodes a string stored XOR-encoded in the class file. */
  private static String decode(final String encoded) {
    // Each character is XORed with one of five keys chosen by its position modulo 5, so positions
    // 0, 5 and 10 share a key. Running the method twice returns the input, and interning makes
    // equal messages share one instance.
    final char[] chars = encoded.toCharArray();

    for (int i = 0; i < chars.length; i++) {
      final int key;
      switch (i % 5) {
        case 0:
          key = 34;
          break;
        case 1:
          key = 87;
          break;
        case 2:
          key = 65;
          break;
        case 3:
          key = 97;
          break;
        default:
          key = 53;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }

    return new String(chars).intern();
  }

  @Override
  public void apply(final ColorSchemeWrapper theme) {
    // Sends the theme to the item page, its content components, the exhibit, rubric and feedback
    // pages and the layout view, in that order. Each apply overload and revert below follows this
    // same pattern.
    Validator.notNull(MESSAGES[0], theme);

    for (final ComponentVisitor component : getAllComponents()) {
      // getAllComponents can hold a null layout view before present runs, so null entries are
      // skipped.
      if (component != null) {
        component.apply(theme);
      }
    }

    // Runs after every component has been updated. It refreshes the markup controller only when
    // highlighting or strikethrough is on.
    notifyTextToolsChanged();
  }

  @Override
  public void apply(final PanelStyle style) {
    Validator.notNull(MESSAGES[0], style);

    for (final ComponentVisitor component : getAllComponents()) {
      if (component != null) {
        component.apply(style);
      }
    }

    notifyTextToolsChanged();
  }

  @Override
  public void apply(final FlagOption argument) {
    Validator.notNull(MESSAGES[0], argument);

    for (final ComponentVisitor component : getAllComponents()) {
      if (component != null) {
        component.apply(argument);
      }
    }

    notifyTextToolsChanged();
  }

  @Override
  public void apply(final ColorChange argument) {
    Validator.notNull(MESSAGES[0], argument);

    for (final ComponentVisitor component : getAllComponents()) {
      if (component != null) {
        component.apply(argument);
      }
    }

    notifyTextToolsChanged();
  }

  @Override
  public void apply(final ChoiceOption argument) {
    Validator.notNull(MESSAGES[0], argument);

    for (final ComponentVisitor component : getAllComponents()) {
      if (component != null) {
        component.apply(argument);
      }
    }

    notifyTextToolsChanged();
  }

  @Override
  public void apply(final MediaHolder argument) {
    Validator.notNull(MESSAGES[0], argument);

    for (final ComponentVisitor component : getAllComponents()) {
      if (component != null) {
        component.apply(argument);
      }
    }

    notifyTextToolsChanged();
  }

  @Override
  public void apply(final ChangeVisitor argument) {
    Validator.notNull(MESSAGES[0], argument);

    for (final ComponentVisitor component : getAllComponents()) {
      if (component != null) {
        component.apply(argument);
      }
    }

    notifyTextToolsChanged();
  }

  @Override
  public void apply(final DocumentFont argument) {
    Validator.notNull(MESSAGES[0], argument);

    for (final ComponentVisitor component : getAllComponents()) {
      if (component != null) {
        component.apply(argument);
      }
    }
    notifyTextToolsChanged();
  }

  /**
   * Initializes the current layout view.
   */
  @Override
  public void render() {
    // Fails with a null layoutView if present has not run yet.
    layoutView.initialize();
  }

  /** Reset current item to initial state. */
  @Override
  public void reset() {
    // Only the journal entry's variables are refreshed; response views and pages are not touched
    // here.
    journalEntry.refreshVariables();
  }

  /**
   * Walks from the item's content node up through its parents and appends each level's RUBRICS,
   * nearest first. For example, item [r1], parent none, grandparent [r2, r3] gives [r1, r2, r3].
   */
  private ContentNode[] collectRubrics() {
    final List <ContentNode> list = new LinkedList <>();

    for (ContentNode parent = itemComponent.getContentNode(); parent != null; parent = parent.getParent()) {
      final ContentNode[] rubrics = (ContentNode[]) parent.getAttribute(AttributeKey.RUBRICS);
      if (rubrics != null) {
        list.addAll(Arrays.asList(rubrics));
      }
    }

    return list.toArray(new ContentNode[list.size()]);
  }

  /**
   * Calling hasRubrics and hasSolutionFeedbacks and their getters here builds rubric and feedback
   * pages on first visit. Any theme or style applied to the item therefore also creates those
   * pages.
   */
  private Iterable <ComponentVisitor> getAllComponents() {
    final Collection <ComponentVisitor> all = new LinkedList <>();
    all.add(itemComponent);
    all.addAll(Arrays.asList(itemComponent.getContentComponents()));
    all.addAll(Arrays.asList(components));

    if (hasRubrics()) {
      all.addAll(Arrays.asList(getRubricComponents()));
    }

    if (hasSolutionFeedbacks()) {
      all.addAll(Arrays.asList(getFeedbackComponents()));
    }
    all.add(layoutView);
    return all;
  }

  /** Introspects view mode from section control component. */
  private ViewMode getViewMode2() {
    // The SectionControl provider must also implement ViewModeAware, or the cast throws
    // ClassCastException.
    return ((ViewModeAware) journalEntry.getContext().getProvider(SectionControl.class)).getViewMode();
  }

  /**
   * Returns boolean attribute value from the node or its parents.
   * <p>
   * Functionality is used to retrieve some attributes from parent nodes, such as symbols picker enabled or disabled.
   * </p>
   * @param node
   *          the node from where attribute value is retrieved.
   * @param key
   *          the attribute key.
   * @return boolean attribute value from the node or its parents.
   */
  public static boolean getInheritedBoolean(final ContentNode node, final AttributeKey key) {
    boolean result = false;

    // Only local attributes are read at each level, so the walk itself does the inheriting. For
    // example, node unset, parent TRUE, grandparent FALSE returns true, because the search stops
    // at the parent.
    for (ContentNode current = node; current != null; current = current.getParent()) {
      final Object localAttribute = current.getLocalAttribute(key);
      if (localAttribute != null) {
        result = (Boolean) localAttribute;
        break;
      }
    }

    return result;
  }

  private final Set <Application> applications;

  @Override
  public SortedSet <Application> getApplications() {
    // Returns a fresh copy on each call, so callers cannot change this item's application set.
    return new TreeSet <Application>(applications);
  }

  /** {@inheritDoc} */
  @Override
  public String getName() {
    return journalEntry.getItemId();
  }

  /** {@inheritDoc} */
  @Override
  public AvailabilityOption getCorrectAvailability() {
    return correctAvailability;
  }

  /** {@inheritDoc} */
  @Override
  public ModeOption getCorrectMode() {
    return correctMode;
  }

  /** {@inheritDoc} */
  @Override
  public ExamPage[] getComponents() {
    // The array is copied, but the pages inside it are the same objects.
    final ExamPage[] result = new ExamPage[components.length];
    System.arraycopy(components, 0, result, 0, components.length);
    return result;
  }

  @Override
  public AvailabilityOption getIsCorrectAvailability() {
    return this.isCorrectAvailability;
  }

  private ContentNode getLayoutNode() {
    // Null means the item names no layout, and the constructor then uses the fallback factory
    // name.
    return (ContentNode) itemComponent.getContentNode().getAttribute(AttributeKey.ITEM_REFERENCE_LAYOUT);
  }

  @Override
  public String getComment() {
    return journalEntry.getComment();
  }

  /** {@inheritDoc} */
  @Override
  public List <ComponentRef> getObjectives() {
    return journalEntry.getObjectives();
  }

  /** {@inheritDoc} */
  @Override
  public ItemJournalStatus getSequencingState() {
    return journalEntry.getItemJournalStatus();
  }

  /** {@inheritDoc} */
  @Override
  public ProviderContext getProviderContext() {
    return journalEntry.getContext();
  }

  /** {@inheritDoc} */
  @Override
  public ResponseView getController(int name) {
    // Indices at or beyond the number of views return null instead of throwing.
    if (name >= controllers.length) {
      return null;
    }

    return controllers[name];
  }

  /** {@inheritDoc} */
  @Override
  public ResponseView[] getControllers() {
    // Shallow clone: the array is new, but the views are shared.
    return controllers.clone();
  }

  /** {@inheritDoc} */
  @Override
  public ResponseModel[] getResponseModels() {
    return journalEntry.getResponseModels();
  }

  /** {@inheritDoc} */
  @Override
  public ExamPage getComponent() {
    return itemComponent;
  }

  /** {@inheritDoc} */
  @Override
  public ExamPage[] getRubricComponents() {

    // hasRubrics collects the rubric nodes and, on its first call, allocates a null-filled array,
    // which the next check relies on.
    if (!hasRubrics()) {
      return emptyComponents;
    }

    // A null first slot marks pages not yet built. hasRubrics has already ensured at least one
    // slot, so index 0 exists here, and once built the same array is returned on later calls.
    if (rubricComponents[0] == null) {
      // The runtime type is ItemComponentImpl[], so every page createPage returns must be an
      // ItemComponentImpl, or the store throws ArrayStoreException.
      rubricComponents = new ItemComponentImpl[rubricNodes.length];

      for (int i = 0, l = rubricComponents.length; i < l; i++) {
        rubricComponents[i] = componentFactory.createPage(rubricNodes[i]);
        // Each page is initialized as soon as it is created, so callers get rubric pages that are
        // already initialized.
        rubricComponents[i].initialize();
      }
    }

    return rubricComponents;
  }

  @Override
  public ResponseRuleSet getRuleSet() {
    return journalEntry.getRuleSet();
  }

  @Override
  public String getSolutionLabel() {
    return solutionLabel;
  }

  @Override
  public String getDialogHeight() {
    // Dialog sizes are read from the node on each call, unlike the rubric sizes cached in the
    // constructor.
    return (String) itemComponent.getContentNode().getAttribute(AttributeKey.DIALOG_HEIGHT);
  }

  @Override
  public String getDialogWidth() {
    return (String) itemComponent.getContentNode().getAttribute(AttributeKey.DIALOG_WIDTH);
  }

  private ContentNode[] collectSolutionFeedbacks() {
    // Flattens the FEEDBACK_MATERIALS of each solution feedback node, in order. For example,
    // materials [m1, m2] and [m3] give [m1, m2, m3]. A missing or empty SOLUTION_FEEDBACKS yields
    // the shared empty array.
    final ContentNode[] feedbacks = (ContentNode[]) itemComponent.getContentNode().getAttribute(AttributeKey.SOLUTION_FEEDBACKS);

    if (feedbacks == null || feedbacks.length < 1) {
      return emptyNodes;
    }

    final Collection <ContentNode> collect = new ArrayList <>();
    for (final ContentNode node : feedbacks) {

      final ContentNode[] attribute = (ContentNode[]) node.getAttribute(AttributeKey.FEEDBACK_MATERIALS);

      collect.addAll(Arrays.asList(attribute));
    }

    return collect.toArray(new ContentNode[collect.size()]);
  }

  /** {@inheritDoc} */
  @Override
  public ExamPage[] getFeedbackComponents() {
    if (!hasSolutionFeedbacks()) {
      return emptyComponents;
    }

    // Uses the same lazy pattern as the rubrics: null slots from hasSolutionFeedbacks are filled
    // with initialized pages on the first call.
    if (feedbackComponents[0] == null) {
      feedbackComponents = new ItemComponentImpl[solutionFeedbacks.length];

      for (int i = 0, l = feedbackComponents.length; i < l; i++) {
        feedbackComponents[i] = componentFactory.createPage(solutionFeedbacks[i]);
        feedbackComponents[i].initialize();
      }
    }

    return feedbackComponents;
  }

  /** {@inheritDoc} */
  @Override
  public Variable getVariable(final String name) {
    return journalEntry.getVariable(name);
  }

  /** {@inheritDoc} */
  @Override
  public JComponent getView() {
    return layoutView.getView();
  }

  /** {@inheritDoc} */
  @Override
  public boolean hasRubrics() {
    // The first call collects the rubric nodes and allocates empty page slots. After
    // releaseComponents clears rubricNodes, the next call collects them again.
    if (rubricNodes == null) {
      rubricNodes = collectRubrics();
      rubricComponents = new ItemComponentImpl[rubricNodes.length];
    }

    return rubricNodes.length > 0;
  }

  /** {@inheritDoc} */
  @Override
  public boolean hasSolutionFeedbacks() {
    if (solutionFeedbacks == null) {
      solutionFeedbacks = collectSolutionFeedbacks();
      feedbackComponents = new ItemComponentImpl[solutionFeedbacks.length];
    }

    return solutionFeedbacks.length > 0;
  }

  /** {@inheritDoc} */
  @Override
  public boolean isResponseComplete() {
    // The item page, every exhibit page and any rubric or feedback page already built must report
    // complete. Unbuilt slots are null and skipped, so rubrics that were never opened do not block
    // completion.
    if (!itemComponent.isComplete()) {
      return false;
    }

    for (final ExamPage component : components) {
      if (!component.isComplete()) {
        return false;
      }
    }

    ExamPage test = null;
    for (final ExamPage component : rubricComponents) {
      test = component;
      if (test != null && !test.isComplete()) {
        return false;
      }
    }

    for (final ExamPage component : feedbackComponents) {
      test = component;
      if (test != null && !test.isComplete()) {
        return false;
      }
    }

    return true;
  }

  /** {@inheritDoc} */
  @Override
  public boolean isSkipAllowed() {
    // Skipping is allowed whenever the journal entry does not mark the item as required.
    return !journalEntry.isRequired();
  }

  /** {@inheritDoc} */
  @Override
  public boolean isRetryAllowed() {
    // lockItem and setLocked(true) turn this to false.
    return !journalEntry.isLocked();
  }

  /** {@inheritDoc} */
  @Override
  public boolean isReviewable() {
    return journalEntry.isReviewable();
  }

  /** {@inheritDoc} */
  @Override
  public boolean markExhibitsViewed() {
    // Exhibit names come from the layout view, so nothing is recorded before present. The result
    // is the journal entry's own viewed-completely flag.
    if (layoutView != null) {
      persistence.execute(new SetExhibitsViewed(layoutView.collectNames()));
    }
    
    return journalEntry.isViewedCompletely();
  }

  /**
   * Only the initially-displayed mode on an answered item can return true. Because && binds
   * tighter than ||, ALWAYS qualifies on its own, while ANSWER_FINAL also needs an enabled review
   * request; for example, ANSWER_FINAL with a null request gives false.
   */
  private boolean isInitiallyDisplayed(final ReviewRequest reviewRequest) {
    boolean result = false;

    if (ModeOption.INITIALLY_DIPSLAYED.equals(correctMode) && journalEntry.isAnswered()) {

      final boolean isFinalResponse = reviewRequest != null && reviewRequest.isEnabled();

      if (AvailabilityOption.ALWAYS.equals(correctAvailability) || AvailabilityOption.ANSWER_FINAL.equals(correctAvailability)
              && isFinalResponse) {
        result = true;
      }
    }

    return result;
  }

  @Override
  public boolean hasAnyResponse() {
    // Asks the response models, whereas isModified asks the response views.
    final ResponseModel[] models = getResponseModels();

    for (final ResponseModel model : models) {
      if (model.hasResponse()) {
        return true;
      }
    }

    return false;
  }

  @Override
  public boolean isInitialReviewAvailable() {
    return initialReviewAvailable;
  }

  @Override
  public boolean isItemIdentifierShown() {
    return showItemIdentifier;
  }

  /** {@inheritDoc} */
  @Override
  public boolean isNoResponseConfirmation() {
    // Read from the node on each call and unboxed, so the attribute must be present; the same
    // holds for the other node-backed flags below.
    return (Boolean) itemComponent.getContentNode().getAttribute(AttributeKey.NO_RESPONSE_CONFIRMATION);
  }

  /** {@inheritDoc} */
  @Override
  public boolean isFeedbackVisible() {
    return !journalEntry.isHidden();
  }

  /** {@inheritDoc} */
  @Override
  public boolean isPreviousNavigationAvailable() {
    return (Boolean) itemComponent.getContentNode().getAttribute(AttributeKey.PREVIOUS_NAVIGATION_AVAILABLE);
  }

  /** {@inheritDoc} */
  @Override
  public boolean isPreviousSectionNavigationAvailable() {
    return (Boolean) itemComponent.getContentNode().getAttribute(AttributeKey.PREVIOUS_SECTION_NAVIGATION_AVAILABLE);
  }

  /** {@inheritDoc} */
  @Override
  public boolean isResponseConfirmation() {
    return (Boolean) itemComponent.getContentNode().getAttribute(AttributeKey.RESPONSE_CONFIRMATION);
  }

  /** {@inheritDoc} */
  @Override
  public boolean isAnswered() {
    return journalEntry.isAnswered();
  }

  /** {@inheritDoc} */
  @Override
  public boolean isResponseRequired() {
    return (Boolean) itemComponent.getContentNode().getAttribute(AttributeKey.RESPONSE_REQUIRED);
  }

  /** {@inheritDoc} */
  @Override
  public boolean isScorable() {
    return journalEntry.isGraded();
  }

  /** {@inheritDoc} */
  @Override
  public boolean needsExhibitView() {
    // Groups as A || B || (C && D && E). It returns true when complete viewing is not required,
    // when the item is already viewed completely, or when the page overflows and a ready layout
    // view exists. For example, a required item, not yet viewed and without overflow, gives false.
    return !viewItemCompletely || journalEntry.isViewedCompletely()
            || itemComponent.hasOverflow() && layoutView != null && layoutView.isReady();
  }

  /** {@inheritDoc} */
  @Override
  public boolean isAttemptLimited() {
    return journalEntry.isSubmitted();
  }

  /** {@inheritDoc} */
  @Override
  public boolean isCorrectAnswerVisible() {
    return journalEntry.isReviewable() && !journalEntry.isHidden();
  }

  /** {@inheritDoc} */
  @Override
  public boolean isModified() {
    // Returns true as soon as any response view holds a value.
    for (final ResponseView controller : controllers) {
      if (controller.hasValue()) {
        return true;
      }
    }

    return false;
  }

  @Override
  public boolean isSymbolPickerEnabled() {
    return symbolPickerEnabled;
  }

  @Override
  public boolean isTextFindEnabled() {
    return textFindEnabled;
  }

  @Override
  public boolean isTextHighlightingEnabled() {
    return textHighlightingEnabled;
  }

  @Override
  public boolean isTextStrikethroughEnabled() {
    return textStrikethroughEnabled;
  }

  /** {@inheritDoc} */
  @Override
  public boolean isTimeoutAllowed2() {
    // Any content component that refuses a timeout blocks it. An item page with no content
    // components allows it.
    for (final ContentComponent component : itemComponent.getContentComponents()) {
      if (!component.isTimeoutAllowed()) {
        return false;
      }
    }

    return true;
  }

  @Override
  public Boolean hasLayoutView() {
    return layoutView != null && layoutView.getView() != null;
  }

  /** {@inheritDoc} */
  @Override
  public void present(final Sequencer sequencer) {
    Validator.notNull(MESSAGES[5], sequencer);

    // The item's default viewed-completely setting is recorded before any exhibit is registered
    // further down.
    persistence.execute(new RegisterViewExhibitsCompletelyDefaultValue(viewExhibitsCompletely));

    // The page must be initialized first, because its content components are read next and handed
    // to the markup tools and the response views.
    itemComponent.initialize();
    final ContentComponent[] descendants = itemComponent.getContentComponents();
    final ViewMode mode = getViewMode2();
    // The loop condition itself tests the tool flags, so with both off nothing is registered. The
    // index i given to the wrapper is the component's position among the page's content
    // components.
    for (int i = 0; (textHighlightingEnabled || textStrikethroughEnabled) && i < descendants.length; i++) {
      if (descendants[i].getComponent() instanceof MarkupComponent) {
        navigationController.addComponent(new MarkupComponentWrapper(getName(), i, (MarkupComponent) descendants[i].getComponent()),
            lookAndFeel.getForegroundColor(), textHighlightingEnabled, textStrikethroughEnabled);
      }
    }

    // Every view receives all content components, the current active flag, and the section's view
    // mode together with the rule set.
    for (final ResponseView controller : controllers) {
      controller.setComponents(descendants);
      controller.setHighlighted(active);
      controller.setMode(mode, journalEntry.getRuleSet());
    }

    // In initially-displayed mode, the correct responses reach the views here, before the exhibits
    // and the layout are built.
    if (isInitiallyDisplayed(sequencer.getReviewRequest())) {
      refreshControllers();
    }

    final ContentNode[] itemReferences = (ContentNode[]) itemComponent.getContentNode().getAttribute(AttributeKey.ITEM_REFERENCES);

    if (itemReferences != null) {
      final Collection <ExhibitItem> registration = new LinkedList <>();

      components = new ItemComponentImpl[itemReferences.length];

      for (int i = 0, l = components.length; i < l; i++) {
        components[i] = createComponent(itemReferences[i]);

        // A reference's own VIEW_EXHIBITS_COMPLETELY is read locally, not inherited, and overrides
        // the item default. For example, an item default of true with a reference set to FALSE
        // registers that exhibit with false.
        Boolean viewCompletely = (Boolean) itemReferences[i].getLocalAttribute(AttributeKey.VIEW_EXHIBITS_COMPLETELY);

        if (viewCompletely == null) {
          viewCompletely = viewExhibitsCompletely;
        }

        registration.add(new ExhibitItem(components[i].getContentNode().getContentName(), viewCompletely));

        // Exhibit labels are added to document search in reference order, followed by the item's
        // own label.
        documentSearch.addText(components[i].getLabel());
      }

      // An empty ITEM_REFERENCES array creates pages for nothing and sends no registration
      // command.
      if (!registration.isEmpty()) {
        persistence.execute(new RegisterExhibits(registration));
      }
    }
    documentSearch.addText(itemComponent.getLabel());

    if (responseStateController != null) {
      responseStateController.initialize();
    }

    // The layout is built last because it needs the item page and the finished exhibit pages.
    // layoutView is non-null only from here on.
    layout.setLayoutNode(getLayoutNode());
    layoutView = layout.createLayout(itemComponent, components);
  }

  /** {@inheritDoc} */
  @Override
  public void pause() {
    // Only the item page and the exhibit pages are paused; rubric and feedback pages are not.
    itemComponent.pause();
    for (final ExamPage component : components) {
      component.pause();
    }
  }

  /**
   * A reference without an ITEM is rejected. Each decoration must be a highlight decoration and is
   * applied to the already initialized page as a ColorChange, so one wrong decoration type fails
   * the whole reference.
   */
  private ExamPage createComponent(final ContentNode itemReference) {
    final ContentNode item = (ContentNode) itemReference.getAttribute(AttributeKey.ITEM);
    final ContentNode[] decorations = (ContentNode[]) itemReference.getAttribute(AttributeKey.DECORATIONS);

    if (item == null) {
      throw new IllegalArgumentException(MESSAGES[4]);
    }

    final ExamPage component = componentFactory.createPage(item);
    component.initialize();

    if (decorations != null) {
      for (final ContentNode decoration : decorations) {
        if (!decoration.getType().equals(NodeType.HIGHLIGHT_DECORATION)) {
          throw new IllegalArgumentException(MESSAGES[3] + decoration.getType());
        }

        component.apply(new ColorChange(decoration, lookAndFeel));
      }
    }
    return component;
  }

  /**
   * Releases all resources, bound with item and its components.
   */
  final void disposeItem() {
    // getAndSet returns the previous value, so only the first caller gets past this point, and
    // later or concurrent calls release nothing a second time.
    if (disposed.getAndSet(true)) {
      return;
    }

    // Each view's show is called before its slot is cleared. Afterwards controllers holds only
    // nulls, so no method that loops over the views may be called after disposal.
    for (int i = 0; i < controllers.length; i++) {
      controllers[i].show();
      controllers[i] = null;
    }

    // Rubric pages are left out here because releaseComponents, below, releases them and clears
    // the rubric state.
    final Collection <ExamPage> all = new LinkedList <>();
    all.add(itemComponent);
    all.addAll(Arrays.asList(components));
    all.addAll(Arrays.asList(feedbackComponents));
    
    // Document search is cleared before the pages are released, as the constructor also does for a
    // new item.
    documentSearch.reset();
    for (ExamPage component : all) {
      if (component != null) {
        component.release();
      }
    }

    releaseComponents();
    // The layout factory is disposed last, after every page has been released.
    layout.dispose();
  }

  /**
   * Refreshes the markup controller when text highlighting or strikethrough is enabled.
   */
  private void notifyTextToolsChanged() {
    // Uses the same condition under which present registers markup components with this
    // controller.
    if ((textHighlightingEnabled || textStrikethroughEnabled)) {
      navigationController.refresh();
    }
  }

  @Override
  public void disposeSafely() {
    // On the event dispatch thread, disposal runs directly. On any other thread, invokeAndWait
    // blocks until the event thread has run an ItemRunnable built on this controller, and any
    // exception it throws is rethrown wrapped in a RuntimeException.
    if (SwingUtilities.isEventDispatchThread()) {
      disposeItem();
    }
    else {
      try {
        SwingUtilities.invokeAndWait(new ItemRunnable(this));
      }
      catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
  }

  /** {@inheritDoc} */
  @Override
  public void releaseComponents() {
    // The null check is needed because this method leaves rubricComponents null. A later
    // hasRubrics call collects the nodes again and allocates fresh slots.
    if (rubricComponents != null) {
      for (final ExamPage component : rubricComponents) {
        if (component != null) {
          component.release();
        }
      }
    }

    rubricComponents = null;
    rubricNodes = null;
  }

  /** {@inheritDoc} */
  @Override
  public void revert(final ChangeVisitor argument) {
    // Mirrors the apply overloads: the change is reverted on every non-null component, then the
    // markup controller may refresh.
    Validator.notNull(MESSAGES[0], argument);

    for (final ComponentVisitor component : getAllComponents()) {
      if (component != null) {
        component.revert(argument);
      }
    }

    notifyTextToolsChanged();
  }

  @Override
  public void setComment(final String label) {
    journalEntry.setComment(label);
  }

  /** {@inheritDoc} */
  @Override
  public void showCorrectAnswers() {
    // Each view applies the whole rule set. isResponseRequired is read from the node again for
    // every view.
    for (final ResponseView controller : controllers) {
      controller.applyRules(journalEntry.getRuleSet(), isResponseRequired());
    }
  }

  /** {@inheritDoc} */
  @Override
  public void hideCorrectAnswers() {
    for (final ResponseView controller : controllers) {
      controller.clearRules(journalEntry.getRuleSet(), isResponseRequired());
    }
  }

  /** {@inheritDoc} */
  @Override
  public void applyCorrectResponseSet(final Set <CorrectionRule> rules, final boolean visible) {
    // For example, with views titled "A" and "B" and a single enabled rule "a" whose visible value
    // is "x", showing sets A to "x" and sends B to the fallback list.
    final List <ResponseView> notApplied = new ArrayList <>();
    final ResponseRuleSet ruleSet = journalEntry.getRuleSet();

    for (int i = 0, l = controllers.length; i < l; i++) {
      final String name = controllers[i].getTitle();
      boolean applied = false;

      for (final CorrectionRule rule : rules) {
        // Titles are matched to rule names ignoring case. The first match in the set's iteration
        // order is used and any later ones are ignored.
        if (!name.equalsIgnoreCase(rule.getName())) {
          continue;
        }

        applied = true;

        // A disabled rule still counts as a match, so its view gets neither a value nor the
        // fallback.
        if (rule.isDisabled()) {
          break;
        }

        // visible picks the rule's shown value, otherwise its hidden value. A null value leaves
        // the view unchanged.
        final String value = visible ? rule.getVisibleValue() : rule.getHiddenValue();

        if (value != null) {
          controllers[i].setValue(value);

          if (rule.affectsCorrectness()) {
            applyCorrectResponse(visible, ruleSet, i, name, value);
          }
        }

        break;
      }

      if (!applied) {
        // Controllers without a matching rule get the rule set applied after the loop.
        logger.warn(MESSAGES[2] + name + MESSAGES[1]);
        notApplied.add(controllers[i]);
      }
    }

    // Views that no rule named have the rule set applied when visible is true and cleared when it
    // is false.
    applyToControllers(visible, notApplied);
  }

  private void applyToControllers(final boolean visible, final List <ResponseView> controllers) {
    for (final ResponseView controller : controllers) {
      if (visible) {
        controller.applyRules(journalEntry.getRuleSet(), isResponseRequired());
      }
      else {
        controller.clearRules(journalEntry.getRuleSet(), isResponseRequired());
      }
    }
  }

  /**
   * When showing, an incomplete item or unmet correct conditions logs the value and applies the
   * rule set, while met conditions on a complete item keep just the value set. When hiding, an
   * incomplete item or met conditions logs and clears; a complete item with unmet conditions is
   * left as it is.
   */
  private void applyCorrectResponse(final boolean visible, final ResponseRuleSet ruleSet, final int i, final String name, final String value) {
    // The correct state is looked up by the view's title, and it is computed even when the
    // incomplete branch does not use it.
    final CorrectState state = ruleSet.correctConditionsMetForResponse(name);

    if (visible) {
      if (journalEntry.getCompleteStatus() == ItemJournalEntry.CompleteStatus.INCOMPLETE) {
        logger.warn(controllers[i].formatValue(value, name, visible));
        controllers[i].applyRules(ruleSet, isResponseRequired());
      }
      else if (state == CorrectState.CORRECT_CONDITIONS_MET) {
        return;
      }
      else {
        logger.warn(controllers[i].formatValue(value, name, visible));
        controllers[i].applyRules(ruleSet, isResponseRequired());
      }
    }
    else if (journalEntry.getCompleteStatus() == ItemJournalEntry.CompleteStatus.INCOMPLETE) {
      logger.warn(controllers[i].formatValue(value, name, visible));
      controllers[i].clearRules(ruleSet, isResponseRequired());
    }
    else if (state == CorrectState.CORRECT_CONDITIONS_MET) {
      logger.warn(controllers[i].formatValue(value, name, visible));
      controllers[i].clearRules(ruleSet, isResponseRequired());
    }
  }

  /** {@inheritDoc} */
  @Override
  public void setActive(final boolean active) {
    // The flag is stored even after disposal. A view notification is queued on the event thread
    // only while the item page exists and the item is not disposed, and this method does not wait
    // for it.
    this.active = active;

    if (itemComponent != null && !disposed.get()) {
      SwingUtilities.invokeLater(new ViewNotifier(this));
    }
  }

  /** {@inheritDoc} */
  @Override
  public void lockItem() {
    journalEntry.setLocked(true);
  }

  /** {@inheritDoc} */
  @Override
  public void setViewed(final boolean viewed) {
    // Maps to the journal entry's seen flag.
    journalEntry.setSeen(viewed);
  }

  /** {@inheritDoc} */
  @Override
  public void setLocked(final boolean locked) {
    journalEntry.setLocked(locked);
  }

  /** {@inheritDoc} */
  @Override
  public void refreshControllers() {
    if (!ModeOption.INITIALLY_DIPSLAYED.equals(correctMode)) {
      return; // the correct responses show only as the candidate answers in that mode
    }
    // Every view receives the journal entry's current rule set.
    for (final ResponseView controller : controllers) {
      controller.setRules(journalEntry.getRuleSet());
    }
  }

  /** {@inheritDoc} */
  @Override
  public List <String> getResponseValues() {
    // Empty values are skipped, so list positions need not match view indices. For example, views
    // holding "a", "" and "c" give ["a", "c"].
    final List <String> values = new ArrayList <String>(controllers.length);

    for (final ResponseView controller : controllers) {
      final String value = controller.getContent();
      if (!StringUtil.isEmpty(value)) {
        values.add(value);
      }
    }

    return values;
  }

  @Override
  public String getRubricHeight() {
    // The rubric width and height are cached in the constructor, unlike the dialog sizes, which
    // are read on each call.
    return rubricHeight;
  }

  @Override
  public String getRubricWidth() {
    return rubricWidth;
  }
}
