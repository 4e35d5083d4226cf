package vue.exam.driver.ui.generation;

/**
 * The templates the driver renders into components. Each is a FreeMarker template producing
 * SwiXML, on the class path at {@code templates/<name>.ftl}.
 */
public enum TemplateType {

    /** The delivery frame: the exam title, the page container and the navigation buttons. */
    FRAME("frame"),

    /** The navigator dialog. */
    NAVIGATOR("navigator"),

    /** The status dialog: a message with a countdown. */
    STATUS_DIALOG("statusDialog"),

    /** An exhibit dialog: the exhibit pages in tabs. */
    EXHIBIT_DIALOG("exhibitDialog"),

    /** The viewer of a scanned response page. */
    IMAGE_VIEWER("imageViewer"),

    /** The comment dialog: the candidate's comment on the item, saved or cancelled. */
    COMMENT_DIALOG("commentDialog"),

    /** The scratch pad dialog: the section's scratch pad with its edit buttons. */
    SCRATCH_PAD_DIALOG("scratchPadDialog"),

    /** The equation editor dialog: the editor with its symbol palette. */
    EQUATION_EDITOR("equationEditor");

    private final String name;

    private TemplateType(final String name) {
        this.name = name;
    }

    /**
     * @return the name of the template
     */
    public String getName() {
        return name;
    }

    /**
     * @return the class path location of the template
     */
    public String getTemplateLocation() {
        return "templates/" + name + ".ftl";
    }
}
