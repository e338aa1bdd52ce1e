/*
 * Holds the text of an AdParameters element and its xmlEncoded flag, and can be written to a
 * Parcel. toVpaidCreativeData renders the text as VPAID creative data in the form {'AdParameters':
 * '...'}, escaping the text as a single-quoted JavaScript string literal. The Builder reads the
 * element from XML or copies an existing instance. Its build method returns null when the text is
 * null or empty, so an instance never holds empty text.
 */
package com.belbelix.sdk.vast.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.belbelix.sdk.vast.util.ParcelUtils;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AdParameters implements Parcelable {
    @NonNull
    private static final String VPAID_CREATIVE_DATA_TEMPLATE = "{'AdParameters': %s}";

    @NonNull
    public static final Parcelable.Creator<AdParameters> CREATOR = new ParcelableCreator();

    @NonNull
    final String value;
    final boolean xmlEncoded;

    protected AdParameters(@NonNull final Parcel source) {
        // Fields are read in the same order writeToParcel writes them: value first, then
        // xmlEncoded.
        value = ParcelUtils.readString(source, "");
        xmlEncoded = ParcelUtils.readBoolean(source);
    }

    private AdParameters(@NonNull final String value, final boolean xmlEncoded) {
        this.value = value;
        this.xmlEncoded = xmlEncoded;
    }

    @NonNull
    Builder toBuilder() {
        return new Builder(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @NonNull
    public String toVpaidCreativeData() {
        // Example: a value of a'b renders as {'AdParameters': 'a\'b'}.
        return String.format(Locale.US, VPAID_CREATIVE_DATA_TEMPLATE, toJavaScriptString(value));
    }

    @NonNull
    private static String toJavaScriptString(@NonNull final String text) {
        // The initial capacity covers the text and the two quotes. Escapes only make the builder
        // grow.
        final StringBuilder builder = new StringBuilder(text.length() + 2);
        builder.append('\'');
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            // A backslash before each of these characters stops them from ending the literal or
            // starting an escape.
            if (c == '\\' || c == '\'' || c == '"') {
                builder.append('\\').append(c);
            } else if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\u2028' || c == '\u2029') {
                builder.append(String.format(Locale.US, "\\u%04x", (int) c));
            } else {
                builder.append(c);
            }
        }
        builder.append('\'');
        return builder.toString();
    }

    @Override
    public void writeToParcel(@NonNull final Parcel dest, final int flags) {
        ParcelUtils.writeString(dest, value);
        ParcelUtils.writeBoolean(dest, xmlEncoded);
    }

    private static class ParcelableCreator implements Parcelable.Creator<AdParameters> {

        @Override
        public AdParameters createFromParcel(final Parcel source) {
            return new AdParameters(source);
        }

        @Override
        public AdParameters[] newArray(final int size) {
            return new AdParameters[size];
        }
    }

    static class Builder {
        @Nullable
        private String adParameters;
        private boolean xmlEncoded;

        Builder() {

        }

        Builder(@NonNull final AdParameters adParameters) {
            this.adParameters = adParameters.value;
            this.xmlEncoded = adParameters.xmlEncoded;
        }

        Builder(@NonNull final XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
            xmlPullParser.require(XmlPullParser.START_TAG, null, "AdParameters");

            // A missing attribute yields null, which counts as false here.
            xmlEncoded = Boolean.TRUE.equals(XmlParser.getBooleanAttribute(xmlPullParser, "xmlEncoded"));
            adParameters = XmlParser.readText(xmlPullParser);

            // Confirms that readText left the parser on the closing tag; otherwise
            // XmlPullParserException is thrown.
            xmlPullParser.require(XmlPullParser.END_TAG, null, "AdParameters");
        }

        @Nullable AdParameters build() {
            // Empty text gives no AdParameters at all, rather than an instance holding an empty
            // value.
            if (TextUtils.isEmpty(adParameters))
                return null;

            return new AdParameters(adParameters, xmlEncoded);
        }
    }
}
