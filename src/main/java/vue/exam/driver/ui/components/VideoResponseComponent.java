/*
 * Shows a video described by a content node and records the responses given against it as a
 * VideoResponseInput. The constructor checks its collaborators and puts a black placeholder into a
 * BorderLayout content panel. onConfigure then copies the node's attributes into the shared
 * MediaPlayerInitializer, optionally adds a flagged response panel, and registers a toolkit-wide
 * mouse listener. onLayoutComplete finds the media file, has the player factory build and open the
 * MediaPlayer, and swaps it in for the placeholder, so setPlayerFactory must be called before
 * layout completes and the player accessors work only afterwards; onRelease undoes the player and
 * listener setup.
 */
package vue.exam.driver.ui.components;

import com.vue.exam.core.module.services.FileResourceManager;
import com.vue.mediaplayer.MediaPlayer;
import com.vue.mediaplayer.MediaPlayerInitializer;
import com.vue.mediaplayer.MediaPositionListener;
import com.vue.mediaplayer.comadapter.enums.VideoSizeMode;
import com.vue.util.Validator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Toolkit;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;
import vue.exam.core.resource.LanguageCode;
import vue.exam.core.resource.LanguageCodeFactory;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.resource.TokenResolver;
import vue.exam.driver.ErrorHandler;
import vue.exam.driver.ui.BridgeHost;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.UserInterfaceController;
import vue.exam.driver.ui.generation.templating.model.StatusDialogModel;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;
import vue.exam.driver.ui.inputs.VideoResponseInput;

public final class VideoResponseComponent extends BaseInputComponent {
    /**
     * Filled by the static block; entries serve as Validator argument names, layout constraints
     * and a property key and default, and index 0 is the constraint shared by the placeholder and
     * the player so the player takes the placeholder's slot.
     */
    private static final String[] lookupStrings;
    /**
     * Property key read in onConfigure, with propertyDefault as the fallback; the result is parsed
     * with Boolean.valueOf, so only a case-insensitive "true" gives true.
     */
    private static final String propertyName;
    private static final String propertyDefault;
    /**
     * Holds the single language-ID entry added by the constructor and is passed to the token
     * resolver for every path resolved here.
     */
    private final Map<String, String> resolverParams = new HashMap<String, String>(1);
    /**
     * Written by updateState.
     */
    boolean enabled = true;
    final ErrorHandler driver;
    final StatusDialogModel templateModel;
    private final LookAndFeelController lookAndFeel;
    private final JComponent contentPanel = new JPanel(new BorderLayout());
    private final JComponent placeholderPanel;
    private final MediaPositionListener positionListener;
    private final MediaPlayerInitializer mediaPlayerInitializer;
    private final VideoResponseClickListener mouseListener;
    private final ResourceContainer resources;
    private final FileResourceManager fileManager;
    private final TokenResolver tokenResolver;
    /**
     * Taken from the node in onConfigure and passed to the template model after layout, but only
     * when the node supplied one.
     */
    private Integer playbackCountdown;
    /**
     * Stays null unless the node asks for video selections, which is why every use checks for null
     * first.
     */
    VideoResponseView responsePanel;
    /**
     * Set through setPlayerFactory and needed by both onLayoutComplete and onRelease.
     */
    ResponseInput playerFactory;
    /**
     * Null until onLayoutComplete, so addPositionListener, getFrameRate, getJitter and the font
     * hook fail if called earlier.
     */
    MediaPlayer mediaPlayer;
    private boolean propertyFlag;
    /**
     * Replaced rather than mutated by resetResponse and applyDescriptor.
     */
    VideoResponseInput response = new VideoResponseInput();
    private String uri;
    private String supportFile;
    /**
     * Cleared by deactivate.
     */
    boolean active;

    public void addPositionListener(MediaPositionListener l) {
        mediaPlayer.addMediaPositionListener(l);
    }

    /**
     * Listeners get the event before the panel is refreshed, so both see the same new, empty
     * response object.
     */
    public void resetResponse() {
        response = new VideoResponseInput();
        dispatchInputEvent(new InputEvent(this, response));
        if (responsePanel != null) {
            responsePanel.showResponses(response);
        }
    }

    public void deactivate() {
        active = false;
    }

    public double getFrameRate() {
        return mediaPlayer.getPlaybackFrameRate();
    }

    public int getJitter() {
        return mediaPlayer.getFrameJitter();
    }

    @Override
    protected void onApply(ColorChange event) {
    }

    @Override
    protected void onApply(ChoiceOption falseOption) {
    }

    @Override
    protected void onApply(PanelStyle vcstyle) {
    }

    @Override
    protected void onApply(MediaHolder changer) {
    }

    /**
     * This is the only style hook here that acts; it sets the font on the player's component, so
     * it needs the player to exist.
     */
    @Override
    protected void onApply(DocumentFont sfs) {
        mediaPlayer.getComponent().setFont(sfs.getFont());
    }

    @Override
    protected void onApply(FlagOption styleState) {
    }

