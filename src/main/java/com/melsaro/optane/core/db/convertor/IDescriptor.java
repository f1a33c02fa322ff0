package com.melsaro.optane.core.db.convertor;

import java.util.Properties;

/**
 * <p>Title: IDescriptor</p>
 * <p>Description: IDescriptor is descriptor that can load himself from Properties object.</p>
 *
 */

public interface IDescriptor
{
    /**
     * load descriptor from properties
     * @param props properties
     */
    public void loadProperties(Properties props);
}
