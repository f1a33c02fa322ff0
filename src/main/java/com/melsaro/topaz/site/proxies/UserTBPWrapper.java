/*
 * Keeps a user TBP in the HTTP session for the life of the binding. When the TBP is an EJB object,
 * the getter probes it by reading the user login. If that call throws a RemoteException, the
 * getter tries up to five times to recreate the TBP through UserFactory with the stored user ID,
 * and clears the field if every try fails. Unbinding from the session removes the TBP.
 */
package com.melsaro.topaz.site.proxies;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.bizprocess.user.UserFactory;
import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * Holds a user TBP in the HTTP session, recreating it when the EJB handle
 * has become invalid, and removes it when it is unbound.
 */
public class UserTBPWrapper
    implements HttpSessionBindingListener {
	private UserTBP userTBP;
  /**
   * Set only when the TBP is an EJB object; otherwise it stays 0, but it is read only on the EJB
   * recreation path.
   */
  private int m_userID;
	protected boolean isEJB;
	private static Log CAT = LogFactory.getEasyLog(UserTBPWrapper.class);
  public UserTBP getUserTBPInUserTBPWrapper() {
        if (isEJB) {
            try {
            	if (userTBP == null) {
								CAT.warn("userTBP is null");
								return null;
	            }
                String username;
                // Locks on the TBP itself, the same monitor valueUnbound holds while removing it.
                synchronized(userTBP) {
                  // The login is read only as a liveness check; a stale handle shows up here as a
                  // RemoteException.
                  username = (String)userTBP.getUserLogin().getRetVal();
                }
                CAT.debug(
                    "userTBP verified. Username is " + username);
            }
            catch (RemoteException remEx) {
                // userTBP doesn't seem to be valid, so try recreating it
              CAT.warn(
                   "failed to get handle of the userTBP (maybe ejbcontainer was restarted).  "
                    + "Trying to recreate it 5 times",
                  remEx);
							boolean success = false;
							int numOfTimes = 1;
							// numOfTimes is not incremented on success, so it names the successful
							// try. For example, one failure and then a success logs try #2.
							while(!success && numOfTimes <= 5)
							{
								try {
									userTBP = UserFactory.create(m_userID);
									success = true;
								}
								catch(Exception ex) {
									if(numOfTimes == 1)
									{
										CAT.warn("unable to recreate user on first time.  This usually happens when ejbcontainer restarts...");
									}
									else
									{
										CAT.error("Could not recreate userTBP for user " + m_userID + " in try #" + numOfTimes,
										  ex);
									}
									numOfTimes++;
                }
							}
							if(success)
							{
									CAT.info("userTBP recreated for user " + m_userID + " on try #" + numOfTimes);
							}
							else
							{
								CAT.error("Failed to recreate userTBP, so setting it no null");
								// Once cleared, later calls stop at the null check above and
								// return null without retrying.
								userTBP = null;
							}
            }
        }

        return userTBP;
    }

    /**
     * Constructor for UserTBPWrapper.
     *
     * @param tmpUserTBP the wrapped user TBP
     * @param userID the user ID used to recreate the TBP
     */
    public UserTBPWrapper(UserTBP tmpUserTBP, int userID) {  
      userTBP = tmpUserTBP;
      if (userTBP instanceof EJBObject) {
        isEJB = true;
        m_userID = userID;
        CAT.info("userTBP is an ejbobject so saving user/password");
      }
      else {
        isEJB = false;
        CAT.info("userTBP is NOT an ejbobject");
      }
  	}

    public void valueBound(HttpSessionBindingEvent event) {
    }

    public void valueUnbound(HttpSessionBindingEvent event) {
      if (userTBP != null) {
        try {
          synchronized(userTBP) {
            userTBP.remove();
          }
        }
        catch (java.rmi.RemoteException remEx) {
            CAT.warn(
               "EJBContainer failed to remove User TBP.  This may happen when ejbcontainer is restarted");
            return;
        }
      }
}

}
