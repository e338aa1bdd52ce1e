/*
 * Builds the JSON body of an exception report for a KibanaRequest. The constructor stores the
 * report fields and hands sdkVersion and timestamp to the parent, and getJsonBody reads those
 * inherited fields alongside its own.
 */
package com.cyratra.android.global_components.network.requests.kibana;

import com.cyratra.android.utils.JSONUtils;
import com.cyratra.android.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalExceptionReport extends KibanaRequest {

    private static final String TAG = GlobalExceptionReport.class.getSimpleName();
    private final static String KIBANA_KEY_VERIFIER_PACKAGE_NAME = "packageName";
    private final static String KIBANA_KEY_VERIFIER_EXCEPTION = "exception";
    private final static String KIBANA_KEY_VERIFIER_DEVICE_ID = "deviceId";
    private final static String KIBANA_KEY_VERIFIER_STACK_TRACE = "stackTrace";

    private final String packageName;
    private final String exception;
    private final String deviceId;
    private final String stackTrace;

    public GlobalExceptionReport(final String packageName,
                                 final String exception,
                                 final String sdkVersion,
                                 final String timestamp,
                                 final String deviceId,
                                 final String stackTrace) {
        // sdkVersion and timestamp are kept by the parent; getJsonBody reads them back under
        // snake_case keys.
        super(sdkVersion, timestamp);
        this.packageName = packageName;
        this.exception = exception;
        this.deviceId = deviceId;
        this.stackTrace = stackTrace;
    }

    @Override
    public JSONObject getJsonBody() {
        final JSONObject lJsonObject = new JSONObject();
        try {
            // packageName is put as is, so a null here removes the key instead of writing a JSON
            // null.
            lJsonObject.put(KIBANA_KEY_VERIFIER_PACKAGE_NAME, packageName);
            // The other three fields pass through JSONUtils.getJsonNullIfNeeded first.
            lJsonObject.put(KIBANA_KEY_VERIFIER_EXCEPTION, JSONUtils.getJsonNullIfNeeded(exception));
            lJsonObject.put("sdk_version", sdkVersion);
            lJsonObject.put("timestamp", timestamp);
            lJsonObject.put(KIBANA_KEY_VERIFIER_DEVICE_ID, JSONUtils.getJsonNullIfNeeded(deviceId));
            lJsonObject.put(KIBANA_KEY_VERIFIER_STACK_TRACE, JSONUtils.getJsonNullIfNeeded(stackTrace));
        } catch (JSONException e) {
            // After logging, the object keeps whatever keys were put before the failing one.
            Logger.e(TAG, "GlobalExceptionReport | getJsonBody | Failed to extract Json from object.");
        }
        // A failure still returns the object, never null, so callers always get a body.
        return lJsonObject;
    }
}
