/*
 * Binds the generic lookup helper to the HOSTS metadata, so that known properties, tables and
 * column mapping all come from the static state in HostPattern. clone goes through the protected
 * copy constructor.
 */
package com.melsaro.topaz.tmc.bizprocess.nmmt.entities.hosts;

import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.helpers.LookupEntityPatternHelper;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;

public class LookupHostPattern extends LookupEntityPatternHelper{

    public LookupHostPattern() {
         super();
    }

    protected LookupHostPattern(LookupHostPattern o){
         super(o);
    }

    public Object clone(){
        return new LookupHostPattern(this);
    }


    protected HashSet getKnownProperties(){
        return HostPattern.getKnownProperties();
    }

    public Enumeration tables(){
        return HostPattern.tables();
    }
	
    protected Hashtable getProp2ColsMap(){
        return HostPattern.getProp2ColsMap();
    }

}
