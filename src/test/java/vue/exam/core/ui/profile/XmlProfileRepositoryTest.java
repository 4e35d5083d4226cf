/*
 * Covers candidate profiles: CompositeProfile filling a section from whichever profile sets it,
 * and saving, renaming, reading back and removing profiles in one XML file through
 * XmlProfileRepository. It also covers a missing file and the active profile's defaults. Profiles
 * are created with XmlProfileRepository.loadProfile(name, null), their USER values copied, changed
 * and set back before use.
 */
package vue.exam.core.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vue.exam.CompositeProfile;
import vue.exam.MapProfile;
import vue.exam.core.ui.profile.Profile.ProfileSection;
import vue.exam.core.ui.profile.Profile.UserField;

/**
 * Candidate profiles kept in one XML file.
 */
public class XmlProfileRepositoryTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aCompositeTakesASectionThatOnlyOneProfileSets() {
		Profile loaded = XmlProfileRepository.loadProfile("ann", null);
		// Changes go through a new map passed to setValues rather than by editing the returned
		// map.
		Map<Enum<?>, String> user = new LinkedHashMap<>(loaded.getValues(ProfileSection.USER));
		user.put(UserField.FIRST_NAME, "Ann");
		loaded.setValues(ProfileSection.USER, user);
		// The empty MapProfile has never set USER, so the composite takes the section from the
		// loaded profile and reads Ann from it.
		assertEquals("Ann", new CompositeProfile(new MapProfile("empty"), loaded).getValues(ProfileSection.USER)
				.get(UserField.FIRST_NAME));
	}

	@Test
	public void aProfileIsSavedRenamedAndReadBack() throws Exception {
		File file = new File(folder.getRoot(), "profiles.xml");
		XmlProfileRepository repository = new XmlProfileRepository();
		Profile profile = XmlProfileRepository.loadProfile("ann", null);
		Map<Enum<?>, String> user = new LinkedHashMap<>(profile.getValues(ProfileSection.USER));
		user.put(UserField.FIRST_NAME, "Ann");
		user.put(UserField.CITY, "Leeds");
		profile.setValues(ProfileSection.USER, user);

		repository.importProfile(file, profile);
		repository.importProfile(file, XmlProfileRepository.loadProfile("bob", null));
		// Renames ann to anne in the file; later reads show that anne keeps ann's values and ann
		// no longer lists.
		repository.exportProfile(file, "ann", "anne");

		Profile read = repository.openProfile(file, "anne");
		assertEquals("anne", read.getName());
		assertEquals("Ann", read.getValues(ProfileSection.USER).get(UserField.FIRST_NAME));
		assertEquals("Leeds", read.getValues(ProfileSection.USER).get(UserField.CITY));
		// LAST_NAME was never set and comes back as null, not as an empty string.
		assertNull(read.getValues(ProfileSection.USER).get(UserField.LAST_NAME));
		// Opening the old name does not throw; it yields a profile whose first name is unset.
		assertNull(repository.openProfile(file, "ann").getValues(ProfileSection.USER).get(UserField.FIRST_NAME));

		repository.removeProfile(file, "bob");
		Collection<Profile> left = repository.listProfiles(file);
		// After removing bob only anne is left.
		assertEquals(1, left.size());
		assertEquals("anne", left.iterator().next().getName());
	}

	@Test
	public void aMissingFileHoldsNoProfileAndCannotBeOpened() {
		File file = new File(folder.getRoot(), "none.xml");
		XmlProfileRepository repository = new XmlProfileRepository();
		// A file that does not exist lists no profiles, yet opening a profile in it throws
		// IllegalArgumentException.
		assertTrue(repository.listProfiles(file).isEmpty());
		try {
			repository.openProfile(file, "ann");
			fail("a missing profile file was opened");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void theActiveProfileFillsEveryFieldWithItsDefault() {
		// For every section the active profile has one value per field, and no value is null.
		Profile active = new XmlProfileRepository().getActiveProfile();
		for (ProfileSection section : ProfileSection.values()) {
			assertEquals(section.getFields().size(), active.getValues(section).size());
			assertTrue(active.getValues(section).values().stream().allMatch(v -> v != null));
		}
	}
}
