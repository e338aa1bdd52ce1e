/*
 * Sends requests saved on disk as one blocking job step. doWork first gets a network manager. When
 * the session store reports a valid session, it packs the stored items into one POST; otherwise it
 * hands delivery to a RequestQueueManager. In both paths the worker thread blocks on finishedLatch
 * until RequestCallback or the QueueListener methods count it down, and those callbacks set the
 * status that doWork returns. RequestCallback reads folder and requestBatch, so doWork must fill
 * both before it queues the request.
 */
package com.lanmelix;

import android.os.Build;

import com.lanmelix.core.Exceptions.CaughtExceptionManager;
import com.lanmelix.core.Exceptions.ExceptionManager;
import com.lanmelix.core.io.BaseRestrictedFolder;
import com.lanmelix.core.io.IRestrictedFolder;
import com.lanmelix.core.io.ObjRequestItem;
import com.lanmelix.core.log.ILogger;
import com.lanmelix.core.log.Logger;
import com.lanmelix.core.network.INetworkManager;
import com.lanmelix.core.network.IRequest;
import com.lanmelix.core.network.NetworkManager;
import com.lanmelix.core.security.SecureUtility;
import com.lanmelix.core.util.SerializeException;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A blocking worker to send out pending requests in disk.
 */
final class PendingRequestSync extends BaseTelemetryJob implements RequestQueueManager.QueueListener {

    private static char[] encodedChars;
    private static long decodeKey;
    static final ILogger logger;
    /**
     * Package-private, like requestBatch, so RequestCallback can update or remove the stored items
     * that went into the batch.
     */
    IRestrictedFolder<ObjRequestItem> folder;
    RequestPayloadBuilder requestBatch;
    private INetworkManager networkManager;
    private RequestQueueManager syncWorker;
    private SessionStore sdkConfig;

    /**
     * Released once by whichever callback ends the current send; awaitCompletion blocks on it.
     */
    CountDownLatch finishedLatch = new CountDownLatch(1);
    /**
     * Written by the callbacks on their own thread and read by doWork after the latch wait
     * returns; countDown happening before await returns makes the write visible.
     */
    int status = StatusCodes.FAILURE;

    static {
        initDecodeTable();
        logger = new Logger();
    }

    static void initDecodeTable() {
        decodeKey = 344871200118030595L;
        encodedChars = new char[]{};
    }

