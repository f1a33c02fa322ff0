/*
 * Remote view of a profile bean, exposing ProfileTBP operations to clients.
 */
package com.melsaro.topaz.tmc.bizprocess.profile.beans;

import com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP;

import javax.ejb.EJBObject;

public interface ProfileRemote
    extends EJBObject, ProfileTBP
{
}
