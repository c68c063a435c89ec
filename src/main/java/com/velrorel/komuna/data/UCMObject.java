/*
 * Describes one content entry with address, contact, coordinate, image and link fields plus a list
 * of sub-objects, and inherits id, title and order. Category stores these by id, and its
 * getAllUCMObjects drops any entry whose latitude or longitude is null. Instances travel through
 * an Android Parcel as a flat sequence: own fields first, then the inherited ones, then the
 * sub-object list as one Serializable.
 */
package com.velrorel.komuna.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.LinkedList;

public class UCMObject extends UCMBaseObject implements Serializable, Parcelable {

    private static final long serialVersionUID = 4703143841005759426L;

    public int category1;
    public int category2;
    public int category3;
    public boolean isUrl = false;
    public String name = null;
    public String subTitle = null;
    public String text = null;
    public String street = null;
    public String housenumber = null;
    public String zipcode = null;
    public String city = null;
    public String email = null;
    public String phone = null;
    public String internet = null;
    /**
     * Coordinates are kept as strings; null in either one keeps the object out of
     * Category.getAllUCMObjects.
     */
    public String latitude = null;
    public String longitude = null;
    public String imageUrl = null;
    public String url = null;

    /**
     * Starts empty, but after unparceling it holds whatever list readSerializable returns.
     */
    public LinkedList<UCMSubObject> subObjectsList = new LinkedList<UCMSubObject>();

    public UCMObject() {

    }

    /**
     * The field order must match writeToParcel exactly.
     */
    protected UCMObject(Parcel in) {
        category1 = in.readInt();
        category2 = in.readInt();
        category3 = in.readInt();
        // Booleans pass through the parcel as a single byte: 1 for true, 0 for false.
        isUrl = in.readByte() != 0;
        name = in.readString();
        subTitle = in.readString();
        text = in.readString();
        street = in.readString();
        housenumber = in.readString();
        zipcode = in.readString();
        city = in.readString();
        email = in.readString();
        phone = in.readString();
        internet = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        imageUrl = in.readString();
        url = in.readString();
        // The inherited id, title and order come after the subclass fields, matching
        // writeToParcel.
        id = in.readInt();
        title = in.readString();
        order = in.readInt();
        // The unchecked cast relies on writeToParcel having written a LinkedList in this slot.
        subObjectsList = (LinkedList<UCMSubObject>) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(category1);
        dest.writeInt(category2);
        dest.writeInt(category3);
        dest.writeByte((byte) (isUrl ? 1 : 0));
        dest.writeString(name);
        dest.writeString(subTitle);
        dest.writeString(text);
        dest.writeString(street);
        dest.writeString(housenumber);
        dest.writeString(zipcode);
        dest.writeString(city);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(internet);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(imageUrl);
        dest.writeString(url);
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeInt(order);
        dest.writeSerializable(subObjectsList);
    }

    /**
     * Android looks up this static CREATOR field to rebuild UCMObject instances from a parcel.
     */
    public static final Parcelable.Creator<UCMObject> CREATOR = new Parcelable.Creator<UCMObject>() {
        @Override
        public UCMObject createFromParcel(Parcel in) {
            return new UCMObject(in);
        }

        @Override
        public UCMObject[] newArray(int size) {
            return new UCMObject[size];
        }
    };
}