    // decodes an encoded string from the character table
    private static String decodeString(int length, char key, int offset) {
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            chars[index] = (char) (encodedChars[offset + index] ^ index * decodeKey ^ key);
        }
        return new String(chars);
    }

    @Override
    protected final int doWork() {
        decodeString(25, '\uCBDC', 0).intern();
        // Reset so that a value left from an earlier run cannot report success.
        status = StatusCodes.FAILURE;

        try {
            INetworkManager networker = NetworkManager.createInstance(decodeString(3, '\u2CE3', 99).intern());
            if(networker != null) {
                if(!networker.isStarted()) {
                    final CountDownLatch networkerLatch = new CountDownLatch(1);

                    networker.start(getContext(), new StartCallback(this, networkerLatch));

                    // A timeout here does not throw, so the manager is kept and used even if start
                    // has not reported back within 10 seconds.
                    networkerLatch.await(10, TimeUnit.SECONDS);
                }
            }
            // Stays null when createInstance returns null or throws; both send paths are then
            // skipped and FAILURE is returned.
            networkManager = networker;
        } catch (Exception e) {
            ExceptionManager.handleCaughtException(e, SDKSection.J.getValue());
            decodeString(10, '\0', 25).intern();
        }


        if(networkManager != null) {

            // load session config
            if(sdkConfig == null) {
                // Loaded at most once per instance; a failed load leaves it null, which sends
                // control to the queue path below.
                try {
                    sdkConfig = SdkEnvironment.loadSessionStore(getContext());
                } catch (Exception e) {
                    ExceptionManager.handleCaughtException(e, SDKSection.J.getValue());
                    decodeString(12, '\uBE85', 35).intern();
                }
            }

            if (sdkConfig != null && sdkConfig.isSessionValid()) {
                // send all pending requests as one batch
                decodeString(39, '\uDAD8', 60).intern();
                // The folder is a subdirectory of the SDK files directory, named by the MD5 of the
                // same decoded string that selected the network manager; the second argument is
                // 10485760, that is 10 × 1024 × 1024.
                try {
                    // setup folder
                    folder = new BaseRestrictedFolder<>(
                            new File(
                                    SdkEnvironment.getSDKFilesDir(getContext()),
                                    SecureUtility.md5(decodeString(3, '\u2CE3', 99).intern())), 10485760L);

                    // filter the list of pending requests and build the overall payload
                    requestBatch = collectRequests();

                    // collectRequests returns null rather than an empty builder, so having nothing
                    // stored counts as success without any network call.
                    if (requestBatch == null || requestBatch.isEmpty()) {
                        status = StatusCodes.SUCCESS;
                    } else {

                        networkManager.start(getContext());

                        decodeString(56, '\u370C', 331).intern();
                        // build request item from overall payload
                        IRequest request = PostRequestFactory.createPostRequest(requestBatch.getUrl(), requestBatch.buildPayload(),
                                new RequestCallback(this));

                        networkManager.addToRequestQueue(request, decodeString(21, '\u35BB', 102).intern());

                        // Returns after a callback or a timeout; after a timeout, status stays
                        // FAILURE unless a callback has already changed it.
                        awaitCompletion();
                    }
                } catch (Exception e) {
                    // An exception, including an interrupted wait, leaves status at FAILURE unless
                    // a callback has already changed it.
                    ExceptionManager.handleCaughtException(e, SDKSection.J.getValue());
                    decodeString(24, '\uA174', 123).intern();
                }
            } else {
                decodeString(34, '\0', 147).intern();
                // send pending requests through the request queue
                try {
                    // A fresh latch, so a countdown left from an earlier send cannot release this
                    // wait at once.
                    finishedLatch = new CountDownLatch(1);
                    syncWorker = new RequestQueueManager(decodeString(3, '\u2CE3', 99).intern(), getContext(), networkManager, this);
                    syncWorker.start();

                    awaitCompletion();
                    syncWorker.stop();

                    // Set after the queue stops, so this path returns SUCCESS even if
                    // onRequestFailed ran; only an exception leaves FAILURE.
                    status = StatusCodes.SUCCESS;
                } catch(Exception e) {
                    ExceptionManager.handleCaughtException(e, SDKSection.J.getValue());
                    decodeString(19, '\uF08D', 181).intern();
                }
            }
        }

        decodeString(12, '\uBE85', 35).intern();

        if (status == StatusCodes.SUCCESS) {
            decodeString(7, '\u2D87', 47).intern();
        } else {
            decodeString(6, '\uD16E', 54).intern();
        }

        return status;
    }

    /**
     * Timeouts do not throw. The wait lasts five minutes on API level 24 and above and TIME (two)
     * minutes below it. A count still above zero afterwards means no callback arrived.
     */
    private void awaitCompletion() throws InterruptedException {
        // this method waits for a request to notify the latch that it is finished
        final int TIME = 2;
        final int NEWER = 24;

        if(Build.VERSION.SDK_INT >= NEWER) {
            decodeString(26, '\uECE6', 200).intern();
            finishedLatch.await(5, TimeUnit.MINUTES);
        }else {
            decodeString(26, '\uE43B', 226).intern();
            finishedLatch.await(TIME, TimeUnit.MINUTES);

        }

        if(finishedLatch.getCount() > 0) {
            decodeString(35, '\0', 252).intern();
        }
    }

    /**
     * Walks every stored key once and adds valid items that the builder's URL check accepts. Items
     * for another URL stay on disk for a later batch, and missing or invalid entries are deleted.
     * A SerializeException on one key is logged and the walk continues. When addItem refuses an
     * item, its retry count is raised, it is written back and the walk stops. Example: keys A, B,
     * C, where A matches, B is invalid and C is refused, give a batch holding A; B is removed and
     * C is rewritten.
     */
    private RequestPayloadBuilder collectRequests() {

        final RequestPayloadBuilder builder = new RequestPayloadBuilder();

        for (String queuedIdentifier : folder.keysSet()) {

            try {
                ObjRequestItem peek = folder.peek(queuedIdentifier);

                if (peek != null && peek.isValid()) {

                    if (builder.matchesUrl(peek)) {
                        if (!builder.addItem(peek, queuedIdentifier)) {
                            // we've extracted as many new items as possible from folder, need to come back next time.
                            peek.increaseNumberOfRetries();

                            try {
                                folder.replace(peek,queuedIdentifier);
                            } catch (FileNotFoundException e) {
                                CaughtExceptionManager.handleException(e);
                            }
                            break;
                        }
                    } // else we must send these as a separate batch.
                } else { // missing or invalid entry
                    folder.silentRemove(queuedIdentifier);
                }

            } catch (SerializeException e) {
                ExceptionManager.handleCaughtException(e, SDKSection.J.getValue());
                decodeString(44, '\0', 287).intern();
            }
        }

        return (builder.isEmpty() ? null : builder);
    }

    @Override
    public final void setProcessing(boolean npi) {
        decodeString(47, '\0', 387).intern();
        // Releases the wait whatever the argument is, and leaves status unchanged.
        finishedLatch.countDown();
    }

    @Override
    public final void onRequestSucceeded() {
        decodeString(30, '\u5510', 455).intern();
        // Status is set before countDown so that doWork reads it once its wait returns.
        status = StatusCodes.SUCCESS;
        finishedLatch.countDown();
    }

    @Override
    public final void onRequestFailed() {
        status = StatusCodes.FAILURE;
        decodeString(21, '\0', 434).intern();
        finishedLatch.countDown();
    }

    @Override
    public final boolean isBusy() {
        // Reports busy until the job is either canceled or finished.
        return !isCanceled() && !isFinished();
    }
}
