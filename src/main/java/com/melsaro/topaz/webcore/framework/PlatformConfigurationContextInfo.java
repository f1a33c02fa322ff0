/*
 * Reports /topaz/AdminCenter as the context name for this application.
 */
package com.melsaro.topaz.webcore.framework;

public class PlatformConfigurationContextInfo extends DefaultContextInfo{
    public String getContextName(){
        return "/topaz/AdminCenter";
    }
}
