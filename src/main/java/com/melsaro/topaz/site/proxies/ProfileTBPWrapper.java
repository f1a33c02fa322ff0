package com.melsaro.topaz.site.proxies;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * Holds a profile TBP in the HTTP session and removes it when it is unbound.
 */
public class ProfileTBPWrapper
    implements HttpSessionBindingListener {
    private ProfileTBP profTBP;
    private boolean isEJB;
    private String profName;
    private int profId;
		private static Log CAT = LogFactory.getEasyLog(ProfileTBPWrapper.class);
    public ProfileTBP getProfileTBPInProfileTBPWrapper() {
        return profTBP;
    }

    /**
     * Constructor for ProfileTBPWrapper.
     *
     * @param tmpProfTBP the wrapped profile TBP
     * @throws RemoteException if the profile ID or name cannot be read
     */
    public ProfileTBPWrapper(ProfileTBP tmpProfTBP) throws RemoteException {
    	profTBP = tmpProfTBP;
    	// The ID and name are read eagerly so they can be logged at unbind time even if the EJB
    	// can no longer answer.
    	profId = ((Integer)profTBP.getProfileID().getRetVal()).intValue();
    	profName = (String) profTBP.getProfileName().getRetVal();

		if (tmpProfTBP instanceof EJBObject) {
            isEJB = true;
        }
        else {
            isEJB = false;
        }
    }

    public void valueBound(HttpSessionBindingEvent event) {
    }

    public void valueUnbound(HttpSessionBindingEvent event) {
			if (profTBP != null) {
				try {
				  // Serializes remove with other users of the same TBP instance.
				  synchronized(profTBP) {
							profTBP.remove();
          		}
				}
				catch (java.rmi.RemoteException remEx) {
						CAT.warn(
					 "EJBContainer failed to remove profile TBP " + profId + " [ " + profName + "]. " +
					 "This may occur when ejbcontainer is restarted.");
						// A remote failure during remove is logged and swallowed, since the
						// container may already have dropped the bean.
						return;
				}
			}
    }
}
