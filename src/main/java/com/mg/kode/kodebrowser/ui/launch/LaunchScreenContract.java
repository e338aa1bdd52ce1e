package com.mg.kode.kodebrowser.ui.launch;

import android.content.Context;

import com.mg.kode.kodebrowser.ui.base.BaseContract;

/**
 * The splash screen and the presenter that loads the start data and picks the next screen.
 */
public interface LaunchScreenContract {

    interface LaunchView extends BaseContract.View {
        Context getContext();

        void showLoading();

        void hideLoading();

        void onError();

        /**
         * Three forms: no detail, a resource id, or the message text itself.
         */
        void onError(int resourceId);

        void onError(String message);

        void showMessage(int resourceId);

        void showMessage(String message);

        /**
         * The next screen has been started (or handed to the app lock).
         */
        void onLoadComplete();
    }

    /**
     * Adds no methods to the base presenter.
     */
    interface LaunchPresenter<V extends LaunchView> extends BaseContract.Presenter<V> {
    }
}
