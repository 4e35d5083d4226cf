package vue.exam.driver.ui.frame;

import com.vue.core.ui.component.FocusBorderStrategy;
import com.vue.core.ui.component.JScrollPaneExtended;
import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.exam.delivery.log.records.irt.InterimSEMRecord;
import com.vue.exam.delivery.log.records.irt.InterimThetaRecord;
import com.vue.exam.delivery.log.records.item.ItemEnterRecord;
import com.vue.exam.delivery.log.records.item.ItemExitRecord;
import com.vue.util.Validator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Graphics;
import java.awt.Point;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.swixml.DefaultFactory;
import org.swixml.Factory;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.DeliveryController;
import vue.exam.driver.DeliveryRecorder;
import vue.exam.driver.ErrorHandler;
import vue.exam.driver.accessibility.MessagePump;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.items.ComponentRef;
import vue.exam.driver.control.items.Item;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.providers.evaluation.EvaluationProvider;
import vue.exam.driver.control.providers.timing.TimingMode;
import vue.exam.driver.control.sequencing.IRTStatisticsRecord;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.control.sequencing.SequencerImpl;
import vue.exam.driver.init.StartupListener;
import vue.exam.driver.ui.components.ChoiceOption;
import vue.exam.driver.ui.components.ColorSchemeWrapper;
import vue.exam.driver.ui.components.PanelStyle;
import vue.exam.driver.ui.controller.FeedbackDisplayRegistry;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.LookAndFeelListener;
import vue.exam.driver.ui.controller.MaterialFeedbackDisplay;
import vue.exam.driver.ui.controller.ZoomFactor;
import vue.exam.driver.ui.frame.component.FocusableComponent;
import vue.exam.driver.ui.frame.component.FrameComponentMediator;
import vue.exam.driver.ui.frame.component.FrameComponentTag;
import vue.exam.driver.ui.generation.swix.TagFactory;

/**
 * PageContainer is a component that provides a viewport for the actual on-screen component tree
 * that is associated with the current {@code Item}. It is responsible for providing a common
 * background for the item as well as handling notifications related to updating the
 * page layout based on item responses.
 */
