/* Stand-in for the vendor's com.vue.webbrowser.WebBrowser (the embedded web browser): a plain stand-in showing HTML pages with Swing's JEditorPane. */
package com.vue.webbrowser;

import java.awt.BorderLayout;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;

/**
 * The web browser of web items. Stand-in: Swing's HTML pane (HTML 3.2, no scripts); links are followed in place.
 */
public class WebBrowser extends JPanel {

    private final JEditorPane page = new JEditorPane();
    private boolean released;

    public WebBrowser() {
        super(new BorderLayout());
        page.setEditable(false);
        page.setContentType("text/html");
        page.addHyperlinkListener(e -> {
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null) {
                try {
                    navigate(e.getURL().toString());
                } catch (IOException ex) {
                    page.setText("<html><body>" + ex.getMessage() + "</body></html>");
                }
            }
        });
        add(new JScrollPane(page), BorderLayout.CENTER);
    }

    /** Loads the page at the address. */
    public void navigate(String url) throws IOException {
        if (released) {
            throw new IllegalStateException("the browser was released");
        }
        page.setPage(new URL(url));
    }

    /** Empties the browser; it cannot load pages afterwards. */
    public void release() {
        released = true;
        page.setText("");
    }
}
