package vue.exam.driver.ui.components.webresponse;

import java.net.URI;

public interface UriFilter {

	public boolean canHandle(URI uri);
}
