package com.mg.kode.kodebrowser.ui.base;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.mg.kode.kodebrowser.KodeApplication;
import com.mg.kode.kodebrowser.di.components.ActivityComponent;
import com.mg.kode.kodebrowser.di.components.DaggerActivityComponent;
import com.mg.kode.kodebrowser.di.modules.ActivityModule;
import com.mg.kode.kodebrowser.managers.AppLock;
import com.mg.kode.kodebrowser.ui.settings.PasscodeActivity;

/**
 * Base of the app's screens: shows getLayoutResId, builds the screen's ActivityComponent, tells
 * when the whole app comes to the foreground or goes to the background, shows the passcode screen
 * while the app is locked and reports whether a VPN carries the traffic.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private ActivityComponent activityComponent;
    private boolean keepsCount;

    protected abstract int getLayoutResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
    }

    public ActivityComponent getActivityComponent() {
        if (activityComponent == null) {
            activityComponent = DaggerActivityComponent.builder()
                    .activityModule(new ActivityModule(this))
                    .applicationComponent(((KodeApplication) getApplication()).getApplicationComponent())
                    .build();
        }
        return activityComponent;
    }

    @Override
    protected void onStart() {
        super.onStart();
        KodeApplication app = (KodeApplication) getApplication();
        // The new instance of a started screen recreated for a configuration change takes over the
        // count of the old one, which onStop left as it was.
        if (getLastCustomNonConfigurationInstance() == null && app.startedActivities++ == 0) {
            long lastForegroundTime = app.foregroundTime;
            app.foregroundTime = System.currentTimeMillis();
            onAppForeground(lastForegroundTime);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLock appLock = ((KodeApplication) getApplication()).getApplicationComponent().getAppLock();
        if (appLock.isLocked() && !PasscodeActivity.active) {
            startActivity(new Intent(this, PasscodeActivity.class));
        }
        onVpnConnectivityChanged(isVpnConnected());
    }

    @Override
    protected void onStop() {
        super.onStop();
        KodeApplication app = (KodeApplication) getApplication();
        keepsCount = isChangingConfigurations();
        if (!keepsCount && --app.startedActivities == 0) {
            app.getApplicationComponent().getAppLock().lock();
            onAppBackground();
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return keepsCount ? Boolean.TRUE : null;
    }

    /**
     * The app came to the foreground; lastForegroundTime is when it came the time before (0 at the
     * first time).
     */
    public void onAppForeground(long lastForegroundTime) {
    }

    public void onAppBackground() {
    }

    public void onVpnConnectivityChanged(boolean isConnected) {
    }

    public void openUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private boolean isVpnConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }
}
