/* Stand-in for BFO's (faceless) PDF viewer class org.faceless.pdf2.viewer2.ViewerFeature: a feature plugged into the PDF viewer. */
package org.faceless.pdf2.viewer2;

/** A feature of the {@link PDFViewer}: it is initialized with the viewer and torn down with it. */
public abstract class ViewerFeature {

    private final String name;
    private PDFViewer viewer;

    protected ViewerFeature() {
        this.name = getClass().getSimpleName();
    }

    protected ViewerFeature(String name) {
        this.name = name == null ? getClass().getSimpleName() : name;
    }

    public String getName() {
        return name;
    }

    /** Called by the viewer it is added to. */
    public void initialize(PDFViewer viewer) {
        this.viewer = viewer;
    }

    public PDFViewer getViewer() {
        return viewer;
    }

    /** Called when the viewer is closed: the feature lets go of it. */
    public void teardown() {
        viewer = null;
    }

    @Override
    public String toString() {
        return name;
    }
}
