/*
 * Presents an ordered-list question as two token wells on a drag-and-drop canvas and reports the
 * candidate's arrangement as an input descriptor. onConfigure must run first: it builds the
 * canvas, both wells, their managers, the token index and the key bindings that the other methods
 * use. Media, colour and panel-style changes rebuild the runtime configuration and resize both
 * wells. A saved answer is restored by picking every named token up and dropping it again in
 * order. Each change a manager reports becomes a new descriptor, dispatched as an input event.
 */
package vue.exam.driver.ui.components.orderedlist;

import com.vue.core.ui.util.Media;
import com.vue.exam.module.core.content.RuntimeConfiguration;
import com.vue.exam.module.core.content.RuntimeConfigurationDocument;
import com.vue.exam.module.core.content.SimpleXMLParser;
import com.vue.exam.module.core.ui.components.dragdrop.DragDropCanvas;
import com.vue.exam.module.services.ResourceLocator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.swing.JComponent;

import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ViewMode;
import vue.exam.driver.ui.components.BaseInputComponent;
import vue.exam.driver.ui.components.ViewModeLabelProvider;
import vue.exam.driver.ui.components.PanelStyle;
import vue.exam.driver.ui.components.MediaHolder;
import vue.exam.driver.ui.components.ColorSchemeWrapper;
import vue.exam.driver.ui.components.ComponentState2;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;

public final class OrderedListComponent extends BaseInputComponent implements OrderedListListener {
   static final Logger LOG = Logger.getLogger(OrderedListComponent.class);
   /**
    * viewMode and media select which layout text the label provider returns; they start at
    * candidate view on the target screen.
    */
   private ViewMode viewMode = ViewMode.CANDIDATE;
   private Media media = Media.TARGET_SCREEN;
   private final ResourceLocator resourceLocator;
   private RuntimeConfiguration runtimeConfiguration;
   private final ViewModeLabelProvider stateSource;
   private final SimpleXMLParser xmlParser;
   /**
    * Last layout text parsed; buildRuntimeConfiguration reparses only when the provider returns
    * different text.
    */
   private String cachedXml;
   private final LookAndFeelController lookAndFeel;
   private DragDropCanvas canvas;
   private TokenWell sourceWell;
   SequenceListManager sourceManager;
   private TokenWell targetWell;
   OrderedListManager targetManager;
   /**
    * Every token created from the source node, keyed by ident, so a saved answer can be mapped
    * back to token objects; if an ident repeats, the last token replaces the earlier one.
    */
   private final Map<String, OrderedListToken> tokensByIdent = new HashMap<>(32);
   private static final String[] LABELS;

   /** Decodes a string masked with a repeating five-character XOR key. */
   private static String decode(String argEncoded) {
      char[] chars = argEncoded.toCharArray();
      int length = chars.length;
      int pos = 0;

      while(pos < length) {
         int key;
         switch(pos % 5) {
            case 0:
               key = 54;
               break;
            case 1:
               key = 94;
               break;
            case 2:
               key = 111;
               break;
            case 3:
               key = 51;
               break;
            default:
               key = 92;
         }

         chars[pos] = (char)(chars[pos] ^ key);
         ++pos;
      }

      return (new String(chars)).intern();
   }

   static {
      String[] labels = new String[2];
      labels[0] = decode("");
      labels[1] = decode("");
      LABELS = labels;
   }

   public OrderedListComponent(@Nonnull ResourceLocator argResourceLocator, @Nonnull ViewModeLabelProvider argStateSource, @Nonnull SimpleXMLParser argXMLParser, @Nonnull LookAndFeelController argLookAndFeel) {
      super(false);
      this.resourceLocator = argResourceLocator;
      this.stateSource = argStateSource;
      this.xmlParser = argXMLParser;
      this.lookAndFeel = argLookAndFeel;
   }

   @Override
   public Class getInputClass() {
      return OrderedListInputDescriptor.class;
   }

   /**
    * When the text is unchanged, the cached configuration object is returned again, so a zoom
    * factor set on it by onApply(PanelStyle) stays on that object.
    */
   private RuntimeConfiguration buildRuntimeConfiguration(ViewModeLabelProvider argProvider) {
      String xml = argProvider.labelFor(this.media.getDPI(), this.viewMode);
      boolean unchanged = xml.equals(this.cachedXml);
      if(!unchanged) {
         this.cachedXml = xml;
         this.xmlParser.parse(this.cachedXml);
         RuntimeConfigurationDocument document = (RuntimeConfigurationDocument)this.xmlParser.getDocumentContext();
         this.runtimeConfiguration = document.getRuntimeConfiguration();
      }

      return this.runtimeConfiguration;
   }

