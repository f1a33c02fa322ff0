/*
 * Supplies VTSearchModel instances through one shared factory obtained with getInstance. It passes
 * the data provider, user, applications and caching flag unchanged to the implementation's
 * constructor.
 */
package com.melsaro.am.admin.viewtraverse.logic.search;

import com.melsaro.am.admin.viewmanager.Application;
import com.melsaro.am.admin.viewtraverse.helper.VTRelectedLimitedFactory;
import com.melsaro.am.admin.viewtraverse.logic.VTDataProvider;
import com.melsaro.topaz.util.session.BasicUserData;

public class VTSearchModelFactory extends VTRelectedLimitedFactory
{
    private static VTSearchModelFactory _factory = new VTSearchModelFactory();

    public static VTSearchModelFactory getInstance()
    {
        return (VTSearchModelFactory) doGetInstance(_factory);
    }

	/**
	 * Returns a new model on every call.
	 */
	public VTSearchModel create(VTDataProvider dp, BasicUserData userData, Application[] applications, boolean cacheResults)
	{
		return new VTSearchModelImpl(dp, userData, applications, cacheResults);
	}
}
