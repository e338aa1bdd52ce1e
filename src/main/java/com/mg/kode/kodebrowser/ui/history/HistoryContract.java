/*
 * Pairs the history screen's view with its presenter. Every presenter call returns nothing, so
 * results come back only through the View methods.
 */
package com.mg.kode.kodebrowser.ui.history;

import com.mg.kode.kodebrowser.ui.base.BaseContract;
import com.mg.kode.kodebrowser.ui.model.HistoryViewModel;

import java.util.List;

/**
 * The history screen and its presenter. The row callbacks come from HistoryItemViewHolder.
 */
public interface HistoryContract {

    interface View extends BaseContract.View {

        void showAllHistoriesInView(List<HistoryViewModel> histories);

        void onOpenUrl(HistoryViewModel history);

        void onOpenUrlInNewTab(HistoryViewModel history);

        void onAddToQuickLaunch(HistoryViewModel history);

        /**
         * The position lets the screen drop that row from the adapter, while the entry itself
         * identifies what to delete.
         */
        void onDeleteFromHistory(int position, HistoryViewModel history);
    }

    interface Presenter extends BaseContract.Presenter<View> {

        void getAllHistories();

        void deleteHistory(long visitedAtLong);

        void clearAllHistories();

        void saveToQuickLaunch(String title, String url);
    }
}
