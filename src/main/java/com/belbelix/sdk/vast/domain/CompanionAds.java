/*
 * Creative element holding the companions parsed from a CompanionAds element, and usable as both
 * an inline and a wrapper creative. Its Builder parses Companion children into Companion.Builder
 * objects or copies an existing instance. CreativeElement.Init.build passes the stored id,
 * sequence and adId to buildElement, which builds each companion and drops the ones that fail. No
 * CompanionAds results when none survive, and getMediaFiles always reports an empty list.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class CompanionAds extends CreativeElement implements InLineCreative, WrapperCreative {

  /**
   * The InLine given to the builder's setParent; null when that was never called.
   */
  @Nullable
  final InLine inLine;
  @NonNull
  final List<Companion> companions;

  private CompanionAds(
      @Nullable String id, @Nullable String adId, @Nullable Integer sequence,
      @NonNull List<Companion> companions, @Nullable InLine parent) {
    super(id, sequence, adId);
    this.inLine = parent;
    // Wrapped as unmodifiable so callers of getCompanionAds cannot change the list.
    this.companions = Collections.unmodifiableList(companions);
  }

  @NonNull
  Builder toBuilder() {
    return new Builder(this);
  }

  @NonNull
  @Override
  public List<Companion> getCompanionAds() {
    return companions;
  }

  @NonNull
  @Override
  public List<MediaFile> getMediaFiles() {
    return Collections.emptyList();
  }

  static class Builder extends CreativeElement.Init {

    @Nullable
    private InLine parent;

    @Nullable
    private List<Companion.Builder> companions;

    /**
     * The parent is not copied, so a rebuilt instance has a null inLine unless setParent is called
     * again.
     */
    private Builder(@NonNull CompanionAds creativeElement) {
      super(creativeElement);
      this.companions = new ArrayList<>(creativeElement.companions.size());
      for (Companion companion : creativeElement.companions) {
        this.companions.add(companion.toBuilder());
      }
    }

    /**
     * Reads no id, sequence or adId from this tag; those reach the builder only through the
     * inherited setters.
     */
    Builder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
      parser.require(XmlPullParser.START_TAG, null, "CompanionAds");
      while (parser.next() != XmlPullParser.END_TAG) {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
          continue;
        }
        final String name = parser.getName();
        if ("Companion".equalsIgnoreCase(name)) {
          if (this.companions == null) {
            this.companions = new ArrayList<>();
          }
          this.companions.add(new Companion.Builder(parser));
        } else {
          XmlParser.skipElement(parser);
        }
      }
    }

    @NonNull
    Builder asBuilder() {
      return this;
    }

    @NonNull
    Builder setParent(@Nullable InLine parent) {
      this.parent = parent;
      return this;
    }

    /**
     * Returning this builder lets the inherited setters chain calls on the same instance.
     */
    @NonNull
    @Override
    CreativeElement.Init self() {
      return asBuilder();
    }

    @Nullable
    @Override
    protected CompanionAds buildElement(
        @Nullable String id, @Nullable Integer sequence, @Nullable String adId) {
      // Null or empty builder lists give null here instead of an empty CompanionAds.
      if (this.companions == null || this.companions.isEmpty()) {
        // we need valid companions
        return null;
      }
      final List<Companion> companions = new ArrayList<>(this.companions.size());
      for (Companion.Builder builder : this.companions) {
        final Companion item = builder.build();
        if (item != null) {
          companions.add(item);
        }
      }
      // Example: of three Companion children, two without a width leave a list of one; if all
      // three fail, null is returned.
      return companions.isEmpty() ? null :
          new CompanionAds(id, adId, sequence, companions, this.parent);
    }

  }

}
