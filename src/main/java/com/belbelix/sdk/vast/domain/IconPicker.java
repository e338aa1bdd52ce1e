package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Collection;

/**
 * Picks the first icon of the linear creative, or none when it has no icon.
 */
public class IconPicker implements Icon.Picker {

    @Nullable
    @Override
    public Icon pick(@NonNull final Collection<Icon> icons) {
        // The first in the collection's iteration order wins.
        return icons.isEmpty() ? null : icons.iterator().next();
    }
}
