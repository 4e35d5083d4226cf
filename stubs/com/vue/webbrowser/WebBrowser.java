/* Stand-in for the vendor's com.vue.webbrowser.WebBrowser (the embedded web browser): a plain stand-in showing HTML pages with Swing's JEditorPane. */
package com.vue.webbrowser;

import java.awt.BorderLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.Document;

import com.vue.webbrowser.interceptor.InputInterceptor;
import com.vue.webbrowser.listeners.WebBrowserAdapter;

/**
 * The web browser of web items. Stand-in: Swing's HTML pane (HTML 3.2, no scripts); links are followed in place.
 */
public class WebBrowser extends JPanel {

    private final JEditorPane page = new JEditorPane();
    private final List<WebBrowserAdapter> listeners = new CopyOnWriteArrayList<>();
    private InputInterceptor inputInterceptor;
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
        page.addPropertyChangeListener("page", e -> pageChanged());
        page.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (inputInterceptor != null && inputInterceptor.attach(e.getKeyCode())) {
                    e.consume();
                }
            }

            @Override
            public void keyReleased(KeyEvent e) {
                if (inputInterceptor != null && inputInterceptor.release(e.getKeyCode())) {
                    e.consume();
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

    /** Shows the HTML. */
    public void setHtml(String html) {
        page.setText(html);
        pageChanged();
    }

    public URL getCurrentUrl() {
        return page.getPage();
    }

    private void pageChanged() {
        Object title = page.getDocument().getProperty(Document.TitleProperty);
        URL url = page.getPage();
        for (WebBrowserAdapter listener : listeners) {
            listener.pageLoaded(url == null ? null : url.toString());
            listener.titleChanged(title == null ? "" : title.toString());
        }
    }

    public void addWebBrowserListener(WebBrowserAdapter listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeWebBrowserListener(WebBrowserAdapter listener) {
        listeners.remove(listener);
    }

    public void setInputInterceptor(InputInterceptor interceptor) {
        this.inputInterceptor = interceptor;
    }

    /** Empties the browser and drops its listeners; it cannot load pages afterwards. */
    public void release() {
        released = true;
        listeners.clear();
        inputInterceptor = null;
        page.setText("");
    }
}
