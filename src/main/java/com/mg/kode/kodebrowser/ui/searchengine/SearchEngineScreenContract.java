package com.mg.kode.kodebrowser.ui.searchengine;

import com.mg.kode.kodebrowser.ui.base.BaseContract;

/**
 * The screen that chooses the search engine the search bar searches with.
 */
public interface SearchEngineScreenContract {

    interface SearchEngineSettingsView extends BaseContract.View {
        /**
         * title is null while no engine has been chosen.
         */
        void showDefaultSearchEngine(String title);

        void onDefaultSearchEngineSaved();
    }

    interface SearchEngineSettingsPresenter<V extends SearchEngineSettingsView> extends BaseContract.Presenter<V> {
        void loadDefaultSearchEngine();

        /**
         * title and searchUrl come from the same position in the screen's two arrays.
         */
        void setDefaultSearchEngine(String title, String searchUrl);
    }
}
