/*
 * Caches, for each page id and version, a map from orientation to a compatible AppDescriptor, and
 * answers lookups from that map. findPage keys the cache by "pageId/version"; on a miss it asks
 * the PackageIndex for the page's descriptors, keeps those compatible with the version, indexes
 * them by orientation and stores the map in an LRU cache. It then returns the descriptor for the
 * requested orientation or the -1 entry. setSource swaps the index and empties the cache, so maps
 * built from the old source are not served afterwards.
 */
package com.lanmelix;

import com.lanmelix.core.Exceptions.ExceptionManager;
import com.lanmelix.core.log.ILogger;
import com.lanmelix.core.util.LruCache;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class PageCache {

    private static final long DECODE_SEED = 2969150580716038039L;
    private static char[] encodedChars;

    /**
     * Keyed by pageId + '/' + version; each value maps an orientation to its descriptor, with -1
     * used as the fallback key.
     */
    private LruCache<String, Map<Integer, AppDescriptor>> pageMap = null;

    private final ILogger logger = new DebugLogger(getClass().getSimpleName());
    private PackageIndex pageSource = null;

    static {
        try {
            char[] chars = new char[836];
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 836);
            encodedChars = chars;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    PageCache(PackageIndex source) {
        pageSource = source;
        // Holds at most 20 page/version maps at once.
        pageMap = new LruCache<>(20);
    }

    // Decodes a string of the given length from the shared character table.
    private static String decode(int length, char key, int offset) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (int) (encodedChars[offset + i] ^ i * DECODE_SEED ^ key);
        }
        return new String(chars);
    }

    /**
     * Returns null when the source has no descriptors for the page, none match the version,
     * neither the orientation nor -1 is present, or an exception occurs.
     */
    final AppDescriptor findPage(String pageId, String version, int orientation) {
        try {
            Map<Integer, AppDescriptor> map = pageMap.get(pageId + '/' + version);

            if (map == null) {
                decode(56, '\0', 82).intern();
            }
            else {
                decode(36, '\uee8a', 46).intern();
            }

            // An empty cached map is treated like a miss and rebuilt from the source.
            if (map != null && map.size() != 0) {
                decode(82, '\uedf2', 301).intern();
            }
            else {
                map = new HashMap<>();
                List<AppDescriptor> descriptors = pageSource.find(pageId);

                if (descriptors != null) {
                    decode(47, '\u8c58', 524).intern();
                    List<AppDescriptor> tempDescriptors = new ArrayList<>();
                    Iterator<AppDescriptor> it = descriptors.iterator();

                    while (it.hasNext()) {
                        AppDescriptor ad = it.next();
                        if (ad.isVersionCompatible(version)) {
                            tempDescriptors.add(ad);
                        }
                    }

                    decode(50, '\0', 571).intern();

                    if (tempDescriptors.size() > 0) {
                        for (AppDescriptor ad : tempDescriptors) {
                            decode(35, '\0', 621).intern();
                            // If two compatible descriptors share an orientation, the later one in
                            // the source's list replaces the earlier.
                            map.put(ad.getOrientation(), ad);
                        }
                        decode(46, '\uc201', 656).intern();
                    }
                    else {
                        decode(73, '\0', 702).intern();
                        // Setting map to null here means nothing is cached, so the same page and
                        // version query the source again on the next call.
                        map = null;
                    }
                }
                else {
                    decode(61, '\0', 775).intern();
                    map = null;
                }

                if (map != null) {
                    decode(36, '\0', 138).intern();
                }
                else {
                    decode(59, '\0', 174).intern();
                }

                if (map != null) {
                    pageMap.put(pageId + '/' + version, map);
                }
                else {
                    decode(68, '\ud8fc', 233).intern();
                    return null;
                }
            }

            decode(36, '\0', 383).intern();
            decode(35, '\uf484', 419).intern();

            AppDescriptor appDescr;

            // For example, orientation 2 with keys {1, -1} falls to the -1 entry; passing -1
            // always reads that entry directly.
            if (orientation != -1 && map.containsKey(orientation)) {
                appDescr = map.get(orientation);
            }
            else {
                appDescr = map.get(-1);
            }

            if (appDescr != null) {
                decode(37, '\u29e3', 454).intern();
            }
            else {
                decode(33, '\0', 491).intern();
            }

            return appDescr;
        }
        catch (Exception ex) {
            // Any exception is reported to ExceptionManager and the method falls through to return
            // null.
            ExceptionManager.handleCaughtException(ex, SDKSection.A.getValue());
        }

        return null;

    }

    /**
     * Clearing is needed because cached maps were built from the previous source.
     */
    final void setSource(PackageIndex source) {
        decode(46, '\0', 0).intern();
        pageSource = source;

        if (pageMap != null) {
            pageMap.clearAll();
        }
    }

    /**
     * Erasure makes the cast unchecked, so a checked Throwable is rethrown without being declared;
     * the RuntimeException return type lets callers write "throw sneakyThrow(t)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
