/* Stand-in for BFO's (faceless) PDF viewer class org.faceless.pdf2.viewer2.SidePanelFactory: a viewer feature that gives each document a side panel. */
package org.faceless.pdf2.viewer2;

/** A feature that creates a side panel for each document panel. */
public abstract class SidePanelFactory extends ViewerFeature {

    protected SidePanelFactory(String name) {
        super(name);
    }

    public abstract SidePanel createSidePanel();
}
