/*
 * Holds the report screens' branding as raw text, both when Gson reads it from the server and when
 * it is passed between Android components as a Parcelable. Only getLogo turns the text into
 * something else: it decodes the base64 logo into a Bitmap each time it is called, and bad data
 * gives null instead of an error.
 */
package com.syvinor.shake.internal.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.google.gson.annotations.SerializedName;

/**
 * Look of the report screens as the report server sets it: colours as "#RRGGBB" text, a slogan
 * and a logo sent as base64 image data.
 */
public class LocalBranding implements Parcelable {

    @SerializedName("background_color")
    private String backgroundColor;

    @SerializedName("highlighted_text_color")
    private String highlightedTextColor;

    @SerializedName("slogan")
    private String slogan;

    @SerializedName("logo")
    private String logo;

    /**
     * Gson builds the object through this empty constructor and then sets the fields directly.
     */
    public LocalBranding() {
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them. Adding or reordering a
     * field in only one of the two places shifts every later value.
     */
    protected LocalBranding(Parcel in) {
        backgroundColor = in.readString();
        highlightedTextColor = in.readString();
        slogan = in.readString();
        logo = in.readString();
    }

    public static final Creator<LocalBranding> CREATOR = new Creator<LocalBranding>() {
        @Override
        public LocalBranding createFromParcel(Parcel in) {
            return new LocalBranding(in);
        }

        @Override
        public LocalBranding[] newArray(int size) {
            return new LocalBranding[size];
        }
    };

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getHighlightedTextColor() {
        return highlightedTextColor;
    }

    public String getSlogan() {
        return slogan;
    }

    /**
     * The logo image, or null when there is none or it cannot be read.
     */
    public Bitmap getLogo() {
        // Returns null for both a missing logo and an empty one, so neither reaches the decoder.
        if (logo == null || logo.isEmpty()) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(logo, Base64.DEFAULT);
            // BitmapFactory returns null when the bytes are not an image it can read.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(backgroundColor);
        dest.writeString(highlightedTextColor);
        dest.writeString(slogan);
        dest.writeString(logo);
    }
}
