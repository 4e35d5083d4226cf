/* Stand-in for the vendor's com.vue.exam.driver.ui.swing.text.image.ImageResolutionStrategy: resolves the image sources of styled text. */
package com.vue.exam.driver.ui.swing.text.image;

import java.io.IOException;

import javax.swing.ImageIcon;

/** Resolves the image source named in styled text into an icon. */
public interface ImageResolutionStrategy {

    /** Whether this strategy resolves the source. */
    boolean canResolve(String source);

    /** The icon of the source; fails when it cannot be read. */
    ImageIcon resolve(String source) throws IOException;
}
