/*
 * Loads a native ad through the base mediation flow and renders the selected adapter's content
 * into a NativeAdView. When dynamicTemplate is set, it also fetches a layout template into the
 * ad-unit storage. loadMediation starts the base load and, if no valid template is stored, starts
 * a separate template loader. The loader's callback stores the template and calls notifyOnAdLoaded
 * again, and that method only delivers onAdLoaded once the ad is ready and the template has a
 * layout. The inner factory builds one of three adapter kinds, each wired to a per-command
 * listener that reports video completion.
 */
package com.belbelix.sdk.nativead;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.annotation.UiThread;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.util.Printer;
import android.view.View;
import android.view.ViewGroup;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.base.BaseAd;
import com.belbelix.sdk.base.BaseMediationAdapterListener;
import com.belbelix.sdk.base.GetClientAdCommand;
import com.belbelix.sdk.base.GetServerAdCommand;
import com.belbelix.sdk.base.MediationCommand;
import com.belbelix.sdk.base.ShowAdCommand;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.device.DeviceUtils;
import com.belbelix.sdk.json2view.DynamicLayoutTemplate;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.AdRequestData;
import com.belbelix.sdk.mediation.BannerSize;
import com.belbelix.sdk.mediation.Dumpable;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapter;
import com.belbelix.sdk.mediation.MediationAdapterFactory;
import com.belbelix.sdk.mediation.MediationLogger;
import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.mediation.VisibilityChecker;
import com.belbelix.sdk.nativead.adapters.BelbelixNativeAdapter;
import com.belbelix.sdk.nativead.adapters.ServerAdNativeMediationAdapter;
import com.belbelix.sdk.nativead.json2view.DynamicNativeAdView;
import com.belbelix.sdk.nativead.listeners.NativeAdCallback;
import com.belbelix.sdk.nativead.mediation.NativeMediationAdapter;
import com.belbelix.sdk.nativead.mediation.NativeMediationAdapterRegistry;
import com.belbelix.sdk.nativead.mediation.NativeMediationListener;
import com.belbelix.sdk.nativead.mediation.PhasedLoadable;
import com.belbelix.sdk.network.DynamicLayoutTemplateLoadable;
import com.belbelix.sdk.network.GetAdCall;
import com.belbelix.sdk.network.GetAdLoadable;
import com.belbelix.sdk.network.HandshakeCall;
import com.belbelix.sdk.network.Loader;
import com.belbelix.sdk.network.ServerException;
import com.belbelix.sdk.network.VideoReportApiRequest;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.parsers.MediationResponse;
import com.belbelix.sdk.user.UserDataStorage;

import java.io.IOException;

/**
 * Implementation of {@link NativeAd}
 */
public class NativeAdImpl extends BaseAd implements NativeAd {

