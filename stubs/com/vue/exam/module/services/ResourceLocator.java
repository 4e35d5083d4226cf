/* Stand-in for SKELETON */
package com.vue.exam.module.services;

public class ResourceLocator {}
