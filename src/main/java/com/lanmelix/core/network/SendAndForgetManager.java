/*
 * Saves POST requests to disk, in one folder per key, and sends them one at a time through an
 * INetworkManager while the device is connected. postJsonStringToUrl stores an item and wakes a
 * single-thread executor, which sends the folder's head item only when the manager is started, the
 * network flag is set and the sending flag can be claimed. Success removes the item and moves to
 * the next one. An error while connected raises the item's retry count and tries again a second
 * later, while an error without network clears the flag and waits for the next connect event.
 * start must run before anything is sent, and stop unregisters the network callbacks.
 */
package com.lanmelix.core.network;

import android.content.Context;
import android.content.Intent;

import com.lanmelix.core.Exceptions.CaughtExceptionManager;
import com.lanmelix.core.async.SuccessCallback;
import com.lanmelix.core.io.BaseRestrictedFolder;
import com.lanmelix.core.io.IRestrictedFolder;
import com.lanmelix.core.io.ObjRequestItem;
import com.lanmelix.core.io.fuj.ReportData;
import com.lanmelix.core.log.ILogger;
import com.lanmelix.core.log.Logger;
import com.lanmelix.core.security.SecureUtility;
import com.lanmelix.core.util.GenericEventType;
import com.lanmelix.core.util.NetworkEventsReceiver;
import com.lanmelix.core.util.SerializeException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * {@link SendAndForgetManager} class is responsible of persisting the data or json strings that we want to send to the api,
 * and doesn't care about the status of the request
 * <p>
 * the items are persisted to disk and sent out one by one when network is available.
 * on success we delete it from disk.
 * on failure we keep it and try again later. (when the user gets good network again!)
 */
public class SendAndForgetManager {

    private static final ILogger logger = new Logger();
    private static final String handlerThreadTag = "SendAndForgetManager";
    private static final String networkRequestTag = "SendAndForgetManager request tag";
    private static final String defaultUniqueIdentifier = "Default";
    private static final Map<String, SendAndForgetManager> managersMap = new HashMap<>();
    /**
     * postJsonStringToUrl adds this to the current time when building each ObjRequestItem; 7 × 24
     * × 3600 × 1000 = 604800000.
     */
    private static final long defaultItemTimeout = 604800000; // 7 days in milliseconds
    private final Context context;
    private final String uniqueKey;
    /**
     * Disk-backed queue of pending items, created with a size argument of 10 × 1024 × 1024 =
     * 10485760.
     */
    private final IRestrictedFolder<ObjRequestItem> folder;
    private final INetworkManager networkManager;
    private final NetworkEventsReceiver networkReceiver;
    /**
     * One thread runs every send attempt and scheduled retry, so the executor never starts two
     * sends at once.
     */
    private final ScheduledExecutorService threadExecutor = Executors.newScheduledThreadPool(1);
    /**
     * Set only by the connect and disconnect callbacks; until a connect event sets it, every send
     * attempt is skipped.
     */
    private AtomicBoolean haveNetwork = new AtomicBoolean(false);
    private AtomicBoolean started = new AtomicBoolean(false);
    /**
     * True from the moment a send is claimed until the item succeeds, fails without network, the
     * folder turns out empty, or a retry task runs.
     */
    private AtomicBoolean sending = new AtomicBoolean(false);

    /**
     * Registered for both WiFi and mobile connect events; marks the network up and tries to send
     * the head item.
     */
    private SuccessCallback<Intent> networkConnectedCallback = new SuccessCallback<Intent>() {
        @Override
        public void onFinished(Intent value) {
            logger.d("networkConnectedCallback()");
            haveNetwork.set(true);
            sendOneFromQueueIfIdle();
        }
    };
    /**
     * Only clears the flag; a request already in flight still finishes, and if it fails now it
     * clears sending instead of retrying.
     */
    private SuccessCallback<Intent> networkDisconnectedCallback = new SuccessCallback<Intent>() {
        @Override
        public void onFinished(Intent value) {
            logger.d("networkDisconnectedCallback()");
            haveNetwork.set(false);
        }
    };

    /**
     * Each key gets its own folder, named by the MD5 of the key, under the files dir, so items
     * queued under different keys are kept apart.
     */
    private SendAndForgetManager(String uniqueKey, Context context, INetworkManager networkManager) throws IOException {
        logger.d("SendAndForgetManager()");
        this.context = context;
        this.uniqueKey = uniqueKey;

        this.folder = new BaseRestrictedFolder<>(new File(getSDKFilesDir(context), SecureUtility.md5(uniqueKey)), 10 * 1024 * 1024);
        this.networkManager = networkManager;
        this.networkReceiver = new NetworkEventsReceiver(context);
    }

