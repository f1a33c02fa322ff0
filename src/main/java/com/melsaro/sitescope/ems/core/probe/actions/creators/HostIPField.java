/*
 * A string field holding the local host's IP address, looked up once and then cached in the
 * inherited Variant.
 */
package com.melsaro.sitescope.ems.core.probe.actions.creators;

import com.melsaro.infra.xdr_utils.Variant;

import java.net.InetAddress;
import java.net.UnknownHostException;

class HostIPField extends StringField
{
    private boolean addressSet = false;
    
    public HostIPField(String name){
        super(name);
    }

    /*
     * gets value for the field
     */
    public Variant getValue(){
        if ( !addressSet ) {
            String hostIP = "";
            try {
                hostIP = InetAddress.getLocalHost().getHostAddress();
            } catch (UnknownHostException e) {
                // addressSet stays false here, so later calls retry the lookup instead of keeping
                // "Unknown IP".
                value.set_as_string("Unknown IP");
                return value;
            }
            value.set_as_string(hostIP);
            addressSet = true;
        }
        return value;
    }

}
