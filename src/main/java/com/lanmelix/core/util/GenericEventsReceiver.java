/*
 * Base broadcast receiver that routes each received intent to subclass handling and keeps callback
 * registrations for each event type. onReceive records the last intent and, unless set to deliver
 * on the calling thread, posts it to a Handler on its own HandlerThread, whose callback calls
 * onReceiveEvent. Subclasses decide which types they accept, send an initial state on registration
 * and call notifyRegisteredCallbacks to pass an intent to the live callbacks of a type. Callbacks
 * are kept by identifier in concurrent maps under weak references, so one referenced only here can
 * be collected and is then skipped.
 */
package com.lanmelix.core.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.lanmelix.core.Exceptions.CaughtExceptionManager;
import com.lanmelix.core.async.ICallback;
import com.lanmelix.core.log.ILogger;
import com.lanmelix.core.log.Logger;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public abstract class GenericEventsReceiver extends BroadcastReceiver {

	/**
	 * Returns false when the message carries nothing or onReceiveEvent throws; the exception is
	 * reported rather than allowed to reach the handler thread's looper.
	 */
	private Handler.Callback receiveEventsHandlerCallback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			if (msg.obj != null) {
				try {
					IntentMessage intentMessage = (IntentMessage) msg.obj;
					onReceiveEvent(intentMessage.context, intentMessage.intent);
					return true;
				} catch (Throwable e) {
					CaughtExceptionManager.handleException(e);
				}
			}

			return false;
		}
	};

	/**
	 * Bundles context and intent because a Message carries a single obj.
	 */
	private class IntentMessage {
		private Context context;
		private Intent intent;

		private IntentMessage(Context context, Intent intent) {
			this.context = context;
			this.intent = intent;
		}
	}

	private static final ILogger logger = new Logger();

	private HandlerThread handlerThread;

	// callbacks per event type, held by WeakReference
	private Map<GenericEventType, Map<String, WeakReference<ICallback<Intent>>>> callbacksMap;

	// last received intent
	private Intent lastIntent;

	// when false, events are delivered on a separate handler thread
	private boolean callbackReturnOnDefaultThread = false;

	/**
	 * Assigned on the handler thread in onLooperPrepared, so it is null briefly after
	 * construction, and onReceive delivers nothing until it is set.
	 */
	private Handler receiveEventsHandler;

	public GenericEventsReceiver() {
		callbacksMap = new ConcurrentHashMap<GenericEventType, Map<String, WeakReference<ICallback<Intent>>>>();

		// The suffix is normally 0 to 99; for Integer.MIN_VALUE, Math.abs stays negative and the
		// name becomes "GR_-48".
		String name = "GR_" + (Math.abs(new Random().nextInt()) % 100);
		handlerThread = new HandlerThread(name) {
			@Override
			protected void onLooperPrepared() {
				super.onLooperPrepared();
				receiveEventsHandler = new Handler(handlerThread.getLooper(),
						receiveEventsHandlerCallback);
			}
		};

		handlerThread.start();
	}

	/**
	 * Null until the first non-null intent reaches onReceive.
	 */
	Intent getLastIntent() {
		return lastIntent;
	}

	public boolean hasCallbacks(GenericEventType type) {
		logger.d("hasCallbacks()");

		// A null type means "any type": true if any type's map has an entry.
		if (type == null) {
			for (Map<String, WeakReference<ICallback<Intent>>> callbacksList : callbacksMap
					.values()) {
				if (callbacksList.isEmpty() == false) {
					return true;
				}
			}
			return false;
		}

		Map<String, WeakReference<ICallback<Intent>>> callbacksList = callbacksMap.get(type);
		// Counts entries even if their weak referents have already been collected.
		return callbacksList != null && !callbacksList.isEmpty();
	}

	abstract boolean isCorrectSubtype(GenericEventType type);

	public boolean isRegistered(GenericEventType type, String callbackIdentifier) {
		logger.d("isRegistered()");

		Map<String, WeakReference<ICallback<Intent>>> registeredCallback = callbacksMap
				.get(type);
		if (registeredCallback == null) {
			return false;
		}
		boolean callbackRegistered = registeredCallback
				.containsKey(callbackIdentifier);
		if (!callbackRegistered) {
			return false;
		}

		// An identifier whose callback has been collected counts as not registered, though its
		// entry remains in the map.
		if (registeredCallback.get(callbackIdentifier).get() != null) {
			return true;
		} else {
			callbackRegistered = false;
		}
		return callbackRegistered;
	}

	abstract void notifyInitialState(GenericEventType type,
			ICallback<Intent> callback);

	/**
	 * A null intent or a type with no map does nothing; an exception from one callback stops the
	 * remaining callbacks in this pass and is reported.
	 */
	void notifyRegisteredCallbacks(GenericEventType type, Intent intent) {
		if (intent == null) {
			return;
		}

		logger.d("notifyRegisteredCallbacks() - %s %s", type.toString(),
				intent.getAction());

		try {
			final Map<String, WeakReference<ICallback<Intent>>> callbacks = callbacksMap
					.get(type);

			if (callbacks == null) {
				logger.d("notifyRegisteredCallbacks() - no registered callbacks");
				return;
			}

			for (final WeakReference<ICallback<Intent>> weakRef : callbacks
					.values()) {
				logger.d("notifyRegisteredCallbacks() - callback weak");
				if (weakRef.get() != null) {
					logger.d("notifyRegisteredCallbacks() - callback");
					weakRef.get().onFinished(intent);
				}
			}
		} catch (Exception e) {
			logger.e(e, "notifyRegisteredCallbacks() - error");
			CaughtExceptionManager.handleException(e);
		}
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent == null || context == null) {
			return;
		}

		logger.d("onReceive() - %s", intent.getAction());

		lastIntent = intent;

		// Runs the handler directly on the thread delivering the broadcast instead of posting it
		// to the handler thread.
		if (callbackReturnOnDefaultThread) {
			onReceiveEvent(context, intent);
		} else {
			if (receiveEventsHandler != null) {
				Message msg = Message.obtain();
				msg.obj = new IntentMessage(context, intent);
				receiveEventsHandler.sendMessage(msg);
			}
		}

	}

	abstract void onReceiveEvent(Context context, Intent intent);

	public final boolean registerCallback(GenericEventType type,
			String callbackIdentifier, ICallback<Intent> callback) {
		logger.d("registerCallback()");

		// Types this subclass does not handle are refused and nothing is stored.
		if (!isCorrectSubtype(type)) {
			return false;
		}

		Map<String, WeakReference<ICallback<Intent>>> registeredCallback = callbacksMap
				.get(type);

		if (registeredCallback == null) {
			registeredCallback = new ConcurrentHashMap<String, WeakReference<ICallback<Intent>>>();
			callbacksMap.put(type, registeredCallback);
		}

		// The callback receives the current state before it is stored, so it has a value even if
		// no further broadcast arrives.
		notifyInitialState(type, callback);

		// Registering again with the same identifier replaces the earlier callback for that type.
		registeredCallback.put(callbackIdentifier,
				new WeakReference<ICallback<Intent>>(callback));
		return true;
	}

	public abstract void registerReceiver(Context context);

	public void setReturnCallbackOnDefaultThread(
			boolean callbackReturnOnDefaultThread) {
		this.callbackReturnOnDefaultThread = callbackReturnOnDefaultThread;
	}

	public final boolean unregisterCallback(GenericEventType type,
			String callbackIdentifier) {
		logger.d("unregisterCallback()");

		if (!isCorrectSubtype(type)) {
			return false;
		}

		Map<String, WeakReference<ICallback<Intent>>> callbackList = callbacksMap
				.get(type);

		if (callbackList == null) {
			return false;
		}

		if (callbackList.containsKey(callbackIdentifier)) {
			// Returns true even if the stored callback had already been collected.
			callbackList.remove(callbackIdentifier);
			return true;
		}

		return false;
	}

	public abstract void unregisterReceiver(Context context);
}
