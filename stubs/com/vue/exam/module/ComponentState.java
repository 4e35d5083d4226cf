/* Stand-in for SKELETON */
package com.vue.exam.module;

public class ComponentState {}
