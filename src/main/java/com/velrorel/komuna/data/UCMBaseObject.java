/*
 * Base for Category and UCMObject, holding id, title and order. Instances sort ascending by order
 * and print as their title, which may be null.
 */
package com.velrorel.komuna.data;

import java.io.Serializable;

public class UCMBaseObject implements Serializable, Comparable<UCMBaseObject> {

    private static final long serialVersionUID = -3238734835411867181L;

    public int id;
    public String title = null;
    public int order = 0;

    public UCMBaseObject() {

    }

    @Override
    public int compareTo(UCMBaseObject ucmBaseObject) {
        if (this.order == ucmBaseObject.order) {
            return 0;
        } else {
            if (this.order > ucmBaseObject.order) {
                return 1;
            } else {
                return -1;
            }
        }
    }

    @Override
    public String toString() {
        return this.title;
    }
}
