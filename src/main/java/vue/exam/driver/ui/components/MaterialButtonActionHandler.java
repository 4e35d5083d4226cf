/*
 * Lets a MaterialButtonComponent act as an EnabledStateComponent: every refreshUi call is
 * forwarded unchanged to the component's updateButton.
 */
package vue.exam.driver.ui.components;

import vue.exam.driver.ui.frame.component.EnabledStateComponent;

class MaterialButtonActionHandler implements EnabledStateComponent {

    final MaterialButtonComponent component;
    
    MaterialButtonActionHandler(final MaterialButtonComponent component){
        this.component = component;
    }
    
    /**
     * @see vue.exam.driver.ui.frame.component.EnabledStateComponent#refreshUi()
     */
    @Override
    public void refreshUi() {
        this.component.updateButton();
    }
}
