/*
 * Supplies HomePresenter for injection: create always returns one shared, stateless factory, while
 * get, provideInstance and newHomePresenter each build a new presenter per call.
 */
package com.mg.kode.kodebrowser.ui.home;

import dagger.internal.Factory;

public final class HomePresenter_Factory implements Factory<HomePresenter> {
    private static final HomePresenter_Factory INSTANCE = new HomePresenter_Factory();

    @Override
    public HomePresenter get() {
        return provideInstance();
    }

    public static HomePresenter provideInstance() {
        return new HomePresenter();
    }

    public static HomePresenter_Factory create() {
        return INSTANCE;
    }

    public static HomePresenter newHomePresenter() {
        return new HomePresenter();
    }
}
