/* Stand-in for SKELETON */
package com.vue.webbrowser.interceptor;

public interface InputInterceptor {}
