package com.lanmelix;

import android.content.Context;

import com.lanmelix.core.security.SecureUtility;
import com.lanmelix.core.storage.ISharedPreferences;
import com.lanmelix.core.storage.SecuredFilePersistence;
import com.lanmelix.core.storage.SecuredPreferences;

import java.io.File;

/**
 * Where the SDK keeps its files, preferences and config.
 */
final class AppInfoProvider {

    private static final String FOLDER = "lanmelix";

    private static ISharedPreferences preferences;
    private static SessionStore sessionStore;

    private AppInfoProvider() {
    }

    static String getSDKFilesDir(Context context) {
        // A folder named "lanmelix" inside the app's files dir.
        return new File(context.getFilesDir(), FOLDER).getPath();
    }

    /**
     * The SDK's preferences, encrypted with a key bound to the app.
     */
    static synchronized ISharedPreferences getPreferences(Context context) {
        // Created once and shared; synchronized so callers on different threads get the same
        // instance.
        if (preferences == null) {
            // The application context is held, because this static field outlives any activity.
            Context app = context.getApplicationContext();
            preferences = new SecuredPreferences(app, FOLDER, new SecureUtility(app.getPackageName()), true);
        }
        return preferences;
    }

    /**
     * The config store: the last config from the server, kept in a secured file, or the default.
     */
    static synchronized SessionStore getSessionStore(Context context) {
        if (sessionStore == null) {
            Context app = context.getApplicationContext();
            File file = new File(getSDKFilesDir(app), "config");
            // Creates the folder so the secured file can be written; a folder that already exists
            // is fine.
            file.getParentFile().mkdirs();
            sessionStore = new SessionStore(app, ConfigLoader.buildKey(app),
                    new SecuredFilePersistence<Session>(file.getPath(), app.getPackageName()), getPreferences(app));
        }
        return sessionStore;
    }

    /**
     * Config-driven jobs read their URLs from the config store.
     */
    static Source getUrlProvider(Context context) {
        // The same instance as getSessionStore returns.
        return getSessionStore(context);
    }

    /**
     * Drops what was read from the config store, so that the next use reads it again.
     */
    static synchronized void clearCache(Context context) {
        // The next getSessionStore builds a new store that reads the file again; the preferences
        // instance is kept.
        sessionStore = null;
    }
}
