package com.lanmelix.guardsquare.dexguard.runtime.detection;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Debug;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Stand-in for the DexGuard runtime's debug detection (a proprietary library, shaded into
 * com.lanmelix.guardsquare), written from IntegrityChecker's calls: each check returns the given
 * okValue when nothing is detected and another value when it is.
 */
public final class DebugDetector {

    private DebugDetector() {
    }

    public static int isDebuggable(Context context, int okValue) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? okValue + 1 : okValue;
    }

    public static int isDebuggerConnected(int okValue) {
        return Debug.isDebuggerConnected() ? okValue + 1 : okValue;
    }

    /**
     * Android's debug key is signed by "CN=Android Debug,O=Android,C=US".
     */
    public static int isSignedWithDebugKey(Context context, int okValue) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            for (Signature signature : signatures != null ? signatures : new Signature[0]) {
                X509Certificate certificate = (X509Certificate) factory.generateCertificate(
                        new ByteArrayInputStream(signature.toByteArray()));
                if (certificate.getSubjectX500Principal().getName().contains("CN=Android Debug")) {
                    return okValue + 1;
                }
            }
        } catch (Exception e) {
            // unknown signature: not detected
        }
        return okValue;
    }
}
