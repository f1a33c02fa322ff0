/*
 * Remote EJB view that exposes the RUMTBP operations through EJBObject.
 */
package com.melsaro.topaz.tmc.bizprocess.rum.beans;

import com.melsaro.topaz.tmc.bizprocess.rum.RUMTBP;

import javax.ejb.EJBObject;

public interface RUMRemote extends RUMTBP, EJBObject
{
   

   

    
}
