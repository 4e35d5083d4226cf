/* Stand-in for SKELETON */
package org.faceless.pdf2.viewer2.feature;

public class ZoomFitWidth extends org.faceless.pdf2.viewer2.ToggleViewerWidget {}
