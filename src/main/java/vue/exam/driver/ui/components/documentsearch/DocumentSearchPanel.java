package vue.exam.driver.ui.components.documentsearch;

import com.vue.core.ui.component.JButtonExtended;
import com.vue.core.ui.component.JFormattedTextFieldExtended;
import com.vue.util.Validator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.plaf.metal.MetalButtonUI;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.resource.Button;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.state.Event;
import vue.exam.core.state.StateMachine;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.state.DriverState;
import vue.exam.driver.ui.components.documentsearch.DocumentSearchController.SearchStatus;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.LookAndFeelListener;
import vue.exam.driver.ui.frame.component.FrameComponentTag;
import vue.exam.driver.ui.frame.component.FrameComponent;
import vue.exam.driver.ui.frame.component.FrameComponentMediator;

/**
 * Provides panel for search in active document.
 * 
 */
public final class DocumentSearchPanel
   extends JPanel
   implements MouseListener, FrameComponent, LookAndFeelListener
{
   private static final FrameComponentTag TAG = FrameComponentTag.DOCUMENT_SEARCH_PANEL;

   /** The logger of this class */
   static final Category      LOG                         = Logger.getLogger (DocumentSearchPanel.class);

   /**
    * The <code>DocumentSearchPanel</code> configures gui elements according to this dpi.
    */
   private static final int   TARGET_DPI                  = 96;

   private static final int   SEARCH_PATTERN_FIELD_COLUMNS = 8;

   private static final Insets DEFAULT_INSETS             = new Insets (0, 2, 0, 2);

   private static final String PREVIOUS_BUTTON_KEY       = decode ("^*%\002~A-3"); // "previous"
   private static final String NEXT_BUTTON_KEY           = decode ("@=8\000"); // "next"

   private String             name;

   /** Provides lookAndFeel-specific information. */
   private LookAndFeelController lookAndFeelController;

   private DocumentSearchController searchController;

   /** Contains resources as images, colors, ... */
   private ResourceContainer resourceContainer;

   /** Provid access to the state of the service. */
   private Sequencer          sequencer;

   /** Mediator the panel connects to when it is used for an item. */
   private FrameComponentMediator       frameMediator;

   /** Color of text if mouse is over a button. */
   private Color              mouseOverButtonTextColor;

   /** Button for search the next hit. */
   private final JButtonExtended nextButton                   = new JButtonExtended(NEXT_BUTTON_KEY);

   /** Button for search the previous hit. */
   private final JButtonExtended previousButton               = new JButtonExtended(PREVIOUS_BUTTON_KEY);

   /** Holds the search pattern and the state of the current search. */
   final DocumentSearchInfo        searchInfo                 = new DocumentSearchInfo();

   /** The text field for entering search pattern. */
   final JFormattedTextFieldExtended searchPatternField         = new JFormattedTextFieldExtended();

   /** The label in front of the search field. */
   private final JLabel       findLabel;

   /** Dispayed if end of document is reached. */
   private final JLabel       reachedEndLabel             = new JLabel();

   /** Dispayed if no hits are found. */
   private final JLabel       noHitsLabel                 = new JLabel();

   private List <String>      searchItemNames             = new ArrayList <String> ();

   private DocumentSearchController.SearchStatus searchStatus;

   /**
    * Constructor.
    * 
    * @param lookAndFeelController provides look & fell informations.
    * @param resourceContainer probvides resources fon image, text, color, ...
    * @param sequencer provides access to the service state
    * @param searchController {@link DocumentSearchController} provides access to
    *        the document to search on.
    * @param frameMediator {@link FrameComponentMediator} perform frame related actions
    */
   public DocumentSearchPanel (final LookAndFeelController lookAndFeelController,
                               final ResourceContainer resourceContainer,
                               final Sequencer sequencer,
                               final DocumentSearchController searchController,
                               final FrameComponentMediator frameMediator)
   {
      super ();
      int flowFlag = sequenceCounter;

      Validator.notNull (strings[6], lookAndFeelController);
      Validator.notNull (strings[7], resourceContainer);

      this.lookAndFeelController = lookAndFeelController;
      this.resourceContainer = resourceContainer;
      this.sequencer = sequencer;
      this.searchController = searchController;
      this.frameMediator = frameMediator;

      findLabel = new JLabel ();

      nextButton.setUI (new MetalButtonUI());
      previousButton.setUI (new MetalButtonUI());

      layoutPanel ();

      if (flowFlag != 0)
      {
         Event.sequenceCounter++;
      }
   }

   public void addSearchItemName (String name)
   {
      this.searchItemNames.add (name);
   }

   /**
    * Invoked when this component is removed from its parent.
    */
   @Override
   public void removeNotify ()
   {
      super.removeNotify ();
      clear();
   }

   /**
    * Registers this panel at the look and feel controller and the frame mediator.
    * 
    * @param isItem true if this panel is dedicated for an item. Only then it is
    *        registered.
    */
   public void setIsItem (boolean isItem)
   {
      if (isItem)
      {
         lookAndFeelController.addLookAndFeelListener (this);
         frameMediator.connect (this);
      }
   }

   public void clear ()
   {
      notifyClear ();
   }

   /**
    * Configures and return the font used in toolbar components.
    */
   private Font getToolbarFont ()
   {
      int screenDpi = (int) Math.floor (lookAndFeelController.getZoomFactor().getFactor());
      Font font = lookAndFeelController.getFont (LookAndFeelController.FontCategory.SMALL, TARGET_DPI);
      int fontSize = font.getSize () - screenDpi;
      Font toolbarFont = new Font (font.getName (), font.getStyle (), fontSize);
      return toolbarFont;
   }

   private Font getToolbarFont (int style)
   {
      int screenDpi = (int) Math.floor (lookAndFeelController.getZoomFactor().getFactor());
      Font font = lookAndFeelController.getFont (LookAndFeelController.FontCategory.SMALL, TARGET_DPI);
      int fontSize = font.getSize () - screenDpi;
      Font helpFont = new Font (font.getName (), style, fontSize);
      return helpFont;
   }

   private void checkDocumentSearch ()
   {
      if (searchController == null)
      {
         throw new IllegalStateException (strings[8]);
      }
   }

   /**
    * Configures the given button.
    * 
    * @param button the button to configure.
    * @param resText the key of the button resource.
    * @param isVisibleText true if the button text will be displayed
    */
   private void configureButton (JButtonExtended button, final String resText, boolean isVisibleText)
   {
      Button buttonResource = resourceContainer.getButtonResource (strings[5], resText);

      button.setIcon (lookAndFeelController.adaptIcon (buttonResource.getImage()));
      button.setRolloverIcon (lookAndFeelController.adaptIcon (buttonResource.getRolloverImage()));
      button.setMargin (DEFAULT_INSETS);
      // set internationalized text
      button.setText (isVisibleText ? buttonResource.getText() : null);
      // update fonts
      button.setFont (getToolbarFont ());

      button.setBackground (lookAndFeelController.getColor (LookAndFeelController.ColorCategory.BACKGROUND));
      button.setForeground (lookAndFeelController.getColor (LookAndFeelController.ColorCategory.FOREGROUND));

      Insets insets = button.getInsets ();
      insets = (Insets) insets.clone ();
      button.setBorder (new Border (insets,
         lookAndFeelController.getColor (LookAndFeelController.ColorCategory.BORDER),
         1));

      button.setBorderPainted (true);
      button.setContentAreaFilled (true);
   }

   /** {@inheritDoc} */
   @Override
   public void lookAndFeelChanged (LookAndFeelController controller)
   {
      setVisible (isEnabled ());
   }

   /**
    * Line border with fixed insets.
    */
   private static final class Border
      extends LineBorder
   {
      private static final long serialVersionUID = -7039555556464563362L;
      private final Insets      borderInsets;

      /**
       * Constructor.
       * 
       * @param insets the insets of the border
       * @param borderColor
       * @param borderWidth
       */
      Border (Insets insets, Color borderColor, int borderWidth)
      {
         super (borderColor, borderWidth);
         borderInsets = insets;
      }

      /** {@inheritDoc} */
      @Override
      public Insets getBorderInsets (Component c)
      {
         return borderInsets;
      }
   }

   private void configureColor ()
   {
      Color backgroundColor = lookAndFeelController.getColor (LookAndFeelController.ColorCategory.BACKGROUND);
      Color foregroundColor = lookAndFeelController.getColor (LookAndFeelController.ColorCategory.FOREGROUND);

      // save color in class member. Needed in mouseEntered/Exited methods to
      // avoid repeated effort
      mouseOverButtonTextColor = lookAndFeelController.getColor (LookAndFeelController.ColorCategory.ROLLOVER_FOREGROUND);

      // set text color of the textfields
      findLabel.setForeground (foregroundColor);
      reachedEndLabel.setForeground (foregroundColor);
      noHitsLabel.setForeground (foregroundColor);

      // component background
      setBackground (backgroundColor);

      // update search field
      searchPatternField.setBackground (backgroundColor);
      searchPatternField.setCaretColor (foregroundColor);
      searchPatternField.setForeground (foregroundColor);
      searchPatternField.setSelectedTextColor (foregroundColor);
      searchPatternField.setSelectionColor (lookAndFeelController.getColor (LookAndFeelController.ColorCategory.HIGHLIGHT_BACKGROUND));
      searchPatternField.setSelectedTextColor (lookAndFeelController.getColor (LookAndFeelController.ColorCategory.HIGHLIGHT_FOREGROUND));

      Insets insets = searchPatternField
         .getInsets ();
      insets = (Insets) insets.clone ();

      searchPatternField.setBorder (new Border (insets, lookAndFeelController.getColor (LookAndFeelController.ColorCategory.FOREGROUND), 1));

   }

   /** Set layout of the panel and all GUI elements and set properties (HotKey
    *  listener, fonts, icon, sizes). */
   private void layoutPanel()
   {
      // do layout
      setBorder(BorderFactory
                    .createMatteBorder(1, 0, 0, 0, lookAndFeelController.getColor(LookAndFeelController.ColorCategory.BORDER)));

      name = TAG.getTagName ();

      // set properties (fonts, icon, buttontext)
      configureButton (nextButton, NEXT_BUTTON_KEY, true);
      configureButton (previousButton, PREVIOUS_BUTTON_KEY, true);

      nextButton.addActionListener (nextActionListener);
      previousButton.addActionListener (previousActionListener);
      searchPatternField.addActionListener (nextActionListener);
      searchPatternField.addMouseListener(new PanelClickListener(this));

      findLabel.setText (resourceContainer.getPropertyResource (strings[17], strings[11]));
      noHitsLabel.setText (resourceContainer.getPropertyResource (strings[17], strings[16]));
      reachedEndLabel.setText (resourceContainer.getPropertyResource (strings[17], strings[15]));
      noHitsLabel.setIcon (resourceContainer.getImageResource (strings[9], strings[10]));
      reachedEndLabel.setIcon (resourceContainer.getImageResource (strings[9], strings[10]));

      configureHotKeys ();

      // update fonts of all toolbar elements
      findLabel.setFont (getToolbarFont ());
      reachedEndLabel.setFont (getToolbarFont (Font.BOLD));
      noHitsLabel.setFont (getToolbarFont (Font.BOLD));

      // set initially invisile
      reachedEndLabel.setVisible (false);
      noHitsLabel.setVisible (false);

      searchPatternField.setColumns (SEARCH_PATTERN_FIELD_COLUMNS);
      searchPatternField.setAntiAliasingEnabled (lookAndFeelController.isAntiAliasingEnabled());

      String fontCategoryName = resourceContainer.getPropertyResource (strings[14], strings[12]);
      LookAndFeelController.FontCategory fontCategory = LookAndFeelController.FontCategory.forName (fontCategoryName);

      if (fontCategory == null)
      {
         throw new IllegalArgumentException (strings[13] + fontCategoryName);
      }

      // get font for given category
      Font basicFont = lookAndFeelController.getFont (fontCategory, TARGET_DPI);
      basicFont = lookAndFeelController.adjustFont (basicFont);

      searchPatternField.setFont (basicFont);

      // set colors
      configureColor ();

      // add components to container
      add (findLabel);
      add (searchPatternField);
      add (nextButton);
      add (previousButton);
      add (reachedEndLabel);
      add (noHitsLabel);

      nextButton.addMouseListener(this);
      previousButton.addMouseListener(this);

      searchPatternField.addFocusListener (new SelectAllOnFocusListener(this));
      searchPatternField.getDocument ().addDocumentListener (new SearchTextListener(this));
   }

   private void configureHotKeys ()
   {
      // HotKey STRG+F: set focus to search field
      KeyStroke keyStrgF =
         KeyStroke.getKeyStroke (KeyEvent.VK_F, KeyEvent.CTRL_MASK);

      findLabel.registerKeyboardAction (setSearchFocusListener,
         keyStrgF,
         JComponent.WHEN_IN_FOCUSED_WINDOW);

      // HotKey <enter>: perform "find_next" search pressing enter key in
      // searchField
      KeyStroke keyEnter = KeyStroke.getKeyStroke (KeyEvent.VK_ENTER, 0);
      searchPatternField.registerKeyboardAction (nextActionListener, keyEnter, JComponent.WHEN_FOCUSED);

      // HotKey shift-<enter>: perform "find_previous" search pressing enter key in
      // searchField
      KeyStroke keyShiftEnter = KeyStroke.getKeyStroke (KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK);
      searchPatternField.registerKeyboardAction (previousActionListener, keyShiftEnter, JComponent.WHEN_FOCUSED);
   }

   // ///////////////////////////////////////////////////////////////////////////
   // mouse event handler (implements MouseListener)
   // ///////////////////////////////////////////////////////////////////////////
   /**
    * {Javadoc in Base-Class inherited}
    * 
    * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
    */
   @Override
   public void mouseClicked (MouseEvent e)
   {
   }

   /**
    * {Javadoc in Base-Class inherited}
    * 
    * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
    */
   @Override
   public void mouseEntered (MouseEvent mouseEvent)
   {
      // set the color of the text to color with high contrast
      mouseEvent.getComponent ().setForeground (mouseOverButtonTextColor);
   }

   /**
    * {Javadoc in Base-Class inherited}
    * 
    * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
    */
   @Override
   public void mouseExited (MouseEvent e)
   {
      // back to normal color
      e.getComponent ()
         .setForeground (lookAndFeelController.getColor (LookAndFeelController.ColorCategory.FOREGROUND));
   }

   /**
    * {Javadoc in Base-Class inherited}
    * 
    * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
    */
   @Override
   public void mousePressed (MouseEvent e)
   {
   }

   /**
    * {Javadoc in Base-Class inherited}
    * 
    * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
    */
   @Override
   public void mouseReleased (MouseEvent e)
   {
   }

   // ///////////////////////////////////////////////////////////////////////////
   // action handling methods
   // ///////////////////////////////////////////////////////////////////////////

   final void notifyClear ()
   {
      checkDocumentSearch();
      searchController.clearSearch ();
      searchInfo.setMatchStart (-1);
      searchInfo.setMatchEnd (-1);
      searchStatus = SearchStatus.OK;
      updateUIForSearchStatus (SearchStatus.OK);
   }

   final void notifySearch ()
   {
      checkDocumentSearch ();

      if (searchStatus == SearchStatus.END_OF_DOCUMENT)
      {
         notifyClear();
      }

      searchStatus = searchController.search (searchInfo, searchItemNames);

      updateUIForSearchStatus (searchStatus);
   }

   /**
    * Updates UserInterfacefor search status.
    * The method configures error message and text field background if no hit is found.
    * @param status the state and description of the search status.
    */
   private void updateUIForSearchStatus (SearchStatus status)
   {
      int flowFlag = sequenceCounter;

      if (SearchStatus.NO_HITS.equals (status))
      {
         LOG.info (String.format (strings[4],
                                  SearchStatus.NO_HITS.description,
                                  searchPatternField.getText()));

         noHitsLabel.setVisible (true);
         reachedEndLabel.setVisible (false);
         searchPatternField.setBackground (resourceContainer
            .getColorResource (strings[2], strings[3], false));
         searchPatternField.setForeground (resourceContainer
            .getColorResource (strings[2], strings[1], false));

         if (flowFlag == 0)
         {
            return;
         }
      }

      if (SearchStatus.END_OF_DOCUMENT.equals (status))
      {
         LOG.info (String.format (strings[4],
                                  SearchStatus.END_OF_DOCUMENT.description,
                                  searchPatternField.getText()));
         reachedEndLabel.setVisible (true);
         noHitsLabel.setVisible (false);
         searchPatternField.setBackground (lookAndFeelController.getColor (LookAndFeelController.ColorCategory.BACKGROUND));
         searchPatternField.setForeground (lookAndFeelController.getColor (LookAndFeelController.ColorCategory.FOREGROUND));
         
         if (flowFlag == 0)
         {
            return;
         }
      }

      reachedEndLabel.setVisible (false);
      noHitsLabel.setVisible (false);
      searchPatternField.setBackground (lookAndFeelController.getColor (LookAndFeelController.ColorCategory.BACKGROUND));
      searchPatternField.setForeground (lookAndFeelController.getColor (LookAndFeelController.ColorCategory.FOREGROUND));
   }

   /** Moves the focus to the search field. */
   public void takeFocus ()
   {
      LOG.info (strings[0]);

      SwingUtilities.invokeLater (new SearchFieldFocuser (this));
   }

   /** {@inheritDoc} */
   @Override
   public String getComponentName ()
   {
      return name;
   }

   /** {@inheritDoc} */
   @Override
   public boolean isAccommodationComponent ()
   {
      return false;
   }

   @Override
   public boolean isEnabled()
   {
    if (sequencer.getCurrentItem() != null)
    {
       return (sequencer.getCurrentItem()).isTextFindEnabled();
    }
    return false;
}
   
   @Override
   public void perform()
   {
      notifySearch();
      
   }
   
   @Override
   public void updateAvailability(StateMachine before, StateMachine current)
   {
      if (DriverState.ITEM_STARTED.equals(current.getCurrentState()))
      {
         setVisible(isEnabled());
         clear ();
         searchPatternField.setText ("");
         revalidate ();
      }
      
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public String getTagName ()
   {
      return TAG.getTagName();
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public JComponent getView ()
   {
      return this;
   }

   /**
    * Listener performes the forward search with the current pattern.
    */
   private final ActionListener nextActionListener     = new ForwardSearchListener (this);

   /**
    * Listener performs the backward search with the current pattern.
    */
   private final ActionListener previousActionListener = new BackwardSearchListener (this);

   /**
    * Listener sets the focus to search panel.
    */
   private final ActionListener setSearchFocusListener = new FocusPanelListener (this);

   /** Unique serial ID of this class */
   static final long            serialVersionUID       = 7264264294197427084L;
   
   public static int sequenceCounter;

   // 0: "The search field takes the focus", 1: "noHitsForeground", 3: "noHitsBackground", 4: "Search %s: %s", 10: "searchEndIcon", 11: "find", 12: "font", 13: "Unknown font category: ", 15: "reachedEnd", 16: "noHits"; 2, 5, 9, 14, 17: "System.UserInterface.DocumentSearch"
   private static final String[] strings = {
      decode ("z0%TdK92\027\177\016>)\021{Jx4\025|K+`\000\177Kx&\033t[+"), decode ("@7\010\035c]\036/\006rI*/\001yJ"), decode ("}!3\000rCv\025\007r\\\021.\000r\\>!\027r\000\034/\027bC=.\000DK92\027\177"), decode ("@7\010\035c]\032!\027|I*/\001yJ"), decode ("}=!\006tFxe\007-\016}3"), decode ("}!3\000rCv\025\007r\\\021.\000r\\>!\027r\000\034/\027bC=.\000DK92\027\177"),
      decode (""), decode (""), decode (""), decode ("}!3\000rCv\025\007r\\\021.\000r\\>!\027r\000\034/\027bC=.\000DK92\027\177"), decode ("]=!\006tF\035.\020^M7."), decode ("H1.\020"),
      decode ("H7.\000"), decode ("{6+\032xY6`\022x@,`\027vZ='\033eWb`"), decode ("}!3\000rCv\025\007r\\\021.\000r\\>!\027r\000\034/\027bC=.\000DK92\027\177"), decode ("\\=!\027\177K<\005\032s"), decode ("@7\010\035c]"), decode ("}!3\000rCv\025\007r\\\021.\000r\\>!\027r\000\034/\027bC=.\000DK92\027\177")
   };

   /** Restores a string kept in encoded form. */
   private static String decode (String encoded)
   {
      char[] chars = encoded.toCharArray ();
      for (int i = 0; i < chars.length; i++)
      {
         int key;
         switch (i % 5)
         {
            case 0:
               key = 46;
               break;
            case 1:
               key = 88;
               break;
            case 2:
               key = 64;
               break;
            case 3:
               key = 116;
               break;
            default:
               key = 23;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String (chars).intern ();
   }
}
