package com.melsaro.monitoring.repository.user;

import com.freshwater.tree.UserTokenWrapper;

import java.util.Locale;

/**
 * Creates the user token the monitors repository acts on behalf of.
 */
public class MonitorsRepositoryUserWrapperFactory {

    /**
     * Callers see only the UserTokenWrapper type, not the concrete class.
     */
    public static UserTokenWrapper createUserWrapper(String userName, String password, int customerId, Locale locale) {
        return new MonitorsRepositoryUser(userName, password, customerId, locale);
    }
}
