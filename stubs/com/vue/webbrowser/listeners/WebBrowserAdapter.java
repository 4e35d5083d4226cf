/* Stand-in for the vendor's com.vue.webbrowser.listeners.WebBrowserAdapter: receives the web browser's events (empty methods to override). */
package com.vue.webbrowser.listeners;

/** Receives the events of a web browser; override the ones of interest. */
public abstract class WebBrowserAdapter {

    /** The page's title changed. */
    public void titleChanged(String title) {
    }

    /** A page was loaded. */
    public void pageLoaded(String url) {
    }
}
