package com.mg.kode.kodebrowser.ui.home;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AutoCompleteTextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.mg.kode.kodebrowser.FilesTestSupport;
import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.di.components.ApplicationComponent;
import com.mg.kode.kodebrowser.KodeApplication;
import com.mg.kode.kodebrowser.ui.home.browser.BrowserFragment;
import com.mg.kode.kodebrowser.ui.home.tabs.TabsFragment;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The home screen as the app starts it on a phone (in touch mode), for the browse tests.
 * Background work runs on one thread, in the order it is started.
 */
public class HomeScreen {
    public final ActivityController<HomeActivity> controller;
    public final HomeActivity activity;
    public final TabsFragment tabs;

    private HomeScreen() {
        // Reset in stop, so every start needs a stop.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.single());
        // Set before the activity is built, so its views start in touch mode.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = controller.get();
        tabs = (TabsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container_root);
    }

    /**
     * Started with its first tab open.
     */
    public static HomeScreen start() {
        HomeScreen home = new HomeScreen();
        // The first tab's browser fragment and its view appear only after later main thread work.
        FilesTestSupport.waitUntil(() -> home.browser() != null && home.browser().getView() != null);
        return home;
    }

    public static ApplicationComponent app() {
        return ((KodeApplication) RuntimeEnvironment.getApplication()).getApplicationComponent();
    }

    /**
     * A tap, and the main thread's work after it (a second tap is taken only then).
     */
    public void click(int id) {
        activity.findViewById(id).performClick();
        // Also runs main thread tasks posted up to one second ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    public BrowserFragment browser() {
        return tabs.getCurrentBrowserFragment();
    }

    public WebView webView() {
        return browser().getView().findViewById(R.id.web_view);
    }

    /**
     * Typed into the search bar and sent with the keyboard's Go key.
     */
    public void search(String text) {
        AutoCompleteTextView input = activity.findViewById(R.id.input_search);
        input.setText(text);
        // Sends the action straight to the field. No keyboard is involved.
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
    }

    /**
     * What the web view tells its clients when it loads a page: start, title, finish.
     */
    public void pageLoaded(String url, String title) {
        WebViewClient client = shadowOf(webView()).getWebViewClient();
        client.onPageStarted(webView(), url, null);
        shadowOf(webView()).getWebChromeClient().onReceivedTitle(webView(), title);
        client.onPageFinished(webView(), url);
        // Runs the main thread work that these callbacks posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The next screen started from the home screen that is of the given class (the app may start
     * others, such as an ad, before it).
     */
    public Intent started(Class<?> screen) {
        // Each call uses up the intents it passes, the match included, so a second call sees only
        // later starts. Intents with no component are skipped.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                return intent;
            }
        }
        throw new AssertionError(screen.getSimpleName() + " not started");
    }

    /**
     * Ends the screen, so that no receiver of it is left for the next test.
     */
    public void stop() {
        shadowOf(Looper.getMainLooper()).idle();
        // Lifecycle order: pause, then stop, then destroy.
        controller.pause().stop().destroy();
        RxJavaPlugins.reset();
    }
}
