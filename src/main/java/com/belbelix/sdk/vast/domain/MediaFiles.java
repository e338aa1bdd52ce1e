/*
 * Turns parsed MediaFile elements into lists of validated MediaFile objects. MediaFiles.Builder
 * collects one MediaFile.Builder per MediaFile child. Its build() stamps the shared duration on
 * each and keeps the ones the validator accepts. buildWithParent later rebuilds each accepted file
 * with its InLineLinear parent, and Picker is the hook for choosing one file from the resulting
 * list.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class MediaFiles {

    /**
     * Rebuilds every file through toBuilder with the parent set, which runs validation again.
     * Rejected files are dropped, and an empty input gives an empty list, never null.
     */
    @NonNull
    static List<MediaFile> buildWithParent(@NonNull List<MediaFile> mediaFiles,
                                           @NonNull InLineLinear parent) {
        final List<MediaFile> list = new ArrayList<>(mediaFiles.size());
        if (mediaFiles.size() > 0) {

            final MediaFileBuilderValidatorFactory mediaFileBuilderValidatorFactory =
                    new MediaFileBuilderValidatorFactory();

            for (final MediaFile mediaFile : mediaFiles) {
                final MediaFile.Builder builder = mediaFile.toBuilder();
                final MediaFile mediaFileWithParent = builder.setParent(parent).build(mediaFileBuilderValidatorFactory);
                if (mediaFileWithParent != null) {
                    list.add(mediaFileWithParent);
                }
            }
        }

        return list;
    }

    static class Builder {
        @Nullable
        private List<MediaFile.Builder> mediaFiles;

        @Nullable
        private Duration duration;

        Builder(@NonNull final List<MediaFile> mediaFiles) {
            this.mediaFiles = new ArrayList<>(mediaFiles.size());
            for (MediaFile mediaFile : mediaFiles) {
                this.mediaFiles.add(mediaFile.toBuilder());
            }
        }

        Builder(@NonNull XmlPullParser parser)
                throws IOException, XmlPullParserException {
            parser.require(XmlPullParser.START_TAG, null, "MediaFiles");
            // Child MediaFile builders and skipElement consume input up to their own end tags, so
            // the first END_TAG seen here is the closing MediaFiles tag. Text and other events are
            // skipped, and child names match case-insensitively.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("MediaFile".equalsIgnoreCase(parser.getName())) {
                    // The list is created lazily, so a MediaFiles element with no MediaFile child
                    // leaves it null and build() returns null.
                    if (mediaFiles == null) {
                        mediaFiles = new ArrayList<>();
                    }
                    mediaFiles.add(new MediaFile.Builder(parser));
                } else {
                    XmlParser.skipElement(parser);
                }
            }
        }

        @NonNull
        Builder setDuration(@Nullable Duration duration) {
            this.duration = duration;
            return this;
        }

        @Nullable
        List<MediaFile> build() {

            // A duration is required: without setDuration the whole list is rejected, even if
            // files were parsed.
            if (mediaFiles == null || mediaFiles.isEmpty() || duration == null) {
                return null;
            }

            final List<MediaFile> list = new ArrayList<>(mediaFiles.size());
            final MediaFileBuilderValidatorFactory mediaFileBuilderValidatorFactory =
                    new MediaFileBuilderValidatorFactory();
            for (MediaFile.Builder mediaFileBuilder : mediaFiles) {
                // setDuration changes the stored builder, so the duration stays on it after build.
                final MediaFile mediaFile = mediaFileBuilder
                        .setDuration(duration)
                        .build(mediaFileBuilderValidatorFactory);
                if (mediaFile != null) {
                    list.add(mediaFile);
                }
            }

            // Returns null rather than an empty list when every file was rejected, matching the
            // other null returns.
            return list.isEmpty() ? null : list;
        }
    }

    public interface Picker {
        @Nullable
        MediaFile pickMediaFile(@NonNull List<MediaFile> mediaFiles);
    }
}
