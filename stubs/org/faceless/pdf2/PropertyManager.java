/* Stand-in for SKELETON */
package org.faceless.pdf2;

public interface PropertyManager {}
