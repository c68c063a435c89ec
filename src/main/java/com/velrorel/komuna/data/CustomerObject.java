package com.velrorel.komuna.data;

import java.io.Serializable;

/**
 * The portal's customer, the city; defect reports are sent to its e-mail address.
 */
public class CustomerObject implements Serializable {

    /**
     * Changing this id makes copies serialized under the old one unreadable.
     */
    private static final long serialVersionUID = 3160442856021749735L;

    public String name = null;
    public String email = null;
}
