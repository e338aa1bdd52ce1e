package com.mg.kode.kodebrowser.ui.base;

/**
 * The base of every screen's view/presenter pair.
 */
public interface BaseContract {

    interface View {
    }

    /**
     * A presenter is typed to the view it attaches to and drops that view on detach.
     */
    interface Presenter<V extends View> {
        void onAttach(V view);

        void onDetach();
    }
}
