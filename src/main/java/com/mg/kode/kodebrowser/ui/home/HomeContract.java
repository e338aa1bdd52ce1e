/*
 * Pairs a home view that adds only an error callback with a presenter that adds nothing to the
 * base contract.
 */
package com.mg.kode.kodebrowser.ui.home;

import com.mg.kode.kodebrowser.ui.base.BaseContract;

public interface HomeContract {

    interface View extends BaseContract.View{
        void onErrorInView(Throwable throwable);
    }

    interface Presenter extends BaseContract.Presenter<View> {
    }
}
