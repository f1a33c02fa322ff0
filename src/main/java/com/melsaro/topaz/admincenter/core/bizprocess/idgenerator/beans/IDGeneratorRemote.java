/*
 * Remote EJB view that combines the ID generator business interface with the EJBObject contract.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.idgenerator.beans;

import com.melsaro.topaz.admincenter.core.bizprocess.idgenerator.IDGeneratorTBP;

import javax.ejb.EJBObject;

public interface IDGeneratorRemote extends IDGeneratorTBP, EJBObject {
}
