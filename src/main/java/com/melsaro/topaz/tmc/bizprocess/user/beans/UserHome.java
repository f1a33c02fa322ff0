package com.melsaro.topaz.tmc.bizprocess.user.beans;

import com.melsaro.security.authentication.LoginContext;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessHome;
import com.melsaro.topaz.tmc.bizprocess.user.UserUnknownException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

/**
 * Home interface for the User bean.
 */
public interface UserHome extends TopazBizProcessHome 
{
     /**
      * Create a user bean
      * @param sUserLogin - user loging to the server
      * @param sPassword - user password to the server
      * @return UserBean - a bean that represents this user
      * @throws javax.ejb.CreateException
      * @throws java.rmi.RemoteException 
      * @throws com.melsaro.topaz.tmc.bizprocess.user.UserUnknownException if User not found
      */
    public UserRemote create( java.lang.String sUserLogin, java.lang.String sPassword ) throws java.rmi.RemoteException, javax.ejb.CreateException, UserUnknownException;
    
     /**
      * Create a user bean
      * @param sUserLogin - user loging to the server
      * @param sPassword - user password to the server
      * @param sOwnerStackTrace - the owner stack trace (for debug info) 
      * @return UserBean - a bean that represents this user
      * @throws javax.ejb.CreateException
      * @throws java.rmi.RemoteException 
      * @throws com.melsaro.topaz.tmc.bizprocess.user.UserUnknownException if User not found
      */
    public UserRemote create( java.lang.String sUserLogin, java.lang.String sPassword , java.lang.String sOwnerStackTrace) throws java.rmi.RemoteException, javax.ejb.CreateException, UserUnknownException;
    
     /**
       * Create a user bean
      * @param sUserLogin - user loging to the server
      * @param sPassword - user password to the server
      * @return UserBean - a bean that represents this user
      * @throws javax.ejb.CreateException
      * @throws java.rmi.RemoteException 
      * @throws com.melsaro.topaz.tmc.bizprocess.user.UserUnknownException if User not found
      */
    public UserRemote create( java.lang.StringBuffer sUserLogin, java.lang.StringBuffer sPassword ) throws java.rmi.RemoteException, javax.ejb.CreateException, UserUnknownException;
    
    /**
       * Create a user bean
      * @param sUserLogin - user loging to the server
      * @param sPassword - user password to the server
      * @param sOwnerStackTrace - the owner stack trace (for debug info) 
      * @return UserBean - a bean that represents this user
      * @throws javax.ejb.CreateException
      * @throws java.rmi.RemoteException 
      * @throws com.melsaro.topaz.tmc.bizprocess.user.UserUnknownException if User not found
      */
    public UserRemote create( java.lang.StringBuffer sUserLogin, java.lang.StringBuffer sPassword , java.lang.String sOwnerStackTrace) throws java.rmi.RemoteException, javax.ejb.CreateException, UserUnknownException;    
     /**
      * Create a user bean
      * @param iUserId - the user's id
      * @return UserBean - a bean that represents this user
      * @throws javax.ejb.CreateException - if error while creating bean
      * @throws java.rmi.RemoteException - problem with rmi
      * @throws com.melsaro.topaz.tmc.bizprocess.user.UserUnknownException if User not found
      */
    public UserRemote create( int iUserId ) throws javax.ejb.CreateException, java.rmi.RemoteException, UserUnknownException;
    
    /**
      * Create a user bean
     * @param iUserId - the user's id
     * @param sOwnerStackTrace - the owner stack trace (for debug info) 
     * @return UserBean - a bean that represents this user
     * @throws javax.ejb.CreateException - if error while creating bean
     * @throws java.rmi.RemoteException - problem with rmi
     * @throws com.melsaro.topaz.tmc.bizprocess.user.UserUnknownException if User not found
     */
   public UserRemote create( int iUserId, java.lang.String sOwnerStackTrace ) throws javax.ejb.CreateException, java.rmi.RemoteException, UserUnknownException;    
   
   /**
      * Create a user bean
     * @param loginCtx - the user's login context
     * @param sOwnerStackTrace - the owner stack trace (for debug info) 
     * @return UserBean - a bean that represents this user
     * @throws javax.ejb.CreateException - if error while creating bean
     * @throws java.rmi.RemoteException - problem with rmi
     * @throws com.melsaro.topaz.tmc.bizprocess.user.UserUnknownException if User not found
     */
   public UserRemote create( LoginContext loginCtx, java.lang.String sOwnerStackTrace ) throws javax.ejb.CreateException, java.rmi.RemoteException, UserUnknownException;    
        
}
