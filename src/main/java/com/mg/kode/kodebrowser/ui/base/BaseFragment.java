package com.mg.kode.kodebrowser.ui.base;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.mg.kode.kodebrowser.di.components.ActivityComponent;

import butterknife.Unbinder;

/**
 * Base of the app's fragments: reaches the host screen's ActivityComponent and releases the
 * view bindings when destroyed.
 */
public abstract class BaseFragment extends Fragment {

    private Unbinder unBinder;

    /**
     * Null while the fragment is not attached to one of the app's screens.
     */
    @Nullable
    public ActivityComponent getActivityComponent() {
        // instanceof is false for null, so a detached fragment also gets null.
        if (getActivity() instanceof BaseActivity) {
            return ((BaseActivity) getActivity()).getActivityComponent();
        }
        return null;
    }

    public void setUnBinder(Unbinder unBinder) {
        this.unBinder = unBinder;
    }

    public void onVpnConnectivityChanged(boolean isConnected) {
    }

    @Override
    public void onDestroy() {
        // Nothing is unbound when setUnBinder was never called.
        if (unBinder != null) {
            unBinder.unbind();
        }
        super.onDestroy();
    }
}
