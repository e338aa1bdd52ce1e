/*
 * Wraps host adapters in StreamAdRecyclerAdapter and StreamAdBaseAdapter, gets ads from
 * StandInAdServer, and checks where the ads appear among the rows. Each test points NetworkConfig
 * at a freshly started server and loads ads. It then polls the main looper until the wrapped count
 * includes the ads. The RecyclerView test changes the host rows through Rows and its notify calls,
 * and checks that the ads keep their slots while rows shift around them. shown reads the laid-out
 * children and treats any child that is not a TextView as an ad.
 */
package com.belbelix.sdk.nativead.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belbelix.sdk.mraid.LoadingShadowWebView;
import com.belbelix.sdk.nativead.NativeAdView;
import com.belbelix.sdk.nativead.StreamAdBaseAdapter;
import com.belbelix.sdk.network.NetworkConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import adserver.StandInAdServer;

/**
 * In-feed ads among a RecyclerView adapter's rows, at the positions the stand-in ad server gives
 * (2 and 7, then every 5), kept in their slots while the host adapter's rows change; and among a
 * ListView adapter's rows.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamAdRecyclerAdapterTest {

    /**
     * The host app's ad view: the ad's title.
     */
    private static final NativeAdView.Builder AD_VIEW = new NativeAdView.Builder() {
        // shown counts this view as an ad because a NativeAdView is not a TextView; the title
        // TextView sits inside it.
        @Override
        public NativeAdView createAdView(Context context, ViewGroup parent) {
            final NativeAdView view = new NativeAdView(context);
            final TextView title = new TextView(context);
            view.addView(title);
            view.setTitleView(title);
            return view;
        }
    };

    private StandInAdServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInAdServer.start();
        NetworkConfig.setBaseUrl(server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void placesAdsAtTheServersPositionsAsRowsAreAddedAndRemoved() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each row keeps the label it got when created, so "row n" follows its row through removes
        // and moves.
        final Rows rows = new Rows(10);
        final StreamAdRecyclerAdapter adapter = new StreamAdRecyclerAdapter.Builder()
                .setAdapter(rows)
                .setAdUnitId("feed-unit")
                .setAdViewBuilder(AD_VIEW, null)
                .build(activity);
        final RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        adapter.loadAd();
        // Ten rows plus ads at positions 2 and 7 make 12 items.
        idleUntilItemCount(adapter, 12);

        assertEquals("[row 0, row 1, ad, row 2, row 3, row 4, row 5, ad, row 6, row 7, row 8, row 9]",
                shown(list));
        // Child 2 is the first ad, and its title comes from the server's ad for the unit.
        assertEquals("Ad feed-unit", ((NativeAdView) list.getChildAt(2)).getTitleView().getText().toString());
        // Position 8 comes after the ads at 2 and 7, so it maps to host position 8 - 2 = 6.
        assertEquals(6, adapter.getOriginalPosition(8));

        // a row removed above the first ad: the ads keep their slots and the rows move up
        rows.remove(0);
        // With one row fewer there are 11 items; the ads stay at 2 and 7, so "row 1" now leads.
        idleUntilItemCount(adapter, 11);
        assertEquals("[row 1, row 2, ad, row 3, row 4, row 5, row 6, ad, row 7, row 8, row 9]",
                shown(list));

        // a row moved below the first ad: the ads keep their slots and the rows take their places
        rows.move(2, 4);
        idleUntilItemCount(adapter, 11);
        // After the removal, host index 2 holds row 3; moving it to index 4 puts it after row 5,
        // while the ads stay at 2 and 7.
        assertEquals("[row 1, row 2, ad, row 4, row 5, row 3, row 6, ad, row 7, row 8, row 9]",
                shown(list));

        // rows added at the end: the next slot (12) gets an ad once it is scrolled into view
        rows.add(4);
        // Four more rows make 13 host rows plus 2 ads, so 15 items. Scrolling to the end lays out
        // slot 12, which is 7 + 5, and the third ad there makes 16.
        idleUntilItemCount(adapter, 15);
        list.scrollToPosition(14);
        idleUntilItemCount(adapter, 16);
        assertEquals(-96, adapter.getItemViewType(12)); // the ad view type: -99 + the adapter's id 3
        // Position 13 comes after the ads at 2, 7 and 12, so it maps to host position 13 - 3 = 10.
        assertEquals(10, adapter.getOriginalPosition(13));
        // Placing the later ad made no second handshake: only one request reached the handshake
        // path.
        assertEquals(1, server.received("/handshake/feed-unit").size());
    }

    @Test
    public void placesAdsAmongAListViewAdaptersRowsAtTheServersPositions() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> rows = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            rows.add("row " + i);
        }
        final StreamAdBaseAdapter adapter = new StreamAdBaseAdapter.Builder()
                .setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows))
                .setAdUnitId("feed-list-unit")
                .setViewBuilder(AD_VIEW)
                .build(activity);
        // its ads are placed once its rows are seen: Robolectric shows the window only when asked
        ((ViewRootImpl) activity.getWindow().getDecorView().getParent()).dispatchAppVisibility(true);
        final ListView list = new ListView(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        adapter.loadAd();
        // Ten rows plus the ads at 2 and 7 again make 12, read through the ListView adapter's
        // getCount.
        LoadingShadowWebView.idleUntil("the ListView's ads", () -> adapter.getCount() == 12);

        // the rows that fit on the screen, with their ads
        assertEquals("[row 0, row 1, ad, row 2, row 3, row 4, row 5, ad, row 6, row 7]", shown(list));
        // As in the RecyclerView case, position 8 maps to host position 6.
        assertEquals(6, adapter.getOriginalPosition(8));
    }

    /**
     * Lists only the children that are laid out, so a ListView with more items than fit on screen
     * shows fewer than its count.
     */
    private static String shown(ViewGroup list) {
        final List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            final TextView view = list.getChildAt(i) instanceof TextView ? (TextView) list.getChildAt(i) : null;
            items.add(view == null ? "ad" : view.getText().toString());
        }
        return items.toString();
    }

    private static void idleUntilItemCount(StreamAdRecyclerAdapter adapter, int count) throws Exception {
        // Once the count matches, one more idle runs what that change queued on the main thread
        // before shown reads the children.
        LoadingShadowWebView.idleUntil(count + " items", () -> adapter.getItemCount() == count);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The host app's adapter: rows of text.
     */
    private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<String> items = new ArrayList<>();
        /**
         * The label counter is never lowered by remove, so add continues the labels from "row 10".
         */
        private int next;

        Rows(int count) {
            for (; next < count; next++) {
                items.add("row " + next);
            }
        }

        void remove(int index) {
            items.remove(index);
            notifyItemRemoved(index);
        }

        void move(int from, int to) {
            // Removes first, then inserts at index to in the already shortened list, which matches
            // what notifyItemMoved(from, to) describes.
            items.add(to, items.remove(from));
            notifyItemMoved(from, to);
        }

        void add(int count) {
            final int start = items.size();
            for (int i = 0; i < count; i++, next++) {
                items.add("row " + next);
            }
            // The new rows start at the old size, so the wrapper is told positions start to start
            // + count - 1 are new.
            notifyItemRangeInserted(start, count);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
