package com.melsaro.security.authorization.enums;

import java.io.Serializable;

/**
 * Permissions define type of the grants for resourceId AuthorizationManagement
 * might apply one of them. it could be "grant" or "deny"
 */
public class Permissions implements Serializable {

    private Permissions(String value, int x) {
        this.value = value;
        this.intValue = x;
    }

    private final String value;

    private final int intValue;

    /**
     * Fields are not final, so these constants can be reassigned.
     */
    public static Permissions GRANT = new Permissions("GRANT", 0);

    public static Permissions DENY = new Permissions("DENY", 1);

    /**
     * toString method returns a value of this permission
     * 
     * @return one of "GRANT","DENY"
     */
    public String toString() {
        return value;
    }

    /**
     * intValue returns an integer representing this permission. that could be
     * used for storing it in database
     * 
     * @return intValue of this permission
     */
    public int intValue() {
        return intValue;
    }

    /**
     * @see java.lang.Object#hashCode()
     * @return intValue() of this class multiplied by 17
     */
    public int hashCode() {
        // Consistent with equals, which compares only intValue; GRANT hashes to 0, DENY to 17.
        return intValue * 17;

    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     * @param obj
     *            Object - should be an object of the same class if not will
     *            produce exception
     * @return true if objects are equal
     */
    public boolean equals(Object obj) {
        // Casts without checking, so another type throws ClassCastException and null throws
        // NullPointerException.
        return this.intValue == ((Permissions) obj).intValue;
    }

    /**
     * getPermissions method is used to obtain a permission representing an integer
     * constant. mostly it's used for loading a value from database and creating
     * necessary constant. Unknown values are treated as DENY.
     * 
     * @param value
     * @return Permissions
     */
    public static Permissions getPermissions(int value) {
        switch (value) {
        case 0:
            return GRANT;
        case 1:
            return DENY;
        }
        // Unknown stored values fall back to DENY, so corrupt data never grants access.
        return DENY;

    }
}
