/*
 * Remote view of a filter bean, exposing ProfileFilterTBP operations through the EJB container.
 */
package com.melsaro.topaz.tmc.bizprocess.profilefilter.beans;

import com.melsaro.topaz.tmc.bizprocess.profilefilter.ProfileFilterTBP;

import javax.ejb.EJBObject;

public interface ProfileFilterRemote
    extends
        ProfileFilterTBP,
        EJBObject
{
}
