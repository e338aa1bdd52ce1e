package com.mg.kode.kodebrowser.ui.launch;

import com.mg.kode.kodebrowser.managers.RemoteConfigManager;

/**
 * Brings the remote configuration up to date before the app routes on. No remote configuration
 * service is reached here (see RemoteConfigManager): its values are ready at once.
 */
public class SyncInteractor {

    public void fetchRemoteConfigData(DataLoadedCallback callback) {
        RemoteConfigManager.getInstance();
        callback.onLoadComplete("Remote config ready");
    }

    public interface DataLoadedCallback {
        void onLoadComplete(String message);

        void onLoadFailed(String message);
    }
}
