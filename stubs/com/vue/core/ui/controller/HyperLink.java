/* Stand-in for the vendor's com.vue.core.ui.controller.HyperLink: a link that opens its address in the desktop's browser. */
package com.vue.core.ui.controller;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

/** A link to an address that {@link #follow()} opens in the desktop's browser. */
public class HyperLink {

    private final URI address;

    public HyperLink(URI address) {
        if (address == null) {
            throw new IllegalArgumentException("address must not be null");
        }
        this.address = address;
    }

    public HyperLink(String address) {
        this(URI.create(address));
    }

    /** Opens the address in the browser; fails when the desktop cannot browse. */
    public void follow() throws IOException {
        if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            throw new IOException("No browser available to open " + address);
        }
        Desktop.getDesktop().browse(address);
    }

    @Override
    public String toString() {
        return address.toString();
    }
}
