/*
 * Maps a URL to the URL to use in its place.
 */
package com.lanmelix;

interface UrlRewriter {
    String rewriteUrl(String url);
}
