/*
 * Remote EJB interface carrying the IDGen operations alongside the EJBObject contract.
 */
package com.melsaro.infra.config.idgen.service.beans;

import com.melsaro.infra.config.idgen.service.IDGen;

import javax.ejb.EJBObject;

public interface IDGenRemote extends IDGen, EJBObject 
{

}
