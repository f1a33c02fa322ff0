package com.melsaro.topaz.tmc.bizprocess.profiles.beans;

import com.melsaro.topaz.tmc.bizprocess.profiles.ProfilesTBP;

import javax.ejb.EJBObject;

/**
 * Title: Profiles
 * Description: User knowledge manager.
 * <p/>
 * User knowledge manager business process remote interface.
 *
 * @see ProfilesTBP
 * @see ProfilesHome
 */
public interface ProfilesRemote extends EJBObject, ProfilesTBP {
}