   @Override
   public boolean isFixedHeight() {
      return false;
   }

   @Override
   public boolean isFixedWidth() {
      return false;
   }

   @Override
   protected void onApply(MediaHolder argMediaHolder) {
      super.onApply(argMediaHolder);
      // The media is stored before rebuilding, so the lookup uses the new DPI.
      this.media = argMediaHolder.getMedia();
      this.canvas.setRuntimeConfiguration(this.buildRuntimeConfiguration(this.stateSource));
      // Both wells are resized after every configuration change.
      this.sourceWell.adjustForTokens();
      this.targetWell.adjustForTokens();
   }

   @Override
   protected void onApply(ColorSchemeWrapper argColorScheme) {
      super.onApply(argColorScheme);
      this.canvas.setRuntimeConfiguration(this.buildRuntimeConfiguration(this.stateSource));
      this.sourceWell.adjustForTokens();
      this.targetWell.adjustForTokens();
   }

   @Override
   protected void onApply(PanelStyle argState) {
      super.onApply(argState);
      RuntimeConfiguration configuration = this.buildRuntimeConfiguration(this.stateSource);
      // The zoom factor is written into the cached configuration before it goes to the canvas.
      configuration.setZoomFactor(argState.getZoomFactor());
      this.canvas.setRuntimeConfiguration(configuration);
      this.sourceWell.adjustForTokens();
      this.targetWell.adjustForTokens();
   }

   @Override
   protected void onConfigure(ContentNode argContent) {
      boolean guarded = OrderedListInputDescriptor.guard != 0;
      this.buildRuntimeConfiguration(this.stateSource);
      OrderedListDragLayer dragLayer = new OrderedListDragLayer();
      // The builder gets the configuration built just above, so that call must come first.
      OrderedListBuilder builder = new OrderedListBuilder(this.resourceLocator, this.runtimeConfiguration, this.lookAndFeel.getFont(LookAndFeelController.FontCategory.ITEM_TEXT));
      this.canvas = builder.createCanvas(argContent, dragLayer);
      ContentNode sourceNode = (ContentNode)argContent.getAttribute(AttributeKey.SOURCE_WELL);
      this.sourceWell = builder.createWell(sourceNode);
      // The source well uses a SequenceListManager and the target a DragListManager; this
      // component listens to both and receives onChanged.
      this.sourceManager = new SequenceListManager(this.sourceWell);
      this.sourceManager.addListener(this);
      this.sourceWell.setTokenPositionManager(this.sourceManager);
      // Both wells register as click listeners, so the drag layer passes each left-button press on
      // to them.
      dragLayer.addClickListener(this.sourceWell);
      // Only tokens listed under the source node are created and indexed, so applyDescriptor can
      // place only these.
      ContentNode[] tokenNodes = (ContentNode[])sourceNode.getAttribute(AttributeKey.TOKENS);
      if(tokenNodes != null) {
         Iterator iterator = builder.createTokens(tokenNodes, this.sourceWell).iterator();

         while(iterator.hasNext()) {
            OrderedListToken token = (OrderedListToken)iterator.next();
            this.tokensByIdent.put(token.getIdent(), token);
            if(guarded) {
               return;
            }
         }
      }

      this.sourceWell.adjustForTokens();
      this.sourceWell.setName(LABELS[1]);
      this.targetWell = builder.createWellAlternate((ContentNode)argContent.getAttribute(AttributeKey.TARGET_WELL));
      this.targetManager = new DragListManager(this.targetWell);
      this.targetManager.addListener(this);
      this.targetWell.setTokenPositionManager(this.targetManager);
      this.targetWell.adjustForTokens();
      this.targetWell.setName(LABELS[0]);
      dragLayer.addClickListener(this.targetWell);
      // Key bindings need both managers and the canvas, so they are installed only after the
      // target well is set up.
      KeyStrokeDecorator.install(dragLayer, this.sourceManager, this.targetManager, this.canvas);
      builder.populateCanvas(this.canvas);
      dragLayer.addFocusListener(new OrderedListFocusHandler(this));
      // Focusable so the layer can take keyboard focus, which its focused-component input map
      // needs before any key binding fires.
      dragLayer.setFocusable(true);
   }

