/*
 * Keeps one INetworkManager per string key in a static map and, once started, sends requests
 * through a Volley RequestQueue built on a shared AndroidHttpClient with four network threads.
 * createInstance, getInstance and removeInstance treat a null key as "Default". start must run
 * before addToRequestQueue, which otherwise drops the request with a warning. start builds a
 * callback HandlerThread and the queue, then registers a local receiver whose broadcast stops the
 * manager on a short-lived thread. stop closes the client, stops the queue and quits the callback
 * thread, after which start can build them again.
 */
package com.lanmelix.core.network;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.lanmelix.core.Exceptions.CaughtExceptionManager;
import com.lanmelix.core.async.ICallback;
import com.lanmelix.core.async.SuccessCallback;
import com.lanmelix.core.log.ILogger;
import com.lanmelix.core.log.Logger;
import com.lanmelix.core.messaging.LocalMessageReceiver;
import com.lanmelix.core.messaging.LocalMessagesManager;
import com.lanmelix.core.volley.DefaultRetryPolicy;
import com.lanmelix.core.volley.ExecutorDelivery;
import com.lanmelix.core.volley.Request;
import com.lanmelix.core.volley.RequestQueue;
import com.lanmelix.core.volley.toolbox.BasicNetwork;
import com.lanmelix.core.volley.toolbox.DiskBasedCache;
import com.lanmelix.core.volley.toolbox.HttpClientStack;
import com.lanmelix.core.volley.toolbox.HttpStack;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * {@link NetworkManager} - one instance per unique key, containing the request queue
 * used as main point of communication between all requests.
 */
public class NetworkManager implements INetworkManager {

    /**
     * Tag used in cancelling requests.
     */
    private static final String DEFAULT_REQUEST_TAG = "default_tag";

    /**
     * Intent action of the local broadcast that makes a started manager stop itself through
     * mMessageReceiver.
     */
    public static final String CERTIFICATE_CHANGE_KEY = "D79CA527-808D-462E-BFB0-4E1E091CFA1A";
    /**
     * The default socket timeout in milliseconds
     */
    private static final int REQUEST_TIMEOUT_MS = 30 * 1000;
    /**
     * The default user agent type
     */
    protected static final String USER_AGENT = "CoreUtils/0";
    /**
     * Stands in for a null key in createInstance, getInstance and removeInstance, so null and
     * "Default" name the same manager.
     */
    protected static final String defaultUniqueIdentifier = "Default";

    protected static final ILogger logger = new Logger();
    /**
     * The created managers, by unique key
     */
    private static final Map<String, INetworkManager> managersMap = new HashMap<>();
    /**
     * Context from the last start call that got past the started and starting checks; stop does
     * not clear it.
     */
    protected Context ctx;
    /**
     * Share the same HTTPClient.
     */
    private AndroidHttpClient httpClient;
    /**
     * The {@link RequestQueue} currently associated with this manager.
     */
    private RequestQueue mRequestQueue;
    /**
     * Set only after the queue is built and running, and addToRequestQueue drops requests while it
     * is false; volatile so callers of addToRequestQueue, which takes no lock, see the change made
     * by stop.
     */
    private volatile boolean mIsStarted = false;
    /**
     * Blocks a second start while one is under way, and that second call returns without invoking
     * its callback; stop clears it.
     */
    private volatile boolean mIsStarting = false;
    /**
     * Thread whose looper delivers queue responses, so callbacks run off the main thread; created
     * in start and quit in stop.
     */
    private HandlerThread handlerThread;
    private Handler callbackHandler;
    /**
     * On the broadcast, stops the manager registered under this uniqueKey on a new HandlerThread,
     * so the thread delivering the broadcast does not wait for stop's lock or for the client to
     * close.
     */
    private LocalMessageReceiver mMessageReceiver = new LocalMessageReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final HandlerThread handlerThread = new HandlerThread("stopNetwork");
            handlerThread.start();
            Runnable stopAllTask = new Runnable() {
                @Override
                public void run() {
                    try {
                        // Looked up by key rather than using this, so whichever manager the map
                        // holds for the key at that moment is stopped; null if it was removed.
                        INetworkManager manager = NetworkManager.getInstance(uniqueKey);
                        if (manager != null) {
                            manager.stop();
                        }

                    } catch (Throwable e) {
                        // Errors are reported and swallowed so the task always reaches quit below.
                        logger.e(e);
                        CaughtExceptionManager.handleException(e);
                    }
                    // Each broadcast starts one thread, and this ends it once the stop has run.
                    handlerThread.quit();
                }
            };

