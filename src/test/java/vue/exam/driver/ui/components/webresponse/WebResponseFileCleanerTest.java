/*
 * Points the three cache folder properties at folders under the temporary root that are never
 * created, then checks that purging finds nothing in them.
 */
package vue.exam.driver.ui.components.webresponse;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Date;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The browser's cache is cleaned where it is, and a cache folder that does not exist leaves nothing to clean.
 */
public class WebResponseFileCleanerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void forgetTheFolders() {
		// System properties are shared by the whole JVM, so they are cleared after each test so
		// that later tests do not see these paths.
		System.clearProperty("webresponse.cache.primary");
		System.clearProperty("webresponse.cache.secondary");
		System.clearProperty("webresponse.cache.tertiary");
	}

	@Test
	public void missingCacheFoldersHaveNothingToPurge() throws Exception {
		for (String cache : new String[] { "primary", "secondary", "tertiary" }) {
			System.setProperty("webresponse.cache." + cache, new File(folder.getRoot(), cache).getPath());
		}
		final WebResponseFileCleaner cleaner = new WebResponseFileCleaner();

		// Date(0) is the epoch. The secondary and tertiary counts must be 0 because those folders
		// do not exist.
		cleaner.purgePrimary(new Date(0));
		assertEquals(0, cleaner.purgeSecondaryCount());
		assertEquals(0, cleaner.purgeTertiaryCount());
	}
}