   @Override
   protected JComponent createComponent() {
      // Null until onConfigure has run.
      return this.canvas;
   }

   @Override
   protected InputDescriptor createDescriptor() {
      // Snapshot of the current ident order in each well.
      return new OrderedListInputDescriptor(this.sourceManager.getTokenIdents(), this.targetManager.getTokenIdents());
   }

   @Override
   protected void applyDescriptor(InputDescriptor argDescriptor, boolean argNotify) {
      boolean guarded = OrderedListInputDescriptor.guard != 0;
      OrderedListInputDescriptor descriptor = (OrderedListInputDescriptor)argDescriptor;
      // A descriptor with both lists empty leaves the current arrangement untouched.
      if(descriptor.getSourceWellTokens().isEmpty() && descriptor.getTargetWellTokens().isEmpty()) {
         return;
      }

      // Without notification, listeners are detached so the drops below do not each call onChanged
      // and dispatch an event; they are reattached afterwards.
      if(!argNotify) {
         this.sourceManager.removeListener(this);
         this.targetManager.removeListener(this);
      }

      // The first two passes lift every named token out of whichever well holds it; the last two
      // drop them back in descriptor order. Example: source [b,a], target [c] picks up b, a and c,
      // then drops b and a into source and c into target.
      Iterator iterator = descriptor.getSourceWellTokens().iterator();

      while(true) {
         if(iterator.hasNext()) {
            this.pickupTokenByIdent((String)iterator.next());
            if(guarded) {
               break;
            }

            continue;
         }

         iterator = descriptor.getTargetWellTokens().iterator();
         break;
      }

      while(true) {
         if(iterator.hasNext()) {
            this.pickupTokenByIdent((String)iterator.next());
            if(guarded) {
               break;
            }

            continue;
         }

         iterator = descriptor.getSourceWellTokens().iterator();
         break;
      }

      while(true) {
         if(iterator.hasNext()) {
            String ident = (String)iterator.next();
            this.sourceManager.dropToken(this.tokensByIdent.get(ident));
            // Clearing after each drop leaves no highlight in the source well once the restore
            // ends.
            this.sourceManager.clearHighlight();
            if(guarded) {
               break;
            }

            continue;
         }

         iterator = descriptor.getTargetWellTokens().iterator();
         break;
      }

      while(iterator.hasNext()) {
         String ident = (String)iterator.next();
         this.targetManager.dropToken(this.tokensByIdent.get(ident));
         this.targetManager.clearHighlight();
         if(guarded) {
            return;
         }
      }

      if(!argNotify) {
         this.sourceManager.addListener(this);
         this.targetManager.addListener(this);
      }

      // Wells are resized once, after all drops.
      this.sourceWell.adjustForTokens();
      this.targetWell.adjustForTokens();
   }

   /**
    * Unknown idents are ignored; the token is checked against both managers and picked up from
    * whichever well holds it.
    */
   private void pickupTokenByIdent(String argIdent) {
      OrderedListToken token = this.tokensByIdent.get(argIdent);
      if(token != null) {
         if(this.sourceManager.isTokenPresent(token)) {
            this.sourceWell.pickupToken(token);
         }

         if(this.targetManager.isTokenPresent(token)) {
            this.targetWell.pickupToken(token);
         }
      }
   }

   @Override
   protected void updateState(boolean argEnabled) {
      this.canvas.setInputEnabled(argEnabled);
   }

   @Override
   protected void applyStyle(ComponentState2 argBestState) {
   }

   @Override
   protected void applyViewMode(ViewMode argViewMode) {
      // Takes effect at the next configuration rebuild, the only place the view mode is read.
      this.viewMode = argViewMode;
   }

   @Override
   public void onChanged() {
      this.sourceWell.adjustForTokens();
      this.targetWell.adjustForTokens();
      OrderedListInputDescriptor descriptor = new OrderedListInputDescriptor(this.sourceManager.getTokenIdents(), this.targetManager.getTokenIdents());
      InputEvent event = new InputEvent(this, descriptor);
      this.dispatchInputEvent(event);
   }
}
