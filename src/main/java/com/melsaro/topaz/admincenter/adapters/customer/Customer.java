package com.melsaro.topaz.admincenter.adapters.customer;

import java.io.Serializable;

/**
 * The customer an admin center session works on: its id and name (kept in the session).
 */
public class Customer implements Serializable {

    private final int id;
    private final String name;

    public Customer(int id, String name) {
        // Fields are final, so a customer stored in the session cannot change.
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * E.g. id 7 and name North give "North (7)".
     */
    public String toString() {
        return name + " (" + id + ")";
    }
}
