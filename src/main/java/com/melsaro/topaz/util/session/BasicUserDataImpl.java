/*
 * Holds one user's session values in plain fields, filled by a constructor or setters, with no
 * validation. Both time-zone offset methods throw UnsupportedOperationException whatever the date,
 * so this class only supplies the raw TimeZone.
 */
package com.melsaro.topaz.util.session;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class BasicUserDataImpl implements BasicUserData
{
    private String userName = "";
    private String userPassword =  "";

    private int userId = 0;
    /**
     * Locale and time zone stay null until their setters run, and their getters return that null.
     */
    private Locale userLocale = null;
    private TimeZone userTimeZone = null;
    /**
     * Defaults to -1 with the no-argument constructor, while userId defaults to 0.
     */
    private int activeCustomerId = -1;
    private boolean isBVUser = false;

    public BasicUserDataImpl()
    {

    }

    /**
     * Name and password keep their empty-string defaults; locale and time zone stay null.
     */
    public BasicUserDataImpl(int userID, int custID )
    {
        setUserID(userID);
        setActiveCustomerID(custID);
    }

    /**
     * Assigns the fields directly instead of through setters; isBVUser stays false and locale and
     * time zone stay null.
     */
    public BasicUserDataImpl(String uname, String pass, int userId, int activeCustomerId)
    {
        this.userName = uname;
        this.userPassword = pass;
        this.userId = userId;
        this.activeCustomerId = activeCustomerId;
    }

    public String getUserName()
    {
        return userName;
    }
    public void setUserName(String userName)
    {
        this.userName = userName;
    }


    public boolean isBVUser()
    {
        return (isBVUser);
    }

    public void setIsBVUser(boolean bool)
    {
        isBVUser = bool;
    }

    public String getUserPasswd()
    {
        return userPassword;
    }

    public void setUserPasswd(String password)
    {
        userPassword = password;
    }


    /**
     * Throws for every date, including null.
     */
    public int getUserTimeZoneDiff(Date date)
    {
        throw new UnsupportedOperationException("This operation is unsupported in this implementation");
    }


    public TimeZone getUserTimeZone()
    {
        return (userTimeZone);
    }

    public void setUserTimeZone(TimeZone timeZone)
    {
        userTimeZone = timeZone;
    }


    public float getUserTimeZoneHoursDiff(Date date)
    {
        throw new UnsupportedOperationException("This operation is unsupported in this implementation");
    }


    public Locale getUserLocale()
    {
        return (userLocale);
    }

    public void setUserLocale(Locale locale)
    {
        userLocale = locale;
    }

    public void setUserID(int _userID)
    {
        this.userId = _userID;
    }
    public int getUserID()
    {
        return this.userId;
    }



    public void setActiveCustomerID(int activeCustomerId)
    {
        this.activeCustomerId = activeCustomerId;
    }

    public int getActiveCustomerID()
    {
        return activeCustomerId;
    }
    
    public String toString()
    {
    	// Prints "null" for an unset time zone instead of calling getID on it. The password is
    	// masked in the output.
    	String result = 
    		"UserSettings : userName = " + this.userName +
		" userPassword = ****"+
		" userId = " +this.userId+
		" activeCustomerId = " +this.activeCustomerId+
		" userLocale = " +this.userLocale+
		" userTimeZone = " +(this.userTimeZone == null ? null : this.userTimeZone.getID());
    	
    	return result;
    	
    }
}
