package com.lanmelix;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lanmelix.core.Exceptions.ExceptionManager;
import com.lanmelix.core.log.Logger;
import com.lanmelix.core.util.ShellUtility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

final class PackageScanner {

    /**
     * Retrieves the installed packages through a reflective {@link PackageManager} call;
     * falls back to a shell query when that call fails or yields no packages.
     */
    @SuppressWarnings("unchecked")
    static List<PackageInfo> getInstalledPackages(PackageManager pm, int userId) {
        List<PackageInfo> packages;
        try {
            packages = (List<PackageInfo>) Class.forName(decodeString(33, '\u2ac0', 0).intern())
                    .getMethod(decodeString(20, '\ucb2f', 33).intern(), int.class)
                    .invoke((Object) pm, Integer.valueOf(userId));
            if (packages.size() > 0) {
                return packages;
            }
        } catch (Throwable t) {
            decodeString(53, '\ue823', 53).intern();
            return queryPackagesViaShell(pm, userId);
        }
        return queryPackagesViaShell(pm, userId);
    }

    /**
     * Returns the installed packages, keeping only those whose reflectively read name is in {@code whitelist}.
     */
    static List<PackageInfo> getPackagesExcluding(PackageManager pm, Set<String> whitelist) {
        try {
            List<PackageInfo> packages = getInstalledPackages(pm, PackageManager.GET_PROVIDERS);
            Iterator<PackageInfo> iter = packages.iterator();
            while (iter.hasNext()) {
                PackageInfo pkg = iter.next();
                boolean inWhitelist = whitelist.contains(Class.forName(decodeString(30, '\u1dfb', 317).intern())
                        .getField(decodeString(11, '\0', 347).intern()).get(pkg));
                if (!inWhitelist) {
                    iter.remove();
                }
            }
            return packages;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Fallback package enumeration that parses shell output and retrieves each
     * package's {@link PackageInfo} individually via reflection.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<PackageInfo> queryPackagesViaShell(PackageManager pm, int userId) {
        try {
            ShellUtility shell = new ShellUtility();
            List<String> lines = null;
            try {
                shell.start();
            } catch (Throwable t) {
                ExceptionManager.handleCaughtException(t, SDKSection.DC.getValue());
                decodeString(44, '\0', 106).intern();
                return new ArrayList<>();
            }

            try {
                lines = shell.run(decodeString(16, '\uc3f5', 150).intern());
            } catch (Exception e) {
                decodeString(57, '\0', 166).intern();
                ExceptionManager.handleCaughtException(e, SDKSection.DC.getValue());
            }
            shell.stop();

            List result = new ArrayList<>();
            if (lines != null) {
                for (String line : lines) {
                    String pkgName = line.substring(line.indexOf(':') + 1);
                    try {
                        Object info;
                        try {
                            info = Class.forName(decodeString(33, '\u2ac0', 0).intern())
                                    .getMethod(decodeString(14, '\u7dee', 223).intern(), String.class, int.class)
                                    .invoke((Object) pm, pkgName, Integer.valueOf(userId));
                        } catch (Throwable t) {
                            // unwrap the reflective wrapper so the real cause is handled below
                            Throwable cause = t.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw t;
                        }
                        result.add(info);
                    } catch (PackageManager.NameNotFoundException e) {
                        decodeString(80, '\ue612', 237).intern();
                    }
                }
            }
            return result;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    static {
        initKeys();
        new Logger();
    }

    private static long keyMask;
    private static char[] keyChars;

    static void initKeys() {
        keyMask = -3327104436719088255L;
        keyChars = new char[]{};
    }

    private static String decodeString(int n, char primarySeed, int stateOffset) {
        char[] out = new char[n];
        int i = 0;
        while ((i < n ? 'K' : 'e') != 'e') {
            out[i] = (char) ((i * keyMask) ^ keyChars[stateOffset + i] ^ ((long) primarySeed));
            i++;
        }
        return new String(out);
    }

    /** Rethrows any throwable without wrapping it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
