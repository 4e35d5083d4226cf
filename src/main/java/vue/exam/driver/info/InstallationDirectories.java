/*
 * Holds the eight directories an exam installation runs against, fixed at construction. The
 * constructor checks each argument in turn, throwing IllegalArgumentException for the first one
 * that is null or does not exist, and stores nothing until all pass. The getters then return the
 * File objects as supplied, without making them absolute. A DriverFileResourceManager built on
 * this Installation reads the local and shared application and media directories from it.
 */
package vue.exam.driver.info;

import java.io.File;

import vue.exam.core.script.api.Installation;

/**
 * Implementation of the Installation interface backed by fixed directories
 */
public class InstallationDirectories implements Installation {

    /**
     * Root of the exam installation.
     */
    private final File applicationDirectory;

    /**
     * Root of a local installation.
     */
    private final File localApplicationDirectory;

    /**
     * Where the installation media are.
     */
    private final File mediaDirectory;

    /**
     * Where local media are stored
     */
    private final File localMediaDirectory;

    /**
     * Where the installation event logs are.
     */
    private final File eventDirectory;

    /**
     * Where the installation results are.
     */
    private final File resultDirectory;

    /**
     * Used to point to where the running application stores its own settings.
     */
    private final File systemDirectory;

    /**
     * Used to point to where the running application stores temporary files.
     */
    private final File tempDirectory;

    /**
     * Error texts picked by index in the constructor: each directory has its own null message,
     * while index 3 is a shared prefix to which the missing path is appended.
     */
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
    };

    /**
     * Decodes the obfuscated text constants.
     */
    private static String decode(final String text) {
        // XORs each char with one of five keys chosen by position modulo 5, the same scheme as
        // DriverFileResourceManager.decode with different keys.
        final char[] chars = text.toCharArray();
        int index = 0;
        while (index < chars.length) {
            final int key;
            switch (index % 5) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 40;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }

    /**
     * Create the Installation using the supplied locations.
     */
    public InstallationDirectories(final File applicationDirectory,
                                   final File localApplicationDirectory,
                                   final File mediaDirectory,
                                   final File localMediaDirectory,
                                   final File resultDirectory,
                                   final File eventDirectory,
                                   final File systemDirectory,
                                   final File tempDirectory) {

        // Checks follow the parameter order and stop at the first failure, so only one problem is
        // reported per call.
        if (applicationDirectory == null) {
            throw new IllegalArgumentException(STRINGS[2]);
        }
        // Only existence is tested; a regular file passes as well as a directory.
        if (!applicationDirectory.exists()) {
            throw new IllegalArgumentException(STRINGS[3] + applicationDirectory);
        }

        // Null and missing checks use separate messages; the missing-path message is the shared
        // prefix followed by the path's text.
        if (localApplicationDirectory == null) {
            throw new IllegalArgumentException(STRINGS[8]);
        }
        if (!localApplicationDirectory.exists()) {
            throw new IllegalArgumentException(STRINGS[3] + localApplicationDirectory);
        }

        if (mediaDirectory == null) {
            throw new IllegalArgumentException(STRINGS[1]);
        }
        if (!mediaDirectory.exists()) {
            throw new IllegalArgumentException(STRINGS[3] + mediaDirectory);
        }

        if (localMediaDirectory == null) {
            throw new IllegalArgumentException(STRINGS[6]);
        }
        if (!localMediaDirectory.exists()) {
            throw new IllegalArgumentException(STRINGS[3] + localMediaDirectory);
        }

        if (resultDirectory == null) {
            throw new IllegalArgumentException(STRINGS[5]);
        }
        if (!resultDirectory.exists()) {
            throw new IllegalArgumentException(STRINGS[3] + resultDirectory);
        }

        if (eventDirectory == null) {
            throw new IllegalArgumentException(STRINGS[7]);
        }
        if (!eventDirectory.exists()) {
            throw new IllegalArgumentException(STRINGS[3] + eventDirectory);
        }

        if (systemDirectory == null) {
            throw new IllegalArgumentException(STRINGS[4]);
        }
        if (!systemDirectory.exists()) {
            throw new IllegalArgumentException(STRINGS[3] + systemDirectory);
        }

        // The temp directory is checked last, and its null message is index 0.
        if (tempDirectory == null) {
            throw new IllegalArgumentException(STRINGS[0]);
        }
        if (!tempDirectory.exists()) {
            throw new IllegalArgumentException(STRINGS[3] + tempDirectory);
        }

        // Fields are assigned only after every check passed, so a built instance refers to eight
        // non-null paths that existed at that moment.
        this.applicationDirectory = applicationDirectory;
        this.localApplicationDirectory = localApplicationDirectory;
        this.mediaDirectory = mediaDirectory;
        this.localMediaDirectory = localMediaDirectory;
        this.resultDirectory = resultDirectory;
        this.eventDirectory = eventDirectory;
        this.systemDirectory = systemDirectory;
        this.tempDirectory = tempDirectory;
    }

    /**
     * Getters return the supplied File unchanged; existence is not rechecked, so a directory
     * removed after construction is still returned.
     */
    @Override
    public File getApplicationDirectory() {
        return this.applicationDirectory;
    }

    @Override
    public File getEventDirectory() {
        return this.eventDirectory;
    }

    @Override
    public File getLocalApplicationDirectory() {
        return this.localApplicationDirectory;
    }

    @Override
    public File getLocalMediaDirectory() {
        return this.localMediaDirectory;
    }

    @Override
    public File getMediaDirectory() {
        return this.mediaDirectory;
    }

    @Override
    public File getResultDirectory() {
        return this.resultDirectory;
    }

    @Override
    public File getSystemDirectory() {
        return this.systemDirectory;
    }

    @Override
    public File getTempDirectory() {
        return this.tempDirectory;
    }
}