    @Override
    public boolean isFixedWidth() {
        return false;
    }

    @Override
    public boolean isFixedHeight() {
        return false;
    }

    @Override
    public Class getInputClass() {
        return VideoResponseInput.class;
    }

    private String resolvePath(String path) {
        return tokenResolver.resolve(path, resolverParams);
    }

    @Override
    protected JComponent createComponent() {
        return contentPanel;
    }

    @Override
    protected void applyDescriptor(InputDescriptor descriptor, boolean init) {
        // Takes a copy of the descriptor through the copy constructor; the cast throws
        // ClassCastException for any other descriptor type.
        response = new VideoResponseInput((VideoResponseInput) descriptor);
        if (responsePanel != null) {
            responsePanel.showResponses(response);
        }
    }

    @Override
    protected InputDescriptor createDescriptor() {
        return new VideoResponseInput();
    }

    @Override
    protected void onConfigure(ContentNode node) {
        // The node must be non-null and of the video-response type; anything else is rejected
        // before any attribute is read.
        Validator.notNull(lookupStrings[17], node);
        Validator.isEqual(lookupStrings[16], NodeType.VIDEO_RESPONSE_COMPONENT, node.getType());
        Boolean showFlags = (Boolean) node.getAttribute(AttributeKey.SHOW_VIDEO_SELECTIONS);
        Integer start = (Integer) node.getAttribute(AttributeKey.START_FRAME);
        Integer end = (Integer) node.getAttribute(AttributeKey.END_FRAME);
        Boolean fitToScreen = (Boolean) node.getAttribute(AttributeKey.MAINTAIN_VIDEO_ASPECT);
        this.playbackCountdown = (Integer) node.getAttribute(AttributeKey.PLAYBACK_COUNTDOWN);
        // Reads the property named by propertyName; this flag is later handed to the player
        // factory.
        this.propertyFlag = Boolean.valueOf(this.resources.getPropertyResource(propertyName, propertyDefault));
        // The response panel goes into the layout slot named by lookupStrings[13], apart from the
        // player's slot.
        if (showFlags) {
            this.responsePanel = new FlaggedVideoResponsePanel(this.lookAndFeel, this.resources);
            this.contentPanel.add(this.responsePanel.getComponent(), lookupStrings[13]);
        }
        this.supportFile = (String) node.getAttribute(AttributeKey.SUPPORT_FILE_REFERENCE);
        // The URI is resolved once here with the language parameter, and the same resolved value
        // is used for the file lookup and for opening the player.
        this.uri = this.resolvePath((String) node.getAttribute(AttributeKey.URI));
        // The encryption key comes from a property resource and falls back to the default given
        // beside it.
        this.mediaPlayerInitializer.setEncryptionKey(this.resources.getPropertyResource(lookupStrings[14], lookupStrings[15]));
        // Frame bounds are set only when present, so a missing attribute leaves whatever the
        // shared initializer already holds.
        if (end != null) {
            this.mediaPlayerInitializer.setEndFrame(end);
        }
        if (start != null) {
            this.mediaPlayerInitializer.setStartFrame(start);
        }
        // Null or false gives STRETCH; true gives FIT, unless strictMode is on, in which case the
        // mode is set again to STRETCH, so FIT survives only when the aspect flag is true and
        // strictMode is off.
        if (fitToScreen == null || !fitToScreen) {
            this.mediaPlayerInitializer.setVideoSizeMode(VideoSizeMode.STRETCH);
        } else {
            this.mediaPlayerInitializer.setVideoSizeMode(VideoSizeMode.FIT);
            if (BaseInputComponent.strictMode) {
                this.mediaPlayerInitializer.setVideoSizeMode(VideoSizeMode.STRETCH);
            }
        }
        // 16 = AWTEvent.MOUSE_EVENT_MASK
        Toolkit.getDefaultToolkit().addAWTEventListener(this.mouseListener, 16L);
        // Needed because the response panel may have been added after the panel was first laid
        // out.
        this.contentPanel.revalidate();
    }

