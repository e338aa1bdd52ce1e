/*
 * Shows the home screen's quick-launch grid, a native ad slot and a TaboolaWidget feed, and turns
 * user actions on them into presenter calls or callbacks to the parent fragment. onAttach picks up
 * the parent as QuickLaunchListener. onCreateView injects the presenter, binds views, wires the
 * adapter and popup listeners and attaches the presenter. onViewCreated then builds the feed
 * inside the container bound earlier. The presenter pushes stored lists back through
 * setQuickLaunchItems and asks for the add dialog through displayAddNewQuickLaunchDialog.
 * onDestroyView releases the ad holder and detaches the presenter, which cancels its list
 * subscription.
 */
package com.mg.kode.kodebrowser.ui.home.quick_launch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mg.kode.kodebrowser.KodeApplication;
import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.data.model.UniqueWebPage;
import com.mg.kode.kodebrowser.di.components.ActivityComponent;
import com.mg.kode.kodebrowser.managers.KodeUserManager;
import com.mg.kode.kodebrowser.managers.RemoteConfigManager;
import com.mg.kode.kodebrowser.nativeads.DownloadDetailsNativeAdHolder;
import com.mg.kode.kodebrowser.ui.base.BaseFragment;
import com.mg.kode.kodebrowser.ui.custom.QuickLaunchPopupOptions;
import com.mg.kode.kodebrowser.ui.store.StoreActivity;
import com.cyratra.android.TaboolaWidget;
import com.cyratra.android.listeners.MediationEventListener;
import com.cyratra.android.listeners.TaboolaEventListener;
import com.cyratra.android.utils.SdkDetailsHelper;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class QuickLaunchFragment extends BaseFragment implements QuickLaunchSectionContract.QuickLaunchView {

    /**
     * Columns in the quick-launch grid: with 4, the ninth item opens the third row.
     */
    private static final int SPAN_COUNT=4;
    /**
     * Popup for a long-pressed item. It is created in onCreateView after the adapter listeners
     * that use it, which works because those listeners run only on later clicks.
     */
    QuickLaunchPopupOptions popupOptions;

    @Inject
    public QuickLaunchSectionContract.QuickLaunchPresenter<QuickLaunchSectionContract.QuickLaunchView> presenter;

    @Inject
    TaboolaClickHandler taboolaClickHandler;

    @BindView(R.id.rv_home_quicklaunch)
    RecyclerView mRecyclerView;

    @BindView(R.id.home_ads_container)
    ViewGroup homeAdsContainer;

    @BindView(R.id.taboola_container)
    ViewGroup taboolaContainer;

    @BindView(R.id.taboola_progress)
    ProgressBar taboolaProgress;

    @BindView(R.id.reload_feed)
    ImageButton reloadFeedButton;

    private QuickLaunchAdapter adapter;

    private DownloadDetailsNativeAdHolder nativeAdHolder;
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Set in onAttach only when the parent fragment implements QuickLaunchListener; otherwise it
     * stays null.
     */
    private QuickLaunchListener quickLaunchListener;

    /**
     * Created in initTaboola and refreshed by the reload button.
     */
    private TaboolaWidget taboolaWidget;



    public QuickLaunchFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // After onAttach, the parent Fragment has been already set.
        onAttachToParentFragment(getParentFragment());
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quicklaunch, container, false);

        // Analytics comes from the application object. When there is no context it stays null and
        // logFirebaseEvent skips logging.
        if (getContext() != null) {
            firebaseAnalytics = ((KodeApplication) getContext()
                    .getApplicationContext())
                    .getFirebaseAnalytics();
        }
        ActivityComponent component = getActivityComponent();
        // Injection, view binding, adapter setup and presenter attachment all happen only when an
        // activity component is available.
        if (component != null) {
            component.inject(this);
            setUnBinder(ButterKnife.bind(this, view));

            // The adapter field outlives the view, so a recreated view reuses the same adapter
            // instance.
            if (adapter == null) {
                adapter = new QuickLaunchAdapter(getContext().getApplicationContext());
            }

            mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(),SPAN_COUNT));

            mRecyclerView.setAdapter(adapter);
            mRecyclerView.setNestedScrollingEnabled(false);
            // Plain item clicks go straight to the parent fragment's listener.
            adapter.setItemClickListener(quickLaunchListener);
            // Tapping add closes any open popup and leaves the decision to the presenter, which
            // answers through displayAddNewQuickLaunchDialog.
            adapter.setAddBtnListener(view1 -> {
                popupOptions.hide();
                presenter.onAddNewQuickLaunchClicked();
            });
            // Hiding before showing keeps a single popup open when a second item is long-pressed.
            adapter.setLongClickListener((view1, webPage) -> {
                popupOptions.hide();
                popupOptions.show(view1, webPage);
            });
            // The event is logged on every tap, but the store opens only for users who are not
            // premium.
            adapter.setPremiumClickListener(view1 -> {
                logFirebaseEvent("kode_home_getPremium", null);
                if (!KodeUserManager.isPremium(getActivity())) {
                    startActivity(new Intent(getActivity(), StoreActivity.class));
                }
            });


            popupOptions = new QuickLaunchPopupOptions(getLayoutInflater());
            popupOptions.setClickListener(new QuickLaunchPopupOptions.OptionsClickListener() {
                @Override
                public void onDeleteClicked(UniqueWebPage webPage) {
                    presenter.onDeleteQuickLaunchClicked(webPage);
                    popupOptions.hide();
                }

                @Override
                public void onEditClicked(UniqueWebPage webPage) {
                    // The edit dialog is pre-filled with the page's current title and URL. Its
                    // submission goes to the presenter together with the original page, so that
                    // entry is saved with the new values.
                    EditQuickLaunchDialogFragment dialogFragment =
                            EditQuickLaunchDialogFragment.newInstance(getString(R.string.edit_quicklaunch),
                                    webPage.getTitle(), webPage.getWebPage().getUrl());
                    dialogFragment.setDialogListener((inputTitle, inputURL) -> presenter.onEditQuickLaunchFormSubmitted(webPage, inputTitle, inputURL));
                    dialogFragment.setPresenter(presenter);
                    dialogFragment.show(getActivity().getSupportFragmentManager(), EditQuickLaunchDialogFragment.FRAGMENT_TAG);
                    popupOptions.hide();
                }
            });

            // Attaching starts the presenter's list subscription, whose emissions come back
            // through setQuickLaunchItems.
            presenter.onAttach(this);

            initializeNativeAd();
        }

        return view;
    }

    private void initTaboola(View view) {

        HashMap<String, String> optionalCommands = new HashMap<>();
        optionalCommands.put("allowNonOrganicClickOverride", "true");
        taboolaWidget = new TaboolaWidget(view.getContext());
        taboolaContainer.addView(taboolaWidget);

        taboolaWidget.setPublisher("mirmay-kodebrowserapp-android")
                .setPageType("home")
                .setMode("thumbs-feed-01")
                .setPageUrl("com.mg.kode.kodebrowser.ui.home.HomeActivity")
                .setPlacement("Below Homepage Thumbnails")
                .setTargetType("mix")
                .setOptionalPageCommands(optionalCommands)
                .setInterceptScroll(true);
        taboolaWidget.fetchContent();

        // The widget is made twice the display height: on a display 1920 pixels high it gets 3840,
        // and requestLayout applies the new size.
        int height = SdkDetailsHelper.getDisplayHeight(view.getContext());
        taboolaWidget.getLayoutParams().height = 2 * height;
        taboolaWidget.requestLayout();

        taboolaWidget.setTaboolaEventListener(new TaboolaEventListener() {
            @Override
            public boolean taboolaViewItemClickHandler(String clickUrl, boolean isOrganic) {
                Timber.d("------ isOrganic: %b", isOrganic);
                UniqueWebPage page = new UniqueWebPage(null,
                        taboolaClickHandler.getTargetUrlAndHitTaboola(clickUrl),
                        "quick_launch");
                quickLaunchListener.onItemClicked(page, true);

                Bundle bundle = new Bundle();
                bundle.putString("click", "taboola_news");
                logFirebaseEvent("taboola", bundle);

                return false;
            }

            @Override
            public void taboolaViewResizeHandler(TaboolaWidget taboolaWidget, int i) {

            }
        });

        taboolaWidget.setMediationEventListener(new MediationEventListener() {
            @Override
            public void onAdLoaded() {
                // The views may be null here because unbind clears them when the view is
                // destroyed, while the widget can still report later. Both load outcomes hide the
                // progress and offer the reload button.
                if (taboolaProgress != null) {
                    taboolaProgress.setVisibility(View.GONE);
                    reloadFeedButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdFailedToLoad(String s) {
                if (taboolaProgress != null) {
                    taboolaProgress.setVisibility(View.GONE);
                    reloadFeedButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {

            }
        });
    }

    @OnClick(R.id.reload_feed)
    public void onReloadClick() {
        // Shows the spinner and hides the button until one of the load callbacks reverses this.
        taboolaProgress.setVisibility(View.VISIBLE);
        reloadFeedButton.setVisibility(View.GONE);
        taboolaWidget.refresh();
    }


    private void logFirebaseEvent(String event, Bundle bundle) {
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(event, bundle);
        }
    }

    @Override
    public void onDestroyView() {
        // The holder exists only when initializeNativeAd attached an ad. Detaching the presenter
        // cancels its subscription before the base class tears the view down.
        if (nativeAdHolder != null) {
            nativeAdHolder.release();
        }
        presenter.onDetach();
        super.onDestroyView();
    }

    private void initializeNativeAd() {
        // Premium users get no native ad. For others, the ad goes into homeAdsContainer only when
        // the remote config flag is on.
        if (getContext() != null && KodeUserManager.isPremium(getContext())) {
            return;
        }
        if (RemoteConfigManager.getInstance().isHomeNaviteAdsEnabled()) {
            boolean isPremium = KodeUserManager.isPremium(getContext());
            if (isPremium) {
                return;
            }
            nativeAdHolder = new DownloadDetailsNativeAdHolder();
            nativeAdHolder.attachTo(getContext(), homeAdsContainer, null);
        }

    }

    /**
     * A parent that does not implement QuickLaunchListener leaves the field unchanged.
     */
    private void onAttachToParentFragment(Fragment fragment) {
        if (fragment instanceof QuickLaunchListener) {
            quickLaunchListener = (QuickLaunchListener) fragment;

        }
    }

    /**
     * Returns whether the popup was showing before the call, so a caller can tell if this call
     * closed something.
     */
    public boolean dismissPopupOptions() {
        boolean popupWasVisible = popupOptions.isVisible();

        popupOptions.hide();

        return popupWasVisible;
    }

    @Override
    public void setQuickLaunchItems(List<UniqueWebPage> items) {
        // Replaces the adapter's whole list with the latest emission from the presenter.
        adapter.setData(items);
    }

    @Override
    public void newQuickLaunchAdded(UniqueWebPage uniqueWebPage) {
        // Logs the add, then appends the single page to the adapter without reloading the list.
        logFirebaseEvent("kode_home_addQuickLaunch", null);
        adapter.addItem(uniqueWebPage);
    }

    @Override
    public void quickLaunchRemoved(UniqueWebPage uniqueWebPage) {
        adapter.removeItem(uniqueWebPage);
    }

    @Override
    public void displayAddNewQuickLaunchDialog() {
        // A null title and URL open the dialog as an empty add form, and its submission goes to
        // onAddQuickLaunchFormSubmitted.
        EditQuickLaunchDialogFragment dialogFragment =
                EditQuickLaunchDialogFragment.newInstance(getString(R.string.add_quicklaunch), null, null);
        dialogFragment.setDialogListener((inputTitle, inputURL) -> presenter.onAddQuickLaunchFormSubmitted(inputTitle, inputURL));
        dialogFragment.setPresenter(presenter);
        dialogFragment.show(getActivity().getSupportFragmentManager(), EditQuickLaunchDialogFragment.FRAGMENT_TAG);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The feed is built here because the views bound in onCreateView are available by now.
        initTaboola(view);
    }
}
