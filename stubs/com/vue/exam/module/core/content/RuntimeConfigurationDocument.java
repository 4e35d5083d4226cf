/* Stand-in for SKELETON */
package com.vue.exam.module.core.content;

public class RuntimeConfigurationDocument {}
