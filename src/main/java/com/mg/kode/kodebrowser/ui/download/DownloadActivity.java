/*
 * Shows the in-progress and finished download lists as the two pages of a ViewPager linked to a
 * TabLayout. The pager adapter keeps the fragment instances it creates or restores, so the menu
 * handlers can call into them. Switching pages reloads the finished list and rebuilds the menu.
 * onPrepareOptionsMenu shows sort and filter only on the finished page, and clear-all only when
 * the current page's list has items. The sort direction is tracked in two fields and flips when
 * the same sort is chosen again.
 */
package com.mg.kode.kodebrowser.ui.download;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.ui.base.BaseActivity;
import com.mg.kode.kodebrowser.ui.download.finished.FinishedListFragment;
import com.mg.kode.kodebrowser.ui.download.inprogress.InProgressListFragment;

/**
 * The downloads screen: the in-progress and the finished lists as two tabs. The menu sorts and
 * filters the finished files and clears the list shown. Choosing the same sort again turns its
 * direction round.
 */
public class DownloadActivity extends BaseActivity {

  private static final int PAGE_IN_PROGRESS = 0;
  private static final int PAGE_FINISHED = 1;

  private ViewPager viewPager;
  private InProgressListFragment inProgressListFragment;
  private FinishedListFragment finishedListFragment;
  /**
   * Menu id of the last sort chosen. It is 0 until one is chosen and is held only in this
   * instance.
   */
  private int lastSortItemId;
  private boolean ascending;

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_download;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(R.string.downloads);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    viewPager = findViewById(R.id.view_pager);
    // getItem is called only for pages the fragment manager has no fragment for; restored
    // fragments come back through instantiateItem instead.
    viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
      @Override
      public Fragment getItem(int position) {
        // Any position other than PAGE_IN_PROGRESS yields the finished list.
        return position == PAGE_IN_PROGRESS ? InProgressListFragment.newInstance() : FinishedListFragment.newInstance();
      }

      @Override
      public int getCount() {
        return 2;
      }

      @Override
      public CharSequence getPageTitle(int position) {
        return getString(position == PAGE_IN_PROGRESS ? R.string.downloads_in_progress : R.string.downloads_finished);
      }

      @NonNull
      @Override
      public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Returns either a restored fragment or a new one from getItem; both cases are caught
        // here, so the fields also point at fragments restored after recreation.
        Object fragment = super.instantiateItem(container, position);
        if (fragment instanceof InProgressListFragment) {
          inProgressListFragment = (InProgressListFragment) fragment;
        } else {
          finishedListFragment = (FinishedListFragment) fragment;
        }
        return fragment;
      }
    });
    ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);
    viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        // Downloads that finished meanwhile are in the finished list when it shows.
        if (position == PAGE_FINISHED && finishedListFragment != null) {
          // The null check covers the case where the finished page hasn't been instantiated yet.
          finishedListFragment.reloadData();
        }
        // Makes the menu run onPrepareOptionsMenu again, so item visibility follows the new page.
        invalidateOptionsMenu();
      }
    });
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.download, menu);
    return true;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    boolean finishedPage = viewPager.getCurrentItem() == PAGE_FINISHED;
    menu.findItem(R.id.sort).setVisible(finishedPage);
    menu.findItem(R.id.filter).setVisible(finishedPage);
    // The item stays hidden while the page's fragment is still uncaptured, so the handler below
    // only runs once that fragment is set.
    menu.findItem(R.id.clear_all).setVisible(finishedPage
        ? finishedListFragment != null && finishedListFragment.getSizeList() > 0
        : inProgressListFragment != null && inProgressListFragment.getSizeList() > 0);
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == android.R.id.home) {
      finish();
    } else if (id == R.id.clear_all) {
      if (viewPager.getCurrentItem() == PAGE_FINISHED) {
        // Clears whichever list is on screen.
        finishedListFragment.clearAll();
      } else {
        inProgressListFragment.clearAll();
      }
    } else if (id == R.id.sort_name || id == R.id.sort_size || id == R.id.sort_date) {
      // A different sort starts ascending; repeating the same one flips the direction. For
      // example, name (true), name (false), name (true), then size (true).
      ascending = id != lastSortItemId || !ascending;
      lastSortItemId = id;
      // Sort and filter items are visible only on the finished page, so they act on the finished
      // list alone.
      if (id == R.id.sort_name) {
        finishedListFragment.sortName(ascending);
      } else if (id == R.id.sort_size) {
        finishedListFragment.sortSize(ascending);
      } else {
        finishedListFragment.sortDate(ascending);
      }
      finishedListFragment.applyFilterAndSort();
    } else if (id == R.id.filter_all || id == R.id.filter_photo || id == R.id.filter_video) {
      if (id == R.id.filter_all) {
        finishedListFragment.noFilter();
      } else if (id == R.id.filter_photo) {
        finishedListFragment.filterPhotoOnly();
      } else {
        finishedListFragment.filterVideoOnly();
      }
      finishedListFragment.applyFilterAndSort();
    } else {
      // Other ids, such as the sort and filter submenu headers, fall through to the default
      // handling.
      return super.onOptionsItemSelected(item);
    }
    return true;
  }
}
