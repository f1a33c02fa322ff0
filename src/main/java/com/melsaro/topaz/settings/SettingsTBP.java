/*
 * Declares the settings operations offered through the remote bean interface, and every method
 * declares RemoteException so the contract can serve as a remote business interface. Lookups take
 * a context name plus a setting name, with the customer given as a name string, an int id or an
 * Integer id.
 */
package com.melsaro.topaz.settings;

import com.melsaro.topaz.settings.utils.ErrorReadingSettingException;
import com.melsaro.topaz.tmc.response.TMCResponse;

import java.rmi.RemoteException;
import java.util.Map;

public interface SettingsTBP {

    public String getGlobalVariable(String contextName, String name)
            throws RemoteException, ErrorReadingSettingException;

    public String getVariable(String contextName, String name, String customer)
            throws RemoteException, ErrorReadingSettingException;

    /**
     * The int and Integer overloads also declare SettingInvalidTypeException, which the
     * customer-name overload does not.
     */
    public String getVariable(String contextName, String name, int customerId)
            throws RemoteException, SettingInvalidTypeException, ErrorReadingSettingException;

    public String getVariable(String contextName, String name, Integer customerId)
            throws RemoteException, SettingInvalidTypeException, ErrorReadingSettingException;

    /**
     * Only RemoteException is declared here, so implementations cannot throw the checked
     * ErrorReadingSettingException from this method and must return a TMCResponse instead.
     */
    public TMCResponse getVariableAPI(String contextName, String name, String customer)
            throws RemoteException;

    public Map getVariables(String contextName, String customer)
            throws RemoteException, ErrorReadingSettingException;

    public Map getVariables(String contextName, int customerId)
            throws RemoteException, ErrorReadingSettingException;


    public TMCResponse getVariablesAPI(String contextName, String customer)
            throws RemoteException;

    public Context getContext(String contextName)
            throws RemoteException, ErrorReadingSettingException;

    public Context getContext(String contextName, int customerId)
            throws RemoteException, ErrorReadingSettingException;

    public Setting getSetting(String contextName, String name)
            throws RemoteException, ErrorReadingSettingException;

    public Setting getSetting(String contextName, String name, int intContextId)
            throws RemoteException, ErrorReadingSettingException;

    /**
     * The two setVariable overloads order their arguments differently. The name form takes value
     * before customerName, and the id form takes customerId before value, so switching overloads
     * means reordering arguments.
     */
    public void setVariable(String contextName, String name, String value, String customerName)
            throws RemoteException, ErrorReadingSettingException;

    public void setVariable(String contextName, String name, int customerId, String value)
            throws RemoteException, SettingInvalidTypeException, ErrorReadingSettingException;

    public void setGlobalVariable(String contextName, String name, String value)
            throws RemoteException, ErrorReadingSettingException;

    public void onDeleteHost(String customerName) throws RemoteException;

    public boolean doesContextExist(String aContext) throws RemoteException;

    public void setUseDB(boolean v) throws RemoteException;

    public boolean getUseDB() throws RemoteException;

}