  /**
   * Used only by the no-argument renderAdView to create a view; when null, that method logs and
   * returns null.
   */
  @Nullable
  private NativeAdView.Builder adViewBuilder;
  /**
   * Receives every lifecycle notification; each notify method silently skips when it is null.
   */
  @Nullable
  private NativeAdCallback callback;
  /**
   * Template loadable, created lazily by getTemplateLoadable and reused by later loads of this
   * instance.
   */
  @Nullable
  private Loader.Loadable loadable;
  /**
   * Created lazily on the first template fetch; destroy releases it and sets it to null, so a
   * later fetch builds a new one.
   */
  @Nullable
  private Loader loader;
  /**
   * Checker handed to the adapter by renderAdView(NativeAdView); the three-argument overload lets
   * a caller supply a different one.
   */
  @NonNull
  private final VisibilityChecker visibilityChecker;
  /**
   * Passed to server-ad and own-network adapters only; it may be null.
   */
  @Nullable
  private final PhasedLoadable.Listener phasedListener;
  @Nullable
  private NativeAdView.Attributes adViewAttributes;
  /**
   * Taken from each successful mediation response and read by every factory build method when it
   * creates an adapter.
   */
  @VisibleForTesting
  boolean nativeVideoAllowed;
  /**
   * When true, loading also fetches a layout template, and onAdLoaded is held back until that
   * template has a layout.
   */
  private boolean dynamicTemplate;
  /**
   * Forwarded only to adapters built through the registry for client-side ad commands.
   */
  @Nullable
  private NativeAdConfig nativeAdConfig;
  /**
   * When set, {@link #destroy()} only clears this instance instead of fully destroying it.
   */
  boolean clearOnDestroy;
  /**
   * Unique id of the adapter that was current when onAdLoaded was delivered; it keeps its old
   * value if there is no adapter.
   */
  public int adapterId;
  /**
   * Handles the outcome of the template fetch; every failure path ends in a load failure plus an
   * interrupt of the adapter being loaded.
   */
  @NonNull
  private final Loader.Callback templateLoaderCallback = new Loader.Callback() {
    @UiThread
    @Override
    public void onLoadCanceled(@NonNull Loader.Loadable loadable) {
      // A cancelled template fetch is reported as EMPTY, while a null result or an I/O error is
      // reported as ERROR.
      callFailureWithInterruptLoadAd(ResponseStatus.EMPTY);
    }

    @UiThread
    @Override
    public void onLoadCompleted(@NonNull Loader.Loadable loadable) {
      // The cast holds because this callback is only started together with the
      // DynamicLayoutTemplateLoadable from getTemplateLoadable.
      final DynamicLayoutTemplate result = ((DynamicLayoutTemplateLoadable) loadable).getResult();
      if (result != null) {
        // The template is stored before notifying, so that notifyOnAdLoaded can find it; it still
        // returns early if the ad itself is not ready yet.
        adUnitStorage.setDynamicLayoutTemplate(result);
        notifyOnAdLoaded();
      } else {
        callFailureWithInterruptLoadAd(ResponseStatus.ERROR);
      }
    }

    @UiThread
    @Override
    public void onLoadError(@NonNull Loader.Loadable loadable, @NonNull IOException exception) {
      // Server errors are logged by message only, while other I/O errors are logged with their
      // stack trace.
      if (exception instanceof ServerException) {
        Logger.error(exception.getMessage());
      } else {
        Logger.error(exception.getMessage(), exception);
      }

      callFailureWithInterruptLoadAd(ResponseStatus.ERROR);
    }
  };

  /**
   * Constructor
   *
   * @param context the context
   * @param adUnitId unique identifier of this ad unit.
   * @param adViewBuilder {@link NativeAdView.Builder}
   * @param adViewAttributes {@link NativeAdView.Attributes}
   * @param visibilityChecker the {@link VisibilityChecker} instance to run visibility checks
   */
  NativeAdImpl(@NonNull Context context,
      @NonNull String adUnitId,
      @Nullable NativeAdView.Builder adViewBuilder,
      @Nullable NativeAdView.Attributes adViewAttributes,
      @NonNull VisibilityChecker visibilityChecker,
      @Nullable PhasedLoadable.Listener phasedListener,
      @Nullable NativeAdConfig nativeAdConfig,
      boolean dynamicTemplate) {
    super(context, adUnitId, AdType.NATIVE, BannerSize.BANNER_SIZE_INTERSTITIAL,
        NativeMediationAdapterRegistry.getAvailableAdapters(),
        AdUnitStorage.getInstance(adUnitId, AdType.NATIVE));
    this.adViewBuilder = adViewBuilder;
    this.adViewAttributes = adViewAttributes;
    this.visibilityChecker = visibilityChecker;
    this.phasedListener = phasedListener;
    this.dynamicTemplate = dynamicTemplate;
    this.nativeAdConfig = nativeAdConfig;
  }

  /**
   * Reports the failure through the base class first, then tells the adapter currently being
   * loaded, if any, to interrupt its load.
   */
  private void callFailureWithInterruptLoadAd(@NonNull ResponseStatus responseStatus) {
    loadMediationFailure(responseStatus);
    if (newAdapter != null) {
      ((NativeMediationAdapter) newAdapter).interruptLoadAd();
    }
  }

  @NonNull
  private Loader.Loadable getTemplateLoadable() {
    // Built once: a handshake call and a template request, each given its own HttpClient.
    if (loadable == null) {
      final HandshakeCall call =
          new HandshakeCall(adUnitId, availableAdapters, AdType.NATIVE, adUnitStorage,
              new HttpClient(true));
      loadable =
          new DynamicLayoutTemplateLoadable(context, adUnitId, adUnitStorage, call,
              new HttpClient(false));
    }
    return loadable;
  }

