package com.velrorel.komuna.data;

/**
 * An entry of the map filter: a root category by id and name.
 */
public class FilterObject {

    public int id = 0;
    public String name = null;

    /**
     * Both values are stored as given and are not checked.
     */
    public FilterObject(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
