/*
 * Checks that SendAndForgetManager keeps posts made while offline as encrypted files in a folder
 * of its own and sends them once a connectivity broadcast reports a network. setNetwork sets
 * Robolectric's active network, broadcasts the change and idles the main looper so that receivers
 * of the broadcast run. Each test uses its own instance key, hence its own folder, and tearDown
 * stops the manager before the server.
 */
package com.lanmelix.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.lanmelix.core.io.BaseRestrictedFolder;
import com.lanmelix.core.io.ObjRequestItem;
import com.lanmelix.core.security.SecureUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SendAndForgetManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivity =
            (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    private LocalHttpServer server;
    private SendAndForgetManager manager;

    /**
     * Where the tests look for a manager's queue: files/lanmelix/ followed by the MD5 of the
     * instance key.
     */
    private File folder(String key) {
        return new File(app.getFilesDir() + "/lanmelix", SecureUtility.md5(key));
    }

    private void setNetwork(boolean connected) {
        shadowOf(connectivity).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() throws Exception {
        server = new LocalHttpServer();
    }

    @After
    public void tearDown() {
        manager.stop();
        server.stop();
    }

    @Test
    public void aPostMadeOfflineWaitsOnDiskAndIsSentWhenTheNetworkReturns() throws Exception {
        setNetwork(false);
        manager = SendAndForgetManager.createInstance("events", app, NetworkManager.createInstance("events"));
        manager.start();
        manager.postJsonStringToUrl(server.url("/events"), "{\"e\":1}");

        // While offline, nothing reaches the server within 500 ms, and the post sits on disk as
        // one file.
        assertNull(server.poll(500));
        assertEquals(1, folder("events").list().length);

        setNetwork(true);
        LocalHttpServer.Received received = server.take();
        assertEquals("POST", received.method);
        assertEquals("/events", received.path);
        assertEquals("{\"e\":1}", received.body);
        // The file may be removed only after the request arrives, so this polls for up to 50 × 100
        // ms = 5 s.
        for (int i = 0; i < 50 && folder("events").list().length > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, folder("events").list().length);
    }

    @Test
    public void theQueuedItemIsEncryptedOnDiskAndReadBackAfterARestart() throws Exception {
        setNetwork(false);
        manager = SendAndForgetManager.createInstance("restart", app, NetworkManager.createInstance("restart"));
        manager.start();
        manager.postJsonStringToUrl(server.url("/later"), "{\"secret\":7}");

        File[] files = folder("restart").listFiles();
        // ISO-8859-1 maps every byte to one char, so any file decodes, and the JSON key would show
        // if it were stored as is.
        assertFalse(new String(Files.readAllBytes(files[0].toPath()), "ISO-8859-1").contains("secret"));
        // what a restarted process sees: a new folder object over the same files
        ObjRequestItem item = new BaseRestrictedFolder<ObjRequestItem>(folder("restart"), 1024 * 1024).peek();
        assertEquals(server.url("/later"), item.getUrl());
        assertEquals("{\"secret\":7}", item.getData());
    }

    @Test
    public void aCorruptedItemIsDroppedAndTheNextOneIsSent() throws Exception {
        setNetwork(false);
        manager = SendAndForgetManager.createInstance("corrupt", app, NetworkManager.createInstance("corrupt"));
        manager.start();
        manager.postJsonStringToUrl(server.url("/first"), "1");
        Thread.sleep(5);
        manager.postJsonStringToUrl(server.url("/second"), "2");
        File[] files = folder("corrupt").listFiles();
        // listFiles returns no fixed order, so the names are sorted before the first is taken as
        // the earlier post.
        java.util.Arrays.sort(files);
        // Overwriting the file with bytes that are not encrypted data makes the item unreadable.
        Files.write(files[0].toPath(), "garbage".getBytes("UTF-8"));

        setNetwork(true);
        // The unreadable item is dropped and the next one is sent; the 300 ms poll shows that
        // /first does not follow.
        assertEquals("/second", server.take().path);
        assertNull(server.poll(300));
    }
}
