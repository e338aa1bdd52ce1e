/*
 * Keeps a persistent on-disk queue of POST requests and sends them through a network manager one
 * at a time. Calling start switches the network layer on and, unless the listener reports it is
 * not busy, peeks the oldest readable item and sends it. A QueueItemCallback keyed by the item's
 * timestamp then removes the item and triggers the next send, so the started flag, the folder and
 * the weakly held listener are shared between this class and its callbacks. A call to stop, or a
 * matching local message, clears the flag so that later completions send nothing more. A null
 * listener anywhere leads to stop.
 */
package com.lanmelix;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lanmelix.core.Exceptions.ExceptionManager;
import com.lanmelix.core.io.BaseRestrictedFolder;
import com.lanmelix.core.io.IRestrictedFolder;
import com.lanmelix.core.io.ObjRequestItem;
import com.lanmelix.core.io.fuj.ReportData;
import com.lanmelix.core.log.ILogger;
import com.lanmelix.core.log.Logger;
import com.lanmelix.core.messaging.LocalMessageReceiver;
import com.lanmelix.core.messaging.LocalMessagesManager;
import com.lanmelix.core.network.INetworkManager;
import com.lanmelix.core.network.IRequest;
import com.lanmelix.core.network.NetworkCallback;
import com.lanmelix.core.security.SecureUtility;
import com.lanmelix.core.util.SerializeException;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.ShortBufferException;

final class RequestQueueManager {

    /**
     * Static counters that the updates throughout this class keep in the range 0..127.
     */
    static int stateIndex = 1, stateCounter;

    /**
     * Held weakly, so the listener can be collected; each use checks for null and stops the queue
     * in that case.
     */
    WeakReference<QueueListener> listenerRef;

    /**
     * Package-visible so that QueueItemCallback can remove finished items by key.
     */
    final IRestrictedFolder<ObjRequestItem> folder;

    private final Context context;

    private final INetworkManager networkManager;


    /**
     * Gates every send: sendOneFromQueueIfIdle does nothing while this is false.
     */
    private AtomicBoolean started;

    RequestQueueManager(
            String folderName,
            Context context,
            INetworkManager networkManager,
            QueueListener queueListener
    ) throws IOException {
        decodeString(10, '\u3fe0', 0).intern();
        this.listenerRef = new WeakReference<>(queueListener);

        this.started = new AtomicBoolean(false);

        this.context = context;

        // The directory name is the MD5 of folderName inside the SDK files directory, so the same
        // folderName reopens the same stored items; 10485760 equals 10 × 1024 × 1024.
        folder = new BaseRestrictedFolder<>(
                new File(
                        AppInfoProvider.getSDKFilesDir(context),
                        SecureUtility.md5(folderName)
                ),
                10485760L
        );

        this.networkManager = networkManager;

        // register receiver that stops the queue when its message arrives
        LocalMessagesManager.getInstance(context).registerReceiver(
                mMessageReceiver, new IntentFilter(decodeString(36, '\u6c64', 10).intern()));
    }

