/*
 * Answers questions about packages through the package manager of an IContext. isInstalled and
 * isLaunchable give yes-or-no answers. getAppInfo goes through loadAppInfo, which fetches a
 * PackageInfo, and then buildAppInfo, which turns it into a ModuleDescriptor returned as a
 * NodeDescriptor. The class, method and field names used for reflection come from decodeString,
 * which needs the key and table that init sets from the static initializer. Failures end as false
 * or null, except in isInstalled, which passes unexpected errors on unchecked.
 */
package com.lanmelix;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lanmelix.core.Exceptions.CaughtExceptionManager;
import com.lanmelix.core.log.Logger;
import com.lanmelix.core.util.IContext;

import java.util.Set;

final class SessionFactory {
    /**
     * This is a shared counter pair: each step adds a constant to one value and stores the sum
     * modulo 128 in the other, so both stay between 0 and 127.
     */
    private static int flowState;
    private static int nextFlowState;
    private static long keyLong;
    private static char[] charArray;
    static {
        flowState = 1;
        // init must run before any decodeString call, since decoding reads keyLong and charArray.
        init();
        {
            new Logger();
            int i = nextFlowState + 115;
            flowState = i % 128;
            boolean z = i % 2 == 0;
            try {
                if (z) {
                    ((SessionFactory) null).hashCode();
                }
            } catch (Throwable th) {
                throw th;
            }
        }
    }

    static boolean isInstalled(IContext iContext, String str) {
        try {
            int i = flowState + 111;
            nextFlowState = i % 128;
            int i2 = i % 2;
            boolean z;
            try {
                // the query flags depend on the counter parity
                int flags = i2 != 0 ? 18925 : 128;
                PackageManager packageManager = iContext.getPackageManager();
                try {
                    // The arguments are boxed as a String and an Integer to match the String and
                    // int parameter types of the method looked up on the next line.
                    Object[] objArr2 = {str, flags};
                    // A non-null result counts as installed. Reflection wraps the invoked method's
                    // exception, so the catch below rethrows its cause, which lets a
                    // NameNotFoundException reach the handler as itself.
                    Object invoke = Class.forName(decodeString(33, (char) 20285, 0).intern()).getMethod(decodeString(14, (char) 28462, 33).intern(), String.class, Integer.TYPE).invoke(packageManager, objArr2);
                    z = invoke != null;
                } catch (Throwable th) {
                    Throwable cause = th.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw th;
                }
            } catch (PackageManager.NameNotFoundException unused) {
                decodeString(57, (char) 0, 47).intern();
                Object[] objArr3 = {str};
                return false;
            }
            if (!z) {
                int i3 = nextFlowState + 95;
                flowState = i3 % 128;
                int i4 = i3 % 2;
                return false;
            }
            int i5 = flowState + 63;
            nextFlowState = i5 % 128;
            int i6 = i5 % 2;
            return true;
        } catch (Throwable th2) {
            // Any other failure, including checked ones, leaves through rethrow without being
            // wrapped.
            throw rethrow(th2);
        }
    }

    private static String getAppLabel(IContext iContext, PackageInfo packageInfo) {
        try {
            int i = nextFlowState + 121;
            flowState = i % 128;
            int i2 = i % 2;
            String charSequence;
            try {
                // Reads the ApplicationInfo held in a reflected field of the package info and asks
                // the package manager for its display label.
                charSequence = iContext.getPackageManager().getApplicationLabel((ApplicationInfo) Class.forName(decodeString(30, (char) 17274, 104).intern()).getField(decodeString(15, (char) 44201, 134).intern()).get(packageInfo)).toString();
            } catch (Exception unused) {
                // If the label lookup fails, this falls back to a String field of that same
                // ApplicationInfo, read through a second reflected class. An exception here goes
                // to the outer handler and out through rethrow.
                Object obj = Class.forName(decodeString(30, (char) 17274, 104).intern()).getField(decodeString(15, (char) 44201, 134).intern()).get(packageInfo);
                Class loadClass = Class.forName(decodeString(34, (char) 30909, 313).intern());
                return (String) loadClass.getField(decodeString(11, (char) 24062, 207).intern()).get(obj);
            }
            int i3 = nextFlowState + 119;
            flowState = i3 % 128;
            return charSequence;
        } catch (Throwable th2) {
            throw rethrow(th2);
        }
    }

