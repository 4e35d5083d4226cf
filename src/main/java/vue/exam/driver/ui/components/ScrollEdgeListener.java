/*
 * Records whether the user has scrolled a PDFComponent to the end of its vertical and horizontal
 * scrollbars, so isScrollComplete can report when all scrollable content has been reached. Both
 * flags are only ever set to true, so once an end is reached it stays reached for the listener's
 * lifetime.
 */
package vue.exam.driver.ui.components;

import java.awt.Adjustable;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class ScrollEdgeListener implements AdjustmentListener {

    final PDFComponent component;
    private boolean verticalReachedEnd = false;
    private boolean horizontalReachedEnd = false;

    ScrollEdgeListener(PDFComponent component) {
        this.component = component;
    }

    @Override
    public void adjustmentValueChanged(AdjustmentEvent event) {
        Adjustable adjustable = event.getAdjustable();
        if(adjustable == this.component.getVerticalScrollbar()) {
            if(!this.isAtEnd(this.component.getVerticalScrollbar())) {
                return;
            }

            this.verticalReachedEnd = true;
            if(!BaseInputComponent.strictMode) {
                return;
            }
        }

        if(this.isAtEnd(this.component.getHorizontalScrollbar())) {
            this.horizontalReachedEnd = true;
        }

    }

    /**
     * A direction counts as done when its end was reached or its bar cannot scroll, so content
     * that fits both ways is complete before any event.
     */
    public boolean isScrollComplete() {
        boolean complete = false;
        if(this.verticalScrollDone() && this.horizontalScrollDone()) {
            complete = true;
        }

        return complete;
    }

    private boolean horizontalScrollDone() {
        boolean done = true;
        if(!this.horizontalReachedEnd && this.isScrollable(this.component.getHorizontalScrollbar())) {
            done = false;
        }

        return done;
    }

    private boolean verticalScrollDone() {
        boolean done = true;
        if(!this.verticalReachedEnd && this.isScrollable(this.component.getVerticalScrollbar())) {
            done = false;
        }

        return done;
    }

    private boolean isScrollable(Adjustable adjustable) {
        boolean scrollable = true;
        if(adjustable.getVisibleAmount() == adjustable.getMaximum()) {
            scrollable = false;
        }

        return scrollable;
    }

    /**
     * With minimum 0, visible 100 and maximum 500, value 400 is at the end and 300 is not. A value
     * equal to the minimum never counts, even for a bar that fits entirely; isScrollable covers
     * that case.
     */
    private boolean isAtEnd(Adjustable adjustable) {
        int value = adjustable.getValue();
        boolean atEnd = value != adjustable.getMinimum() && value + adjustable.getVisibleAmount() == adjustable.getMaximum();
        return atEnd;
    }

    ScrollEdgeListener(PDFComponent component, InputTarget target) {
        this(component);
    }
}
