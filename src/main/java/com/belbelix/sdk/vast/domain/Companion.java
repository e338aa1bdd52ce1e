/*
 * Models one companion ad read from a Companion XML element. Companion.Builder either walks the
 * element's children with a pull parser or copies an existing Companion. It collects attributes, a
 * shared resource builder, alt text, a clickthrough URL and the click and event tracking builders.
 * Its build method validates these and assembles the Companion, which exists only with positive
 * width and height and a resource that builds, and whose two tracking lists are never null. Picker
 * lets a caller choose one companion out of several.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Companion ad element with its required width and height, its resource,
 * alt text, clickthrough URL, click trackings and tracking events.
 */
public class Companion {

  @Nullable
  final String id;
  final int width;
  final int height;
  @Nullable
  final Integer assetWidth;
  @Nullable
  final Integer assetHeight;
  @Nullable
  final Integer expandedWidth;
  @Nullable
  final Integer expandedHeight;
  @Nullable
  final String apiFramework;
  @Nullable
  final String adSlotId;
  @NonNull
  final RemoteResource remoteResource;
  @Nullable
  final String altText;
  @Nullable
  final String clickThrough;
  /**
   * An empty list when no CompanionClickTracking child was present, because build substitutes an
   * empty collector.
   */
  @NonNull
  final List<ClickTracking> clickTrackings;
  @NonNull
  final List<Tracking> trackingEvents;

