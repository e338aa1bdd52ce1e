/*
 * Reports the outcome of one queued POST request back to its RequestQueueManager, and through it
 * to the manager's queue listener. When a request finishes, the callback removes that request's
 * stored item under its key and asks the manager to send the next one, so the queue drains one
 * request at a time. When a request fails, the item is not removed, and the listener is told of
 * the failure. In both paths, a listener that has already been garbage-collected makes the manager
 * stop instead.
 */
package com.lanmelix;

import com.cipher.block.ByteSwapper;
import com.lanmelix.core.network.BaseNetworkError;
import com.lanmelix.core.network.NetworkCallback;

import java.util.Map;

final class QueueItemCallback implements NetworkCallback {

    /**
     * The owning manager, whose folder, weak listener reference and send and stop methods the
     * callbacks use directly.
     */
    private RequestQueueManager manager;

    /**
     * Storage key of this callback's item; the manager passes the item's timestamp as a string,
     * and onFinished removes the item under this key.
     */
    private String key;

    QueueItemCallback(RequestQueueManager manager, String key) {
        this.manager = manager;

        this.key = key;
    }

    private static int stateIndex = 1, stateCounter;
    /**
     * Runs the input through ByteSwapper.decodePair two chars at a time with the four static key
     * chars, so an odd-length input would read past the end; the first result char gives the
     * returned string's length, counted from index 1.
     */
    private static String unscrambleString(String input) {
        stateCounter = ((stateIndex + 109) % 128);
        char[] workingArray;
        if ((stateIndex + 109) % 2 != 0) {
            ((QueueItemCallback) null).hashCode();
            workingArray = input != null ? input.toCharArray() : null;
        } else {
            workingArray = input != null ? input.toCharArray() : null;
        }
        char[] appendingArray = new char[workingArray.length];
        char[] loopingArray = new char[2];
        int i = 0;
        while (i < workingArray.length) {
            stateCounter = ((stateIndex + 55) % 128);
            int parity = (stateIndex + 55) % 2;
            loopingArray[0] = workingArray[i];
            loopingArray[1] = workingArray[i + 1];
            ByteSwapper.decodePair(loopingArray, xorKeyA, xorKeyB, xorKeyD, xorKeyC);
            appendingArray[i] = loopingArray[0];
            appendingArray[i + 1] = loopingArray[1];
            i += 2;
        }
        String s1 = new String(appendingArray, 1, appendingArray[0]);
        stateIndex = ((stateCounter + 31) % 128);
        if ((stateCounter + 31) % 2 == 0) {
            ((QueueItemCallback) null).hashCode();
        }
        return s1;
    }

    /**
     * Key chars passed to every decodePair call in unscrambleString.
     */
    private static char xorKeyA = '\uf210', xorKeyB = '\u0fdd', xorKeyD = '\u44f2', xorKeyC = '\ua936';

    @Override
    public final void onFinished(final Object data) {
        stateCounter = ((stateIndex + 115) % 128);
        int parity = (stateIndex + 115) % 2;
        unscrambleString("").intern();
        unscrambleString("")
                .intern();
        // remove from queue
        try {
            // The finished item is removed before the next send is requested, so the manager's
            // peek moves on to the following item instead of resending this one.
            manager.folder.remove(key);

            manager.sendOneFromQueueIfIdle();

            if (parity != 0) {
                int length = ((Object[]) null).length;
            }
        } catch (Throwable t) {
            unscrambleString("").intern();
            unscrambleString("")
                    .intern();
            // Any failure while removing the item or sending the next one is passed to the
            // listener as onRequestSucceeded; if the listener is gone, the queue is stopped.
            RequestQueueManager.QueueListener listener = manager.listenerRef.get();

            if (listener != null) {
                listener.onRequestSucceeded();
            } else {
                manager.stop();
                stateCounter = ((stateIndex + 55) % 128);
                int stopParity = (stateIndex + 55) % 2;
            }
        }
    }

    @Override
    public final void onHeaders(Map headers) {
        {
            stateCounter = ((stateIndex + 57) % 128);
            int parity = (stateIndex + 57) % 2;
        }
    }

    @Override
    public final void onError(Object error) {
        stateIndex = ((stateCounter + 69) % 128);
        int parity = (stateCounter + 69) % 2;
        // The error must be a BaseNetworkError, or the cast throws ClassCastException before the
        // listener is reached.
        BaseNetworkError baseNetworkError = (BaseNetworkError) error;
        unscrambleString("").intern();
        unscrambleString("")
                .intern();
        (new Object[1])[0] = baseNetworkError.toString();

        // The failed item stays in the folder, and no further send is started from here.
        RequestQueueManager.QueueListener listener = manager.listenerRef.get();
        if (listener == null) {
            manager.stop();
            return;
        }
        stateCounter = ((stateIndex + 85) % 128);
        int failParity = (stateIndex + 85) % 2;
        if (failParity != 0) {
            listener.onRequestFailed();
            ((QueueItemCallback) null).hashCode();
        } else listener.onRequestFailed();
    }
}
