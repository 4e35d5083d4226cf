/* Stand-in for BFO's (faceless) PDF viewer class org.faceless.pdf2.viewer2.PDFViewer: the PDF viewer component with its features and the active document panel. */
package org.faceless.pdf2.viewer2;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;
import javax.swing.JToolBar;

import org.faceless.pdf2.PDF;
import org.faceless.pdf2.PropertyManager;
import org.faceless.pdf2.viewer2.feature.Toolbars;

/**
 * Shows a PDF in one {@link DocumentPanel} with the given features. With the {@link Toolbars} feature a toolbar
 * shows the widgets.
 */
public class PDFViewer extends JPanel {

    private final List<ViewerFeature> features = new ArrayList<>();
    private final List<DocumentPanelListener> listeners = new CopyOnWriteArrayList<>();
    private final DocumentPanel documentPanel;
    private PropertyManager propertyManager;

    public PDFViewer(Collection<? extends ViewerFeature> viewerFeatures) {
        super(new BorderLayout());
        documentPanel = new DocumentPanel(this);
        add(documentPanel, BorderLayout.CENTER);
        if (viewerFeatures != null) {
            features.addAll(viewerFeatures);
        }
        JToolBar toolBar = null;
        for (ViewerFeature feature : features) {
            if (feature instanceof Toolbars) {
                toolBar = new JToolBar();
                toolBar.setFloatable(false);
                add(toolBar, BorderLayout.NORTH);
                break;
            }
        }
        for (ViewerFeature feature : features) {
            feature.initialize(this);
            if (toolBar != null && feature instanceof ToggleViewerWidget) {
                toolBar.add(((ToggleViewerWidget) feature).getButton());
            } else if (toolBar != null && feature instanceof ViewerWidget) {
                toolBar.add(((ViewerWidget) feature).getButton());
            }
        }
    }

    public DocumentPanel getActiveDocumentPanel() {
        return documentPanel;
    }

    /** Shows the document (the name is for the title; unused here). */
    public void loadPDF(PDF pdf, String name) {
        documentPanel.setPDF(pdf);
    }

    public ViewerFeature[] getFeatures() {
        return features.toArray(new ViewerFeature[0]);
    }

    /** The feature of the class (or a subclass), or null. */
    public ViewerFeature getFeature(Class<?> type) {
        for (ViewerFeature feature : features) {
            if (type.isInstance(feature)) {
                return feature;
            }
        }
        return null;
    }

    public void setPropertyManager(PropertyManager propertyManager) {
        this.propertyManager = propertyManager;
    }

    /** The setting from the property manager, or null. */
    public String getProperty(String key) {
        return propertyManager == null ? null : propertyManager.getProperty(key);
    }

    public void addDocumentPanelListener(DocumentPanelListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeDocumentPanelListener(DocumentPanelListener listener) {
        listeners.remove(listener);
    }

    void fireDocumentUpdated(DocumentPanelEvent event) {
        for (DocumentPanelListener listener : listeners) {
            listener.documentUpdated(event);
        }
    }

    /** Closes the document and lets go of the listeners. */
    public void close() {
        documentPanel.setPDF(null);
        listeners.clear();
    }
}
