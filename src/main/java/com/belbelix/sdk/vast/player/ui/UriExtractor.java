/*
 * Turns the cache status of a VastModel's media into a playable Uri and delivers it to a Listener
 * on the main thread. resolveUri returns a file Uri for cached media, the media URL for streamed
 * media, and null for an error or a missing model. When the media is still loading, resolveUri
 * subscribes to EventManager and waits instead. onLoaded or onError then unsubscribes, rebuilds
 * the model with the final cache status and calls resolveUri again, so the second pass lands in
 * the LOADED or ERROR branch.
 */
package com.belbelix.sdk.vast.player.ui;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.belbelix.sdk.vast.EventManager;
import com.belbelix.sdk.vast.VastMediaLoadingEventSubscriber;
import com.belbelix.sdk.vast.domain.CacheStatus;
import com.belbelix.sdk.vast.domain.VastMediaModel;
import com.belbelix.sdk.vast.domain.VastModel;

import java.io.File;

class UriExtractor implements VastMediaLoadingEventSubscriber.Listener {

	interface Listener {

		void onUriReady(@Nullable Uri uri);
	}

	/**
	 * This handler is static, so every instance posts its results to the same main-looper queue.
	 */
	@NonNull
	private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

	@Nullable
	private Listener listener;

	@Nullable
	private VastModel vastModel;

	@Nullable
	private VastMediaLoadingEventSubscriber subscriber;

	UriExtractor(@NonNull VastModel vastModel) {
		this.vastModel = vastModel;
	}

	/**
	 * The listener is read when the posted task runs, not when it is posted. A listener set or
	 * cleared in between therefore decides who is notified.
	 */
	private void callOnUriReady(@Nullable final Uri uri) {
		UI_HANDLER.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onUriReady(uri);
				}
			}
		});
	}

	@Nullable
	VastModel getVastModel() {
		return vastModel;
	}

	void setListener(@Nullable Listener listener) {
		this.listener = listener;
	}

	void resolveUri() {
		final Uri resultUri;

		// A missing model or media model still produces a callback, with null.
		if (vastModel == null || vastModel.mediaModel == null) {
			callOnUriReady(null);
			return;
		}

		// shorthand local variable
		final VastMediaModel vastMediaModel = vastModel.mediaModel;

		switch (vastMediaModel.cacheStatus.status) {
			case ERROR:
				// something wrong with video cache process
				resultUri = null;
				break;

			case LOADED:
				// everything is fine, let's try to use cached file
				resultUri = !TextUtils.isEmpty(vastMediaModel.cacheStatus.url) ? Uri.fromFile(new File(vastMediaModel.cacheStatus.url)) : null;
				break;

			case STREAMING:
				// media were being streamed, so we have to stream them also
				resultUri = Uri.parse(vastMediaModel.mediaUrl);
				break;

			case IS_LOADING:
				// wait while file would be loaded
				subscriber = new VastMediaLoadingEventSubscriber(vastMediaModel.mediaUrl);
				subscriber.setListener(this);
				EventManager.getInstance().subscribe(subscriber, VastMediaLoadingEventSubscriber.getEventActions());
				// the result is delivered through onLoaded / onError
				return;

			// Any other status ends without calling the listener.
			default:
				//NOP
				return;
		}

		callOnUriReady(resultUri);
	}

	@Override
	public void onError(@NonNull String mediaUrl, @Nullable String message) {
		EventManager.getInstance().unsubscribe(subscriber);
		subscriber = null;

		// The model is replaced by a copy whose status is ERROR, so the following resolveUri
		// reports null.
		vastModel = vastModel != null
				? vastModel.newBuilder().setVastMediaModel(new VastModel.Setter<VastMediaModel.Builder>() {
			@Override
			public VastMediaModel.Builder set(@NonNull VastMediaModel.Builder builder) {
				return builder.setCacheStatus(new CacheStatus(CacheStatus.Status.ERROR));
			}
		}).build()
				: null;

		resolveUri();
	}

	@Override
	public void onLoaded(@NonNull String mediaUrl, @NonNull final String url) {
		EventManager.getInstance().unsubscribe(subscriber);
		subscriber = null;

		vastModel = vastModel != null
				? vastModel.newBuilder().setVastMediaModel(new VastModel.Setter<VastMediaModel.Builder>() {
			@Override
			public VastMediaModel.Builder set(@NonNull VastMediaModel.Builder builder) {
				// The loaded file path becomes the cache url that the LOADED branch turns into a
				// file Uri.
				return builder.setCacheStatus(new CacheStatus(CacheStatus.Status.LOADED, url));
			}
		}).build()
				: null;

		resolveUri();
	}
}
