package com.melsaro.topaz.admincenter.core.bizprocess.upgrade.helpers;

import com.melsaro.topaz.admincenter.core.bizprocess.upgrade.UpgraderFactory;
import com.melsaro.topaz.admincenter.core.bizprocess.upgrade.UpgraderTBP;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.upgrade.UpgradeFailureException;
import com.melsaro.topaz.util.upgrade.Upgrader;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Arrays;

import org.apache.log4j.Category;

/**
 * Serializable handle that keeps only the map key; every call looks the upgrader up through a
 * freshly created UpgraderTBP.
 */
public class UpgraderProxy implements Serializable, Upgrader {

	private Object upgraderKey = null;

	private Category getCat() {
		return Log4jCategoryFactory.getInstance(this.getClass());
	}

	/**
	 * @param upgrader - underlying implementaion
	 */
	public UpgraderProxy(Upgrader upgrader) {
		// The registered upgrader expires from UpgradersMap after the map's timeout, after which
		// the key no longer resolves.
		upgraderKey = UpgradersMap.getInstance().addUpgrader(upgrader);
	}

	/** @return true if there is available update for the corresponding Upgrader. */
	public boolean isUpdateRequired() {
		UpgraderTBP upgraderTBP = null;

		// Any failure, including bean creation, is logged and reported as "no update required".
		try {
			upgraderTBP = UpgraderFactory.create();
			return upgraderTBP.isUpdateRequired(upgraderKey);
		} catch(Exception e) {
            getCat().warn("Could not get upgrade information - isUpdateRequired", e);
		}
		return false;
	}

	/**
	 * Perform the upgrade.
	 * This method should check for necessay resources, and perform validations before applying the upgrade.
	 * If some problem prevents from running the upgrade - an error message may be added as a report.
	 * Note that the perform will be invoked only once, plus in automatic upgrade.
	 * @throws UpgradeFailureException if something bad happen with upgrade.
	 */
	public void performUpgrade() throws UpgradeFailureException {
		UpgraderTBP upgraderTBP = null;
		try {
			// If the bean cannot be created, the upgrade is not run and an
			// UpgradeFailureException reaches the caller.
			upgraderTBP = UpgraderFactory.create();
		} catch (Exception e) {
			getCat().warn("Could not create bean", e);
			throw new UpgradeFailureException("Upgrade Failed - could not create bean (view logs for more details).");
		}

		try {
			// Only RemoteException is wrapped; the stack trace is copied into the message text
			// rather than chained as a cause.
			upgraderTBP.performUpgrade(upgraderKey);
		} catch(RemoteException e) {
			getCat().error("Upgrade Failed due to RemoteExeption", e);
			throw new UpgradeFailureException("Upgrade Failed due to RemoteExeption (view logs for more details). \n" +
					"Full stack trace: \n" + Arrays.toString(e.getStackTrace()));
		}
	}

	/**
	 * @return textual information.
	 */
	public String getUpgradeReport() {
		UpgraderTBP upgraderTBP = null;

		// Failures yield an empty report rather than an exception.
		try {
			upgraderTBP = UpgraderFactory.create();
			return upgraderTBP.getUpgradeReport(upgraderKey);
		} catch(Exception e) {
			getCat().warn("Could not get upgrade report", e);
		}
		return "";
	}


    /**
     * @return any description available for the Upgrader.
     */
    public String getDescription() {
        UpgraderTBP upgraderTBP = null;

        try {
            upgraderTBP = UpgraderFactory.create();
            return upgraderTBP.getDescription(upgraderKey);
        } catch(Exception e) {
            getCat().warn("Could not get upgrade description", e);
        }
        return "";
    }

	/**
	 * @return an Upgrader title
	 * This title will represent the actual upgrade that this bean holds
	 */

    public String getTitle() {
		UpgraderTBP upgraderTBP = null;

		try {
			upgraderTBP = UpgraderFactory.create();
            return upgraderTBP.getTitle(upgraderKey);
		} catch(Exception e) {
            getCat().warn("Could not get upgrade information - isUpdateRequired", e);
		}
		return "";

    }

    /**
     * @return
     * True if the upgrade is a definite one and should be run now
     * False if upgrade is just available, and can be postponed (using manual solving), or proceeded otherwise
     * Note that the perform will be invoked only once, plus in automatic upgrade.
     */
    public boolean isManadatory() {
		UpgraderTBP upgraderTBP = null;

		// Failures yield false, so an unreachable upgrader is treated as not mandatory.
		try {
			upgraderTBP = UpgraderFactory.create();
            return upgraderTBP.isManadatory(upgraderKey);
		} catch(Exception e) {
            getCat().warn("Could not get upgrade information - isManadatory", e);
		}
		return false;
    }

    /**
     * @return The package name for this upgraded object
     */
    
    public String getPackageTitle() {
		UpgraderTBP upgraderTBP = null;

		try {
			upgraderTBP = UpgraderFactory.create();
            return upgraderTBP.getPackageTitle(upgraderKey);
		} catch(Exception e) {
            getCat().warn("Could not get upgrade information - isManadatory", e);
		}
		return "";
    }
}
