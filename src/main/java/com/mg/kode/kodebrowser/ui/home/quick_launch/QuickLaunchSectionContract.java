/*
 * Defines the two sides of the quick-launch screen. The view methods are what the presenter calls
 * to update the grid and open the add dialog. The presenter methods are what the fragment and its
 * dialogs call on user input.
 */
package com.mg.kode.kodebrowser.ui.home.quick_launch;

import com.mg.kode.kodebrowser.data.model.UniqueWebPage;
import com.mg.kode.kodebrowser.ui.base.BaseContract;

import io.reactivex.Completable;
import io.reactivex.annotations.NonNull;

import java.util.List;

public interface QuickLaunchSectionContract {

    interface QuickLaunchView extends BaseContract.View {

        void setQuickLaunchItems(List<UniqueWebPage> items);

        void newQuickLaunchAdded(UniqueWebPage uniqueWebPage);

        void quickLaunchRemoved(UniqueWebPage uniqueWebPage);

        void displayAddNewQuickLaunchDialog();
    }

    interface QuickLaunchPresenter<V extends QuickLaunchSectionContract.QuickLaunchView> extends BaseContract.Presenter<V> {

        void onDeleteQuickLaunchClicked(UniqueWebPage uniqueWebPage);

        void onEditQuickLaunchFormSubmitted(UniqueWebPage uniqueWebPage, String newTitle, String newURL);

        /**
         * Returns a Completable, so the caller learns the result by subscribing and seeing
         * completion or an error.
         */
        Completable validateQuickLaunchFormURLInputField(String inputURL);

        void onAddQuickLaunchFormSubmitted(@NonNull String quickLaunchTitle, @NonNull String quickLaunchURL);

        void onAddNewQuickLaunchClicked();
    }

}
