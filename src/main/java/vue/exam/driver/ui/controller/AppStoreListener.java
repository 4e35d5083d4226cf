package vue.exam.driver.ui.controller;

import vue.exam.driver.control.providers.appstore.Application;

/**
 * Listener for app store application events started by the user.
 */
public interface AppStoreListener {

    /**
     * Called when the application is to be launched.
     */
    public void onLaunch();

    /**
     * Called when the application is being closed.
     */
    public void onClose();

    /**
     * Called when an application is selected.
     *
     * @param selectedApp value indicating currently selected application.
     */
    public void onSelect(final Application selectedApp);

    /**
     * Called when a refresh is requested.
     */
    public void onRefresh();

    /**
     * Called when the user cancels.
     */
    public void onCancel();
}
