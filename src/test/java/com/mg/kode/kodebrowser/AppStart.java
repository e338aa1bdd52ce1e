/*
 * Launches the app under Robolectric the way a launcher would and follows the chain of activities
 * it starts. The ad server property is settled before any test runs. The test then registers a
 * live binder for each of the package's own services, so that screens binding them get a real
 * connection. It sets up each started activity in turn until none follows within five seconds of
 * looper time. Finally it prints the last screen's visible view tree.
 */
package com.mg.kode.kodebrowser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adserver.StandInAdServer;

/**
 * The app's start, run with {@code mvn -B test -Dtest=AppStart}: Robolectric, the host, creates
 * the application the manifest names; this launches the activity of the manifest's MAIN/LAUNCHER
 * filter, starts each screen the app starts in turn, and prints the screen reached with its
 * visible views. The ad server setting (kode.adserver.url) points at the SDK's stand-in server,
 * unless it is given.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @BeforeClass
    public static void adServer() throws Exception {
        // Only an unset property is filled in, so a value given on the command line keeps pointing
        // wherever it was set.
        if (System.getProperty(KodeApplication.AD_SERVER_URL_PROPERTY) == null) {
            System.setProperty(KodeApplication.AD_SERVER_URL_PROPERTY, StandInAdServer.start().getBaseUrl());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        // the host binds the app's own services for it
        PackageManager packageManager = app.getPackageManager();
        // GET_SERVICES fills the services from the manifest; the name prefix keeps only classes in
        // the app's package, skipping services declared by libraries.
        for (ServiceInfo info : packageManager.getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
            if (info.name.startsWith(app.getPackageName())) {
                // setupService creates the service and runs onCreate; its onBind(null) binder is
                // then registered for an intent naming exactly this component.
                Service service = Robolectric.setupService((Class<Service>) Class.forName(info.name));
                ComponentName name = new ComponentName(app, info.name);
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(name), name,
                        service.onBind(null));
            }
        }

        // This is the intent of the manifest's MAIN/LAUNCHER activity, the starting point of the
        // chain.
        Intent next = packageManager.getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        while (next != null) {
            System.out.println("Started: " + next.getComponent().getClassName());
            // setup() takes the activity through create, start and resume until it is visible, so
            // whatever it starts on resume is queued by the time the search below begins.
            screen = Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next)
                    .setup().get();
            next = null;
            // At most five passes, each advancing the main looper by one second. The first started
            // intent that has an explicit component and resolves to an activity becomes the next
            // screen. Implicit or unresolvable intents are drained and dropped. If nothing
            // qualifies after five seconds, the chain ends at the current screen.
            for (int i = 0; i < 5 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                for (Intent started; next == null && (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                    if (started.getComponent() != null && packageManager.resolveActivity(started, 0) != null) {
                        next = started;
                    }
                }
            }
        }
        System.out.println("Screen reached: " + screen.getClass().getName() + ", title \"" + screen.getTitle() + "\"");
        print(screen.findViewById(android.R.id.content), "  ");
    }

    private static void print(View view, String indent) {
        // A view that is INVISIBLE or GONE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // getResourceEntryName gives only the id's own name, without package or type; views with
        // no id print none.
        String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        // Views that are not groups get no iterations; each level of children is indented two more
        // spaces.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
