/*
 * A URL with an optional id, read from a CustomClick element. Parsing and storage come from
 * IdentifiedUrl and its Init builder; this class only supplies the concrete type through create.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class CustomClick extends IdentifiedUrl {

  private CustomClick(@NonNull String url, @Nullable String id) {
    super(url, id);
  }

  @NonNull
  Builder toBuilder() {
    return new Builder(this);
  }

  static class Builder extends IdentifiedUrl.Init {

    Builder(@NonNull CustomClick customClick) {
      super(customClick);
    }

    Builder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
      super(parser, "CustomClick");
    }

    @Nullable
    @Override
    protected IdentifiedUrl create(@NonNull String url, @Nullable String id) {
      // Forwards to buildClick, which a subclass of this builder can override to produce a
      // different CustomClick.
      return buildClick(url, id);
    }

    @Nullable
    protected CustomClick buildClick(@NonNull String url, @Nullable String id) {
      return new CustomClick(url, id);
    }

  }

}
