/*
 * Static helpers over the UsersTBP and UserTBP remote objects for user management: creating a user
 * under a customer, listing the users a subject may view, validating a login context and resolving
 * a login name to a user ID. Each operation gets its remote objects from UsersFactory or
 * UserFactory and checks TMCResponse results. Most release the objects they create through
 * AdaptersUtil.removeEJBObject; getUsersTBO calls remove directly and only logs a RemoteException.
 * getSuperUserTBPObject and recycleSuperUserTBP form a create and release pair for a super-user
 * object.
 */
package com.melsaro.topaz.admincenter.adapters;

import com.melsaro.security.authentication.LoginContext;
import com.melsaro.topaz.admincenter.adapters.common.AdaptersUtil;
import com.melsaro.topaz.admincenter.adapters.exceptions.TMCFailureException;
import com.melsaro.topaz.admincenter.exceptions.TACException;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationControl;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationManagement;
import com.melsaro.topaz.security.authorization.engine.support.TopazSubject;
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;
import com.melsaro.topaz.tmc.bizobjects.user.UserTBO;
import com.melsaro.topaz.tmc.bizprocess.user.UserFactory;
import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;
import com.melsaro.topaz.tmc.bizprocess.user.UserUnknownException;
import com.melsaro.topaz.tmc.bizprocess.users.UsersFactory;
import com.melsaro.topaz.tmc.bizprocess.users.UsersTBP;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCResponseWrapper;
import com.melsaro.topaz.tmc.tas.IntegrationManager;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.rmi.RemoteException;
import java.util.Locale;
import java.util.TimeZone;

import javax.ejb.CreateException;
import javax.naming.NamingException;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;

public class UsersAdapter 
{
	/**
	 * Filled lazily by classForName the first time a ternary in this class finds it null, as in
	 * validateUser.
	 */
	static Class usersAdapterClass;

	private static Category _category = Log4jCategoryFactory.getInstance(usersAdapterClass == null ? (usersAdapterClass = classForName("com.melsaro.topaz.admincenter.adapters.UsersAdapter")) : usersAdapterClass);

	public static final String SIGNUP_USER_DEFAULT_REPORT = "administration/Strings/customerSettings";
    public static final String TAC_SIGNUP_RECIPIENT_TIMEZONE = "TAC_SIGNUP_RECIPIENT_TIMEZONE";
    
	public static UsersTBP getUsersTBPObject()
	   throws NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException
	{	
		return UsersFactory.create();
	}

    public static UserTBP getSuperUserTBPObject() throws NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException, UserUnknownException
	{
		return UserFactory.createSuperUser();
	}

	/**
	 * Releases an object from getSuperUserTBPObject, logging through this class's category.
	 */
	public static void recycleSuperUserTBP(UserTBP superUserTBP)
	{
		AdaptersUtil.removeEJBObject(superUserTBP, _category);
	}

	//create new user with selected default language
	public static long createNewUser(String userFullName, String loginName, String loginPassword, Locale oNewUserLocale, TimeZone oNewUserTimeZone, UserTBP createor, int customerId)
		throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException
	{
		// Creates the user under customerId through UsersTBP and returns the new ID. On failure,
		// the creator's ID is looked up only to enrich the error message, and it stays -1 if that
		// lookup also fails. The new user's UserTBP is needed only to read its ID, so it is
		// released in finally together with the UsersTBP.
		UserTBP newUser = null;
		UsersTBP oUsers = null;
		long newUserId = -1;
		try
		{
			oUsers = getUsersTBPObject();
			TMCResponse res = oUsers.createUserOnCustomer(userFullName, loginName, loginPassword, createor, customerId, oNewUserLocale,oNewUserTimeZone);
			if (res.isFailure())
			{
				int creatorId = -1;
				TMCResponse resId = createor.getUserID();
				if (!resId.isFailure())
				{                    
					creatorId = ((Long)resId.getRetVal()).intValue();
				}

				StringBuffer sbMsg = new StringBuffer();
				sbMsg.append("Error occurred while creating new user. name=" + userFullName + " Creator user id=" + creatorId).append("\n").append(((TMCResponseFailure)res).getDescription());
				throw new TMCFailureException(sbMsg.toString());
			}
			else
			{
				if (_category.isDebugEnabled())
					_category.debug("New user created: name=" + userFullName);
			}

			// The success response carries the new user's UserTBP; its ID is read next and becomes
			// the return value.
			newUser = (UserTBP)res.getRetVal();

			TMCResponse resId = newUser.getUserID();
			if (resId.isFailure())
			{
				long creatorId = -1;
				TMCResponse res2Id = createor.getUserID();
				if (!res2Id.isFailure())
				{
					creatorId = ((Long)res2Id.getRetVal()).longValue();
				}

				StringBuffer sbMsg = new StringBuffer();
				sbMsg.append("Error occurred while retrieving the id of the new user just created (name=" + userFullName + " Creator user id=" + creatorId + ")").append("\n").append(((TMCResponseFailure)resId).getDescription());
				throw new TMCFailureException(sbMsg.toString());
			}
			else
			{
				newUserId = ((Long)resId.getRetVal()).longValue();
			}
		}
		finally
		{
			AdaptersUtil.removeEJBObject(newUser,_category);
			AdaptersUtil.removeEJBObject(oUsers,_category);
		}
		return newUserId;
	}


