/*
 * Runs the history screen through the intent the tabs screen uses, over the application
 * component's repositories. Every io scheduler is mapped to one shared thread, so repository work
 * runs in the order it is queued. setUp seeds two entries. Each test starts fresh activities,
 * because a tap on an entry finishes the activity it was made in. Helpers measure the list to
 * reach its rows, press a row's option button and an item of the option dialog, and read back the
 * activity's result code and its "history" extra.
 */
package com.mg.kode.kodebrowser.ui.history;

import static com.mg.kode.kodebrowser.FilesTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mg.kode.kodebrowser.KodeApplication;
import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.data.HistoriesRepository;
import com.mg.kode.kodebrowser.data.model.History;
import com.mg.kode.kodebrowser.data.model.UniqueWebPage;
import com.mg.kode.kodebrowser.di.components.ApplicationComponent;
import com.mg.kode.kodebrowser.ui.dialog.HistoryOptionDialog;
import com.mg.kode.kodebrowser.ui.model.HistoryViewModel;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The history screen as the tabs screen starts it (HistoryActivity.getIntent), over the app's own
 * repositories. Background work goes to one io thread.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    /**
     * Gives the tests the repositories they check after acting through the screen.
     */
    private ApplicationComponent app;
    private HistoriesRepository histories;

    @Before
    public void setUp() throws Exception {
        // Every Schedulers.io() call now yields the single scheduler, so seeding, screen loads and
        // the blocking reads below share one ordered thread; tearDown undoes this.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.single());
        app = ((KodeApplication) RuntimeEnvironment.getApplication()).getApplicationComponent();
        histories = app.getHistoriesRepository();
        histories.addHistory("Kode", "https://kode.example");
        // Keeps the two additions apart in time; the tests expect the later one, example.com, at
        // row 0 and kode.example at row 1.
        Thread.sleep(2);
        histories.addHistory("Example", "https://example.com");
        settle();
    }

    @After
    public void tearDown() {
        // Restores the default schedulers so the single-thread mapping does not carry into other
        // test classes.
        RxJavaPlugins.reset();
    }

    @Test
    public void anEntryOpensInTheCurrentTabOrInANewOne() {
        HistoryActivity activity = start();
        // A plain tap on row 0 ends the screen with result code 1 and the entry's URL,
        // example.com.
        row(activity, 0).performClick();
        assertResult(activity, 1, "https://example.com");

        // The first activity is finishing, so a new one is built for the second path: the new-tab
        // option on row 1 gives code 2 and kode.example.
        activity = start();
        chooseOption(activity, 1, R.id.container_open_in_new_tab);
        assertResult(activity, 2, "https://kode.example");
    }

    @Test
    public void anEntryIsAddedToQuickLaunchOrDeletedAndAllAreCleared() {
        HistoryActivity activity = start();
        chooseOption(activity, 0, R.id.container_add_to_quick_launch);
        // The quick launch source is read with blockingFirst, which takes its first emitted list;
        // the last element must be the page just added from row 0.
        List<UniqueWebPage> sites = app.getQuickLaunchRepository().getAllQuickLaunch().subscribeOn(Schedulers.io()).blockingFirst();
        assertEquals("https://example.com", sites.get(sites.size() - 1).getUrl());

        chooseOption(activity, 0, R.id.container_delete_from_history);
        // Deleting row 0 removes example.com from both the adapter and the repository, leaving
        // only kode.example.
        assertEquals(1, list(activity).getAdapter().getItemCount());
        List<History> left = histories.getAllHistories().subscribeOn(Schedulers.io()).blockingGet();
        assertEquals("https://kode.example", left.get(0).getUrl());
        assertEquals(1, left.size());

        // After Clear all, both the shown list and the stored histories must be empty.
        activity.findViewById(R.id.button_clear_all).performClick();
        settle();
        assertEquals(0, list(activity).getAdapter().getItemCount());
        assertTrue(histories.getAllHistories().subscribeOn(Schedulers.io()).blockingGet().isEmpty());
    }

    private HistoryActivity start() {
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class,
                HistoryActivity.getIntent(RuntimeEnvironment.getApplication())).setup().get();
        settle();
        return activity;
    }

    /**
     * Taps the row's option button, then clicks the view with optionId inside each
     * HistoryOptionDialog among the activity's fragments. If no such dialog is found, nothing is
     * clicked and the caller's assertions fail.
     */
    private static void chooseOption(HistoryActivity activity, int position, int optionId) {
        row(activity, position).findViewById(R.id.button_option).performClick();
        settle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HistoryOptionDialog) {
                fragment.getView().findViewById(optionId).performClick();
            }
        }
        settle();
    }

    /**
     * Checks the finished activity's result: the code passed to setResult, and the
     * HistoryViewModel stored under the "history" extra, compared by URL.
     */
    private static void assertResult(HistoryActivity activity, int resultCode, String url) {
        assertTrue(activity.isFinishing());
        assertEquals(resultCode, shadowOf(activity).getResultCode());
        HistoryViewModel history = shadowOf(activity).getResultIntent().getParcelableExtra("history");
        assertEquals(url, history.getUrl());
    }

    private static RecyclerView list(HistoryActivity activity) {
        return activity.findViewById(R.id.rv_history);
    }

    /**
     * Measures and lays out the list at 480 by 800 pixels so that it binds view holders.
     * findViewHolderForAdapterPosition returns null for a position with no laid-out holder, which
     * would throw here.
     */
    private static View row(HistoryActivity activity, int position) {
        RecyclerView list = list(activity);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
