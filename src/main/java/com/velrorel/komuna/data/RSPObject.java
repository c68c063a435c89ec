/*
 * A named link with a sort order and a flag deciding whether DataOrganizer puts it on the start
 * page.
 */
package com.velrorel.komuna.data;

import java.io.Serializable;

public class RSPObject implements Serializable, Comparable<RSPObject> {

    private static final long serialVersionUID = 8346575454726640158L;

    public String name = null;
    public String link = null;
    public int order = 0;
    public boolean showOnStartpage = true;

    public RSPObject() {

    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int compareTo(RSPObject rspObject) {
        if (this.order == rspObject.order) {
            return 0;
        } else {
            if (this.order > rspObject.order) {
                return 1;
            } else {
                return -1;
            }
        }
    }
}
