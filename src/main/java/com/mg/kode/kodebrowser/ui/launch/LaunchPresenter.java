/*
 * Chooses and starts the screen that follows the splash. The online path turns SyncInteractor's
 * remote-config callback into a Single, runs the caller's action on success, then requests consent
 * info; consent success picks GDPR, onboarding or home from stored flags, and consent error picks
 * onboarding or home. The offline path sets the intent and completes after 300 ms. onLoadComplete
 * seeds default quick-launch entries for first-run screens, starts the intent or hands it to the
 * app lock while the passcode screen is up, and tells the view. Each step checks that a view is
 * attached, so a detached presenter starts nothing.
 */
package com.mg.kode.kodebrowser.ui.launch;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import com.mg.kode.kodebrowser.KodeApplication;
import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.data.QuickLaunchRepository;
import com.mg.kode.kodebrowser.managers.ConsentInformationManager;
import com.mg.kode.kodebrowser.ui.base.BasePresenter;
import com.mg.kode.kodebrowser.ui.home.HomeActivity;
import com.mg.kode.kodebrowser.ui.onboarding.GdprActivity;
import com.mg.kode.kodebrowser.ui.onboarding.OnboardingActivity;
import com.mg.kode.kodebrowser.ui.settings.PasscodeActivity;
import com.mg.kode.kodebrowser.utils.Constants;
import com.mg.kode.kodebrowser.utils.StringUtils;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

import timber.log.Timber;

