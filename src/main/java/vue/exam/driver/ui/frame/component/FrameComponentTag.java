package vue.exam.driver.ui.frame.component;

/**
 * The SwiXML tags of the components that make up the delivery frame. Each tag factory answers
 * its tag name, and each frame component is named after its tag.
 */
public enum FrameComponentTag {
    PAGE_CONTAINER("pageContainer"),
    REVIEW_PANEL("reviewPanel"),
    TITLE_BAR_PANEL("titleBarPanel"),
    TABBING_CONTAINER("tabbingContainer"),
    TOGGLE_BAR("toggleBar"),
    TIME_REMAINING_LABEL("timeRemainingLabel"),
    ITEM_ORDINAL_LABEL("itemOrdinalLabel"),
    MARKUP_BUTTON("markupButton"),
    ZOOM_FACTOR_COMBO_BOX("zoomFactorComboBox"),
    COLOR_SCHEME_COMBO_BOX("colorSchemeComboBox"),
    WINDOW_MANAGER("windowManager"),
    WINDOW_MANAGER_FILTER("windowManagerFilter"),
    COMMENT_TEXT_AREA("commentTextArea"),
    SCRATCH_PAD_TEXT_AREA("scratchPadTextArea"),
    SYMBOL_PICKER_BUTTON("symbolPickerButton"),
    MEDIA_PLAYER("mediaPlayer"),
    MATH_EDITOR_PANEL("mathEditorPanel"),
    EQUATION_EDITOR_PALETTE_PANEL("equationEditorPalettePanel"),
    IMAGE_VIEW_PANEL("imageViewPanel"),
    IMAGE_VIEWER_CONTROL_PANEL("imageViewerControlPanel"),
    DOCUMENT_SEARCH_PANEL("documentSearchPanel"),
    APPLICATION_BAR("applicationBar");

    private final String tagName;

    FrameComponentTag(final String tagName) {
        this.tagName = tagName;
    }

    /**
     * @return the name of the tag in the frame's SwiXML, also the name given to the component
     */
    public String getTagName() {
        return tagName;
    }
}
