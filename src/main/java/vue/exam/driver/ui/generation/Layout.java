package vue.exam.driver.ui.generation;

import java.net.URL;

/**
 * The screen layouts of the driver. Each has a resource file on the class path,
 * {@code resources/layouts/<id>.xml}, holding the sizes and places of the frame's parts.
 */
public enum Layout {

    /** The layout used when the exam names none. */
    STANDARD("standard");

    private final String id;

    private Layout(final String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * @return the file system path of the layout's resource file
     * @throws IllegalStateException if the file is not on the class path
     */
    public String getZipFilePath() {
        final URL url = ClassLoader.getSystemClassLoader().getResource("resources/layouts/" + id + ".xml");
        if (url == null) {
            throw new IllegalStateException("The resources of layout " + id + " are not on the class path");
        }
        return url.getPath();
    }

    /**
     * @param property the layout property of the exam; null or blank for the standard layout
     * @return the layout of that id, ignoring case
     * @throws IllegalArgumentException if no layout has the id
     */
    public static Layout fromLayoutProperty(final String property) {
        if (property == null || property.trim().length() == 0) {
            return STANDARD;
        }
        for (final Layout layout : values()) {
            if (layout.id.equalsIgnoreCase(property.trim())) {
                return layout;
            }
        }
        throw new IllegalArgumentException("Unknown layout " + property);
    }
}