    static boolean isLaunchable(IContext iContext, String str) {
        int i = flowState + 55;
        nextFlowState = i % 128;
        Intent launchIntent;
        try {
            // Any failure from the package manager is treated as not launchable rather than being
            // passed on.
            launchIntent = iContext.getPackageManager().getLaunchIntentForPackage(str);
        } catch (Throwable unused) {
            decodeString(65, (char) 56017, 248).intern();
            Object[] objArr = {str};
            return false;
        }
        // Only a package that has a launch intent counts as launchable.
        if (launchIntent != null) {
            int i2 = nextFlowState + 101;
            flowState = i2 % 128;
            int i3 = i2 % 2;
            return true;
        }
        return false;
    }

    static NodeDescriptor getAppInfo(IContext iContext, String str) {
        int i = flowState + 69;
        nextFlowState = i % 128;
        // All work and error handling happen in loadAppInfo, so a null result means the package
        // was missing or could not be read.
        NodeDescriptor loadAppInfo = loadAppInfo(iContext, str);
        int i2 = nextFlowState + 1;
        flowState = i2 % 128;
        return loadAppInfo;
    }

    static void init() {
        keyLong = -5431205132188229819L;
        charArray = new char[0];
    }

    /**
     * Builds a ModuleDescriptor from reflected fields of packageInfo: an identifying string field,
     * a label, a text value, two long values and one flag bit. The descriptor is enabled only when
     * the ApplicationInfo icon is nonzero. str and set only set the two trailing booleans: whether
     * the identifying field equals str, and whether set contains it. A null str or set leaves them
     * false. Any throwable goes to CaughtExceptionManager, and null is returned.
     */
    static NodeDescriptor buildAppInfo(IContext iContext, PackageInfo packageInfo, String str, Set<String> set) {
        String decodeString = decodeString(30, (char) 17274, 104).intern();
        try {
            boolean z = true;
            int i = ((ApplicationInfo) Class.forName(decodeString).getField(decodeString(15, (char) 44201, 134).intern()).get(packageInfo)).icon;
            // These defaults are used if the inner try fails early: an empty label and a cleared
            // flag.
            String str2 = "";
            boolean z2 = false;
            String str3;
            try {
                str2 = getAppLabel(iContext, packageInfo);
                Object obj = Class.forName(decodeString(30, (char) 17274, 104).intern()).getField(decodeString(15, (char) 44201, 134).intern()).get(packageInfo);
                // The lowest bit (mask 1) of an int field of the ApplicationInfo sets the boolean
                // passed as the sixth constructor argument.
                if ((Class.forName(decodeString(34, (char) 30909, 313).intern()).getField(decodeString(5, (char) 10766, 347).intern()).getInt(obj) & 1) != 0) {
                    int i2 = flowState + 57;
                    nextFlowState = i2 % 128;
                    int i3 = i2 % 2;
                    z2 = true;
                }
                // Prefers a non-empty String field of the package info; otherwise it uses the
                // decimal text of an int field, so 42 becomes "42".
                str3 = !TextUtils.isEmpty((CharSequence) Class.forName(decodeString(30, (char) 17274, 104).intern()).getField(decodeString(11, (char) 64867, 352).intern()).get(packageInfo)) ? (String) Class.forName(decodeString(30, (char) 17274, 104).intern()).getField(decodeString(11, (char) 64867, 352).intern()).get(packageInfo) : String.valueOf(Class.forName(decodeString(30, (char) 17274, 104).intern()).getField(decodeString(11, (char) 0, 363).intern()).getInt(packageInfo));
            } catch (Exception e) {
                decodeString(58, (char) 0, 149).intern();
                Object[] objArr = {Class.forName(decodeString).getField(decodeString(11, (char) 24062, 207).intern()).get(packageInfo), e.getMessage()};
                str3 = "";
            }
            long j = Class.forName(decodeString).getField(decodeString(16, (char) 53423, 218).intern()).getLong(packageInfo);
            long j2 = Class.forName(decodeString).getField(decodeString(14, (char) 15114, 234).intern()).getLong(packageInfo);
            // With a null str, as loadAppInfo passes, String.equals returns false.
            boolean equals = ((String) Class.forName(decodeString).getField(decodeString(11, (char) 24062, 207).intern()).get(packageInfo)).equals(str);
            boolean contains = false;
            // A null set leaves contains false instead of throwing.
            if (set != null) {
                int i4 = nextFlowState + 17;
                flowState = i4 % 128;
                int i5 = i4 % 2;
                contains = set.contains(Class.forName(decodeString).getField(decodeString(11, (char) 24062, 207).intern()).get(packageInfo));
            }
            if (!contains) {
                int i6 = flowState + 39;
                nextFlowState = i6 % 128;
                int i7 = i6 % 2;
            }
            ModuleDescriptor usageSession = new ModuleDescriptor((String) Class.forName(decodeString).getField(decodeString(11, (char) 24062, 207).intern()).get(packageInfo), str2, str3, j, j2, z2, equals, contains);
            // An icon value of 0 clears the enabled flag; any other value keeps it true.
            if (i == 0) {
                z = false;
            }
            usageSession.setEnabled(z);
            return usageSession;
        } catch (Throwable th) {
            CaughtExceptionManager.handleException(th);
            return null;
        }
    }

