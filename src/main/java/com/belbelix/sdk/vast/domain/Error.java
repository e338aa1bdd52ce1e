/*
 * Holds the error-tracking URL read from an Error element and pings it with a given error code.
 * hitWithErrorCode fills the code into the URL through VastMacroUrl, then opens a stream and
 * closes it on a new thread. The call therefore returns at once, and the response body is never
 * read.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.util.VASTLog;
import com.belbelix.sdk.vast.util.VastUrlConnection;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class Error {

  @NonNull
  final String url;

  Error(@NonNull String url) {
    this.url = url;
  }

  @NonNull
  Builder toBuilder() {
    return new Builder(this);
  }

  /**
   * Each call starts its own thread; a failure only writes a debug log showing the URL before
   * expansion, and nothing is reported back to the caller.
   */
  void hitWithErrorCode(final int errorCode) {
    final Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          final String errorUrl = VastMacroUrl
              .from(url)
              .withErrorCode(errorCode)
              .apply();
          final InputStream stream = VastUrlConnection.openStream(errorUrl);
          // openStream can return null, so the close is guarded; an IOException from close is
          // ignored.
          if (stream != null) {
            try {
              stream.close();
            } catch (IOException ignore) {
            }
          }
        } catch (IOException e) {
          VASTLog.d("Failed to hit tracking endpoint <" + url + ">");
        }
      }
    });
    thread.start();
  }

  static class Builder {

    @Nullable
    private final String url;

    private Builder(@NonNull Error error) {
      this.url = error.url;
    }

    /**
     * The parser must start on the Error start tag; the second require checks that readText left
     * it on the matching end tag.
     */
    Builder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
      parser.require(XmlPullParser.START_TAG, null, "Error");
      this.url = XmlParser.readText(parser);
      parser.require(XmlPullParser.END_TAG, null, "Error");
    }

    @Nullable
    Error build() {
      // Returns null only when no text was read; otherwise the Error wraps that text as its URL.
      return this.url == null ? null : new Error(this.url);
    }

  }

}
