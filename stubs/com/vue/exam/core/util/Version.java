/* Stand-in for the vendor's com.vue.exam.core.util.Version: a three-part version number
   (major.minor.revision) that can be compared. */
package com.vue.exam.core.util;

/**
 * A version number of three parts, compared part by part.
 */
public final class Version implements Comparable<Version> {

    private final int major;
    private final int minor;
    private final int revision;

    public Version(int major, int minor, int revision) {
        this.major = major;
        this.minor = minor;
        this.revision = revision;
    }

    /**
     * @return true if this version is older than the other
     */
    public boolean lessThan(Version other) {
        return compareTo(other) < 0;
    }

    @Override
    public int compareTo(Version other) {
        if (major != other.major) {
            return Integer.compare(major, other.major);
        }
        if (minor != other.minor) {
            return Integer.compare(minor, other.minor);
        }
        return Integer.compare(revision, other.revision);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Version && compareTo((Version) o) == 0;
    }

    @Override
    public int hashCode() {
        return (major * 31 + minor) * 31 + revision;
    }

    @Override
    public String toString() {
        return major + "." + minor + "." + revision;
    }
}
