/*
 * UriHandler that opens a URI in an application window backed by a local file named after the last
 * element of the configured path. open resolves that file once through the FileResourceManager and
 * caches it. It then builds an application descriptor around the URI, notifies the
 * AppStoreListener, and registers the window with both the WindowManager and NativeWindowMonitor.
 * canHandle checks the URI for null and then declines every URI, so a UriHandlerChain never calls
 * open on this handler. The constructor and open also adjust the static counters shared with
 * UriHandlerChain and Event.
 */
package vue.exam.driver.ui.components.webresponse;

import com.vue.exam.core.module.services.FileResourceManager;
import com.vue.util.Validator;

import java.io.File;
import java.net.URI;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import vue.exam.core.content.OnNavigateOption;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.state.Event;
import vue.exam.driver.control.providers.appstore.DefaultApplication;
import vue.exam.driver.control.providers.appstore.DefaultApplicationDescriptor;
import vue.exam.driver.control.providers.appstore.NativeWindowMonitor;
import vue.exam.driver.ui.controller.AppStoreListener;
import vue.exam.driver.ui.controller.windows.ApplicationWindowDescriptor;
import vue.exam.driver.ui.controller.windows.WindowManager;

public class ExternalUriHandler implements UriHandler {

	private static final String label = decode("");
	private static final String[] strings = { decode(""), decode(""), decode("") };
	private static final Logger logger = Logger.getLogger(ExternalUriHandler.class);
	private static final Set<String> names;
	
	static {
		names = new HashSet<String>(2);
		names.add(decode(""));
		names.add(decode(""));
	}
	
	/**
	 * Only the file's name is used: getName returns it, and resolveFile looks the resource up by
	 * it.
	 */
	private final File file;
	private final Map<String, Boolean> flags;
	private final AppStoreListener controller;

	private final FileResourceManager resourceManager;
	private final ResourceContainer resourceContainer;
	private final WindowManager windowManager;
	
	/**
	 * Filled lazily by resolveFile. It stays null while the lookup fails, so each later open tries
	 * the lookup again.
	 */
	private File resolvedFile;

	public ExternalUriHandler(AppStoreListener controller, String path, FileResourceManager resourceManager, ResourceContainer resourceContainer, 
			WindowManager windowManager) {
		int count = UriHandlerChain.instanceCount;
		
		this.flags = new HashMap<String, Boolean>(1);
		this.controller = controller;
		this.file = new File(path);
		this.resourceManager = resourceManager;
		this.resourceContainer = resourceContainer;
		this.windowManager = windowManager;
		// When Event.counter is nonzero, the UriHandlerChain counter read above is incremented by
		// one and written back.
		if (Event.counter != 0) {
			count++;
			UriHandlerChain.instanceCount = count;
		}
	}

	@Override
	public boolean canHandle(URI uri) {
		// A null uri fails the Validator check here; any other URI is declined.
		Validator.notNull(strings[0], uri);
		return false;
	}

	@Override
	public void open(URI uri) {
		int count = UriHandlerChain.instanceCount;
		
		// The ASCII form of the URI fills both string slots, and the file may be null if the
		// resource lookup failed.
		DefaultApplicationDescriptor descriptor = new DefaultApplicationDescriptor(resolveFile(), uri.toASCIIString(),
				uri.toASCIIString(), null, null, null, null, OnNavigateOption.CLOSE);
		
		DefaultApplication application = new DefaultApplication(descriptor);
		ApplicationWindowDescriptor window = new ApplicationWindowDescriptor(application);
		controller.onSelect(application);
		
		logger.info(String.format(strings[1], getName(), uri));
		windowManager.registerWindow(window);
		NativeWindowMonitor.register(window);
		// Event.counter is bumped only when the chain counter was nonzero on entry.
		if (count != 0) {
			int eventCount = Event.counter;
			eventCount++;
			Event.counter = eventCount;
		}
	}

	@Override
	public String getName() {
		return file.getName();
	}

	/**
	 * Returns the cached file or asks the resource manager for it by name. On a miss it logs an
	 * error and returns null rather than throwing.
	 */
	private File resolveFile() {
		
		if (resolvedFile == null) {
			resolvedFile = resourceManager.getResource(getName(), null);
		}
		
		if (resolvedFile == null) {
			
			logger.error(String.format(strings[2], getName()));
		}
		return resolvedFile;
	}

	// Reverses the XOR masking of the embedded string literals
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		// single-character literals carry an additional mask
		if (chars.length == 1) {
			chars[0] ^= 0x57;
		}
		for (int idx = 0; idx < chars.length; idx++) {
			int mask;
			// Same five-step mask cycle as the other classes, with its own mask values.
			switch (idx % 5) {
				case 0:
					mask = 65;
					break;
				case 1:
					mask = 59;
					break;
				case 2:
					mask = 89;
					break;
				case 3:
					mask = 37;
					break;
				default:
					mask = 87;
					break;
			}
			chars[idx] = (char) (chars[idx] ^ mask);
		}
		return new String(chars).intern();
	}
	
}
