package com.mg.kode.kodebrowser.ui.home;

/**
 * The home screen's interactor; the home screen asks it for nothing yet.
 */
public interface IHomeInteractor {
}