    private static NodeDescriptor loadAppInfo(IContext iContext, String str) {
        try {
            int i = nextFlowState + 77;
            flowState = i % 128;
            boolean z = i % 2 == 0;
            PackageInfo packageInfo;
            try {
                // Fetches the PackageInfo with flag value 128 through the same reflected method as
                // isInstalled. As there, the invocation wrapper is unwrapped so that
                // NameNotFoundException is seen as itself.
                packageInfo = (PackageInfo) Class.forName(decodeString(33, (char) 20285, 0).intern()).getMethod(decodeString(14, (char) 28462, 33).intern(), String.class, Integer.TYPE).invoke(iContext.getPackageManager(), new Object[]{str, 128});
            } catch (Throwable th) {
                Throwable cause = th.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw th;
            }
            int i2 = flowState + 3;
            nextFlowState = i2 % 128;
            int i3 = nextFlowState + 57;
            flowState = i3 % 128;
            // Both branches make the same call. Because str and set are null, the descriptor's two
            // matching flags are always false.
            if (!(i3 % 2 == 0)) {
                return buildAppInfo(iContext, packageInfo, (String) null, (Set<String>) null);
            }
            return buildAppInfo(iContext, packageInfo, (String) null, (Set<String>) null);
        } catch (PackageManager.NameNotFoundException unused) {
            try {
                decodeString(57, (char) 0, 47).intern();
                Object[] objArr = {str};
                return null;
            } catch (Throwable th2) {
                CaughtExceptionManager.handleException(th2);
                return null;
            }
        } catch (Throwable th3) {
            // Any other error is reported and also yields null, so this method never throws.
            CaughtExceptionManager.handleException(th3);
            return null;
        }
    }

    // Decodes an obfuscated string from the shared character table.
    private static String decodeString(int i, char c, int i2) {
        char[] cArr;
        int i3 = flowState + 69;
        nextFlowState = i3 % 128;
        int i4 = i3 % 2;
        char[] cArr2 = new char[i];
        int i5 = 1;
        if (!(i4 != 0)) {
            i5 = 0;
            cArr = cArr2;
        } else {
            cArr = cArr2;
        }
        int i7 = nextFlowState + 107;
        flowState = i7 % 128;
        for (int i6 = i5; (i6 < i ? 'T' : ' ') == 'T'; i6++) {
            // Each character is c XOR the low 16 bits of keyLong times the index XOR the table
            // entry at offset i2 plus the index, using this class's own key and table.
            cArr[i6] = (char) (c ^ (keyLong * ((long) i6)) ^ charArray[i2 + i6]);
        }
        return new String(cArr);
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
