/*
 * A string field whose value is fetched again from SiteScopeHost.getLocalHostName() on every call,
 * unlike HostIPField's cache.
 */
package com.melsaro.sitescope.ems.core.probe.actions.creators;

import COM.freshtech.TopazIntegration.SiteScopeHost;

import com.melsaro.infra.xdr_utils.Variant;

class HostNameField extends StringField
{
    public HostNameField(String name){
        super(name);
    }

    /*
     * gets value for the field
     */
    public Variant getValue(){
        value.set_as_string(SiteScopeHost.getLocalHostName());
        return value;
    }

}