    /**
     * A key already in the map returns its existing manager, and the context and network manager
     * passed in are ignored.
     */
    synchronized public static SendAndForgetManager createInstance(String uniqueKey, Context context, INetworkManager networkManager) throws IOException {

        logger.d("createInstance()");
        if (uniqueKey == null) {
            uniqueKey = defaultUniqueIdentifier;
        }
        return createInstanceWithKey(uniqueKey, context, networkManager);
    }

    private static SendAndForgetManager createInstanceWithKey(String uniqueKey, Context context, INetworkManager networkManager) throws IOException {
        logger.d("createInstanceWithKey()");
        if (managersMap.containsKey(uniqueKey)) {
            return getInstance(uniqueKey);
        }
        SendAndForgetManager sendAndForget = new SendAndForgetManager(uniqueKey, context, networkManager);
        managersMap.put(uniqueKey, sendAndForget);
        return sendAndForget;
    }

    /**
     * For the package "com.lanmelix.core.network" this returns "lanmelix".
     */
    private static String getFlavorName() {
        String className = SendAndForgetManager.class.getPackage().getName();
        String[] classNamePieces = className.split("\\.");
        if (classNamePieces.length > 0) {
            // the second piece of the package name is used as the flavor name
            return classNamePieces[1];
        } else {
            return "default";
        }
    }

    synchronized public static SendAndForgetManager getInstance(String uniqueKey) {
        logger.d("getInstance()");
        if (uniqueKey == null) {
            uniqueKey = defaultUniqueIdentifier;
        }
        return managersMap.get(uniqueKey);
    }

    private INetworkManager getNetworkManager() {
        return networkManager;
    }

    /**
     * Items live under the app's files dir, in a folder named by getFlavorName.
     */
    private static String getSDKFilesDir(Context context) {
        return context.getFilesDir() + "/" + SendAndForgetManager.getFlavorName();
    }

    /**
     * Acts only on an item still in the folder; an item that fails to serialize is removed instead
     * of being kept.
     */
    private void increaseRetriesCount(String itemKey, ObjRequestItem persistedItem) {
        if (this.folder.contains(itemKey)) {
            persistedItem.increaseNumberOfRetries();
            try {
                this.folder.replace(persistedItem, itemKey);
            } catch (FileNotFoundException fileNotFoundException) {
                CaughtExceptionManager.handleException(fileNotFoundException);
                logger.e(fileNotFoundException, "increaseRetriesCount()");
            } catch (SerializeException serializeException) {
                CaughtExceptionManager.handleException(serializeException);
                logger.e(serializeException, "increaseRetriesCount() - corrupted item - remove");
                this.folder.remove(itemKey);
            }
        }
    }

    /**
     * Builds the callback for one item, which decides whether it is deleted, retried or left for
     * the next connect event.
     */
    private NetworkCallback<ReportData> itemSendingCallback(final ObjRequestItem persistedItem, final String itemKey) {

        logger.d("itemSendingCallback() - return the callback");

        return new NetworkCallback<ReportData>() {
            @Override
            public void onError(Object error) {

                logger.d("itemSendingCallback() - Current item error %s", error.toString());


                try {

                    // Example: a failure while connected raises the item's retry count and sends
                    // the same head item again after 1 second; a failure after a disconnect event
                    // leaves the item on disk until a connect callback triggers a new send.
                    if (haveNetwork.get()) {
                        //increase retry count (the persisted item in the folder) - then call scheduleRetry()
                        increaseRetriesCount(itemKey, persistedItem);
                        scheduleRetry(1, TimeUnit.SECONDS);
                    } else {
                        //no network? stop scheduling and reset the flag so it can be called again from the outside
                        sending.set(false);
                    }

                } catch (Throwable e) {
                    // Errors are only logged so they don't reach whoever invoked onError.
                    logger.e(e, "itemSendingCallback.onError()");
                }

            }

            // Headers are not used.
            @Override
            public void onHeaders(Map<String, String> headers) {

            }

            @Override
            public void onFinished(ReportData networkResult) {

                // The item is deleted only here, after a successful response, and its deletion is
                // what lets the next peek return the following item.
                logger.d("itemSendingCallback() - finished current item");

                //remove the item from the folder
                folder.remove(itemKey);

                //we can be sure that we can go on to the next one only when we are here!
                sending.set(false);

                //now we'll try the next one in line!
                sendOneFromQueueIfIdle();

            }
        };
    }