            Handler handler = new Handler(handlerThread.getLooper());
            handler.post(stopAllTask);

        }
    };
    protected final String uniqueKey;

    protected NetworkManager(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    /**
     * Callers hold the class lock, as createInstance does; a key already in the map returns the
     * existing manager, so a key never gets a second manager while the first is registered.
     */
    private static INetworkManager createInstanceWithKey(String uniqueKey) {
        logger.d("createInstanceWithKey()");
        if (managersMap.containsKey(uniqueKey)) {
            return getInstance(uniqueKey);
        }
        INetworkManager networkManager = new NetworkManager(uniqueKey);
        managersMap.put(uniqueKey, networkManager);
        return networkManager;
    }

    /**
     * {@see NetworkManager#createInstance(String)}
     *
     * @param uniqueKey representing the instance of the manager
     * @return NetworkManager instance
     */
    synchronized public static INetworkManager createInstance(String uniqueKey) {

        logger.d("createInstance()");
        // createInstance(null) and createInstance("Default") therefore return the same manager.
        if (uniqueKey == null) {
            uniqueKey = defaultUniqueIdentifier;
        }

        return createInstanceWithKey(uniqueKey);

    }
    /**
     * Returns null for a key that was never created or has been removed.
     */
    synchronized public static INetworkManager getInstance(String uniqueKey) {

        if (uniqueKey == null) {
            uniqueKey = defaultUniqueIdentifier;
        }

        return managersMap.get(uniqueKey);
    }

    /**
     * Only drops the map entry and does not stop the manager; returns the removed manager, or null
     * if none was registered.
     */
    synchronized public static INetworkManager removeInstance(String uniqueKey) {

        if (uniqueKey == null) {
            uniqueKey = defaultUniqueIdentifier;
        }
        return managersMap.remove(uniqueKey);
    }

    /**
     * Start all set up managers
     *
     * @param context the application packageContext
     */
    public static void startAll(Context context) {

        // Starts every registered manager with the same context; one that is already started just
        // logs and returns.
        Collection<INetworkManager> managers = managersMap.values();

        for (INetworkManager manager : managers) {
            manager.start(context);
        }
    }

    /**
     * Stop all started managers
     */
    public static void stopAll() {

        // Each stop locks that manager, not the class.
        Collection<INetworkManager> managers = managersMap.values();

        for (INetworkManager manager : managers) {
            manager.stop();
        }
    }

    @Override
    public <T, P extends Request<T>> void addToRequestQueue(IRequest<T, P> request) {
        // The tag used here is the same one an empty tag maps to, so cancelling "default_tag"
        // cancels both kinds.
        addToRequestQueue(request, DEFAULT_REQUEST_TAG);
    }

    @Override
    public <T, P extends Request<T>> void addToRequestQueue(IRequest<T, P> request, String tag) {

        // Requests added before start or after stop are not queued at all, so no response reaches
        // their callbacks.
        if (!mIsStarted) {
            logger.w("addToRequestQueue - not started yet");
            return;
        }

        try {
            logger.d("addToRequestQueue() - add new request to queue. tag:", tag);
            // Set the default tag if tag is empty
            request.setRequestTag(TextUtils.isEmpty(tag) ? DEFAULT_REQUEST_TAG : tag);

            // Caching is forced off for every queued request, overriding what the request's
            // constructor set.
            request.setRequestShouldCache(false);

            // Each attempt times out after 30000 ms, and max retries 1 allows one retry; with
            // Volley's backoff of timeout += timeout × 1, the retry waits 30000 + 30000 = 60000
            // ms.
            request.setRequestRetryPolicy(new RetryRequestPolicy<>(new DefaultRetryPolicy(REQUEST_TIMEOUT_MS, 1, 1)));

            // In this class getNetworkErrorCallback returns null, so no error callback is set
            // unless a subclass overrides it.
            request.setErrorCallback(getNetworkErrorCallback());

            mRequestQueue.add(request.getRequest());
        } catch (Exception e) {
            // Failures are reported and logged instead of thrown, so the caller gets no sign that
            // the request was not queued.
            CaughtExceptionManager.handleException(e);
            logger.e(e, "addToRequestQueue() - error.");
        }
    }

    /**
     * Cancels every queued or running request with that tag; before start or after stop there is
     * no queue and nothing happens.
     */
    @SuppressWarnings("unused")
    @Override
    public void cancelPendingRequests(String tagRequests) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tagRequests);
        }
    }

    /**
     * Create request to do on volley
     *
     * @param ctx the Application packageContext
     * @return Queue, containing instance of the request
     */
    private RequestQueue createRequestQueue(final Context ctx) {
        // Volley's disk cache lives in a "CoreUtils" folder under the app cache dir.
        final File rootCache = new File(ctx.getCacheDir(), "CoreUtils");

        final HttpStack httpStack = createHttpStack(ctx);

        final BasicNetwork network = new BasicNetwork(httpStack);

        // Responses go to the callback thread made in start; when that handler is null, delivery
        // uses the main thread.
        Handler callbackHandler = this.callbackHandler;
        if (callbackHandler == null) {
            callbackHandler = new Handler(Looper.getMainLooper());
        }

        // The 4 is the number of network dispatcher threads running requests in parallel.
        RequestQueue myQueue = new RequestQueue(new DiskBasedCache(rootCache), network, 4, new ExecutorDelivery(callbackHandler));

        return myQueue;
    }

    /**
     * Subclasses can override this to supply another stack. The user agent becomes package name
     * plus version code, for example "com.example.app/12" for versionCode 12, and stays
     * "CoreUtils/0" if the package can't be found. The client is kept so stop can close it.
     */
    protected HttpStack createHttpStack(Context ctx) {
        String userAgent = USER_AGENT;

        try {
            String packageName = ctx.getPackageName();
            PackageInfo info = ctx.getPackageManager().getPackageInfo(packageName, 0);
            userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        this.httpClient = AndroidHttpClient.newInstance(userAgent);

        return new HttpClientStack(this.httpClient);
    }

    /**
     * Hook for subclasses; the null returned here means addToRequestQueue attaches no error
     * callback.
     */
    protected ICallback<Exception> getNetworkErrorCallback() {
        return null;
    }

    /**
     * Hook so a subclass can register its own receiver in start.
     */
    protected LocalMessageReceiver getReceiver() {
        return this.mMessageReceiver;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    /**
     * Reads the same flag as isStarted.
     */
    public boolean isRunning() {
        return this.mIsStarted;
    }

    /**
     * Check if the service was started
     *
     * @return TRUE if we could start processing messages - FALSE otherwise.
     */
    @Override
    public boolean isStarted() {
        return mIsStarted;
    }

    /**
     * Starts the requests manager.
     * <p>
     * <strong>Important</strong>: {@link #stop()} method must be called when
     * task completed to free resources
     * </p>
     *
     * @param ic the application packageContext
     * @throws NullPointerException if we receive NULL packageContext
     */
    @Override
    public synchronized void start(Context ic) throws NullPointerException {
        // This overload holds the instance lock, while start(ic, callback) called directly does
        // not.
        start(ic, null);
    }


    /**
     * {@see NetworkManager#start()}
     *
     * @param ic       the application packageContext
     * @param callback onStartCallback, called after the start operation was completed.
     * @throws NullPointerException if we receive NULL packageContext
     */
    @Override
    public void start(Context ic, SuccessCallback<Boolean> callback) throws NullPointerException {
        logger.d("start() - start Network manager");
        // A null context throws before any state changes.
        if (null == ic) {
            throw new NullPointerException("Content can't be NULL");
        }

        // An already started manager reports success to the callback at once.
        if (mIsStarted) {
            logger.w("start - Already started");
            if (callback != null) {
                callback.onFinished(true);
            }
            return;
        }

        if (mIsStarting) {
            logger.w("start - Already starting");
            return;
        }
        mIsStarting = true;

        // inner packageContext must be initialized first.
        ctx = ic;

        try {
            // The thread name carries the key, for example "NetCallback_Default". A failure here
            // is only reported, and createRequestQueue then uses whatever callbackHandler holds,
            // or the main thread if it is null.
            handlerThread = new HandlerThread("NetCallback_" + uniqueKey);
            handlerThread.start();
            callbackHandler = new Handler(handlerThread.getLooper());
        } catch (Throwable t) {
            CaughtExceptionManager.handleException(t);
            logger.e(t, "NetworkManager.start() - error while trying to start.");
        }


        try {
            // Instantiate the RequestQueue
            mRequestQueue = createRequestQueue(ic);

            // Starts the cache and network dispatcher threads.
            mRequestQueue.start();

            // Set only once the queue is running, so addToRequestQueue never sees a started
            // manager without a queue.
            mIsStarted = true;
            mIsStarting = false;
            // Listens for CERTIFICATE_CHANGE_KEY broadcasts so mMessageReceiver can stop this
            // manager.
            LocalMessagesManager.getInstance(ic).registerReceiver(this.getReceiver(), new IntentFilter(CERTIFICATE_CHANGE_KEY));

            if (callback != null) {
                callback.onFinished(true);
            }
        } catch (Throwable t) {
            CaughtExceptionManager.handleException(t);
            logger.e(t, "NetworkManager.start() - error while trying to start.");
        }

    }

    /**
     * Stop the Controller and release resources
     */
    @Override
    synchronized public void stop() {

        // Cleared first so addToRequestQueue rejects new requests while resources are released.
        mIsStarted = false;

        if (this.httpClient != null) {
            this.httpClient.close();
            this.httpClient = null;
        }

        // Bookkeeping
        if (mRequestQueue != null) {
            // Stops the dispatcher threads; the next start builds a new queue.
            mRequestQueue.stop();
            mRequestQueue = null;
        }

        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }

        // Reset so a later start is not turned away as already starting.
        mIsStarting = false;
    }


}
