package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The expected length of time for the inline Ad to play. This value should
 * be formatted in the HH:MM:SS or HH:MM:SS.mmm format, where .mmm indicates
 * milliseconds and is optional.
 */
public class Duration {

  final long millis;

  private Duration(long millis) {
    this.millis = millis;
  }

  /**
   * Builder for {@link Duration}
   */
  static class Builder {

    private static final int NUMBER_OF_TIME_BLOCKS = 3;

    @Nullable
    private Long durationMillis;

    Builder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
      parser.require(XmlPullParser.START_TAG, null, "Duration");
      // The whole text is parsed, and the parser must then stand on the Duration end tag.
      this.durationMillis = parseMillis(XmlParser.readText(parser));
      parser.require(XmlPullParser.END_TAG, null, "Duration");
    }

    @VisibleForTesting
    public Builder() {

    }

    public Builder(@NonNull Duration duration) {
      this.durationMillis = duration.millis;
    }

    @Nullable
    Duration build() {
      // Null when the text was empty or had fewer than three blocks.
      return durationMillis == null ? null : new Duration(durationMillis);
    }

    /**
     * Parses a String in {@code HH:MM:SS.mmm} format and converts it to a numeric milliseconds value
     * @param millisString the HH:MM:SS.mmm string
     * @return the milliseconds
     */
    @VisibleForTesting
    Long parseMillis(@Nullable String millisString) {
      if (TextUtils.isEmpty(millisString)) {
        // no value present
        return null;
      }
      // Example: "01:02:03.500" gives 3,600,000 + 120,000 + 3,500 = 3,723,500 ms.
      final String[] seconds = millisString.split(":");
      // Fewer than three blocks, such as "02:03", yields null. Blocks after the third are ignored.
      if (seconds.length < NUMBER_OF_TIME_BLOCKS) {
        // the value is not valid
        return null;
      }
      final long hours = Long.parseLong(seconds[0]) * 60 * 60 * 1000;
      final long minutes = Long.parseLong(seconds[1]) * 60 * 1000;
      final float sec = Float.parseFloat(seconds[2]);
      // The cast truncates fractional milliseconds toward zero.
      return hours + minutes + (long) (sec * 1000);
    }


  }

}