    /**
     * Runs on the executor after the delay and clears sending itself so the retried task can claim
     * it again; the item that failed was not removed, so the peek returns it again.
     */
    private void scheduleRetry(long delay, TimeUnit unit) {
        threadExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                sending.set(false);
                sendOneFromQueueIfIdleTask();
            }
        }, delay, unit);
    }

    /**
     * Sends the data string's bytes in the platform default charset, or no body when the data is
     * null.
     */
    private void sendActualRequest(ObjRequestItem model, final String itemKey) {
        logger.d("sendActualRequest()");

        String itemData = model.getData();
        byte[] data = null;
        if (itemData != null) {
            data = itemData.getBytes();
        }

        NetworkCallback<ReportData> callback = itemSendingCallback(model, itemKey);

        // The true passed for caching is overridden, because addToRequestQueue turns caching off.
        PostRequestWithObjResponse request = new PostRequestWithObjResponse(model.getUrl(), data, true, false, callback);

        // Every item shares this tag, so cancelling it on the network manager cancels every
        // pending send.
        networkManager.addToRequestQueue(request, networkRequestTag);
    }


    /**
     * Runs with sending already claimed; peeks the head item, skipping corrupted ones, and either
     * sends it or clears sending when the folder is empty.
     */
    private void sendOneFromQueue() {

        logger.d("sendOneFromQueue() - enter");

        ObjRequestItem model = null;

        boolean shouldExit = false;
        boolean removedItem;

        // Loops until a readable item is found or peek returns null; each SerializeException
        // removes the head item, so two corrupted files followed by a good one take three passes.
        while ((model == null) && (shouldExit == false)) {

            removedItem = false;

            // try to get an item from the persised folder
            try {
                model = folder.peek();
            } catch (SerializeException ex) {
                CaughtExceptionManager.handleException(ex);
                logger.e(ex, "sendOneFromQueue() - possibly corrupted file - remove and try another one");
                //remove the last "head" item
                folder.remove();
                removedItem = true;
            }

            // if no exception - stop when the folder is empty
            if (removedItem == false) {

                if (model == null) {
                    // no more items
                    shouldExit = true;
                }
            }
        }

        if (model != null) {
            // The item's timestamp, as a string, is its key in the folder, used later to remove it
            // or update its retry count.
            logger.d("sendOneFromQueue() - will send one");
            //now send it!
            String itemKey = String.valueOf(model.getItemTimestamp());

            // try to send it.
            sendActualRequest(model, itemKey);
        } else {
            // Nothing to send, so free the flag for the next post or connect event.
            sending.set(false);
            logger.d("sendOneFromQueue() - don't have persisted file to send");
        }

    }

    // queues the send task on the background executor
    private void sendOneFromQueueIfIdle() {

        logger.d("sendOneFromQueueIfIdle() - enter");

        // Hands the work to the executor so callers, including network callbacks and response
        // callbacks, return at once.
        threadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                sendOneFromQueueIfIdleTask();
            }
        });

    }

    // this is the actual task! runs on background thread!
    private void sendOneFromQueueIfIdleTask() {
        // Checks three things in order: started, network, then an atomic claim of sending; only
        // the caller that flips sending from false to true sends, so two triggers at once cannot
        // both start a send.
        if (started.get()) {
            if (haveNetwork.get()) {

                if (sending.compareAndSet(false, true)) {
                    logger.d("sendOneFromQueueIfIdle() - sending");
                    sendOneFromQueue();
                } else {
                    logger.d("sendOneFromQueueIfIdle() - not idle");
                }
            } else {
                logger.d("sendOneFromQueueIfIdle() - no network");
            }
        } else {
            logger.d("sendOneFromQueueIfIdle() - not started");
        }
    }

    /**
     * Saves the item before triggering a send, so it stays on disk until a send succeeds; items
     * posted before start wait in the folder.
     */
    public void postJsonStringToUrl(String url, String data) {

        logger.d("postJsonStringToUrl() - enter");

        ObjRequestItem model = new ObjRequestItem(url, data, System.currentTimeMillis() + defaultItemTimeout);

        folder.put(model);

        sendOneFromQueueIfIdle();

    }


    /**
     * connect to network
     */
    public void start() {

        logger.d("start()");

        // Starts the network manager first, so its queue exists before any item is sent.
        getNetworkManager().start(context);

        this.networkReceiver.registerReceiver(context);
        this.networkReceiver.registerCallback(GenericEventType.ConnectedByWiFi, handlerThreadTag, networkConnectedCallback);
        this.networkReceiver.registerCallback(GenericEventType.ConnectedByMobile, handlerThreadTag, networkConnectedCallback);
        this.networkReceiver.registerCallback(GenericEventType.NotConnected, handlerThreadTag, networkDisconnectedCallback);

        // Set only after the callbacks are registered; the send below runs only if a connect event
        // has already set haveNetwork.
        started.set(true);

        sendOneFromQueueIfIdle();
    }

    /**
     * disconnect from network
     */
    public void stop() {

        logger.d("stop()");

        // After this, the network manager drops newly added requests and started=false blocks
        // further sends; saved items stay on disk for the next start.
        getNetworkManager().stop();

        started.set(false);

        //unregister receivers
        this.networkReceiver.unregisterCallback(GenericEventType.ConnectedByWiFi, handlerThreadTag);
        this.networkReceiver.unregisterCallback(GenericEventType.ConnectedByMobile, handlerThreadTag);
        this.networkReceiver.unregisterCallback(GenericEventType.NotConnected, handlerThreadTag);
        this.networkReceiver.unregisterReceiver(context);

    }
}
