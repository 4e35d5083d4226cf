/*
 * Applies the zoom typed or chosen in the PDF zoom combo box to the active document panel.
 * actionPerformed parses the entry as a percentage. It rejects values above 400% with a warning
 * dialog run through MessageDialogTask, ignores changes of 1% or less, and otherwise applies the
 * scale and clears any fit-to-page, width or height toggles. Unparseable and rejected entries put
 * the previous zoom back as text, and focus returns to the viewport if the combo box held it.
 */
package vue.exam.driver.ui.components;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

import org.faceless.pdf2.viewer2.DocumentPanel;
import org.faceless.pdf2.viewer2.ToggleViewerWidget;
import org.faceless.pdf2.viewer2.feature.ZoomFit;
import org.faceless.pdf2.viewer2.feature.ZoomFitHeight;
import org.faceless.pdf2.viewer2.feature.ZoomFitWidth;

import vue.exam.core.resource.ResourceContainer;

class ZoomComboListener implements ActionListener {

    private final PDFSearchPanel		searchPanel;

    private final PDFOutlinePanel		outlinePanel;

    private final ResourceContainer	resourceContainer;

    final PDFZoomLevel			zoomLevel;

    ZoomComboListener(final PDFZoomLevel zoomLevel, final ResourceContainer resourceContainer, final PDFSearchPanel searchPanel,
            final PDFOutlinePanel outlinePanel) {
        this.zoomLevel = zoomLevel;
        this.resourceContainer = resourceContainer;
        this.searchPanel = searchPanel;
        this.outlinePanel = outlinePanel;
    }

    @Override
    public void actionPerformed(final ActionEvent ev) {
        final DocumentPanel doc = zoomLevel.getViewer().getActiveDocumentPanel();
        if (doc == null) {
            return;
        }

        final float origscale = doc.getZoom();
        String value = (String) zoomLevel.zoomComboBox.getSelectedItem();
        if (value == null) {
            // Nothing selected
            return;
        }

        // parses the input
        // try to parse the string into a number
        try {
            if( value.endsWith("%") ) {
                value = value.substring( 0, value.length() - 1);
            }
            // A trailing % is dropped before parsing, so "150%" and "150" both give 1.5. If the
            // current zoom is 1.495, the 0.005 difference is ignored.
            final float scale = Float.parseFloat(value) / 100;
            if (scale > 4.0) {
                // Zoom too large: show an explanation and set the previous value back
                runOnEventThread();
                // Restores the current zoom rounded to a whole percent, for example 1.25 shown as
                // 125%. This path returns before focus is restored.
                zoomLevel.zoomComboBox
                        .setSelectedItem(Integer.toString(Math.round(origscale * 100)) + "%");
                return;
            } else if (Math.abs(scale - origscale) > 0.01) {
                // If there isn't much difference in scales, ignore it
                applyZoom(doc, scale);
            }
        } catch (final Exception ex) {
            // doesn't parse, so put it back how it was
            zoomLevel.zoomComboBox
                    .setSelectedItem(Integer.toString(Math.round(origscale * 100)) + "%");
        }
        
        restoreFocus( doc );
    }
    
	private void restoreFocus( final DocumentPanel doc ) {
		// Focus moves only when the combo box or one of its children owns it, so focus held
		// elsewhere is left alone.
		Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		if( focusOwner != null && 
			(focusOwner.equals( zoomLevel.zoomComboBox ) || 
			 zoomLevel.zoomComboBox.isAncestorOf(focusOwner)) ) {
            doc.getViewport().requestFocusInWindow();
        }
    }

	private void applyZoom( final DocumentPanel doc, final float scale ) {
		// The zoom mode is set to 0 before the new zoom and again after the fit toggles are
		// cleared.
		doc.getViewport().setZoomMode(0);
		doc.setZoom( scale );
		if( !zoomLevel.suppressFit ) {
			final ToggleViewerWidget zoomFit = (ToggleViewerWidget)zoomLevel.getViewer().getFeature( ZoomFit.class ); 
			if( zoomFit != null && zoomFit.isSelected() ) {
				zoomFit.setSelected(false);
			}
			final ToggleViewerWidget zoomFitWidth = (ToggleViewerWidget)zoomLevel.getViewer().getFeature( ZoomFitWidth.class ); 
			if( zoomFitWidth != null && zoomFitWidth.isSelected() ) {
				zoomFitWidth.setSelected(false);
			}
			final ToggleViewerWidget zoomFitHeight = (ToggleViewerWidget)zoomLevel.getViewer().getFeature( ZoomFitHeight.class ); 
			if( zoomFitHeight != null && zoomFitHeight.isSelected() ) {
				zoomFitHeight.setSelected(false);
			}
			doc.getViewport().setZoomMode(0);
		}
		// suppressFit covers only a single call; it is reset whichever value it had.
		zoomLevel.suppressFit = false;
	}

    private void runOnEventThread()
        throws InterruptedException, InvocationTargetException
    {
		final Runnable runnable = new MessageDialogTask( this );
        // invokeAndWait cannot be called on the event dispatch thread, so there the task runs
        // directly; from other threads the caller blocks until the dialog task finishes.
        if( SwingUtilities.isEventDispatchThread() ) {
			runnable.run();
			if(!BaseInputComponent.strictMode ) {
			    return;
			}
        }
        SwingUtilities.invokeAndWait(runnable);
    }

    /**
     * Static accessor that MessageDialogTask uses to reach the private resource container.
     */
    static ResourceContainer getResourceContainer( final ZoomComboListener listener ) {
        return listener.resourceContainer;
    }
}
