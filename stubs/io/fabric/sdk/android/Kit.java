// Stand-in for Fabric's Kit (io.fabric.sdk.android, shipped with crashlytics 2.9.8, not served by
// the registry; a crash-report service is not rebuilt).
package io.fabric.sdk.android;

public abstract class Kit {
}
