package com.mg.kode.kodebrowser;

import android.app.Application;

import com.belbelix.sdk.network.NetworkConfig;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mg.kode.kodebrowser.di.components.ApplicationComponent;
import com.mg.kode.kodebrowser.di.components.DaggerApplicationComponent;
import com.mg.kode.kodebrowser.di.modules.ApplicationModule;

/**
 * Builds the application component and holds the analytics objects. Whether they collect is set
 * from the user's data-collection consent by the screens that ask for it. Points the ad SDK at the
 * ad server that the setting AD_SERVER_URL_PROPERTY names.
 */
public class KodeApplication extends Application {

    /**
     * The ad server's address, a system property (runs on this machine point it at the ad SDK's
     * stand-in server). Unset, the app loads no ad.
     */
    public static final String AD_SERVER_URL_PROPERTY = "kode.adserver.url";

    /**
     * The remote configuration's address, a system property that SyncInteractor fetches at launch.
     * Unset, the configuration's defaults stand.
     */
    public static final String CONFIG_URL_PROPERTY = "kode.config.url";

    private static final String ANALYTICS_TRACKING_ID = "UA-00000000-0";

    /**
     * The app's started screens, counted by BaseActivity; 0 means the app is in the background.
     */
    public int startedActivities;

    /**
     * When the app last came to the foreground, in milliseconds.
     */
    public long foregroundTime;

    private ApplicationComponent applicationComponent;
    private FirebaseAnalytics firebaseAnalytics;
    private GoogleAnalytics googleAnalytics;
    private Tracker analyticsTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // Built first, so the component exists before anything else in onCreate runs.
        applicationComponent = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(this))
                .build();
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        googleAnalytics = GoogleAnalytics.getInstance(this);
        // When the property is unset, System.getProperty returns null and that null is what
        // setBaseUrl gets.
        NetworkConfig.setBaseUrl(System.getProperty(AD_SERVER_URL_PROPERTY));
    }

    public ApplicationComponent getApplicationComponent() {
        return applicationComponent;
    }

    public FirebaseAnalytics getFirebaseAnalytics() {
        return firebaseAnalytics;
    }

    public GoogleAnalytics getGoogleAnalytics() {
        return googleAnalytics;
    }

    public synchronized Tracker getAnalyticsTracker() {
        // Created on first use; the method is synchronized so concurrent callers share one
        // tracker.
        if (analyticsTracker == null) {
            analyticsTracker = googleAnalytics.newTracker(ANALYTICS_TRACKING_ID);
        }
        return analyticsTracker;
    }
}
