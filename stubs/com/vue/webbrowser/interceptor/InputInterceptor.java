/* Stand-in for the vendor's com.vue.webbrowser.interceptor.InputInterceptor: decides which keys the web browser passes to its page. */
package com.vue.webbrowser.interceptor;

/** Sees the keys typed into the web browser; a key it claims (returns true for) does not reach the page. */
public interface InputInterceptor {

    /** A key was pressed. */
    boolean attach(int keyCode);

    /** A key was released. */
    boolean release(int keyCode);
}
