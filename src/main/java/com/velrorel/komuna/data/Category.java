/*
 * Models one node of a category tree: each Category holds child categories and content objects,
 * both keyed by id, plus display flags. Children are added with addSubCategory and objects with
 * addUCMObject. isLastCategory decides whether a node is a leaf, and getAllUCMObjects walks the
 * tree from that decision to gather only objects that carry coordinates. The whole subtree can
 * travel through an Android Parcel, written and read field by field in matching order.
 */
package com.velrorel.komuna.data;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class Category extends UCMBaseObject implements Serializable, Parcelable {

    private static final long serialVersionUID = -8275004100405251808L;

    /**
     * Stays null until the first addSubCategory call; isLastCategory treats null and empty the
     * same.
     */
    public HashMap<Integer, Category> subCategoryMap = null;
    /**
     * Keyed by object id, so adding a second object with the same id replaces the first.
     */
    public HashMap<Integer, UCMObject> ucmObjectMap = new HashMap<Integer, UCMObject>();

    public boolean hasPositionInformation = false;
    public boolean showOnStartPage = true;
    public boolean showOnMap = false;

    public Category() {
        super();
    }

    @SuppressLint("UseSparseArrays")
    public void addSubCategory(Category cat) {
        if (subCategoryMap == null) {
            subCategoryMap = new HashMap<Integer, Category>();
        }
        // A child whose id is already present replaces the earlier child together with its
        // subtree.
        subCategoryMap.put(cat.id, cat);
    }

    @SuppressLint("UseSparseArrays")
    public void addUCMObject(UCMObject ucmObject) {
        if (ucmObjectMap == null) {
            ucmObjectMap = new HashMap<Integer, UCMObject>();
        }

        ucmObjectMap.put(ucmObject.id, ucmObject);
    }

    /**
     * A node is a leaf whenever it has no children, even if it also holds no objects.
     */
    public boolean isLastCategory() {
        if (subCategoryMap == null || subCategoryMap.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns a new list built from the objects of leaf categories only; objects held directly by
     * a category that also has children are skipped. Example: a root whose only child is leaf A,
     * holding two objects of which one lacks a longitude, returns a single object.
     */
    public ArrayList<UCMObject> getAllUCMObjects() {
        ArrayList<UCMObject> allUcmObjects = new ArrayList<UCMObject>();

        // Only three levels are collected: this node, its children and its grandchildren. Objects
        // below a third level are never reached. A leaf that never received an object adds none.
        if (isLastCategory()) {
            allUcmObjects.addAll(ucmObjectMap.values());
        } else {
            for (Category subCat : subCategoryMap.values()) {
                if (subCat.isLastCategory()) {
                    allUcmObjects.addAll(subCat.ucmObjectMap.values());
                } else {
                    for (Category subSubCat : subCat.subCategoryMap.values()) {
                        if (subSubCat.isLastCategory()) {
                            allUcmObjects.addAll(subSubCat.ucmObjectMap.values());
                        }
                    }
                }
            }
        }

        // Removing through the iterator avoids a ConcurrentModificationException while filtering
        // the list in place.
        Iterator<UCMObject> iterator = allUcmObjects.iterator();

        while (iterator.hasNext()) {
            UCMObject object = iterator.next();
            if (object.latitude == null || object.longitude == null) {
                iterator.remove();
            }
        }

        return allUcmObjects;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one side without
     * the other corrupts every field after it.
     */
    protected Category(Parcel in) {
        subCategoryMap = (HashMap<Integer, Category>) in.readValue(Category.class.getClassLoader());
        ucmObjectMap = (HashMap<Integer, UCMObject>) in.readValue(Category.class.getClassLoader());
        hasPositionInformation = in.readByte() != 0;
        showOnStartPage = in.readByte() != 0;
        showOnMap = in.readByte() != 0;
        id = in.readInt();
        title = in.readString();
        order = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue writes each map together with its nested categories and objects, so the whole
        // subtree goes into the parcel.
        dest.writeValue(subCategoryMap);
        dest.writeValue(ucmObjectMap);
        dest.writeByte((byte) (hasPositionInformation ? 1 : 0));
        dest.writeByte((byte) (showOnStartPage ? 1 : 0));
        dest.writeByte((byte) (showOnMap ? 1 : 0));
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeInt(order);
    }

    /**
     * Android looks up this static CREATOR field to rebuild Category instances from a parcel.
     */
    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