    /**
     * Field initializers run before the constructor body, so this receiver already exists when the
     * constructor registers it; any matching message stops the queue.
     */
    private LocalMessageReceiver mMessageReceiver = new LocalMessageReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            stop();
        }
    };

    /**
     * Builds a POST from the item's stored URL and data, with a fresh callback bound to key, and
     * hands it to the network manager's request queue under a fixed tag.
     */
    private void sendActualRequest(ObjRequestItem obj, String key) throws BadPaddingException, IllegalBlockSizeException, ShortBufferException {
        stateCounter = ((stateIndex + 1) % 128);
        int parity = (stateIndex + 1) % 2;
        decodeString(10, '\u3fe0', 0).intern();
        decodeString(22, '\0', 431).intern();
        String data = obj.getData();

        // create request
        IRequest request = PostRequestFactory.createPostRequest(
                obj.getUrl(),
                data,
                createCallback(key)
        );

        // add to queue
        networkManager.addToRequestQueue(request, decodeString(21, '\0', 453).intern());
        stateCounter = ((stateIndex + 47) % 128);
        int doneParity = (stateIndex + 47) % 2;
    }

    /**
     * get item from queue and send it if not null,
     * otherwise set the listener's processing flag
     */
    private void sendOneFromQueue() throws BadPaddingException, IllegalBlockSizeException, ShortBufferException {
        // Peeks the head item; if the peek throws SerializeException or NullPointerException, the
        // unreadable head is reported, removed, and the peek is retried. For example, with a
        // corrupt head followed by a good item, the first pass removes the head and the second
        // returns the good item.
        decodeString(10, '\u3fe0', 0).intern();
        decodeString(29, '\0', 232).intern();
        ObjRequestItem obj = null;
        boolean errorOccurred = false;

        // loop through requests if exceptions were caught
        while (obj == null && !errorOccurred) {
            stateCounter = ((stateIndex + 45) % 128);
            int parity = (stateIndex + 45) % 2 != 0 ? 1 : 0;
            boolean retry;
            try {
                if (parity != 1) {
                    obj = folder.peek();
                    retry = false;
                } else {
                    obj = folder.peek();
                    retry = true;
                }
            } catch (SerializeException e) {
                ExceptionManager.handleCaughtException(e, SDKSection.DC.getValue());
                decodeString(76, '\u1da9', 261).intern();
                folder.remove();
                retry = true;
            } catch (NullPointerException e) {
                ExceptionManager.handleCaughtException(e, SDKSection.DC.getValue());
                decodeString(76, '\u1da9', 261).intern();
                folder.remove();
                retry = true;
            }
            // Only a null peek on a pass that left retry false ends the loop without an item.
            if (!retry && obj == null) {
                errorOccurred = true;
            }
        }
        // if got an item, send request
        if (obj != null) {

            stateCounter = ((stateIndex + 79) % 128);
            int parity = (stateIndex + 79) % 2;
            decodeString(37, '\0', 337).intern();
            // The timestamp string becomes the callback key that onFinished later hands to
            // folder.remove.
            sendActualRequest(obj, String.valueOf(obj.getItemTimestamp()));
            return;
        } else {
            decodeString(57, '\0', 374).intern();
            // No item to send: the listener's processing flag is set, or the queue stops if the
            // listener is gone.
            QueueListener qListener = listenerRef.get();
            if (qListener != null) {
                qListener.setProcessing(true);
            } else {
                stop();
                stateIndex = ((stateCounter + 75) % 128);
                int parity = (stateCounter + 75) % 2;
                return;
            }

        }
    }


    /**
     * sends one request from queue while started, unless the listener reports not busy
     */
    final void sendOneFromQueueIfIdle() throws BadPaddingException, IllegalBlockSizeException, ShortBufferException {
        // When started and the listener exists but isBusy is false, processing is cleared and
        // nothing is sent; when the listener is busy, or null, one item is sent, and a null
        // listener with an empty folder then stops the queue.
        if (started.get()) {
            QueueListener qListener = listenerRef.get();
            if (qListener != null) {
                boolean notBusy;
                stateCounter = ((stateIndex + 15) % 128);
                int parity = (stateIndex + 15) % 2;
                if (parity != 0) {
                    notBusy = !qListener.isBusy();
                    int length = ((Object[]) null).length;
                } else
                    notBusy = !qListener.isBusy();
                if (notBusy) {
                    decodeString(10, '\u3fe0', 0).intern();
                    decodeString(55, '\u7c22', 91).intern();
                    qListener.setProcessing(false);
                    return;
                }
            }
            decodeString(10, '\u3fe0', 0).intern();
            decodeString(37, '\u8dfb', 146).intern();
            sendOneFromQueue();
            stateCounter = ((stateIndex + 123) % 128);
            int doneParity = (stateIndex + 123) % 2;
            if (doneParity != 0) {
                int length = ((Object[]) null).length;
            }
            return;
        }
        // Not started: nothing is sent.
        decodeString(10, '\u3fe0', 0).intern();
        decodeString(49, '\0', 183).intern();
    }

    /**
     * Each request gets its own callback bound to this manager and the item key.
     */
    private NetworkCallback<ReportData> createCallback(String reqKey) {
        decodeString(10, '\u3fe0', 0).intern();
        decodeString(46, '\u1e3f', 474).intern();
        QueueItemCallback requestCallback = null;
        requestCallback = new QueueItemCallback(this, reqKey);
        stateCounter = ((stateIndex + 75) % 128);
        int parity = (stateIndex + 75) % 2;
        if (parity == 0) {
            return requestCallback;
        }
        ((RequestQueueManager) null).hashCode();
        return requestCallback;
    }

    /**
     * The first call starts the network manager and sets started before trying a send, because
     * sendOneFromQueueIfIdle ignores calls while started is false; repeated calls only try a send.
     */
    final void start() throws BadPaddingException, IllegalBlockSizeException, ShortBufferException {
        stateCounter = ((stateIndex + 45) % 128);
        int parity = (stateIndex + 45) % 2;
        if (parity == 0) {
            decodeString(10, '\u3fe0', 0).intern();
            decodeString(10, '\u3a2d', 46).intern();
        } else {
            decodeString(127, '\u3fe0', 0).intern();
            decodeString(18, '\u3a2d', 47).intern();
        }
        if (started.get() == false) {
            // start
            this.networkManager.start(context);

            started.set(true);

            sendOneFromQueueIfIdle();
        } else {
            decodeString(10, '\u3fe0', 0).intern();
            decodeString(26, '\u76af', 56).intern();
            sendOneFromQueueIfIdle();
            stateIndex = ((stateCounter + 25) % 128);
            int doneParity = (stateCounter + 25) % 2;
        }
    }

    /**
     * Does nothing when not started; otherwise clearing started first means completions that
     * arrive later find the queue stopped and send nothing.
     */
    final void stop() {
        stateCounter = ((stateIndex + 25) % 128);
        int parity = (stateIndex + 25) % 2;
        if (parity != 0) {
            decodeString(90, '\u3fe0', 1).intern();
            decodeString(0, '\0', 17).intern();
            if (started.get() == false) {
                return;
            }
        } else {
            decodeString(10, '\u3fe0', 0).intern();
            decodeString(9, '\0', 82).intern();
            if (started.get() == false) {
                return;
            }
        }
        started.set(false);
        this.networkManager.stop();

        QueueListener qListener = listenerRef.get();
        if (qListener != null) {
            stateIndex = ((stateCounter + 111) % 128);
            int listenerParity = (stateCounter + 111) % 2;
            qListener.setProcessing(false);
            stateCounter = ((stateIndex + 91) % 128);
            int doneParity = (stateIndex + 91) % 2;
        }
    }

    /**
     * Filled once by initDecodeTable in the static initializer and read by decodeString.
     */
    private static long decodeKey;
    private static char[] decodeTable;

    /**
     * Fills a 520-char table from a byte buffer viewed as chars, two bytes per char in
     * ByteBuffer's default big-endian order; any exception is rethrown unchecked.
     */
    private static void initDecodeTable() {
        decodeKey = -3446010484933864564L;
        char c = (char) 520;
        char[] table = new char[c];
        ByteBuffer bb;
        try {
            bb = ByteBuffer.wrap("".getBytes("ISO-8859-1"));
            CharBuffer cb = bb.asCharBuffer();
            cb.get(table, 0, table.length);
        } catch (Throwable t) {
            throw rethrow(t);
        }
        decodeTable = table;
    }

    // rebuilds a string from a slice of the static table
    private static String decodeString(int len, char base, int position) {
        stateIndex = ((stateCounter + 51) % 128);
        int parity = (stateCounter + 51) % 2;
        char[] result = new char[len];
        for (int i = 0; (i < len ? 79 : ((stateCounter + 51) % 2) == 0 ? 149 : 13) == 79; i++) {
            int shiftStep = i;
            char c = decodeTable[position + i];
            long shiftKey = shiftStep * decodeKey;
            // Compound assignment to a char narrows the long result back to its low 16 bits.
            c ^= shiftKey;
            result[shiftStep] = (char) (c ^ base);
        }
        String str = new String(result);
        stateCounter = ((stateIndex + 21) % 128);
        int doneParity = (stateIndex + 21) % 2;
        return str;
    }

    /**
     * The unchecked cast lets any Throwable, checked or not, escape without a throws clause; the
     * RuntimeException return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    static final ILogger logger;

    static {
        // Runs at class initialization, so the table is ready before the constructor or any method
        // calls decodeString.
        initDecodeTable();
        logger = new Logger();
        stateCounter = ((stateIndex + 61) % 128);
        int parity = (stateIndex + 61) % 2;
    }

    /**
     * Implemented by the queue's owner and held weakly; the manager drives its processing flag and
     * consults isBusy before each send.
     */
    interface QueueListener {
        /**
         * updates the processing flag
         */

        void setProcessing(boolean isProcessing);

        /**
         * call when request failed
         */

        void onRequestFailed();

        /**
         * call when a finished request could not be removed or the next one could not be sent
         */

        void onRequestSucceeded();

        /**
         * True lets sendOneFromQueueIfIdle send the next item; false makes it clear processing and
         * hold off.
         */
        boolean isBusy();
    }
}
