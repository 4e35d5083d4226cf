/* Stand-in for SKELETON */
package com.vue.core.content;

public class ContentNode { public ContentNode(Object t){} public void setAttribute(Object k, Object v){} }
