/*
 * Supplies HomeInteractor for injection: create always returns one shared, stateless factory,
 * while get, provideInstance and newHomeInteractor each build a new HomeInteractor per call.
 */
package com.mg.kode.kodebrowser.ui.home;

import dagger.internal.Factory;

public final class HomeInteractor_Factory implements Factory<HomeInteractor> {
    private static final HomeInteractor_Factory INSTANCE = new HomeInteractor_Factory();

    @Override
    public HomeInteractor get() {
        return provideInstance();
    }

    public static HomeInteractor provideInstance() {
        return new HomeInteractor();
    }

    public static HomeInteractor_Factory create() {
        return INSTANCE;
    }

    public static HomeInteractor newHomeInteractor() {
        return new HomeInteractor();
    }
}
