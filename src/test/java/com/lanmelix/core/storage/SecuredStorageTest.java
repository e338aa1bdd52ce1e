/*
 * Checks two encrypted stores. SecuredFilePersistence writes a value to one file under a key and
 * reads it back through a new instance. SecuredPreferences keeps hidden keys and values in a named
 * SharedPreferences file. The raw contents must not show the plain text, and reading with a wrong
 * key or from an unencrypted file must throw SecureUtilityException instead of returning data.
 */
package com.lanmelix.core.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.lanmelix.core.security.SecureUtility;
import com.lanmelix.core.Exceptions.SecureUtilityException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class SecuredStorageTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aSecuredFileIsWrittenEncryptedAndReadBack() throws Exception {
        String path = new File(app.getFilesDir(), "store").getPath();
        HashMap<String, String> value = new HashMap<>();
        value.put("token", "abc123");
        new SecuredFilePersistence<HashMap<String, String>>(path, "key").save(value);

        // Read as ISO-8859-1 so that every byte decodes; the token must not appear in plain form.
        assertFalse(new String(Files.readAllBytes(new File(path).toPath()), "ISO-8859-1").contains("abc123"));
        // A fresh instance with the same path and key restores an equal map.
        assertEquals(value, new SecuredFilePersistence<HashMap<String, String>>(path, "key").read());
    }

    @Test
    public void aCorruptedOrForeignSecuredFileIsNotReadAsData() throws Exception {
        String path = new File(app.getFilesDir(), "store").getPath();
        new SecuredFilePersistence<String>(path, "key").save("value");
        try {
            // Reading with a different key throws instead of returning a wrong value.
            new SecuredFilePersistence<String>(path, "other key").read();
            fail();
        } catch (SecureUtilityException expected) {
        }
        // Plain bytes in the file also make read throw.
        Files.write(new File(path).toPath(), "not encrypted".getBytes("UTF-8"));
        try {
            new SecuredFilePersistence<String>(path, "key").read();
            fail();
        } catch (SecureUtilityException expected) {
        }
    }

    @Test
    public void securedPreferencesHideKeysAndValuesAndReadThemBack() {
        SecuredPreferences prefs = new SecuredPreferences(app, "secure", new SecureUtility("pass"), true);
        prefs.putString("user", "alice");
        prefs.putInt("count", 3);
        prefs.putBoolean("flag", true);

        SharedPreferences raw = app.getSharedPreferences("secure", Context.MODE_PRIVATE);
        // The underlying file holds neither the plain key nor the plain value.
        assertFalse(raw.contains("user"));
        assertFalse(raw.getAll().values().contains("alice"));
        // A new instance with the same name and passphrase reads all three values back with their
        // types.
        SecuredPreferences again = new SecuredPreferences(app, "secure", new SecureUtility("pass"), true);
        assertEquals("alice", again.getString("user", null));
        assertEquals(Integer.valueOf(3), again.getInt("count", 0));
        assertTrue(again.getBoolean("flag", false));
        // A key that was never stored yields the given default, here null.
        assertNull(again.getString("missing", null));
        again.removeValue("user");
        assertFalse(again.containsKey("user"));
    }
}
