/*
 * Drives the tabs screen. Each action starts an RxJava chain on the interactor, runs it on the io
 * scheduler, delivers results on the main thread and routes most failures to the view's
 * onErrorInView, with every subscription added to the base presenter's composite disposable. A
 * single counter field tracks how many tabs the view should show; getTabsCount seeds it, and
 * create, remove and close-all then adjust it. Saved tab order, the VPN flag and bookmark writes
 * are handled synchronously through PreferenceManager or the interactor.
 */
package com.mg.kode.kodebrowser.ui.home.tabs;

import android.arch.persistence.room.EmptyResultSetException;

import com.mg.kode.kodebrowser.data.local.PreferenceManager;
import com.mg.kode.kodebrowser.ui.base.BasePresenter;
import com.mg.kode.kodebrowser.ui.model.TabViewModel;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

public class TabsPresenter extends BasePresenter<TabsContract.View> implements TabsContract.Presenter {
  private PreferenceManager mPreferenceManager;
  private ITabsInteractor mInteractor;
  /**
   * Tab count last sent to the view; it is kept only in memory and is not read back from storage
   * except in getTabsCount.
   */
  private int counter = 0;
  @Inject
  public TabsPresenter(PreferenceManager preferenceManager, ITabsInteractor interactor) {
    mPreferenceManager = preferenceManager;
    mInteractor = interactor;
  }

  @Override
  public void closeAllTabs() {
    // The view and the counter are reset before the clear runs, so the badge reads 0 at once; a
    // failed clear is reported, but the counter stays 0.
    getView().setTabsCounter(0);
    counter = 0;
    getCompositeDisposable().add(
        mInteractor.closeAllTabs()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                () -> {},
                e -> getView().onErrorInView(e)
            )
    );
  }

  @Override
  public void createNewTab() {
    createNewTab(false);
  }

  @Override
  public void createNewTab(String title, String url, boolean activate) {
    getCompositeDisposable().add(
        mInteractor.createNewTab(title, url)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                tabViewModel -> {
                  getView().addNewTabInView(tabViewModel);
                  // The counter grows only after storage confirms the new tab: with counter 2, a
                  // successful create shows 3, while a failed one leaves it at 2.
                  getView().setTabsCounter(++counter);
                  // With activate false, the tab is only added to the list and is not opened.
                  if (activate) {
                    getView().openTabInView(tabViewModel);
                  }
                },
                e -> getView().onErrorInView(e)
            )
    );
  }

  @Override
  public void createNewTab(boolean activate) {
    createNewTab("", "", activate);
  }

  @Override
  public void getAllTabs() {
    getCompositeDisposable().add(
        mInteractor.getAllTabs()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                viewModels -> getView().setTabsInView(viewModels),
                e -> getView().onErrorInView(e)
            )
    );
  }

  @Override
  public void getRecentTab() {
    getCompositeDisposable().add(
        mInteractor.getRecentTab()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .<TabViewModel>onErrorResumeNext(
                (Throwable e) -> {
                  // Room's EmptyResultSetException, raised when the query finds no row, is swapped
                  // for EmptyRecentTabResultException so the view can tell "no recent tab" apart
                  // from other failures; any other error passes through unchanged.
                  if (e instanceof EmptyResultSetException) {
                    return Single.error(new EmptyRecentTabResultException(e));
                  } else {
                    return Single.error(e);
                  }
                }
            )
            .subscribe(
                tabViewModel -> getView().openTabInView(tabViewModel),
                e -> getView().onErrorInView(e)
            )
    );
  }

  @Override
  public List<Long> getTabOrders() {
    return mPreferenceManager.getTabOrders();
  }

  @Override
  public void getTabsCount() {
    // Counter is taken from the saved tab order only when that list is non-null and non-empty.
    // Otherwise the count emitted from storage is used.
    if (mPreferenceManager.getTabOrders() != null && mPreferenceManager.getTabOrders().size() != 0) {
      counter = mPreferenceManager.getTabOrders().size();
    }
    // The emitted count is used only when no saved tab order exists. The view is given counter.
    getCompositeDisposable().add(
        mInteractor.tabsCount()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                (num) -> {
                  // For example, with three saved tab ids and storage reporting 5, the view is
                  // told 3; with no saved order it is told 5.
                  if (mPreferenceManager.getTabOrders() == null || mPreferenceManager.getTabOrders().size() == 0) {
                    counter = num;
                  }
                  getView().setTabsCounter(counter);
                },
                (e) -> getView().onErrorInView(e)
            )
    );
  }

  @Override
  public boolean isVpnConnected() {
    return mPreferenceManager.isVpnConnected();
  }

  @Override
  public void removeTab(long tabId) {
    // The counter drops before removal is attempted and is not raised again if removal fails, so 4
    // becomes 3 even when the error callback fires.
    getView().setTabsCounter(--counter);
    getCompositeDisposable().add(
        mInteractor.removeTab(tabId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                () -> {},
                (e) -> getView().onErrorInView(e)
            )
    );
  }

  @Override
  public void saveToBookmarksOrQuickLaunch(String title, String url, boolean quickLaunch) {
    // Both saves are synchronous interactor calls with no subscription, so nothing is added to the
    // composite disposable.
    if (quickLaunch) {
      mInteractor.saveToQuickLaunch(title, url);
    } else {
      mInteractor.saveBookmark(title, url);
    }
  }

  @Override
  public void setTabOrders(List<Long> tabOrders) {
    mPreferenceManager.setTabsOrder(tabOrders);
  }

  @Override
  public void setVpnConnected(boolean connected) {
    mPreferenceManager.setVpnConnected(connected);
  }

  @Override
  public void validateBookmark(String url) {
    // The emitted boolean goes to showDialog unchanged; on error showDialog(false) is called, so
    // failures reach the view as a plain false and never through onErrorInView.
    getCompositeDisposable().add(
        mInteractor.validateBookmark(url)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                (dialog) -> getView().showDialog(dialog),
                (e) -> getView().showDialog(false)
            )
    );
  }

  /**
   * Wraps the empty-result error from getRecentTab and keeps it as the cause.
   */
  public class EmptyRecentTabResultException extends Exception {
    public EmptyRecentTabResultException(Throwable wrapped) {
      super(wrapped);
    }
  }
}
