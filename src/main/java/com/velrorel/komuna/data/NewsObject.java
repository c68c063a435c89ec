/*
 * Holds one news item, which is passed between screens as a Parcelable and cached as a
 * Serializable. compareTo puts the newest first and dateless items last, so a plain sort of a list
 * gives the display order. The parcel constructor and writeToParcel must keep one field order,
 * since a parcel holds values, not names.
 */
package com.velrorel.komuna.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Date;

/**
 * One news item of a news or RSS module. Sorted newest first; items without a date come last.
 */
public class NewsObject implements Serializable, Parcelable, Comparable<NewsObject> {

    private static final long serialVersionUID = 5281976542390845113L;

    public int news_object_id = 0;
    public Date date = null;
    public String headline = null;
    public String content = null;
    public String imageUrl = null;
    public String url = null;

    public NewsObject() {

    }

    @Override
    public int compareTo(NewsObject another) {
        // Two dateless items compare equal; a dateless item against a dated one returns 1, so it
        // sorts after it.
        if (this.date == null) {
            return another.date == null ? 0 : 1;
        } else if (another.date == null) {
            return -1;
        }
        // The arguments are swapped to sort newest first: when this date is older than another's,
        // the result is positive and this item goes after the other.
        return another.date.compareTo(this.date);
    }

    /**
     * Must read in the same order as writeToParcel.
     */
    protected NewsObject(Parcel in) {
        news_object_id = in.readInt();
        long time = in.readLong();
        // -1 is the marker that writeToParcel writes for a missing date, so it turns back into
        // null here.
        date = time == -1 ? null : new Date(time);
        headline = in.readString();
        content = in.readString();
        imageUrl = in.readString();
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(news_object_id);
        // A parcel cannot hold a null long, so a missing date is written as -1 and the constructor
        // turns it back into null.
        dest.writeLong(date == null ? -1 : date.getTime());
        dest.writeString(headline);
        dest.writeString(content);
        dest.writeString(imageUrl);
        dest.writeString(url);
    }

    /**
     * Parcel and Bundle.getParcelable look up this field to rebuild items from a parcel.
     */
    public static final Parcelable.Creator<NewsObject> CREATOR = new Parcelable.Creator<NewsObject>() {
        @Override
        public NewsObject createFromParcel(Parcel in) {
            return new NewsObject(in);
        }

        @Override
        public NewsObject[] newArray(int size) {
            return new NewsObject[size];
        }
    };
}
