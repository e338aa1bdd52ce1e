/*
 * Models one icon read from an Icon element: positive width and height, optional offset and
 * duration values, a resource, optional icon clicks and a list of view tracking URLs. Icon.Builder
 * parses the attributes and children with a pull parser, or copies an existing Icon. Its build
 * method rejects icons that lack a valid size or a resource that builds. Picker selects one icon
 * from several.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * An icon with its required width and height, offset and duration,
 * resource, icon clicks and view tracking URLs.
 */
public class Icon {

  final int width;
  final int height;
  /**
   * Value from getDurationAttribute for the offset attribute; it can be null.
   */
  @Nullable
  final Integer offsetMillis;
  @Nullable
  final Integer durationMillis;
  @NonNull
  final RemoteResource remoteResource;
  /**
   * Null when the XML had no IconClicks child or its builder returned null.
   */
  @Nullable
  final IconClicks iconClicks;
  @NonNull
  final List<String> iconViewTrackings;

  @VisibleForTesting
  Icon(int width, int height, @Nullable Integer offsetMillis, @Nullable Integer durationMillis,
       @NonNull RemoteResource remoteResource, @Nullable IconClicks iconClicks,
       @NonNull List<String> iconViewTrackings) {
    this.width = width;
    this.height = height;
    this.offsetMillis = offsetMillis;
    this.durationMillis = durationMillis;
    this.remoteResource = remoteResource;
    this.iconClicks = iconClicks;
    // Wrapped as unmodifiable so holders of the Icon cannot change the tracking list.
    this.iconViewTrackings = Collections.unmodifiableList(iconViewTrackings);
  }

  @NonNull
  Builder toBuilder() {
    return new Builder(this);
  }

  @NonNull
  String getResourceUrl() {
    return remoteResource.markup;
  }

  static class Builder {

    @Nullable
    private final Integer width;
    @Nullable
    private final Integer height;
    @Nullable
    private final Integer offsetMillis;
    @Nullable
    private final Integer durationMillis;

    @Nullable
    private RemoteResource.Builder remoteResource;
    @Nullable
    private IconClicks.Builder iconClicks;

    @Nullable
    private List<String> iconViewTrackings;

    /**
     * Copies each field; the view trackings go into a new ArrayList, so the builder does not share
     * the Icon's unmodifiable list.
     */
    private Builder(@NonNull Icon icon) {
      this.width = icon.width;
      this.height = icon.height;
      this.offsetMillis = icon.offsetMillis;
      this.durationMillis = icon.durationMillis;
      this.remoteResource = icon.remoteResource.toBuilder();
      this.iconClicks = icon.iconClicks == null ? null : icon.iconClicks.toBuilder();
      this.iconViewTrackings = new ArrayList<>(icon.iconViewTrackings);
    }

    /**
     * The parser must sit on the Icon start tag; the loop stops at the first END_TAG returned by
     * next, so each child reader must leave the parser on its own end tag.
     */
    Builder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
      parser.require(XmlPullParser.START_TAG, null, "Icon");
      this.width = XmlParser.getIntAttribute(parser, "width");
      this.height = XmlParser.getIntAttribute(parser, "height");
      this.offsetMillis = XmlParser.getDurationAttribute(parser, "offset");
      this.durationMillis = XmlParser.getDurationAttribute(parser, "duration");
      while (parser.next() != XmlPullParser.END_TAG) {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
          continue;
        }
        final String name = parser.getName();
        // Tag names match case-insensitively; the three resource kinds share one lazily created
        // RemoteResource.Builder, so one icon can hold several kinds.
        if ("StaticResource".equalsIgnoreCase(name)) {
          if (this.remoteResource == null) {
            this.remoteResource = new RemoteResource.Builder();
          }
          final StaticResource.Builder staticResource = new StaticResource.Builder(parser);
          this.remoteResource.setStaticResource(staticResource);
        } else if ("IFrameResource".equalsIgnoreCase(name)) {
          if (this.remoteResource == null) {
            this.remoteResource = new RemoteResource.Builder();
          }
          final String iframe = XmlParser.readElementText(parser, name);
          this.remoteResource.setIFrameResource(iframe);
        } else if ("HTMLResource".equalsIgnoreCase(name)) {
          if (this.remoteResource == null) {
            this.remoteResource = new RemoteResource.Builder();
          }
          final String html = XmlParser.readElementText(parser, name);
          this.remoteResource.setHtmlResource(html);
        } else if ("IconClicks".equalsIgnoreCase(name)) {
          // A later IconClicks element replaces the builder from an earlier one.
          this.iconClicks = new IconClicks.Builder(parser);
        } else if ("IconViewTracking".equalsIgnoreCase(name)) {
          // Each IconViewTracking adds one URL in document order, and duplicates are kept.
          if (this.iconViewTrackings == null) {
            this.iconViewTrackings = new ArrayList<>();
          }
          final String url = XmlParser.readElementText(parser, name);
          this.iconViewTrackings.add(url);
        } else {
          // Skip not recognized tags.
          XmlParser.skipElement(parser);
        }
      }
    }

    @Nullable
    Icon build() {
      // Example: width 16 and height 16 pass, while a missing width or a zero height makes build
      // return null.
      if (this.width == null || this.width <= 0
          || this.height == null || this.height <= 0) {
        // width and height are required
        return null;
      }
      // This default is set before the resource check, so even a build that fails afterwards
      // leaves the builder holding an immutable empty list.
      if (this.iconViewTrackings == null) {
        this.iconViewTrackings = Collections.emptyList();
      }
      // The resource builder's own build can return null, which is treated the same as having no
      // resource child.
      final RemoteResource remoteResource =
          this.remoteResource == null ? null : this.remoteResource.build();
      if (remoteResource == null) {
        // have no resources to show
        return null;
      }
      // The built IconClicks is passed on as it is and may be null.
      return new Icon(this.width, this.height, this.offsetMillis, this.durationMillis,
          remoteResource, this.iconClicks == null ? null : this.iconClicks.build(),
          this.iconViewTrackings);
    }

  }

  /**
   * Strategy for choosing one icon to show from a collection; it may return null when none is
   * suitable.
   */
  public interface Picker {

    @Nullable
    Icon pick(@NonNull Collection<Icon> icons);

  }

}
