/*
 * Delivers intents to LocalMessageReceiver objects inside the process, choosing targets by
 * IntentFilter matching. Receivers are held only through weak references and are indexed two ways:
 * by uid string (allReceivers, mReceivers) and by action (mActions). sendBroadcast matches under
 * the mReceivers lock, queues a BroadcastRecord and posts one message so the main-looper handler
 * runs executePendingBroadcasts. sendBroadcastSync drains that queue on the calling thread
 * instead. Records whose receiver has been collected are pruned after a delivery round.
 * getInstance shares one manager built on the application context.
 */
package com.lanmelix.core.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lanmelix.core.Exceptions.CaughtExceptionManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class LocalMessagesManager {
    /**
     * When false, verbose logging happens only for intents that carry FLAG_DEBUG_LOG_RESOLUTION.
     */
    private static final boolean DEBUG = false;
    private static final String TAG = "LocalMessagesManager";

    private final Context mAppContext;

    /**
     * Key is String.valueOf(uid), and the value lists every filter registered for that receiver,
     * so unregistering knows which action lists to prune. This map also serves as the lock for the
     * registry and for the pending queue.
     */
    private final HashMap<String, ArrayList<IntentFilter>> mReceivers = new HashMap<>();
    /**
     * Maps each action to the records whose filter lists it. A receiver registered for actions A
     * and B has one record, and that record sits in both lists.
     */
    private final HashMap<String, ArrayList<ReceiverRecord>> mActions = new HashMap<>();

    /**
     * Holds one record per uid, so a later registerReceiver for the same receiver replaces the
     * earlier entry. It is concurrent so that cleanEmptyRefs can remove entries while iterating.
     */
    private final Map<String,ReceiverRecord> allReceivers = new ConcurrentHashMap<>();

    /**
     * Filled by sendBroadcast and drained by executePendingBroadcasts; it is only touched while
     * mReceivers is held.
     */
    private final ArrayList<BroadcastRecord> mPendingBroadcasts = new ArrayList<>();

    static final int MSG_EXEC_PENDING_BROADCASTS = 1;

    private final Handler mHandler;

    /**
     * Guards creation of the singleton in getInstance, separate from the registry lock.
     */
    private static final Object mLock = new Object();
    private static LocalMessagesManager mInstance;

    /**
     * Calls unregisterReceiver for every uid in allReceivers whose receiver was collected; live
     * receivers stay registered. Removing entries while iterating is allowed because
     * allReceivers is a ConcurrentHashMap.
     */
    private void cleanEmptyRefs() {
        for(Map.Entry<String, ReceiverRecord> entryAt : allReceivers.entrySet()) {
            String key = entryAt.getKey();
            if (entryAt.getValue().receiverRef.get() != null) {
                continue;
            }
            try {
                //Check on integers
                int uid = Integer.parseInt(key);
                // The by-uid unregister also drops, from every action list it visits, any other
                // record whose receiver has been collected.
                unregisterReceiver(uid);
            }catch (NumberFormatException e){

            }
        }
    }

    /**
     * Pairs a filter with a weak reference, so registering never keeps a receiver alive.
     * broadcasting is a scratch flag used within one sendBroadcast call: a filter listing the same
     * action twice puts the record in that action's list twice, and the flag stops it from being
     * queued twice.
     */
    private static class ReceiverRecord {
        final IntentFilter filter;
        final WeakReference<LocalMessageReceiver> receiverRef;
        boolean broadcasting;
        ReceiverRecord(IntentFilter _filter, LocalMessageReceiver _receiver) {
            filter = _filter;
            receiverRef = new WeakReference<>(_receiver);
        }

        /**
         * Used by the debug logs; it prints "null" in place of a receiver that has been collected.
         */
        @Override
        public String toString() {
            final StringBuilder builder = new StringBuilder(128);
            LocalMessageReceiver receiver = receiverRef.get();
            if (receiver != null){
                builder.append("Receiver{");
                builder.append(receiver);
                builder.append(" filter=");
                builder.append(filter);
                builder.append("}");
            }else{
                builder.append("Receiver{null");
                builder.append(" filter=");
                builder.append(filter);
                builder.append("}");
            }

            return builder.toString();
        }

    }

    /**
     * One queued delivery: the intent plus the records matched for it when it was sent.
     */
    private static class BroadcastRecord {
        final Intent intent;
        final ArrayList<ReceiverRecord> receivers;

        BroadcastRecord(Intent _intent, ArrayList<ReceiverRecord> _receivers) {
            intent = _intent;
            receivers = _receivers;
        }
    }

    /**
     * Loops until the queue is empty. Each round copies and clears the queue under the lock, then
     * calls onReceive outside it, so other threads can register or send while receivers run. A
     * broadcast sent from inside onReceive is picked up in the next round. An exception stops the
     * current batch, and records already taken from the queue are not put back.
     */
    private void executePendingBroadcasts() {
        while (true) {
            final BroadcastRecord[] brs;
            boolean needCleanupRefs = false;
            synchronized (mReceivers) {
                final int N = mPendingBroadcasts.size();
                if (N <= 0) {
                    return;
                }
                brs = new BroadcastRecord[N];
                mPendingBroadcasts.toArray(brs);
                mPendingBroadcasts.clear();
            }
            for (int i = 0; i < brs.length; i++) {
                final BroadcastRecord br = brs[i];
                final int nbr = br.receivers.size();
                for (int j = 0; j < nbr; j++) {
                    // The weak reference can be cleared between send and delivery; such records
                    // are skipped and marked for cleanup.
                    LocalMessageReceiver receiver =  br.receivers.get(j).receiverRef.get();
                    if (receiver != null) {
                        receiver.onReceive(mAppContext, br.intent);
                    } else
                        needCleanupRefs = true;
                }
            }
            // Cleanup runs once per round, after every record in the batch has been handled.
            if (needCleanupRefs)
                cleanEmptyRefs();
        }
    }

    /**
     * Only the first call's context matters; later context arguments are ignored. Holding the
     * application context keeps an Activity from being retained by the singleton.
     */
    public static LocalMessagesManager getInstance(Context context) {

        synchronized (mLock) {
            if (mInstance == null) {
                mInstance = new LocalMessagesManager(context.getApplicationContext());
            }
            return mInstance;
        }

    }

    /**
     * Removes the uid from both uid maps, then visits each action of each of its filters and drops
     * records that belong to this uid or whose receiver is gone. An action key is deleted when its
     * list becomes empty. Example: uid 3 registered for A and B, with A=[r3,r5] and B=[r3]; after
     * the call A=[r5] and B is removed. A uid with no filters returns right after the map
     * removals.
     */
    private void unregisterReceiver(int receiverId){
        synchronized (mReceivers){
            allReceivers.remove(String.valueOf(receiverId));
            final ArrayList<IntentFilter> filters = mReceivers.remove(String.valueOf(receiverId));
            if (filters == null) {
                return;
            }
            for (int i1=0; i1<filters.size(); i1++) {
                final IntentFilter filter = filters.get(i1);
                for (int i2=0; i2<filter.countActions(); i2++) {
                    final String action = filter.getAction(i2);
                    final ArrayList<ReceiverRecord> receivers = mActions.get(action);
                    if (receivers != null) {
                        for (int i=0; i<receivers.size(); i++) {
                            final LocalMessageReceiver currentReceiver = receivers.get(i).receiverRef.get();
                            if (currentReceiver == null || currentReceiver.uid == receiverId) {
                                receivers.remove(i);
                                // Steps back so the element that shifted into slot i is checked
                                // too.
                                i--;
                            }
                        }
                        if (receivers.size() <= 0) {
                            mActions.remove(action);
                        }
                    }
                }
            }
        }
    }

    private LocalMessagesManager(Context context){

        mAppContext = context;

        // Bound to the main looper, so queued broadcasts reach receivers on the main thread. Any
        // Throwable is handed to CaughtExceptionManager instead of escaping the looper.
        mHandler = new Handler(mAppContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        case MSG_EXEC_PENDING_BROADCASTS:
                            executePendingBroadcasts();
                            break;
                        default:
                            super.handleMessage(msg);
                    }
                } catch (Throwable e) {
                    CaughtExceptionManager.handleException(e);
                }
            }
        };
    }

    /**
     * Duplicates are not checked. Registering the same receiver twice adds a second record to each
     * action list, so one send delivers to that receiver twice, while allReceivers keeps only the
     * newest record.
     */
    public final void registerReceiver(LocalMessageReceiver receiver, IntentFilter filter) {
        synchronized (mReceivers) {
            ReceiverRecord entry = new ReceiverRecord(filter, receiver);
            allReceivers.put(String.valueOf(receiver.uid), entry);
            ArrayList<IntentFilter> filters = mReceivers.get(String.valueOf(receiver.uid));
            if (filters == null) {
                filters = new ArrayList<IntentFilter>(1);
                mReceivers.put(String.valueOf(receiver.uid), filters);
            }
            filters.add(filter);
            for (int i=0; i<filter.countActions(); i++) {
                String action = filter.getAction(i);
                ArrayList<ReceiverRecord> entries = mActions.get(action);
                if (entries == null) {
                    entries = new ArrayList<ReceiverRecord>(1);
                    mActions.put(action, entries);
                }
                entries.add(entry);
            }
        }
    }


    /**
     * Only records listed under the intent's action are tested. The method returns true when at
     * least one filter matched and a batch was queued for delivery on the main thread, and false
     * when nothing matched.
     */
    public final boolean sendBroadcast(Intent intent) {
        synchronized (mReceivers) {
            final String action = intent.getAction();
            final String type = intent.resolveTypeIfNeeded(
                    mAppContext.getContentResolver());
            final Uri data = intent.getData();
            final String scheme = intent.getScheme();
            final Set<String> categories = intent.getCategories();

            final boolean debug = DEBUG ||
                    ((intent.getFlags() & Intent.FLAG_DEBUG_LOG_RESOLUTION) != 0);
            if (debug) Log.v(
                    TAG, "Resolving type " + type + " scheme " + scheme
                            + " of intent " + intent);

            ArrayList<ReceiverRecord> entries = mActions.get(intent.getAction());
            if (entries != null) {
                if (debug) Log.v(TAG, "Action list: " + entries);

                ArrayList<ReceiverRecord> receivers = null;
                for (int i=0; i<entries.size(); i++) {
                    ReceiverRecord receiver  = entries.get(i);
                    if (debug) Log.v(TAG, "Matching against filter " + receiver.filter);

                    if (receiver.broadcasting) {
                        if (debug) {
                            Log.v(TAG, "  Filter's target already added");
                        }
                        continue;
                    }

                    // match returns a negative NO_MATCH_* code on failure and a non-negative value
                    // on success; the last argument is only a log tag.
                    int match = receiver.filter.match(action, type, scheme, data,
                            categories, "LocalBroadcastManager");
                    if (match >= 0) {
                        if (debug) Log.v(TAG, "  Filter matched!  match=0x" +
                                Integer.toHexString(match));
                        if (receivers == null) {
                            receivers = new ArrayList<ReceiverRecord>();
                        }
                        receivers.add(receiver);
                        receiver.broadcasting = true;
                    } else {
                        if (debug) {
                            String reason;
                            switch (match) {
                                case IntentFilter.NO_MATCH_ACTION: reason = "action"; break;
                                case IntentFilter.NO_MATCH_CATEGORY: reason = "category"; break;
                                case IntentFilter.NO_MATCH_DATA: reason = "data"; break;
                                case IntentFilter.NO_MATCH_TYPE: reason = "type"; break;
                                default: reason = "unknown reason"; break;
                            }
                            Log.v(TAG, "  Filter did not match: " + reason);
                        }
                    }
                }

                if (receivers != null) {
                    // Clears the flags so the next send can match these records again.
                    for (int i=0; i<receivers.size(); i++) {
                        receivers.get(i).broadcasting = false;
                    }
                    mPendingBroadcasts.add(new BroadcastRecord(intent, receivers));
                    // At most one pending message exists at a time, because a single handler run
                    // drains every queued record.
                    if (!mHandler.hasMessages(MSG_EXEC_PENDING_BROADCASTS)) {
                        mHandler.sendEmptyMessage(MSG_EXEC_PENDING_BROADCASTS);
                    }
                    return true;
                }
            }
        }
        return false;
    }



    /**
     * Delivers on the calling thread, including batches queued earlier by other sends. When the
     * posted handler message later runs, it finds the queue empty.
     */
    public final void sendBroadcastSync(Intent intent) {
        if (sendBroadcast(intent)) {
            executePendingBroadcasts();
        }
    }

    public final void unregisterReceiver(LocalMessageReceiver receiver) {
        unregisterReceiver(receiver.uid);
    }
}
