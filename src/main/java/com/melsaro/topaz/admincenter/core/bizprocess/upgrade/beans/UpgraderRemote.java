package com.melsaro.topaz.admincenter.core.bizprocess.upgrade.beans;

import com.melsaro.topaz.admincenter.core.bizprocess.upgrade.UpgraderTBP;

import javax.ejb.EJBObject;

/**
 * Remote interface for Enterprise Bean: Upgrader
 */
public interface UpgraderRemote extends UpgraderTBP, EJBObject {
}