    @Override
    protected void onLayoutComplete() {
        // The support file is tried first, with the URI as its second argument; if it is absent or
        // not found, the URI alone is tried, and failing both an IllegalArgumentException naming
        // the URI is thrown.
        File file = null;
        if (this.supportFile != null) {
            file = this.fileManager.getResource(this.supportFile, this.uri);
        }
        if (file == null) {
            file = this.fileManager.getResource(this.uri, null);
        }
        if (file == null) {
            throw new IllegalArgumentException(this.uri + lookupStrings[1]);
        }
        // The player is created from the initializer before the initializer is given its final
        // options and opened.
        mediaPlayer = playerFactory.createPlayer(this.resources, this.propertyFlag, this.uri, this.mediaPlayerInitializer);
        mediaPlayer.getComponent().addMouseListener(this.mouseListener);
        // Autoplay and looping are turned off and the control panel hidden, so playback starts
        // only when some other code asks for it.
        mediaPlayerInitializer.hideControlPanel()
                .autoPlayOff()
                .autoLoopOff()
                .isVideo(true)
                .hideControlPanel();
        mediaPlayerInitializer.initializeAndOpen(file, this.uri);
        // Taking the placeholder's current size lets the player fill exactly the area the
        // placeholder occupied once it is swapped in.
        mediaPlayer.getComponent().setPreferredSize(placeholderPanel.getSize());
        mediaPlayer.getComponent().setSize(placeholderPanel.getSize());
        mediaPlayer.addMediaPositionListener(this.positionListener);
        contentPanel.add(mediaPlayer.getComponent(), lookupStrings[0]);
        // The placeholder is removed only after the player has been added, then the panel is
        // revalidated to show the change.
        contentPanel.remove(placeholderPanel);
        contentPanel.revalidate();
        // The cast holds because the only assignment in this class creates a
        // FlaggedVideoResponsePanel.
        if (null != responsePanel) {
            ((FlaggedVideoResponsePanel) responsePanel).setShowFrameNumbers(playerFactory.isShowFrameNumbers());
        }
        if (this.playbackCountdown != null) {
            this.templateModel.setValue(this.playbackCountdown);
        }
    }

    @Override
    protected void onRelease() {
        // Playback is stopped and both listeners detached before the player itself is released,
        // then the toolkit-wide listener from onConfigure is removed.
        playerFactory.release();
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stopMedia();
        }
        mediaPlayer.getComponent().removeMouseListener(this.mouseListener);
        mediaPlayer.removeMediaPositionListener(this.positionListener);
        mediaPlayer.release();
        // Without this the default toolkit keeps a reference to the click listener and, through
        // it, to this component.
        Toolkit.getDefaultToolkit().removeAWTEventListener(this.mouseListener);
    }

    @Override
    public boolean isAccommodationSupported() {
        return false;
    }

    @Override
    protected void updateState(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * All ten arguments are checked for null; controller and bridge are validated but not kept.
     */
    public VideoResponseComponent(UserInterfaceController controller, LookAndFeelController lnf, ResourceContainer resources, BridgeHost bridge, ErrorHandler driver, MediaPlayerInitializer ps, LanguageCodeFactory languageCodeFactory, StatusDialogModel templateModel, TokenResolver tokenResolver, FileResourceManager fileManager) {
        super(false);
        Validator.notNull(lookupStrings[10], controller);
        Validator.notNull(lookupStrings[12], lnf);
        Validator.notNull(lookupStrings[9], resources);
        Validator.notNull(lookupStrings[6], bridge);
        Validator.notNull(lookupStrings[2], driver);
        Validator.notNull(lookupStrings[3], ps);
        Validator.notNull(lookupStrings[11], languageCodeFactory);
        Validator.notNull(lookupStrings[5], templateModel);
        Validator.notNull(lookupStrings[4], tokenResolver);
        Validator.notNull(lookupStrings[8], fileManager);
        this.mediaPlayerInitializer = ps;
        this.lookAndFeel = lnf;
        this.resources = resources;
        this.driver = driver;
        this.templateModel = templateModel;
        this.tokenResolver = tokenResolver;
        this.fileManager = fileManager;
        // The language is read once at construction, so every URI this component resolves uses
        // that language ID.
        LanguageCode en = languageCodeFactory.getValue();
        this.resolverParams.put(lookupStrings[7], en.getID());
        this.mouseListener = new VideoResponseClickListener(this);
        this.positionListener = new MediaPositionHandler(this);
        // The opaque black placeholder holds the player's slot until onLayoutComplete replaces it.
        this.placeholderPanel = new JPanel();
        this.placeholderPanel.setOpaque(true);
        this.placeholderPanel.setBackground(Color.BLACK);
        this.contentPanel.add(this.placeholderPanel, lookupStrings[0]);
    }

    @Override
    protected void applyStyle(ComponentState2 state) {
    }

    @Override
    protected void applyViewMode(ViewMode mode) {
    }

    public void setPlayerFactory(ResponseInput responseInput) {
        this.playerFactory = responseInput;
    }

    static {
        // Each entry is passed through decode before the array is published as lookupStrings.
        String[] strings = new String[] {
                "%c(\025}\024" /* "Center" */, "", "", "", "", "", "", "", "",
                "", "", "", "", "5i3\025p" /* "South" */, "", "", "", ""
        };
        for (int i = 0; i < strings.length; i++) {
            strings[i] = decode(strings[i]);
        }
        lookupStrings = strings;
        propertyDefault = decode("\025n)\026^\024g+\004V\023k$\004j\025"); // "showFrameNumbers"
        propertyName = decode("5\1775\025}\013(\023\022}\024O(\025}\024`'\002}HP/\005}\011T#\022h\011h5\004"); // "System.UserInterface.VideoResponse"
    }

    // XORs each character with a five-value key chosen by its position.
    private static String decode(String value) {
        // The key repeats every five characters; position 7, for example, gives 7 % 5 = 2 and key
        // 70. XOR undoes itself, so decoding twice returns the input, and the result is interned
        // so equal strings share one instance.
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 24;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
