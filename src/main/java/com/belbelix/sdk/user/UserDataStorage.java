package com.belbelix.sdk.user;

import android.support.annotation.NonNull;

import java.util.Collections;
import java.util.Map;

/**
 * Holds the user profile passed to mediation adapters. The SDK collects no profile of its own, so
 * it is empty.
 */
public final class UserDataStorage {

    @NonNull
    private static final UserDataStorage INSTANCE = new UserDataStorage();

    /**
     * An immutable empty map. getUserData hands out this same instance, so callers can't add to
     * it.
     */
    @NonNull
    private final Map<String, String> userData = Collections.emptyMap();

    private UserDataStorage() {
    }

    @NonNull
    public static UserDataStorage getInstance() {
        return INSTANCE;
    }

    @NonNull
    public Map<String, String> getUserData() {
        return userData;
    }
}
