/*
 * Declares what a profile store offers: lookup by name, an active profile, and operations against
 * a File that take profile names.
 */
package vue.exam;

import java.io.File;
import java.util.Collection;

import vue.exam.core.ui.profile.Profile;

public interface ProfileStore {
    Profile findProfile(String name);

    Profile getActiveProfile();

    Profile openProfile(File file, String name);

    Collection<Profile> listProfiles(File directory);

    void removeProfile(File file, String name);

    void exportProfile(File file, String sourceName, String targetName);

    void importProfile(File file, Profile profile);
}