	/**
	 * Returns the users that userId may view under customerId. The authorization control for that
	 * user's subject lists the allowed subjects for Customer.VIEW, their IDs are narrowed to int,
	 * and UsersTBP loads the matching UserTBO records. A null or empty subject list returns an
	 * empty array without creating UsersTBP.
	 */
	public static UserTBO[] getUsersTBO(int userId,int customerId,HttpSession session) 
		throws  com.melsaro.security.authorization.AuthorizationException , IllegalAccessException, InstantiationException, ClassNotFoundException, NamingException, RemoteException, CreateException, SQLExceptionTMC
	{
        UsersTBP oUsers = null;
        TopazSubject subject = TopazAuthorizationManagement.createTopazSubject(userId);
        TopazAuthorizationControl ctrl = TopazAuthorizationControl.getInstance(subject,session);

        TopazSubject[] subjectsUnderCustomer = (TopazSubject[])ctrl.getAllowedSubjects(Customer.VIEW,Customer.getCustomer(customerId));
        if(null == subjectsUnderCustomer || subjectsUnderCustomer.length == 0)
        {
            return new UserTBO[0];
        }

        int[] userIds = new int[subjectsUnderCustomer.length];
        for(int i=0;i<subjectsUnderCustomer.length;i++)
        {
            userIds[i] = (int)subjectsUnderCustomer[i].getTopazSubjectId();
        }
		oUsers = UsersFactory.create();
        UserTBO[] userTbos = oUsers.getUsersTBOByUserIds(userIds);

       
		// Only a RemoteException from remove is caught and logged with the customer ID, so the
		// loaded records are still returned.
		try
		{
			if (null != oUsers)
				oUsers.remove();

		}
		catch (RemoteException e)
		{
			_category.warn("UsersAdapter:While retrieving userTBOs for customer: " + customerId + " Falied to remove UsersTBP");
		}
        return userTbos;
    }

	/**
	 * Asks UsersTBP to validate the login context and turns the response into a boolean, so a
	 * failure response gives false rather than an exception. The UsersTBP is released before the
	 * result is read.
	 */
	public static boolean validateUser(LoginContext ctx)
		throws RemoteException,  CreateException, NamingException, InstantiationException, ClassNotFoundException, IllegalAccessException
	{
		UsersTBP users = UsersFactory.create();
		TMCResponse authRes = users.validateUser(ctx);
		AdaptersUtil.removeEJBObject(users, usersAdapterClass == null ? (usersAdapterClass = classForName("com.melsaro.topaz.admincenter.adapters.UsersAdapter")) : usersAdapterClass);

		return authRes.isSuccess();
	}

	/**
	 * Fetches the stored password for the login name and logs in with it to read the user's ID;
	 * returns -1 when no password is stored. Any exception, including TMCFailureException from
	 * getUserId, is logged and wrapped in TACException. Both remote objects are released in
	 * finally, even on the early return.
	 */
	public static int getUserIdByLogin(String loginName) throws TACException
	{
		UserTBP user = null;
		UsersTBP usersTbp = null;
		try
		{
			usersTbp = UsersFactory.create();
			String userPass = TMCResponseWrapper.getString(usersTbp.getUserPassword(loginName));
			if(userPass == null)
			{
				_category.debug("User password is null for user login:" + loginName);
				return -1;
			}
			user = UserFactory.create(loginName, userPass);
			return (int) UserAdapter.getUserId(user);
		}
		catch (Exception e)
		{
			_category.warn("UsersAdapter:failed to get user id, user login:" + loginName);
			throw new TACException("UsersAdapter:failed to get user id, user login:" + loginName, e);
		}
		finally
		{
			AdaptersUtil.removeEJBObject(user,_category);
			AdaptersUtil.removeEJBObject(usersTbp,_category);
		}
	}

	/**
	 * Delegates to the seven-argument createNewUser with the same arguments apart from
	 * userPermissions.
	 */
	public static long createNewUser(String userFullName, String loginName, String loginPassword, long userPermissions, Locale oNewUserLocale, TimeZone oNewUserTimeZone, UserTBP creator, int customerId) throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException
	{
        return createNewUser(userFullName,  loginName,  loginPassword,  oNewUserLocale,  oNewUserTimeZone,  creator,  customerId);
	}

	public static UserTBO[] getUsersTBO(int[] userPermissions) throws NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException, SQLExceptionTMC
	{
		IntegrationManager.getInstance().apiNotSupported("; Use TAS instead");
		return null;
	}

    /**
     * Turns a missing class into the unchecked NoClassDefFoundError so that the static logger
     * initializer needs no try block.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
           throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }
}
