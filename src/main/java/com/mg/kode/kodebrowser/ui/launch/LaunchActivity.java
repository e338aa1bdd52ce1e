/*
 * Runs the splash screen that decides and opens the app's first real screen. onCreate drops
 * duplicate launcher starts, injects dependencies, applies a one-time preference migration, then
 * asks the presenter for an online or offline load depending on connectivity, and finally checks
 * whether a forced update is needed. The presenter reports through showLoading, onError and
 * onLoadComplete; onLoadComplete only finishes this activity because the presenter has already
 * started the next one. Connectivity changes restart the load, and a needed update detaches the
 * presenter and switches to the update screen.
 */
package com.mg.kode.kodebrowser.ui.launch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.preference.PreferenceManager;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mg.kode.kodebrowser.KodeApplication;
import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.di.components.DaggerActivityComponent;
import com.mg.kode.kodebrowser.di.modules.ActivityModule;
import com.mg.kode.kodebrowser.interstitialads.KodeInterstitialAdHolder;
import com.mg.kode.kodebrowser.managers.RemoteConfigManager;
import com.mg.kode.kodebrowser.ui.custom.ForceUpdateChecker;
import com.mg.kode.kodebrowser.ui.download.IDownloadInteractor;
import com.mg.kode.kodebrowser.ui.store.InAppBillingActivity;
import com.mg.kode.kodebrowser.utils.NetworkChangeReceiver;
import com.mg.kode.kodebrowser.utils.NetworkUtils;
import com.mg.kode.kodebrowser.utils.UIUtils;

import javax.inject.Inject;

import timber.log.Timber;

public class LaunchActivity extends InAppBillingActivity implements ForceUpdateChecker.OnUpdateNeededListener,
    LaunchScreenContract.LaunchView, NetworkChangeReceiver.NetworkChangeListener {

  /**
   * Set from NetworkUtils.isNetworkConnected in onCreate; true selects the online load.
   */
  private boolean isInternetOff;

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_launch;
  }

  /**
   * Every local broadcast it receives restarts the load in offline mode.
   */
  private BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      presenter.loadInitialDataOffline();
    }
  };

  @Inject
  SharedPreferences sharedPreferences;
  @Inject
  LaunchPresenter<LaunchScreenContract.LaunchView> presenter;
  @BindView(R.id.pb_launch_loader)
  ProgressBar mPbLoader;
  @Inject
  KodeInterstitialAdHolder interstitialAdHolder;
  @Inject
  IDownloadInteractor downloadInteractor;
  private NetworkChangeReceiver networkChangeReceiver;

  private void initializeBroadcastReceivers() {
    // The activity listens to its own receiver so that connectivity changes reach
    // onNetworkChanged.
    networkChangeReceiver = new NetworkChangeReceiver();
    networkChangeReceiver.setListener(this);
  }

  protected void registerNetworkReceiver() {
    registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
  }

  protected void unregisterNetworkReceiver() {
    // Null when onCreate returned early for a duplicate launch; unregisterReceiver throws
    // IllegalArgumentException for a receiver that is not registered, which is caught here.
    if (networkChangeReceiver != null) {
      try {
        unregisterReceiver(networkChangeReceiver);
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public Context getContext() {
    return getApplicationContext();
  }

  @Override
  public void hideLoading() {
    mPbLoader.setVisibility(View.INVISIBLE);
  }

  @Override
  public void onAppBackground() {

  }

  @Override
  public void onAppForeground(long activityResumed) {

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A launcher start on top of an existing task only finishes this activity
    if (!isTaskRoot()
            && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
            && getIntent().getAction() != null
            && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
      finish();
      return;
    }
    // Nothing from here on runs for a duplicate launch, so the injected fields stay null in that
    // case.
    ButterKnife.bind(this);
    DaggerActivityComponent
        .builder()
        .activityModule(new ActivityModule(this))
        .applicationComponent(((KodeApplication) getApplication()).getApplicationComponent())
        .build()
        .inject(this);

    // Unless "migrated" already reads "yes" (case ignored), the passcode is switched off and its
    // stored value removed; setting the flag afterwards makes this run once. commit writes
    // synchronously, so the presenter reads the updated values.
    if (!sharedPreferences.getString("migrated", "no").equalsIgnoreCase("yes")) {
      sharedPreferences.edit()
          .putBoolean(getString(R.string.preference_key_passcode_enabled), false)
          .remove("passcode")
          .commit();
    }
    sharedPreferences.edit().putString("migrated", "yes").commit();

    // The remote value is in seconds; setDelay stores it in milliseconds.
    presenter.setDelay(RemoteConfigManager.getInstance().getSplashScreenDuration());
    presenter.onAttach(this);
    presenter.setContext(this);
    downloadInteractor.bindService();
    initBilling();
    initializeBroadcastReceivers();
    registerNetworkReceiver();
    // Online, the load fetches remote config and then runs the ad holder's init; offline, it skips
    // both.
    isInternetOff = NetworkUtils.isNetworkConnected(getContext());
    if (isInternetOff) {
      presenter.loadInitialData(() -> interstitialAdHolder.init());
    } else {
      presenter.loadInitialDataOffline();
    }
    // With readAgain false, the XML defaults are applied only when they have not been applied
    // before, so user choices are kept.
    PreferenceManager.setDefaultValues(this, "kode-preferences", Context.MODE_PRIVATE, R.xml.preferences, false);

    // Runs after the load has started; if an update is needed, onUpdateNeeded cuts that load off.
    ForceUpdateChecker.with(this).onUpdateNeeded(this).check();
  }

  @Override
  protected void onDestroy() {
    // presenter is null after a duplicate-launch early return, since injection never ran.
    if (presenter != null) {
      presenter.onDetach();
    }
    unregisterNetworkReceiver();
    super.onDestroy();
  }

  @Override
  public void onError() {
    Timber.e("Err loading");
  }

  @Override
  public void onError(int resourceId) {
    onError(getString(resourceId));
  }

  @Override
  public void onError(String message) {
    UIUtils.showShortToast(LaunchActivity.this, message);
  }

  @Override
  public void onLoadComplete() {
    // The presenter has already started or queued the next screen, so only the splash needs
    // closing.
    finish();
  }

  @Override
  public void onNetworkChanged(boolean isConnected) {
    // Each connectivity change starts a new load, so a flapping connection can start several in a
    // row.
    if (isConnected){
      presenter.loadInitialData(() -> interstitialAdHolder.init());
    }else{
      presenter.loadInitialDataOffline();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
  }

  @Override
  public void onUpdateNeeded() {
    // The launch's answers still on their way start nothing over the update screen.
    presenter.onDetach();
    // Stops connectivity changes from calling onNetworkChanged and restarting the load once the
    // update screen is chosen.
    networkChangeReceiver.setListener(null);
    startActivity(new Intent(this, ForceUpdateActivity.class));
    finish();
  }

  @Override
  public void onVpnConnectivityChanged(boolean isConnected) {
    //do nothing
  }

  @Override
  public void showLoading() {
    mPbLoader.setVisibility(View.VISIBLE);
  }

  @Override
  public void showMessage(int resourceId) {
    showMessage(getString(resourceId));

  }

  @Override
  public void showMessage(String message) {
    UIUtils.showShortToast(LaunchActivity.this, message);
  }
}
