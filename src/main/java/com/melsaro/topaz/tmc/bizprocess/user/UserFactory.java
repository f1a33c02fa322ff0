package com.melsaro.topaz.tmc.bizprocess.user;

import com.melsaro.security.authentication.LoginContext;
import com.melsaro.topaz.security.authentication.tmc.TMCLoginContext;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessFactory;
import com.melsaro.topaz.tmc.bizprocess.user.beans.UserHome;
import com.melsaro.topaz.util.EnhString;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.NamingException;

/**
 * This class contains factory methods for building User beans
 * the different factories create different beans by thier attributes
 * this is made in order to hide the implemantation details (remote or local) from
 * the caller.
 */
public class UserFactory implements TopazBizProcessFactory
{

    /* **********************************************************************************************
     * ******************************                                ********************************
     * ******************************        Members                 ********************************
     * ******************************                                ********************************
     * **********************************************************************************************/

     /* The class that implements this TBP */
    private final static String CLASS_NAME = "com.melsaro.topaz.tmc.bizprocess.user.UserImpl" ;
    /* The JNDI name of the bean */
    private final static String JNDI_NAME = "com.melsaro.topaz.tmc.bizprocess.User";
    /* the user if of the tmc's admin */
    private final static int ADMIN_USER_ID = 1;


    /* **********************************************************************************************
     * ******************************                                ********************************
     * ******************************          factory methods       ********************************
     * ******************************                                ********************************
     * **********************************************************************************************/

    /**
     * Create an implementation of UserTBP
     * @return UserBean  - a bean that represents the user who's Login is sUserLogin and Password is sPassword
     * @throws ClassNotFoundException - Couldn't find the Bean's class
     * @throws IllegalAccessException - The server doen't have the right access modifiers  to create an instance of the bean
     * @throws InstantiationException - A problem been happaned during the creation of the bean
     * @throws NamingException - cannot connect to the naming service
     * @throws CreateException - cannot create the bean
     * @throws RemoteException - the server raised an exception
     * @throws UserUnknownException if User not found
     */
    public static UserTBP create(String sUserLogin,String sPassword ) throws NamingException, CreateException, RemoteException, ClassNotFoundException, IllegalAccessException, InstantiationException , UserUnknownException
    {
        // Passing 0 as the id makes getObject take the login-context path; the credentials go into
        // a TMCLoginContext.
        return (UserTBP)getObject( CLASS_NAME, JNDI_NAME, new TMCLoginContext( sUserLogin, sPassword ) , 0 );
    }

    /**
     * Create an implementation of UserTBP
     * @return UserBean  - a bean that represents the user who's Login is sUserLogin and Password is sPassword
     * @throws ClassNotFoundException - Couldn't find the Bean's class
     * @throws IllegalAccessException - The server doen't have the right access modifiers  to create an instance of the bean
     * @throws InstantiationException - A problem been happaned during the creation of the bean
     * @throws NamingException - cannot connect to the naming service
     * @throws CreateException - cannot create the bean
     * @throws RemoteException - the server raised an exception
     * @throws UserUnknownException if User not found
     */
    public static UserTBP create(StringBuffer sUserLogin,StringBuffer sPassword ) throws NamingException, CreateException, RemoteException, ClassNotFoundException, IllegalAccessException, InstantiationException , UserUnknownException
    {
        // Same as the String overload: the buffers go into a TMCLoginContext and the id of 0
        // selects the login-context path.
        return (UserTBP)getObject( CLASS_NAME, JNDI_NAME, new TMCLoginContext( sUserLogin, sPassword ) , 0 );
    }

    /**
     * Create an implementation of UserTBP
     * Build implementation of User Interface for the User who's id is iUserId
     * @param iUserId - The user's id - the id of the user who's bean we want to create
     * @return an implementation of User Interface for this user
     * @throws ClassNotFoundException - Couldn't find the Bean's class
     * @throws IllegalAccessException - If method Getter don't have the correct modify access
     * @throws InstantiationException - An error has happend while trying to create the bean
     * @throws NamingException - Can't access the name service
     * @throws CreateException - Can't create the bean
     * @throws RemoteException - The server throws an exception
     * @throws UserUnknownException if User not found
     */
     public static UserTBP create(int iUserId) throws NamingException, CreateException, RemoteException, ClassNotFoundException, IllegalAccessException, InstantiationException , UserUnknownException
     {
         // A null context is passed because a non-zero id is enough. An id of 0 cannot be
         // requested this way: getObject would then try the null login context.
         return (UserTBP)getObject( CLASS_NAME, JNDI_NAME, null , iUserId );
     }

