/* Stand-in for SKELETON */
package com.vue.webbrowser.listeners;

public abstract class WebBrowserAdapter {}
