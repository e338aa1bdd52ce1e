/*
 * Parses a dotted version string into major, minor and an optional patch, and orders versions
 * numerically field by field. Equality and hashing use only the three numbers, so "2.0" and
 * "2.0.0" are equal even though toString returns the original text of each.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

class Version implements Comparable<Version> {

    /**
     * Major and minor are required; patch is optional.
     */
    private static final int MIN_EXPECTED_VERSIONS = 2;

    @NonNull
    private final String version;
    @NonNull
    @VisibleForTesting
    final Integer major;
    @NonNull
    @VisibleForTesting
    final Integer minor;
    @NonNull
    @VisibleForTesting
    final Integer patch;

    private Version(@NonNull String version, @NonNull Integer major,
                    @NonNull Integer minor, @NonNull Integer patch) {
        this.version = version;
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    @Nullable
    static Version parse(@Nullable String version) {
        if (TextUtils.isEmpty(version)) {
            return null;
        }

        // split takes a regex, so the dot is escaped; for example "3.0" gives ["3", "0"] and the
        // patch defaults to 0.
        final String[] split = version.split("\\.");
        final int length = split.length;

        // A single part such as "3" returns null.
        if (length < MIN_EXPECTED_VERSIONS) {
            return null;
        }

        final Integer major = Integer.valueOf(split[0]);
        final Integer minor = Integer.valueOf(split[1]);
        final Integer patch = length > 2 ? Integer.parseInt(split[2]) : 0;

        return new Version(version, major, minor, patch);
    }

    @Override
    public int compareTo(@NonNull Version o) {
        // Comparison is numeric, so "2.10" sorts after "2.9".
        int result = this.major.compareTo(o.major);
        if (result != 0) {
            return result;
        }

        result = this.minor.compareTo(o.minor);
        if (result != 0) {
            return result;
        }

        return this.patch.compareTo(o.patch);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Version version = (Version) o;

        return major.equals(version.major)
                && minor.equals(version.minor)
                && patch.equals(version.patch);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, keeping hashCode consistent with it.
        int result = major.hashCode();
        result = 31 * result + minor.hashCode();
        result = 31 * result + patch.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return version;
    }
}
