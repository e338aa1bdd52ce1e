package com.belbelix.sdk.mediation;

import android.support.annotation.NonNull;
import android.util.Printer;

/**
 * Something that can print its state for debugging.
 */
public interface Dumpable {

    /**
     * Each printed line begins with the prefix, which lets nested dumps indent.
     */
    void dump(@NonNull Printer printer, @NonNull String prefix);
}
