/*
 * Home presenter with an injectable no-argument constructor; all of its behaviour comes from
 * BasePresenter.
 */
package com.mg.kode.kodebrowser.ui.home;

import com.mg.kode.kodebrowser.ui.base.BasePresenter;

import javax.inject.Inject;

public class HomePresenter extends BasePresenter<HomeContract.View> implements HomeContract.Presenter {

    @Inject
    public HomePresenter() {
    }
}