  /**
   * Stores every argument as passed, assigning the two lists directly without copying or wrapping
   * them.
   */
  @VisibleForTesting
  Companion(
      @Nullable String id, int width, int height, @Nullable Integer assetWidth,
      @Nullable Integer assetHeight,
      @Nullable Integer expandedWidth, @Nullable Integer expandedHeight,
      @Nullable String apiFramework, @Nullable String adSlotId,
      @NonNull RemoteResource remoteResource,
      @Nullable String altText, @Nullable String clickThrough,
      @NonNull List<ClickTracking> clickTrackings, @NonNull List<Tracking> trackingEvents) {
    this.id = id;
    this.width = width;
    this.height = height;
    this.assetWidth = assetWidth;
    this.assetHeight = assetHeight;
    this.expandedWidth = expandedWidth;
    this.expandedHeight = expandedHeight;
    this.apiFramework = apiFramework;
    this.adSlotId = adSlotId;
    this.remoteResource = remoteResource;
    this.altText = altText;
    this.clickThrough = clickThrough;
    this.clickTrackings = clickTrackings;
    this.trackingEvents = trackingEvents;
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
    private final String id;
    /**
     * Width and height are boxed here so that a missing attribute stays null and can be rejected
     * in build.
     */
    @Nullable
    private final Integer width;
    @Nullable
    private final Integer height;
    @Nullable
    private final Integer assetWidth;
    @Nullable
    private final Integer assetHeight;
    @Nullable
    private final Integer expandedWidth;
    @Nullable
    private final Integer expandedHeight;
    @Nullable
    private final String apiFramework;
    @Nullable
    private final String adSlotId;
    /**
     * Created on the first resource child; it stays null when the element has none, which makes
     * build return null.
     */
    @Nullable
    private RemoteResource.Builder remoteResource;
    @Nullable
    private String altText;
    @Nullable
    private String clickThrough;
    @Nullable
    private ClickTrackings.Builder clickTrackings;
    @Nullable
    private TrackingEvents.Builder trackingEvents;


    /**
     * Copies every field and converts the resource and both lists back into builders, so build
     * runs the same validation again on the copied values.
     */
    Builder(@NonNull Companion companion) {
      this.id = companion.id;
      this.width = companion.width;
      this.height = companion.height;
      this.assetWidth = companion.assetWidth;
      this.assetHeight = companion.assetHeight;
      this.expandedWidth = companion.expandedWidth;
      this.expandedHeight = companion.expandedHeight;
      this.apiFramework = companion.apiFramework;
      this.adSlotId = companion.adSlotId;
      this.remoteResource = companion.remoteResource.toBuilder();
      this.altText = companion.altText;
      this.clickThrough = companion.clickThrough;
      this.clickTrackings = new ClickTrackings.Builder(companion.clickTrackings);
      this.trackingEvents = new TrackingEvents.Builder(companion.trackingEvents);
    }

    /**
     * The parser must sit on the Companion start tag; attributes are read before advancing, and
     * the slot id comes from the attribute spelled adSlotID.
     */
    Builder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
      parser.require(XmlPullParser.START_TAG, null, "Companion");
      this.id = parser.getAttributeValue(null, "id");
      this.width = XmlParser.getIntAttribute(parser, "width");
      this.height = XmlParser.getIntAttribute(parser, "height");
      this.assetWidth = XmlParser.getIntAttribute(parser, "assetWidth");
      this.assetHeight = XmlParser.getIntAttribute(parser, "assetHeight");
      this.expandedWidth = XmlParser.getIntAttribute(parser, "expandedWidth");
      this.expandedHeight = XmlParser.getIntAttribute(parser, "expandedHeight");
      this.apiFramework = parser.getAttributeValue(null, "apiFramework");
      this.adSlotId = parser.getAttributeValue(null, "adSlotID");

      // Ends at the first END_TAG returned by next, so each child reader must leave the parser on
      // its own end tag for this to be the Companion end tag; text and other events are passed
      // over by the continue.
      while (parser.next() != XmlPullParser.END_TAG) {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
          continue;
        }
        final String name = parser.getName();
        // Tag names match case-insensitively, and the three resource kinds share one
        // RemoteResource.Builder, so a single Companion can carry several kinds at once.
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
        } else if ("AltText".equalsIgnoreCase(name)) {
          // A repeated AltText or CompanionClickThrough overwrites the earlier value, keeping the
          // last one.
          this.altText = XmlParser.readElementText(parser, name);
        } else if ("CompanionClickThrough".equalsIgnoreCase(name)) {
          this.clickThrough = XmlParser.readElementText(parser, name);
        } else if ("CompanionClickTracking".equalsIgnoreCase(name)) {
          if (this.clickTrackings == null) {
            // Starts an empty collector the first time a CompanionClickTracking appears; each
            // occurrence then adds one builder in document order.
            this.clickTrackings = new ClickTrackings.Builder(Collections.<ClickTracking>emptyList());
          }
          this.clickTrackings.add(new ClickTracking.Builder(parser, name));
        } else if ("TrackingEvents".equalsIgnoreCase(name)) {
          // A second TrackingEvents element replaces the builder from the first instead of merging
          // with it.
          this.trackingEvents = new TrackingEvents.Builder(parser);
        } else {
          // Skip not recognized tags.
          XmlParser.skipElement(parser);
        }
      }
    }

    @Nullable
    Companion build() {
      // Example: width 300 and height 250 pass, while a missing height, a zero width or a negative
      // value makes build return null.
      if (this.width == null || this.width <= 0
          || this.height == null || this.height <= 0) {
        // width and height are required
        return null;
      }
      // The resource builder's own build can return null, which is treated the same as having no
      // resource child.
      final RemoteResource remoteResource =
          this.remoteResource == null ? null : this.remoteResource.build();
      if (remoteResource == null) {
        // have no resources to show
        return null;
      }
      // Filling in empty builders here keeps the Companion's lists non-null; it also changes this
      // builder, so a later build call reuses them.
      if (this.clickTrackings == null) {
        this.clickTrackings = new ClickTrackings.Builder(Collections.<ClickTracking>emptyList());
      }
      if (this.trackingEvents == null) {
        this.trackingEvents = new TrackingEvents.Builder();
      }
      return new Companion(this.id, this.width, this.height, this.assetWidth, this.assetHeight,
          this.expandedWidth, this.expandedHeight,
          this.apiFramework, this.adSlotId, remoteResource, this.altText,
          this.clickThrough, this.clickTrackings.build(), this.trackingEvents.build());
    }

  }

  /**
   * Strategy for choosing one companion to show from a collection; it may return null when none is
   * suitable.
   */
  public interface Picker {

    @Nullable
    Companion pick(@NonNull Collection<Companion> companions);

  }

}