     /**
     * Create an implementation of UserTBP
     * Build implementation of User Interface for the User described by loginCtx
     * @param loginCtx - The login context of the user who's bean we want to create
     * @return an implementation of User Interface for this user
     * @throws ClassNotFoundException - Couldn't find the Bean's class
     * @throws IllegalAccessException - If method Getter don't have the correct modify access
     * @throws InstantiationException - An error has happend while trying to create the bean
     * @throws NamingException - Can't access the name service
     * @throws CreateException - Can't create the bean
     * @throws RemoteException - The server throws an exception
     * @throws UserUnknownException if User not found
     */
     public static UserTBP create(LoginContext loginCtx) throws NamingException, CreateException, RemoteException, ClassNotFoundException, IllegalAccessException, InstantiationException , UserUnknownException
     {
         // An id of 0 makes getObject use loginCtx for the EJB create.
         return (UserTBP)getObject( CLASS_NAME, JNDI_NAME, loginCtx , 0 );
     }

     /**
      * Create an implementation of UserTBP for the super user
      * @return an implementation of User Interface for super user
      * @throws ClassNotFoundException - Couldn't find the Bean's class
      * @throws IllegalAccessException - If method Getter don't have the correct modify access
      * @throws InstantiationException - An error has happend while trying to create the bean
      * @throws NamingException - Can't access the name service
      * @throws CreateException - Can't create the bean
      * @throws RemoteException - The server throws an exception
      * @throws UserUnknownException if User not found
      */
      public static UserTBP createSuperUser() throws NamingException, CreateException, RemoteException, ClassNotFoundException, IllegalAccessException, InstantiationException , UserUnknownException
      {
          // Builds the bean for the fixed admin id (ADMIN_USER_ID, 1) without credentials, through
          // the id path.
          return (UserTBP)getObject( CLASS_NAME, JNDI_NAME, null , ADMIN_USER_ID );
      }

    /**
     * Build an implementation for the User Interface
     * Create the user bean via the JNDI, or directly by class name when EJB is not used
     * @param sClassName - The name of the class that implements the TBP
     * @param sJndiName - The JNDI name of the bean's home
     * @param loginCtx - The login context of the user (used when iUserId is 0)
     * @param iUserId - The user's id, or 0 to use loginCtx
     * @return an implementation of User Interface for this user
     * @throws ClassNotFoundException - Couldn't find the Bean's class
     * @throws IllegalAccessException - If method Getter don't have the correct modify access
     * @throws InstantiationException - An error has happend while trying to create the bean
     * @throws NamingException - Can't access the name service
     * @throws CreateException - Can't create the bean
     * @throws RemoteException - The server throws an exception
     * @throws UserUnknownException if User not found
     */
    private static Object getObject( String sClassName, String sJndiName, LoginContext loginCtx, int iUserId ) throws NamingException, CreateException, RemoteException, ClassNotFoundException, IllegalAccessException, InstantiationException, UserUnknownException
    {
        // Stays null only if neither branch assigns it, which the shown flow never allows without
        // an exception.
        Object oObjectToBuild = null;
        // The deployment mode decides between a remote bean from JNDI and a plain local instance
        // of sClassName.
        if( BizProcessUtils.useEJB() == true )
        {
            Context ic = null;

            try
            {
                ic = BizProcessUtils.getInitialContext();
            }
            catch( NamingException ne )
            {
                throw ne;
            }
            // The cast assumes the JNDI name is bound to a UserHome; any other binding fails here
            // with a ClassCastException.
            UserHome objHome = (UserHome)ic.lookup( sJndiName );
            try
            {
                String sStackTrace = null;
                // The stack trace is built only when debug logging is on; otherwise null is sent,
                // so the bean records no owner trace.
                if (Log4jCategoryFactory.getInstance(UserFactory.class).isDebugEnabled() == true)
                {
                	// capture the caller's stack trace on the client side for debug info
					Exception e = new Exception();
					// The new Exception is never thrown; it only records the client-side call path
					// that asked for the bean.
					sStackTrace = EnhString.getStackTrace(e);
                }
                
                // A value of 0 is the signal for "no id given", so the choice of create overload
                // rests on it and not on loginCtx being null.
                if( iUserId != 0 )
                {
                	oObjectToBuild = objHome.create( iUserId , sStackTrace);
                }
                else
                {
                	oObjectToBuild = objHome.create( loginCtx , sStackTrace);
                }
            }
            catch( CreateException ce )
            {
                throw ce;
            }
            catch( RemoteException re )
            {
                throw re;
            }
            catch(UserUnknownException uuex)
            {
            	throw uuex;
            }
        }
        else
        {
            try
            {
                // Initialized as UserBean.ejbCreate does: by the id, or by the login context when
                // the id is 0.
                UserImpl user = (UserImpl)Class.forName( sClassName ).newInstance();
                if( iUserId != 0 )
                {
                    user.init( iUserId );
                }
                else
                {
                    user.init( loginCtx );
                }
                oObjectToBuild = user;
            }
            catch( ClassNotFoundException cnfe )
            {
                throw cnfe;
            }
            catch( IllegalAccessException iae )
            {
                throw iae;
            }
            catch( InstantiationException ine)
            {
                throw ine;
            }
        }
        return oObjectToBuild;
    }
}
