package vue.exam.driver.ui.components.webresponse;

import java.net.URI;

public interface UriHandler {

	public boolean canHandle(URI uri);

	public void open(URI uri);

	public String getName();
}