public final class PageContainer extends JPanel
    implements FramePanel, LookAndFeelListener, MaterialFeedbackDisplay, TagFactory, FocusableComponent
{

  /** The static logger. */
  private static final Category LOG = Logger.getLogger(PageContainer.class);
  /** The static tag name. */
  private static final String TAG = FrameComponentTag.PAGE_CONTAINER.getTagName();
  /** The decoded string table. */
  private static final String[] STRINGS = decode(new String[] {"", "", "", "", "", "\022x}T\034#", "", "\042irN\0350owe\013#ra", "%uvT\030", "", "",
      "", "", ""}, new int[] {81, 29, 19, 32, 121}); // 5: "Center", 7: "standardError", 8: "theta"
  /** The serial version UID. */
  static final long serialVersionUID = 351698777376585658L;
  /**
   * The delegated factory, which actually implements the SWIXML factory methods for our particular
   * class. Composition is used instead of inheriting it from DefaultFactory because we're already
   * extending JPanel.
   */
  private final Factory delegate = new DefaultFactory(PageContainer.class);
  /** The look and feel controller. */
  private final LookAndFeelController lookAndFeelController;
  /** The frame component mediator. */
  private final FrameComponentMediator frameComponentMediator;
  /** The material feedback controller. */
  private final FeedbackDisplayRegistry materialFeedbackController;
  /** The content panel. */
  private final ContentPanel contentPanel;
  /** Flag indicating whether the content should be presented left-to-right or right-to-left. */
  private boolean leftToRight = true;
  /** The deferred feedback descriptors. */
  private final List<ChoiceOption> deferredFeedbackDescriptors = new ArrayList<ChoiceOption>();
  /** Error handler. */
  private final ErrorHandler errHandler;
  /** Sequencer. */
  private final Sequencer sequencer;
  /** The current item. */
  private Item activeItem;
  /** Paints the page's focus mark while the page has the keyboard focus. */
  private final FocusBorderStrategy focusBorder = new FocusBorderStrategy(this);

  /** Provides a map of item name to reviewType at the time an item is entered. */
  private final Map<String, String> itemNameToReviewType;

  /**
   * Decodes the supplied strings by XOR-ing each character with the key entry for its position.
   * 
   * @param encoded
   *          The encoded strings.
   * @param key
   *          The key.
   * @return The decoded, interned strings.
   */
  private static String[] decode(String[] encoded, int[] key)
  {
    String[] decoded = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++) {
      char[] chars = encoded[index].toCharArray();
      for (int position = 0; position < chars.length; position++) {
        chars[position] = (char) (chars[position] ^ key[position % key.length]);
      }
      decoded[index] = new String(chars).intern();
    }
    return decoded;
  }

  /**
   * Creates a new {@code PageContainer}.
   * 
   * @param lookAndFeelController
   *          The look and feel controller.
   * @param materialFeedbackController
   *          The material feedback controller.
   * @param sequencer
   *          The sequencer.
   * @param errHandler
   *          The error handler.
   * @param frameComponentMediator
   *          The frame component mediator.
   * @param deliveryController
   *          The delivery controller.
   */
  public PageContainer(LookAndFeelController lookAndFeelController,
      FeedbackDisplayRegistry materialFeedbackController, Sequencer sequencer,
      ErrorHandler errHandler, FrameComponentMediator frameComponentMediator,
      DeliveryController deliveryController)
  {
    super(new BorderLayout());
    Validator.notNull(STRINGS[0], lookAndFeelController);
    Validator.notNull(STRINGS[3], materialFeedbackController);
    Validator.notNull(STRINGS[4], sequencer);
    Validator.notNull(STRINGS[6], errHandler);
    Validator.notNull(STRINGS[1], frameComponentMediator);
    Validator.notNull(STRINGS[2], deliveryController);

    this.errHandler = errHandler;
    this.sequencer = sequencer;
    this.lookAndFeelController = lookAndFeelController;
    this.materialFeedbackController = materialFeedbackController;
    this.frameComponentMediator = frameComponentMediator;

    this.itemNameToReviewType = new HashMap<String, String>();

    setBorder(BorderFactory.createEtchedBorder());
    focusBorder.applyFocusColor(lookAndFeelController.getColor(LookAndFeelController.ColorCategory.FOCUS));
    contentPanel = new ContentPanel(lookAndFeelController.getBackgroundColor());
    deliveryController.addStartupListener(new StartupListener() {

      @Override
      public void startupComplete()
      {
      }

      @Override
      public void systemReady()
      {
        contentPanel.setBackground(getBackgroundColorForItem(PageContainer.this.sequencer
            .getCurrentItem()));

      }

    });

    add(contentPanel, STRINGS[5]);
    lookAndFeelController.addLookAndFeelListener(this);
    materialFeedbackController.addFeedbackListener(this);
  }

  /**
   * Gets the appropriate background color for the designated presentation based on either the tree
   * model/content associated with that presentation or, if no tree or background color is specified
   * there, the currently configured look and feel is used.
   * 
   * @param item
   *          The item whose page background is desired.
   * @return The {@code Color} and intended for use as the current background color of the
   *         designated presentation.
   */
  private Color getBackgroundColorForItem(Item item)
  {
    Color retVal = null;

    if (item != null) {
      ContentNode page = (ContentNode) item.getComponent().getContentNode().getAttribute(AttributeKey.PAGE);
      ContentNode layout = (ContentNode) page.getAttribute(AttributeKey.PAGE_LAYOUT);
      retVal = (Color) layout.getAttribute(AttributeKey.BACKGROUND_COLOR);
    }
    return retVal == null ? lookAndFeelController.getBackgroundColor() : retVal;
  }

  @Override
  protected void paintBorder(Graphics graphics)
  {
    super.paintBorder(graphics);
    focusBorder.paintFocusIndicator(graphics);
  }

  @Override
  public void setMessagePump(@Nonnull MessagePump pump)
  {

  }

  @Override
  public Component getComponent()
  {
    return this;
  }

  @Override
  public @Nonnull JComponent getFocusComponent()
  {
    return this;
  }

  @Override
  public Method getSetter(Class cls)
  {
    return delegate.getSetter(cls);
  }

  @Override
  public Method getSetter(String s)
  {
    return delegate.getSetter(s);
  }

  @Override
  public Collection getSetters()
  {
    return delegate.getSetters();
  }

  @Override
  public String getTagName()
  {
    return TAG;
  }

  @Override
  public Class getTemplate()
  {
    return delegate.getTemplate();
  }

  @Override
  public Method guessSetter(String s)
  {
    return delegate.guessSetter(s);
  }

  /**
   * Gets the left to right.
   * 
   * @return true, if checks if is left to right
   */
  public boolean isLeftToRight()
  {
    return leftToRight;
  }

  @Override
  public void layoutPanel()
  {
    try {
      final Item newItem = sequencer.getCurrentItem();
      final boolean disposeOld = activeItem != null && !activeItem.equals(newItem);
      final boolean layoutNew = newItem != null && !newItem.equals(activeItem);

      if (disposeOld || layoutNew) {
        SwingUtilities.invokeAndWait(new Runnable() {
          public void run()
          {
            renderPage(newItem, disposeOld, layoutNew);
          }
        });
        UserInterfaceUtilities.waitForSwing();
      }
    } catch (Exception exception) {
      errHandler.handleError(exception);
    }
  }

  /**
   * Displays the supplied feedback to the user, or defers it while no item is current.
   * 
   * @param selectorText
   *          The text for this choice.
   * @param feedbackText
   *          The feedback flag for this choice.
   * @param correct
   *          Whether this choice is correct.
   */
  @Override
  public void displayMaterialFeedback(String selectorText, boolean feedbackText, boolean correct)
  {
    ChoiceOption descriptor = new ChoiceOption(selectorText, feedbackText, correct);
    Item item = sequencer.getCurrentItem();

    if (item == null) {
      deferredFeedbackDescriptors.add(descriptor);
      return;
    }
    item.apply(descriptor);
    contentPanel.revalidate();
  }

  @Override
  public void lookAndFeelChanged(LookAndFeelController controller)
  {
    Validator.notNull(STRINGS[12], controller);
    Item item = sequencer.hasCurrentEntry() ? sequencer.getCurrentItem() : null;
    ZoomFactor zoomFactor = controller.getZoomFactor();

    if (zoomFactor != null && zoomFactor.getFactor() > 0 && item != null) {
      item.apply(new PanelStyle(zoomFactor));
      contentPanel.validate();
    }
    if (item != null) {
      item.apply(new ColorSchemeWrapper(controller.getColorScheme()));
      contentPanel.setMaskColor(controller.getMaskColor());
    }
    contentPanel.setBackground(controller.getBackgroundColor());
  }

  public Object newInstance() throws Exception
  {
    return this;
  }

  public Object newInstance(Object param) throws Exception
  {
    return this;
  }

  public Object newInstance(Object[] params) throws InstantiationException, IllegalAccessException,
      InvocationTargetException
  {
    return this;
  }

  @Override
  public void paint(Graphics graphics)
  {
    super.paint(graphics);

    if (!contentPanel.isReady()) {
      // Repaint the content once before lifting the mask.
      contentPanel.repaint();
      contentPanel.setReady(true);
    }
  }

  @Override
  public void registerKeyStroke(@Nonnull Set<KeyStroke> keyStroke)
  {

  }

  /**
   * Release resources.
   */
  @Override
  public void release()
  {

    if (sequencer.hasCurrentEntry() && activeItem != null) {
      recordItemExit();
    }
    if (activeItem != null) {
      activeItem.releaseComponents();
    }
    lookAndFeelController.removeLookAndFeelListener(this);
    materialFeedbackController.removeFeedbackListener(this);
  }

  /**
   * Sets the left to right.
   * 
   * @param leftToRight
   *          The left to right setting.
   */
  public void setLeftToRight(boolean leftToRight)
  {
    this.leftToRight = leftToRight;
  }

  /**
   * Installs the supplied {@code Item} within this {@code PageContainer} thereby re-initializing
   * the frame's content panel.
   * 
   * @param newItem
   *          The {@code Item} to render.
   * @param disposeOld
   *          Whether to dispose of the current active item.
   * @param layoutNew
   *          Whether to layout a new item.
   */
  private void renderPage(Item newItem, boolean disposeOld, boolean layoutNew)
  {
    boolean started;

    contentPanel.setReady(false);
    if (disposeOld) {
      synchronized (contentPanel.getTreeLock()) {
        contentPanel.clearAll();
      }
    }

    if (layoutNew) {
      try {
        // We need to record the Item exit *before* we change activeItem. This call is null safe.
        recordItemExit();

        activeItem = newItem;
        activeItem.present(sequencer);
        activeItem.setActive(true);
        activeItem.setViewed(true);
        frameComponentMediator.refresh();
        contentPanel.add(activeItem.getView(), STRINGS[5]);
        contentPanel.setMaskColor(getBackgroundColorForItem(activeItem));
        contentPanel.validate();

        if (!isLeftToRight()) {
          contentPanel.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
          for (Component component : activeItem.getView().getComponents()) {
            if (component instanceof JScrollPaneExtended) {
              final JScrollPaneExtended jScrollPaneExtended = (JScrollPaneExtended) component;
              SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run()
                {
                  jScrollPaneExtended.getViewport().setViewPosition(
                      new Point(jScrollPaneExtended.getViewport().getWidth(), 0));
                  jScrollPaneExtended.revalidate();
                }
              });
              UserInterfaceUtilities.waitForSwing();
            }
          }
        }

        LOG.info(STRINGS[10] + activeItem.getName() + STRINGS[9]);

        recordItemEnter();
      } catch (Exception exception) {
        contentPanel.setReady(true);
        errHandler.handleError(exception);
      }
    }
    repaint();
    started = contentPanel.isShowing();
    // Start the rendered item once its page is showing.
    if (started && newItem != null) {
      newItem.render();
    }
    // Apply deferred feedback.
    Item sequencerItem = sequencer.getCurrentItem();
    if (sequencerItem != null) {
      for (Iterator<ChoiceOption> i = deferredFeedbackDescriptors.iterator(); i.hasNext();) {
        sequencerItem.apply(i.next());
      }
      deferredFeedbackDescriptors.clear();
    }
  }

  void recordItemExit()
  {
    DeliveryRecorder recorder = sequencer.getDeliveryRecorder();
    if (recorder == null) {
      return;
    }
    if (activeItem == null) {
      return;
    }

    String itemName = activeItem.getName();

    Collection<com.vue.exam.delivery.log.records.item.Variable> variables = new ArrayList<com.vue.exam.delivery.log.records.item.Variable>();
    boolean timedOut = false; 
    int outcomeType = -1;
    long timeSpent = 0;
    ItemJournalEntry itemJournalEntry = sequencer.getJournal().findItem(itemName);

    if (itemJournalEntry != null) {
      timedOut = itemJournalEntry.isLocked();
      if (itemJournalEntry.getCompleteStatus() != null) {
        outcomeType = itemJournalEntry.getCompleteStatus().ordinal();
      }
      for (Variable variable : itemJournalEntry.getVariables()) {
        variables.add(new com.vue.exam.delivery.log.records.item.Variable(variable.getName(),
            variable.valueAsString()));
      }
      timeSpent = itemJournalEntry.getTimeFor(TimingMode.SECTION_TIMING);
    }
    EvaluationProvider evaluationProvider = sequencer.getContext()
        .getProvider(EvaluationProvider.class);
    if (evaluationProvider != null) {

      if (evaluationProvider.hasVariable(STRINGS[8])) {
        Variable thetaVar = evaluationProvider.getVariable(STRINGS[8]);
        InterimThetaRecord thetaRecord = new InterimThetaRecord((java.lang.Double) thetaVar.objectValue());
        recorder.record(thetaRecord);
      }
      if (evaluationProvider.hasVariable(STRINGS[7])) {
        Variable semVar = evaluationProvider.getVariable(STRINGS[7]);
        InterimSEMRecord semRecord = new InterimSEMRecord((java.lang.Double) semVar.objectValue());
        recorder.record(semRecord);
      }
    }

    String reviewType = itemNameToReviewType.get(itemName);

    ItemExitRecord exitRecord = new ItemExitRecord(itemName,
        getResponsesAsString(activeItem.getResponseModels()), timedOut, outcomeType, variables,
        reviewType, timeSpent);
    recorder.record(exitRecord);
  }

  /**
   * Provides a string representation of response used by an Item and is suitable for recording in
   * the DeliveryRecorder.
   * 
   * @param responses
   *          One, more, or none ResponseModel objects.
   * @return String
   */
  private static String getResponsesAsString(ResponseModel[] responses)
  {
    StringBuilder response = new StringBuilder();
    
    if (responses != null) {
      for (ResponseModel responseModel : responses) {
        String choice = responseModel.getResponse();
        if (choice != null && !choice.isEmpty()) {
          if (response.length() > 0) {
            response.append(STRINGS[13]);
          }
          response.append(choice);
        }
      }
    }

    String retStr;
    retStr = response.length() == 0 ? null : response.toString();
    return retStr;
  }

  /**
   * Record item enter.
   */
  private void recordItemEnter()
  {
    Item item = sequencer.getCurrentItem();

    if (item == null) {
      if (PageContainer.LOG.isDebugEnabled()) {
        PageContainer.LOG.debug(STRINGS[11]);
      }
      return;
    }

    DeliveryRecorder recorder = sequencer.getDeliveryRecorder();
    String itemName = item.getName();
    String reviewType = sequencer.getCurrentLabel();
    ItemJournalEntry itemJournalEntry = sequencer.getJournal().findItem(itemName);
    IRTStatisticsRecord statisticsRecord = itemJournalEntry.getIRTStatistics();
    List<ComponentRef> refList = item.getObjectives();
    List<String> componentRefs = new ArrayList<String>(refList.size());

    for (ComponentRef ref : refList) {
      componentRefs.add(ref.getIdentity());
    }

    ItemEnterRecord enterRecord = new ItemEnterRecord(itemName,
        SequencerImpl.joinResponseText(item.getResponseModels()), reviewType,
        statisticsRecord.toString(), componentRefs);

    recorder.recordEnter(enterRecord);
    if (reviewType != null) {
      itemNameToReviewType.put(itemName, reviewType);
    }
  }

  /**
   * The {@code ContentPanel} paints a mask over the item's content while the component tree is
   * transitioning between items.
   */
  private static final class ContentPanel extends JPanel
  {
    /** The Constant serialVersionUID. */
    static final long serialVersionUID = 8718045535320374041L;
    /** The decoded string table. */
    private static final String[] STRINGS = decode(new String[] {"", ""}, new int[] {1, 60, 22, 112, 100});

    /** The is ready flag. */
    private boolean isReady;
    /** The mask color. */
    private Color maskColor;

    /**
     * Creates a new ContentPanel.
     * 
     * @param maskColor
     *          The default mask color to use.
     */
    private ContentPanel(Color maskColor)
    {
      super(new BorderLayout());
      Validator.notNull(STRINGS[0], maskColor);
      this.maskColor = maskColor;
    }

    /**
     * Clears all.
     */
    private void clearAll()
    {
      isReady = false;
      removeAll();
      validateTree();
      repaint(0);
    }

    /**
     * Checks if is ready.
     * 
     * @return true, if is ready
     */
    private boolean isReady()
    {
      return isReady;
    }

    /**
     * Displays the current mask over the underlying content component.
     */
    @Override
    public void paint(Graphics graphic)
    {
      super.paint(graphic);
      if (!isReady) {
        graphic.setColor(maskColor);
        graphic.fillRect(0, 0, getWidth(), getHeight());
      }
    }

    /**
     * Sets the mask color.
     * 
     * @param maskColor
     *          the new mask color
     */
    public void setMaskColor(Color maskColor)
    {
      Validator.notNull(STRINGS[1], maskColor);
      this.maskColor = maskColor;
    }

    /**
     * Sets the ready.
     * 
     * @param ready
     *          the new ready
     */
    private void setReady(boolean ready)
    {
      isReady = ready;
      repaint(0);
    }
  }
}
