/*
 * Supplies one fragment per media uri to a ViewPager and tracks those fragments so it can tell
 * them about selection and title changes. The uri list sets the page count. The KodeFile list,
 * when filled, is read by the same index for names and MIME types. getItem picks a video player,
 * an image viewer or a corrupted-file page from the resolved type. instantiateItem records weak
 * references by position, and onPageSelected uses them to tell each live page whether it is the
 * current one. The adapter also registers itself as the pager's page-change listener to log
 * swipes.
 */
package com.mg.kode.kodebrowser.ui.mediaviewer;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;

import com.google.android.gms.analytics.HitBuilders;
import com.mg.kode.kodebrowser.KodeApplication;
import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.data.model.KodeFile;
import com.mg.kode.kodebrowser.utils.FileUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import timber.log.Timber;

public class MediaViewerPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

    /**
     * Read by the same index as mUris when non-empty; stays empty when the title constructor is
     * used.
     */
    private ArrayList<KodeFile> mFiles = new ArrayList<>();
    private ArrayList<Uri> mUris = new ArrayList<>();
    /**
     * Indexed by page position and padded with nulls; the weak references let the fragment manager
     * drop pages without this list keeping them alive.
     */
    private List<WeakReference<MediaViewerFragment>> fragments = new ArrayList<>();
    private String mVideoTitle = null;
    /**
     * Playback start offset handed only to the first video page created, then reset to 0.
     */
    private long mStartTime = 0;
    private Context mContext;

    public MediaViewerPagerAdapter(FragmentManager fragmentManager, Context context, ViewPager viewPager,
                                   List<Uri> selectedUris, String title, long startTime) {
        super(fragmentManager);
        mContext = context;
        mVideoTitle = title;
        mStartTime = startTime;
        // mFiles is still empty here, so a null selectedUris gives an adapter with no pages.
        mUris.addAll(selectedUris == null ? getUrisFromFiles() : selectedUris);
        viewPager.addOnPageChangeListener(this);
    }

    public MediaViewerPagerAdapter(FragmentManager fragmentManager, Context context, ViewPager viewPager,
                                   List<Uri> selectedUris, List<KodeFile> files) {
        super(fragmentManager);

        mContext = context;
        if (files != null) {
            mFiles.addAll(files);
        }
        // With a null selectedUris the uris come from the file paths, one per file in the same
        // order.
        mUris.addAll(selectedUris == null ? getUrisFromFiles() : selectedUris);
        viewPager.addOnPageChangeListener(this);
    }

    private List<Uri> getUrisFromFiles() {
        List<Uri> uris = new LinkedList<>();
        for (KodeFile kodeFile : mFiles) {
            uris.add(Uri.fromFile(new File(kodeFile.getFilePath())));
        }
        return uris;
    }

    @Override
    public int getCount() {
        return mUris.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The type comes from the file entry when any files exist, otherwise from the uri; a null
        // type falls back to an m3u8 extension check, then to FileUtils. Example: a uri ending in
        // .m3u8 with no known type becomes playlist and opens in the video player.
        Uri uri = mUris.get(position);
        String type = null;

        if (mFiles.size() > 0) {
            type = mFiles.get(position).getMimeType();
        } else {
            type = FileUtils.getMimeType(mContext, uri);
        }
        Timber.d("----- uri: %s, type: %s", uri, type);
        if (type == null) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            // getFileExtensionFromUrl returns an empty string rather than null when there is no
            // extension, so equals is called on a non-null value.
            if (extension.equals("m3u8")) {
                type = "playlist";
            }

            if (type == null) {
                type = FileUtils.getMimeType(mContext, uri);
            }
        }

        if (type != null) {
            if (type.contains("video") || type.equals("playlist")) {
                String videoTitle;
                if (mFiles != null && mFiles.size() > 0) {
                    videoTitle = mFiles.get(position).getName();
                } else {
                    videoTitle = mUris.get(position).toString();
                }
                // A title given to the adapter overrides the per-page name on every video page.
                if (mVideoTitle != null) {
                    videoTitle = mVideoTitle;
                }
                LocalVideoPlayerFragment fragment = LocalVideoPlayerFragment.newInstance(uri, videoTitle, mStartTime);
                // use start time only once at the beginning
                mStartTime = 0;
                return fragment;
            } else {
                // Falls back to the uri text when there is no file entry for this position.
                String imageTitle = mFiles.size() > position ? mFiles.get(position).getName() : uri.toString();
                return ImageViewerFragment.newInstance(uri, imageTitle);
            }
        } else {
            // Unknown type: shows the corrupted-file page, named from the file entry, else the
            // uri, else the not_defined string.
            String name = mContext.getString(R.string.not_defined);

            if (mFiles.size() - 1 >= position) {
                name = mFiles.get(position).getName();
            } else if (mUris.size() - 1 >= position) {
                name = mUris.get(position).toString();
            }

            return FileIsCorruptedViewerFragment.newInstance(uri, name);
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returns the page's index in mFiles by matching the file path against the uri path, or
        // POSITION_NONE, which makes notifyDataSetChanged rebuild that page; with no files every
        // page gets POSITION_NONE.
        Uri uri = ((MediaViewerFragment) object).getUri();
        for (int i = 0; i < mFiles.size(); i++) {
            if (mFiles.get(i).getFilePath().equals(uri.getPath())) {
                return i;
            }
        }
        return POSITION_NONE;
    }

    public KodeFile getKodeFile(int position) {
        return mFiles.get(position);
    }

    public Uri getUri(int position) {
        return mUris.get(position);
    }

    @NonNull
    @Override
    public MediaViewerFragment instantiateItem(@NonNull ViewGroup container, int position) {
        MediaViewerFragment fragment = (MediaViewerFragment) super.instantiateItem(container, position);

        // Grows the list with nulls up to this position so set does not throw. Example:
        // instantiating position 3 into an empty list adds four nulls, then replaces index 3.
        while (fragments.size() <= position) {
            fragments.add(null);
        }

        fragments.set(position, new WeakReference<>(fragment));

        return fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only fragments still referenced and added to their activity are told, and only the one
        // at the selected index gets true.
        for (int i = 0; i < fragments.size(); i++) {
            WeakReference<MediaViewerFragment> weakReference = fragments.get(i);
            if (weakReference != null && weakReference.get() != null && weakReference.get().isAdded()) {
                weakReference.get().setPageSelected(position == i);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Logs the swipe event to both analytics services each time the pager enters the settling
        // state, which follows a released drag or a smooth scroll.
        if (state == ViewPager.SCROLL_STATE_SETTLING) {
            Bundle bundle = new Bundle();
            bundle.putString("swipe","");
            ((KodeApplication) mContext.getApplicationContext()).getFirebaseAnalytics().logEvent("kode_videoPlayer_swipe", bundle);
            ((KodeApplication) mContext.getApplicationContext()).getAnalyticsTracker().send(new HitBuilders.EventBuilder()
                    .setCategory("Video_Feed")
                    .setAction("Swipe")
                    .setLabel(null)
                    .build());
        }
    }

    /**
     * Removes the uri and, when present, the file entry at the same position.
     */
    public void remove(int position) {
        // notifyDataSetChanged then asks getItemPosition about each page, so pages are rebuilt
        // against the shortened lists.
        mUris.remove(position);
        if (mFiles.size() > position) {
            mFiles.remove(position);
        }
        notifyDataSetChanged();
    }

    /**
     * Renames every entry with a matching id, in memory only; page titles change through
     * updateFileTitle.
     */
    public void updateFile(long fileId, String fileName) {
        for (KodeFile file : mFiles) {
            if (file.getId() == fileId) {
                file.setName(fileName);
            }
        }
    }

    public void updateFileTitle(int realPosition, String fileName) {
        // Works on positions recorded by instantiateItem; only video and image pages take the new
        // title, and other page types stay as they are.
        WeakReference<MediaViewerFragment> reference = fragments.get(realPosition);
        if (reference.get() == null) return;
        if (reference.get() instanceof LocalVideoPlayerFragment) {
            ((LocalVideoPlayerFragment) reference.get()).updateFileTitle(fileName);
        } else if (reference.get() instanceof ImageViewerFragment) {
            ((ImageViewerFragment)reference.get()).updateFileTitle(fileName);
        }
    }
}
