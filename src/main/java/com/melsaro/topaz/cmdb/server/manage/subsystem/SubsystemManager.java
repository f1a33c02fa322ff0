/*
 * Contract for per-customer managers, exposing the customer ID, the lazily loaded class model and
 * the local settings.
 */
package com.melsaro.topaz.cmdb.server.manage.subsystem;

import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

public interface SubsystemManager extends CommonManager
{

	CmdbCustomerID getCustomerID();

	CmdbClassModel getSynchronizedClassModel();

	public SettingsReader getLocalSettings();

}