  @NonNull
  private Loader getTemplateLoader() {
    if (loader == null) {
      loader = new Loader("Belbelix_Loader_DynamicTemplate");
    }
    return loader;
  }

  private void notifyOnAdCompleted() {
    if (callback != null) {
      callback.onAdCompleted(this);
    }
  }

  /**
   * Hosts the view in a translucent full-screen dialog. The close button dismisses the dialog, and
   * any dismissal calls onClose on whichever adapter is current at that moment.
   */
  private void showFullscreenTemplate(final @NonNull FullscreenNativeAdView adView) {
    final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(@NonNull DialogInterface dialog) {
        if (adapter != null) {
          ((NativeMediationAdapter) adapter).onClose();
        }
      }
    });
    dialog.addContentView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    adView.setCloseBtnListener(new View.OnClickListener() {
          @Override
          public void onClick(@NonNull View v) {
            dialog.dismiss();
          }
        });

    dialog.show();
  }

  /**
   * Each command gets a new listener bound to it, and the factory passes that listener into
   * whatever adapter it builds.
   */
  @NonNull
  @UiThread
  protected NativeMediationAdapter createMediationAdapter(@NonNull MediationCommand command)
      throws InvalidConfigurationException {
    NativeMediationAdapterListener listener = new NativeMediationAdapterListener(command);
    return command.buildMediationAdapter(new NativeMediationAdapterFactory(listener));
  }

  @NonNull
  @Override
  @UiThread
  protected MediationAdapter buildMediationAdapter(@NonNull MediationCommand mediationCommand)
      throws InvalidConfigurationException {
    return createMediationAdapter(mediationCommand);
  }

  @Override
  public void destroy() {
    // In both branches, the template loader is released afterwards.
    if (clearOnDestroy) {
      clear();
    } else {
      super.destroy();
    }
    if (loader != null) {
      loader.release();
      loader = null;
    }
  }

  /**
   * Prints one line with the id, the state and the identity hash, then lets a Dumpable adapter
   * print its own state indented by two more spaces.
   */
  public void dump(@NonNull Printer printer, @NonNull String prefix) {
    printer.println(prefix + "NativeAd (" + toString() + ") {"
        + Integer.toHexString(System.identityHashCode(this)) + "}");

    if (adapter instanceof Dumpable) {
      ((Dumpable) adapter).dump(printer, prefix + "  ");
    }
  }

  @Nullable
  @Override
  public NativeAdView.Attributes getAdViewAttributes() {
    return adViewAttributes;
  }

  @Nullable
  @Override
  public NativeAdView.Builder getAdViewBuilder() {
    return adViewBuilder;
  }

  @Nullable
  @Override
  public NativeAdCallback getCallback() {
    return callback;
  }

  @UiThread
  @Override
  public void loadMediation() {
    // The base load always runs; the template fetch runs alongside it only when the stored
    // template is missing or reports itself invalid.
    super.loadMediation();

    if (dynamicTemplate) {
      final DynamicLayoutTemplate template = adUnitStorage.getDynamicLayoutTemplate();
      if (template == null || !template.isValid()) {
        getTemplateLoader().startLoading(getTemplateLoadable(), templateLoaderCallback);
      }
    }
  }

  @Override
  protected void loadMediationSuccess(@NonNull MediationResponse mediationResponse) {
    // Stored before the base handler runs; the factory reads this flag each time it builds an
    // adapter.
    nativeVideoAllowed = mediationResponse.isNativeVideoAllowed();
    super.loadMediationSuccess(mediationResponse);
  }

  @Override
  protected void notifyOnAdClicked() {
    if (callback != null) {
      callback.onAdClicked(this);
    }
  }

  @Override
  protected void notifyOnAdClosed() {
    if (callback != null) {
      callback.onAdClosed(this);
    }
  }

  @Override
  protected void notifyOnAdFailed(@NonNull ResponseStatus responseStatus) {
    if (callback != null) {
      callback.onAdFailed(this, responseStatus);
    }
  }

  @Override
  protected void notifyOnAdLoaded() {
    // For example, if the ad is ready but the template is still downloading, this returns early.
    // When the template arrives, its callback calls this method again, and onAdLoaded is then
    // delivered.
    if (dynamicTemplate) {
      final DynamicLayoutTemplate template = adUnitStorage.getDynamicLayoutTemplate();
      if (template == null || !template.hasLayout() || !isReady()) {
        // onAdLoaded should be fired only when layout it's downloaded as well
        return;
      }
    }
    if (callback != null) {
      callback.onAdLoaded(this);
    }
    // Recorded after the callback runs, so a callback that reads adapterId inside onAdLoaded still
    // sees the previous value.
    if (adapter != null) {
      adapterId = ((NativeMediationAdapter) adapter).getUniqueId();
    }
  }

  @Override
  protected void notifyOnAdOpened() {
    if (callback != null) {
      callback.onAdOpened(this);
    }
  }

  @Override
  @RequiresPermission("android.permission.INTERNET")
  public void reloadAd() {
    loadAd();
  }

  @Nullable
  @UiThread
  @Override
  public NativeAdView renderAdView() {
    // not ready checked further below by renderAdView(...)
    if (adViewBuilder != null) {
      // The view is returned even when the ad is not ready; in that case renderAdView only logs
      // and leaves the view unfilled.
      final NativeAdView adView = adViewBuilder.createAdView(getContext(), null);
      renderAdView(adView);
      return adView;
    }
    Logger.info("Can't show ad ID: " + adUnitId + ". No NativeAdView.Builder defined");
    return null;
  }

  @UiThread
  @Override
  public void renderAdView(@NonNull NativeAdView adView) {
    // The attributes are applied before the readiness check, so they take effect even when
    // rendering is refused.
    if (adViewAttributes != null) {
      adView.setAttributes(adViewAttributes);
    }
    renderAdView(adView, visibilityChecker);
  }

  @UiThread
  public void renderAdView(@NonNull NativeAdView adView, @NonNull VisibilityChecker visibilityChecker) {
    // Rendering needs both the ready state and a current adapter; otherwise it only logs.
    if (!isReady() || adapter == null) {
      Logger.info("Can't show ad ID: " + adUnitId + ". Cause it's not ready. State is " + adState);
    } else {
      if (adView instanceof DynamicNativeAdView) {
        // Clears earlier children so that rendering into the same dynamic view twice does not
        // stack two inflated layouts.
        if (adView.getChildCount() > 0) {
          adView.removeAllViews();
        }
        final DynamicLayoutTemplate dynamicLayoutTemplate = adUnitStorage.getDynamicLayoutTemplate();
        // A ready ad without a stored template is logged as an error, and rendering stops before
        // the adapter is called.
        if (dynamicLayoutTemplate == null) {
          Logger.error(
                  "Can't show ad ID: " + adUnitId + ". Dynamic template it's not ready. State is "
                          + adState);
          return;
        } else {
          ((DynamicNativeAdView) adView).inflate(adView.getContext(), dynamicLayoutTemplate);
        }
      }

      // The dialog is shown first, and the adapter then fills the same view inside it.
      if (adView instanceof FullscreenNativeAdView) {
        showFullscreenTemplate((FullscreenNativeAdView) adView);
      }

      ((NativeMediationAdapter) adapter).renderAdView(adView, visibilityChecker,
          adUnitStorage.getImpressionOptions());
    }
  }

  @Override
  public void setCallback(@Nullable NativeAdCallback callback) {
    this.callback = callback;
  }

  @NonNull
  @Override
  public String toString() {
    return "id:" + id + ", state:" + adState;
  }

  /**
   * Listener for one mediation command; it adds video-completion reporting on top of the base
   * adapter-listener handling.
   */
  private final class NativeMediationAdapterListener
      extends BaseMediationAdapterListener<NativeMediationAdapter, NativeAdImpl>
      implements NativeMediationListener {

    private boolean isVideoCompleted;

    private NativeMediationAdapterListener(@NonNull MediationCommand mediationCommand) {
      super(NativeAdImpl.this, mediationCommand);
    }

    @CallSuper
    final void reportVideoCompleted(@NonNull MediationCommand mediationCommand) {
      // Completion is reported at most once until the next onBannerLoaded resets the flag.
      if (!isVideoCompleted) {
        isVideoCompleted = true;

        Logger.info(
            String.format("Ad video from [%s] network is completed: ", mediationCommand.getAdNetworkId()));
        Logger.debug("With token: " + mediationCommand.getMediationToken());

        // Posted to the UI handler, so onAdCompleted runs there rather than on the thread that
        // reported the completion.
        UI_HANDLER.post(new Runnable() {
          @Override
          public void run() {
            notifyOnAdCompleted();
          }
        });

        // The completion is also posted as a report carrying the ad unit, the available adapters,
        // the native type, the network id and the mediation token.
        final VideoReportApiRequest request = new VideoReportApiRequest()
            .withAdUnitId(adUnitId)
            .withAvailableAdapters(availableAdapters)
            .withBannerType(AdType.NATIVE)
            .withAdNetworkId(mediationCommand.getAdNetworkId())
            .withMediationToken(mediationCommand.getMediationToken());

        request.post(context.getApplicationContext());
      }
    }

    @Override
    protected void onBannerLoaded(@NonNull MediationCommand mediationCommand) {
      super.onBannerLoaded(mediationCommand);
      // The flag is reset after the base handling, so a newly loaded banner can report its own
      // completion.
      isVideoCompleted = false;
    }

    @Override
    public final void onVideoComplete() {
      // A completion is reported only when isUnknownMediationCommand is false for this listener's
      // command.
      if (isUnknownMediationCommand(mediationCommand)) {
        return;
      }
      reportVideoCompleted(mediationCommand);
    }
  }

  /**
   * Builds the adapter for each command type, all sharing the same listener and reading
   * nativeVideoAllowed at build time.
   */
  @VisibleForTesting
  class NativeMediationAdapterFactory extends MediationAdapterFactory<NativeMediationAdapter> {

    @NonNull
    private final NativeMediationListener listener;

    private NativeMediationAdapterFactory(@NonNull NativeMediationListener listener) {
      this.listener = listener;
    }

    @NonNull
    @Override
    public NativeMediationAdapter build(@NonNull GetClientAdCommand mediationCommand)
        throws InvalidConfigurationException {
      // Client-side networks get the stored user profile, the interstitial banner size, the device
      // location and the network settings from the command.
      final AdRequestData requestData = new AdRequestData.Builder()
          .setUserProfile(UserDataStorage.getInstance().getUserData())
          .setBannerSize(BannerSize.BANNER_SIZE_INTERSTITIAL)
          .setLocation(DeviceUtils.getLocation(context.getApplicationContext()))
          .setServerParameters(mediationCommand.getAdNetworkSettings())
          .build();

      return NativeMediationAdapterRegistry.build(mediationCommand.getAdNetworkId(), context,
          requestData, nativeVideoAllowed, listener, MediationLogger.LOGGER, nativeAdConfig);
    }

    @NonNull
    @Override
    public NativeMediationAdapter build(@NonNull GetServerAdCommand mediationCommand)
        throws InvalidConfigurationException {
      final String requestData = mediationCommand.getRequestData();
      final String mediationToken = mediationCommand.getMediationToken();

      // A null or empty request data or mediation token fails the build with
      // InvalidConfigurationException before any network objects are created.
      if (TextUtils.isEmpty(requestData) || TextUtils.isEmpty(mediationToken)) {
        throw new InvalidConfigurationException("Not all mandatory parameters are present");
      }

      // The server-side ad is fetched later, through this call wrapped in a loadable that the
      // adapter receives.
      final GetAdCall getAdCall =
          new GetAdCall(adUnitId, NativeMediationAdapterRegistry.getAvailableAdapters(), AdType.NATIVE,
              BannerSize.BANNER_SIZE_INTERSTITIAL, mediationToken, requestData, adUnitStorage,
              new HttpClient());
      final GetAdLoadable loadable = new GetAdLoadable(context, getAdCall);

      return new ServerAdNativeMediationAdapter(context, mediationCommand, nativeVideoAllowed,
          loadable, phasedListener, listener, MediationLogger.LOGGER);
    }

    @NonNull
    @Override
    public NativeMediationAdapter build(@NonNull ShowAdCommand mediationCommand)
        throws InvalidConfigurationException {
      // Own-network ads are built straight from the native data and callbacks carried by the
      // command.
      return new BelbelixNativeAdapter(context, mediationCommand.getNativeData(),
          mediationCommand.getCallbacks(), nativeVideoAllowed, phasedListener, listener,
          MediationLogger.LOGGER);
    }
  }
}
