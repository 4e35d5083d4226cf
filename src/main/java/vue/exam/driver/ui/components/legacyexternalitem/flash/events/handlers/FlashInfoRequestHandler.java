/*
 * Information-request handler that passes the information name to the factory unchanged, so the
 * request's information attribute is itself the command key.
 */
package vue.exam.driver.ui.components.legacyexternalitem.flash.events.handlers;

import com.vue.exam.core.factory.SecondaryBeanFactory;

import vue.exam.driver.ui.components.legacyexternalitem.com.InfoRequestHandler;

public final class FlashInfoRequestHandler extends BaseInfoRequestHandler implements InfoRequestHandler {

    FlashInfoRequestHandler(String dtd, SecondaryBeanFactory factory) {
        super(dtd, factory);
    }

    @Override
    String makeInformationString(String informationName) {
        return informationName;
    }

}
