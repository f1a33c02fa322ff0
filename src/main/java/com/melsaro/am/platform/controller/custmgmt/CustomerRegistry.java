/*
 * Declares customer registration, optionally on a named server, plus per-server enable and
 * maximum-customer settings, each returning a boolean and able to throw any Exception.
 */
package com.melsaro.am.platform.controller.custmgmt;

public interface CustomerRegistry {

    public boolean registerCustomer(int customerID) throws Exception;

    public boolean registerCustomer(int customerID, String server) throws Exception;

    public boolean setServerEnabled(String server, boolean enabled) throws Exception;

    public boolean setServerMaxCustomers(String server, int max) throws Exception;
}
