package com.velrorel.komuna.data;

import java.io.Serializable;

/**
 * A further section of an UCMObject's detail page.
 */
public class UCMSubObject implements Serializable {

    /**
     * Changing this id makes copies serialized under the old one unreadable.
     */
    private static final long serialVersionUID = -6407829153365812270L;

    public String headline = null;
    public String description = null;
}
