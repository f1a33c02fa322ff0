package com.melsaro.am.bac.repositories.frontend.ui.customer_menegement;

import java.util.HashMap;

/**
 * Maintains the actions performed by different customers in Repositories
 */
public class CustomerManagement {

    /**
     * Maps customer id to a string of the form "<millis>_@_<userName>", one entry per customer; a
     * later call for the same customer replaces the earlier entry.
     */
    private static HashMap hmCustomerActions = new HashMap();
    /**
     * Window in milliseconds during which the previous user still counts as active; 600000 ms is
     * 10 minutes.
     */
    private static long _lCheckPeriod = 600000;
    private static final String C_SEPARATOR = "_@_";

    /**
     * registers a customer in the entity held by HashMap. Every time, returns the last user who was accessing the
     * entities
     *
     * @param customerId the customer id, not null
     * @param userName   the user name, not null
     * @return String - the last user name who worked on Repositories or null if did not
     */
    public static synchronized String registerCustomer(final String customerId,
                                          final String userName) {
        //quick validations
        //
        if (customerId == null || userName == null ||
            customerId.length() == 0 || userName.length() == 0) {
            // Null or empty ids and names are neither recorded nor looked up, so the caller gets
            // the same null as for "no recent user".
            return null;
        }

        String lastUserName = null;
        long lCurrentTime = System.currentTimeMillis();

        //get the last time and user who accessed Repositories for this customer
        //
        String sTimeAndUser = (String) hmCustomerActions.get(customerId);

        // A customer seen for the first time has no entry, so null is returned and only the new
        // entry is stored.
        if (sTimeAndUser != null) {
            //extract both components, what the current can use
            //first the time
            //
            int iIndexOfSeparator = sTimeAndUser.indexOf(C_SEPARATOR);
            // Splits at the first separator, so a user name that itself contains "_@_" is still
            // returned whole.
            String sLastTime = sTimeAndUser.substring(0, iIndexOfSeparator);
            long lLastTime = new Long(sLastTime).longValue();

            // Example: last access at 1000, now 500000, gap 499000 < 600000, so the previous user
            // name is returned; at a gap of exactly 600000 or more it is not.
            if ((lCurrentTime - lLastTime < _lCheckPeriod)) {                  //the last time and user relevant
                lastUserName = sTimeAndUser.substring(iIndexOfSeparator + C_SEPARATOR.length());
            }
        }

        // put the new value
        hmCustomerActions.put(customerId, new String(
                new StringBuffer().append(lCurrentTime).append(C_SEPARATOR).append(userName).toString()));

        // The current user's entry is stored even when the returned name is the same user, so
        // every call restarts the window.
        return lastUserName;

    }

    /**
     * Gets the checking period in millisecaonds for checking the customer Repositories actions
     *
     * @return long - the period in millisecaonds
     */
    public static long getCheckPeriod() {
        return _lCheckPeriod;

    }

    /**
     * Sets  the checking period in millisecaonds for checking the customer Repositories actions
     *
     * @param lCheckPeriod long - the period in millisecaonds
     */
    public static void setCheckPeriod(final long lCheckPeriod) {
        // No range check is made; zero or a negative period means the previous user is never
        // returned.
        _lCheckPeriod = lCheckPeriod;

    }
}
