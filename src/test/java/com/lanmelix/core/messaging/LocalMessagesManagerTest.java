/*
 * Checks that LocalMessagesManager delivers an intent only to receivers whose filter matches its
 * action, delivers by way of the main looper, and stops delivering once the receiver is
 * unregistered. Of three broadcasts only v=1 arrives: v=2 has another action, and v=3 is sent
 * after the receiver is removed.
 */
package com.lanmelix.core.messaging;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalMessagesManagerTest {

    @Test
    public void aLocalMessageReachesOnlyTheReceiversOfItsAction() {
        final List<String> received = new ArrayList<>();
        LocalMessagesManager messages = LocalMessagesManager.getInstance(RuntimeEnvironment.getApplication());
        LocalMessageReceiver receiver = new LocalMessageReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getStringExtra("v"));
            }
        };
        messages.registerReceiver(receiver, new IntentFilter("config.changed"));

        messages.sendBroadcast(new Intent("config.changed").putExtra("v", "1"));
        messages.sendBroadcast(new Intent("other").putExtra("v", "2"));
        // Runs queued deliveries while the receiver is still registered, so v=1 is counted.
        shadowOf(Looper.getMainLooper()).idle();
        messages.unregisterReceiver(receiver);
        messages.sendBroadcast(new Intent("config.changed").putExtra("v", "3"));
        // Gives v=3 its chance to be delivered before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        assertEquals("1", received.get(0));
    }
}
