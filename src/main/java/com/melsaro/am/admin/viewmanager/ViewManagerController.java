/*
 * Remote EJB interface that combines EJBObject with the ViewManagerRemoteApi operations.
 */
package com.melsaro.am.admin.viewmanager;

import javax.ejb.EJBObject;

public interface ViewManagerController extends EJBObject, ViewManagerRemoteApi {

}
