package com.melsaro.topaz.tmc.bizprocess.profiles.beans;

import com.melsaro.topaz.tmc.bizprocess.profiles.ProfilesImpl;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Title: Profiles
 * Description: Profiles TBP bean implementation.
 */
public class ProfilesBean extends ProfilesImpl implements SessionBean {

    /** The bean holds the front bean (the EJBObject implementation of the interface) context. */
    private SessionContext sessionContext;

    /** The stack trace of the profiles collection owner, as given on creation. */
    private String _ownerStackTrace = null;


    /**
     * Default ctor as required by EJB specification.
     */
    public ProfilesBean() {
    }


    /**
     * Creates the profiles collection without an owner stack trace.
     */
    public void ejbCreate () throws CreateException, RemoteException {
        // Delegating keeps a single creation path, so the no-argument create also runs init() and
        // stores a null owner stack trace.
        ejbCreate(null);
    }


    /**
     * Creates the profiles collection and keeps the given owner stack trace.
     */
    public void ejbCreate (String ownerStackTrace) throws CreateException, RemoteException {
        // init() runs before the owner stack trace is stored, so a failed init leaves the field
        // null and the container discards the instance on the CreateException.
        if (!init()) {
            throw new CreateException("Can't create profiles collection for given user.");
        }
        _ownerStackTrace = ownerStackTrace;
    }


    /**
     * Refresh the loggers after returning from passivation
     *
     * @see javax.ejb.SessionBean#ejbActivate()
     */
    public void ejbActivate() throws RemoteException {
        super.ejbActivate();
        // The logger is rebuilt here because ejbPassivate clears it; profilesBeanClass is looked
        // up once and reused on every later activation.
        _category = Log4jCategoryFactory.getInstance(profilesBeanClass == null ? (profilesBeanClass = classForName("com.melsaro.topaz.tmc.bizprocess.profiles.beans.ProfilesBean")) : profilesBeanClass );
    }


    /**
     * Passivating will invalidate the loggers .
     *
     * @see javax.ejb.SessionBean#ejbPassivate()
     */
    public void ejbPassivate() throws RemoteException {
        super.ejbPassivate();
        // Clearing the logger keeps it out of the passivated state, and ejbActivate must set it
        // again before anything logs.
        _category = null;
    }

	/** Cached bean class used for the logger category. */
	static Class profilesBeanClass;
	/**
	* Loads a class by name, turning a missing class into a NoClassDefFoundError.
	*/
	static Class classForName(String className) {
	  try {
	    // A class named by a constant string literal is expected to be on the classpath, so its
	    // absence is treated as a linkage error, not a checked failure.
	    return Class.forName(className);
	  } catch(ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	  }
	}
}
