package com.melsaro.topaz.tmc.bizprocess.menu.beans;

import com.melsaro.topaz.tmc.bizprocess.menu.MenuTBP;

import javax.ejb.EJBObject;

/**
 * This is the remote business process interface incorporating all the Menu business process interfaces.
 */
public interface MenuRemote extends MenuTBP,EJBObject {
}
