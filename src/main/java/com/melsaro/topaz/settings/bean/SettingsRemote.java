/*
 * Remote bean interface joining the SettingsTBP operations with EJBObject's lifecycle methods.
 */
package com.melsaro.topaz.settings.bean;

import com.melsaro.topaz.settings.SettingsTBP;

import javax.ejb.EJBObject;

public interface SettingsRemote extends SettingsTBP, EJBObject {
}
