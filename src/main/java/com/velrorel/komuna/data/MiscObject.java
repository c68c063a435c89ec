/*
 * A named item with optional text content and a sort order; it compares by order and can be passed
 * through an Android Parcel.
 */
package com.velrorel.komuna.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class MiscObject implements Serializable, Comparable<MiscObject>, Parcelable {
    private static final long serialVersionUID = 2619959186964723148L;

    public String name = null;
    public String content = null;
    public int order = 0;

    public MiscObject() {

    }

    /**
     * Orders ascending by order. Equal orders compare as 0, so Collections.sort keeps their
     * insertion order.
     */
    @Override
    public int compareTo(MiscObject miscObject) {
        if (this.order == miscObject.order) {
            return 0;
        } else {
            if (this.order > miscObject.order) {
                return 1;
            } else {
                return -1;
            }
        }
    }

    @Override
    public String toString() {
        // Returns name, which is null when it was never set.
        return this.name;
    }

    /**
     * Reads name, content and order in the same order writeToParcel writes them.
     */
    protected MiscObject(Parcel in) {
        name = in.readString();
        content = in.readString();
        order = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(content);
        dest.writeInt(order);
    }

    public static final Parcelable.Creator<MiscObject> CREATOR = new Parcelable.Creator<MiscObject>() {
        @Override
        public MiscObject createFromParcel(Parcel in) {
            return new MiscObject(in);
        }

        @Override
        public MiscObject[] newArray(int size) {
            return new MiscObject[size];
        }
    };
}
