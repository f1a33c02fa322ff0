/*
 * Holds one user's login values, set once in the constructor and never changed. Nothing is
 * validated, so null names, passwords or locales are kept and returned as given.
 */
package com.melsaro.monitoring.repository.user;

import com.freshwater.tree.UserTokenWrapper;

import java.io.Serializable;
import java.util.Locale;

/**
 * The login of a user of the monitors repository: name, password, customer and locale.
 */
public class MonitorsRepositoryUser implements UserTokenWrapper, Serializable {

    /**
     * Fields are final, so a token passed along with repository calls such as addRUMPageNodeToTree
     * cannot be altered afterwards.
     */
    private final String userName;
    private final String password;
    private final int customerId;
    private final Locale locale;

    public MonitorsRepositoryUser(String userName, String password, int customerId, Locale locale) {
        this.userName = userName;
        this.password = password;
        this.customerId = customerId;
        this.locale = locale;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public int getCustomerId() {
        return customerId;
    }

    public Locale getLocale() {
        return locale;
    }
}
