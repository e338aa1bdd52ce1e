/*
 * Sets up one process-wide instance with the context, app id and preferences of a job run, then
 * turns them into the identifier map the SDK reports. The setters must run first, because
 * getInstallId, getAppPackageName and collectReportParams read those fields without null checks.
 * The install id is created once and then read back from the preferences on every later call.
 */
package com.lanmelix;

import android.content.Context;
import android.os.Build;

import com.lanmelix.core.storage.ISharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The app and device identifiers that the SDK reports, set up at the start of each job run.
 */
final class DeviceInfoReporter {

    private static final String INSTALL_ID_KEY = "install_id";

    private static final DeviceInfoReporter instance = new DeviceInfoReporter();

    /**
     * Null until setContext is called; getAppPackageName and collectReportParams dereference it.
     */
    private PrefsContext context;
    private String appId;
    private ISharedPreferences prefs;

    private DeviceInfoReporter() {
    }

    static DeviceInfoReporter getInstance() {
        return instance;
    }

    static String getModel() {
        return Build.MODEL;
    }

    void setContext(PrefsContext context) {
        this.context = context;
    }

    void setAppId(String appId) {
        this.appId = appId;
    }

    void setPrefs(ISharedPreferences prefs) {
        this.prefs = prefs;
    }

    String getAppId() {
        return appId;
    }

    String getAppPackageName() {
        return context.getContext().getPackageName();
    }

    /**
     * A random id made on the first call and kept in the SDK's preferences.
     */
    synchronized String getInstallId() {
        // The read and the store both happen under the instance lock, so two threads cannot each
        // create and save a different id.
        String id = prefs.getString(INSTALL_ID_KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.putString(INSTALL_ID_KEY, id);
        }
        return id;
    }

    /**
     * Builds a fresh map on each call: osVersion is the integer API level, and the protocol and
     * SDK versions are strings.
     */
    Map<String, Object> collectReportParams() {
        Context app = context.getContext();
        Map<String, Object> params = new HashMap<>();
        params.put("appId", appId);
        params.put("packageName", app.getPackageName());
        params.put("installId", getInstallId());
        params.put("model", getModel());
        params.put("manufacturer", Build.MANUFACTURER);
        params.put("osVersion", Build.VERSION.SDK_INT);
        params.put("protocolVersion", GeneratedProtocolConstants.getProtocolVersion());
        params.put("sdkVersion", GeneratedProtocolConstants.getSdkVersion());
        return params;
    }
}
