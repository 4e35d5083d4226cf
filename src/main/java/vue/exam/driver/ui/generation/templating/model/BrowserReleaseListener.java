/*
 * Releases the held WebBrowser each time this listener receives an action event. The
 * package-private constructor ignores its FactoryMarker argument and only forwards the browser to
 * the private constructor.
 */
package vue.exam.driver.ui.generation.templating.model;

import com.vue.webbrowser.WebBrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BrowserReleaseListener implements ActionListener
{

  private final WebBrowser browser;

  private BrowserReleaseListener(final WebBrowser browser)
  {
    this.browser = browser;
  }

  BrowserReleaseListener(final WebBrowser browser, final FactoryMarker marker)
  {
    this(browser);
  }

  @Override
  public void actionPerformed(final ActionEvent event)
  {
    browser.release();
  }

}