public class LaunchPresenter<V extends LaunchScreenContract.LaunchView>
    extends BasePresenter<V>
    implements LaunchScreenContract.LaunchPresenter<V> {

  /**
   * Set by onSuccess, onFailure or loadInitialDataOffline and read by onLoadComplete, which falls
   * back to the home intent when it is still null.
   */
  private Intent startIntent;
  /**
   * Set through setContext; when present it is used instead of the view's context.
   */
  private Context context;
  Handler handler;
  private final SyncInteractor mSyncInteractor;
  /**
   * Holds the remote fetch subscription. After onDetach disposes it, RxJava disposes anything
   * added later at once, so a later loadInitialData delivers nothing.
   */
  private CompositeDisposable disposables = new CompositeDisposable();
  long splashScreenDurationMilliseconds;
  private SharedPreferences sharedPrefs;
  private QuickLaunchRepository quickLaunchRepository;

  @Inject
  LaunchPresenter(QuickLaunchRepository quickLaunchRepository,
                  SharedPreferences sharedPrefs) {
    handler = new Handler();
    mSyncInteractor = new SyncInteractor();
    this.quickLaunchRepository = quickLaunchRepository;
    this.sharedPrefs = sharedPrefs;
  }

  /**
   * With no context set, this needs an attached view, since getView() would be null otherwise.
   */
  private Context getContext() {
    if (context != null) {
      return context;
    }
    return ((LaunchScreenContract.LaunchView)getView()).getContext();
  }

  private Single<Boolean> getRemoteDataFetchSingle() {
    // A load success emits true and ignores its message; a failure becomes an error carrying the
    // message, which ends up in onLoadError.
    return Single.create(emitter -> mSyncInteractor.fetchRemoteConfigData(new SyncInteractor.DataLoadedCallback() {
      @Override
      public void onLoadComplete(String message) {
        Timber.i("Done loading initial data");
        emitter.onSuccess(true);
      }

      @Override
      public void onLoadFailed(String message) {
        emitter.onError(new Exception(message));
      }
    }));
  }

  private boolean isGDPRShown() {
    boolean gdprShown = false;

    // A detached presenter reports the flag as unset instead of reading preferences.
    if (getView() == null) { //If presenter has been detached
      return gdprShown;
    }
    gdprShown = sharedPrefs.getBoolean(getContext().getString(R.string.preference_key_is_gdpr_shown), false);
    return gdprShown;
  }

  private boolean isOnboardingShown(){
    boolean onboardingShown = false;

    if (getView() == null) {
      return false;
    }
    onboardingShown = sharedPrefs.getBoolean(getContext().getString(R.string.preference_key_is_onboarding_shown), false);
    return onboardingShown;
  }

  final void onFailure() {
    if (!isViewAttached()) {
      return;
    }
    // Onboarding is marked as shown as soon as it is chosen here, so the next launch that reaches
    // this point goes home.
    if (!isOnboardingShown()) {
      startIntent = OnboardingActivity.getIntent(getContext());
      sharedPrefs.edit().putBoolean(getContext().getString(R.string.preference_key_is_onboarding_shown), true).apply();
    } else {
      startIntent = HomeActivity.getIntent(getContext());
    }
    onLoadComplete();
  }

  private void onInitializedAdsSDKs() {
    ConsentInformationManager.getInstance().requestConsentInfoUpdate(getContext(), new ConsentInformationManager.ConsentInformationInterface() {
      @Override
      public void onConsentError(String errorDescription) {
        onFailure();
      }

      @Override
      public void onConsentUpdate() {
        onSuccess();
      }
    });
  }

  private void onLoadComplete() {
    if (isViewAttached()) {
      if (startIntent == null) {
        startIntent = HomeActivity.getIntent(getContext());
      }

      // Default entries are added only when the next screen is onboarding or GDPR, the screens
      // chosen on a first run.
      if (startIntent.getComponent().getClassName().equals(OnboardingActivity.class.getName())
          || startIntent.getComponent().getClassName().equals(GdprActivity.class.getName())) {

        quickLaunchRepository.addNewQuickDefaultLaunch("Google", "www.google.com", "google");
        quickLaunchRepository.addNewQuickDefaultLaunch("Facebook", "www.facebook.com", "facebook");
        quickLaunchRepository.addNewQuickDefaultLaunch("Twitter", "www.twitter.com", "twitter");
        quickLaunchRepository.addNewQuickDefaultLaunch(StringUtils.capitalizeWord(Constants._Y_T_B_), "www." + Constants._Y_T_B_ + ".com", Constants._Y_T_B_);
        quickLaunchRepository.addNewQuickDefaultLaunch("Amazon", "www.amazon.com", "amazon");
        quickLaunchRepository.addNewQuickDefaultLaunch("Instagram", "www.instagram.com", "instagram");
      }
      // While the passcode screen is active, the intent is stored on the app lock, which starts it
      // after unlocking.
      if (!PasscodeActivity.active) {
        getContext().startActivity(startIntent);
      } else {
        ((KodeApplication)getContext().getApplicationContext())
                .getApplicationComponent()
                .getAppLock().setFinishedIntent(startIntent);
      }
      ((LaunchScreenContract.LaunchView)getView()).onLoadComplete();
    }
  }

  private void onLoadError(String message) {
    if (isViewAttached()) {
      ((LaunchScreenContract.LaunchView)getView()).onError(message);
    }
  }

  final void onSuccess() {
    if (!isViewAttached()) {
      return;
    }
    if (getContext() != null) {
      // True when the device is in the EEA or its location is unknown; e.g. EEA with the GDPR flag
      // unset goes to GdprActivity, otherwise the onboarding flag chooses onboarding or home.
      boolean isGdpr = ConsentInformationManager.getInstance().isRequestLocationInEeaOrUnknown(getContext());

      if (isGdpr && !isGDPRShown()) {
        startIntent = new Intent(getContext(), GdprActivity.class);
      } else {
        if (!isOnboardingShown()) {
          startIntent = OnboardingActivity.getIntent(getContext());
        } else {
          startIntent = HomeActivity.getIntent(getContext());
        }
      }
      // Data collection is switched on by default only outside the EEA and before any GDPR screen
      // has been shown.
      if (!isGdpr && !isGDPRShown()) {
        sharedPrefs.edit().putBoolean(getContext().getString(R.string.preference_key_allow_data_collection), true).apply();
      }

      onLoadComplete();
    }
  }

  public void loadInitialData(Runnable action) {
    ((LaunchScreenContract.LaunchView)getView()).showLoading();
    disposables.add(getRemoteDataFetchSingle()
        .doOnSuccess(isMonthlySubscription -> {
          // The value is always true here, because the Single only succeeds with true.
          Timber.i("Initial data loading complete. Has monthly subscription? %s", isMonthlySubscription);
          if (action != null) {
            action.run();
          }
        })
        .subscribe(initialStepDone -> onInitializedAdsSDKs(),
            error -> {
              onLoadError(error.getMessage());
            }));
  }

  public void loadInitialDataOffline() {
    ((LaunchScreenContract.LaunchView)getView()).showLoading();
    // The delayed call runs after this method returns, so the intent chosen below is already set
    // when onLoadComplete reads it; onLoadComplete also rechecks attachment after the 300 ms.
    new Handler().postDelayed(() -> onLoadComplete(), 300);
    if (!isOnboardingShown()) {
      startIntent = OnboardingActivity.getIntent(getContext());
    } else {
      startIntent = HomeActivity.getIntent(getContext());
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // The view is detached first, so pending callbacks fail their attachment checks and start
    // nothing.
    disposables.dispose();
  }

  public void setContext(Context context) {
    this.context = context;
  }

  public void setDelay(long config) {
    // Converts seconds to milliseconds, e.g. 3 becomes 3000.
    splashScreenDurationMilliseconds = config * 1000;
  }
}
