/*
 * Fills a QuickLaunchFragment's presenter and taboolaClickHandler fields from two providers.
 * injectMembers takes one value from each provider per call and writes it through the static
 * inject methods. Those methods assign the fields directly, so the fields must not be private. The
 * fragment triggers this through component.inject in onCreateView.
 */
package com.mg.kode.kodebrowser.ui.home.quick_launch;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QuickLaunchFragment_MembersInjector implements MembersInjector<QuickLaunchFragment> {
    private final Provider<QuickLaunchSectionContract.QuickLaunchPresenter<QuickLaunchSectionContract.QuickLaunchView>>
            presenterProvider;
    private final Provider<TaboolaClickHandler> taboolaClickHandlerProvider;

    public QuickLaunchFragment_MembersInjector(
            Provider<QuickLaunchSectionContract.QuickLaunchPresenter<QuickLaunchSectionContract.QuickLaunchView>> presenterProvider,
            Provider<TaboolaClickHandler> taboolaClickHandlerProvider) {
        this.presenterProvider = presenterProvider;
        this.taboolaClickHandlerProvider = taboolaClickHandlerProvider;
    }

    public static MembersInjector<QuickLaunchFragment> create(
            Provider<QuickLaunchSectionContract.QuickLaunchPresenter<QuickLaunchSectionContract.QuickLaunchView>> presenterProvider,
            Provider<TaboolaClickHandler> taboolaClickHandlerProvider) {
        return new QuickLaunchFragment_MembersInjector(presenterProvider, taboolaClickHandlerProvider);
    }

    @Override
    public void injectMembers(QuickLaunchFragment instance) {
        // A value is taken from each provider on every call; whether it is shared across calls
        // depends on the provider.
        injectPresenter(instance, presenterProvider.get());
        injectTaboolaClickHandler(instance, taboolaClickHandlerProvider.get());
    }

    public static void injectPresenter(
            QuickLaunchFragment instance,
            QuickLaunchSectionContract.QuickLaunchPresenter<QuickLaunchSectionContract.QuickLaunchView>
                    presenter) {
        instance.presenter = presenter;
    }

    public static void injectTaboolaClickHandler(
            QuickLaunchFragment instance,
            TaboolaClickHandler taboolaClickHandler) {
        instance.taboolaClickHandler = taboolaClickHandler;
    }
}
