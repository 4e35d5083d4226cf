/* Stand-in for SKELETON */
package org.faceless.pdf2.viewer2;

public interface SidePanel {}
