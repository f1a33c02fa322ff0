package com.melsaro.optane.core.db.convertor;

import com.melsaro.optane.core.CTdException;

/**
 * <p>Title: IExtraUpgradeUnit</p>
 * <p>Description: IExtraUpgradeUnit</p>
 */


public interface IExtraUpgradeUnit
{
    /**
     * extra upgrade method
     * @throws CTdException CTdException
     */
    public String upgrade() throws CTdException;
}
