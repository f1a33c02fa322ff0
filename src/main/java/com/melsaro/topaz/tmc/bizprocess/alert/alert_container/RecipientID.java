/*
 * Identifies a recipient by a profile id and a recipient id, and can serve as a hash key because
 * equals and hashCode both use these two ints.
 */
package com.melsaro.topaz.tmc.bizprocess.alert.alert_container;

import java.io.Serializable;

public class RecipientID implements Serializable
{
    private int recp_profile_id=0;
    private int recp_id = 0;

    public RecipientID(){
    }

    public RecipientID(int recp_prof_id_param, int recp_id_param)
    {
        recp_profile_id=recp_prof_id_param;
        recp_id=recp_id_param;
    }

    public void setID(int recp_prof_id_param, int recp_id_param)
    {
        recp_profile_id = recp_prof_id_param;
        recp_id=recp_id_param;
    }

    public int getRecpID()
    {
        return recp_id;
    }

    /**
     * Returns recp_profile_id.
     */
    public int getRecpSessionID()
    {
        return recp_profile_id;
    }

    public boolean equals(Object obj)
    {
        if (obj instanceof RecipientID && this.recp_id==((RecipientID)obj).getRecpID() &&
            this.recp_profile_id==((RecipientID)obj).getRecpSessionID())
            return true;
        else
            return false;
    }

    public int hashCode()
    {
        // Profile 3 with recipient 42 hashes to 3042. Pairs such as (0,1000) and (1,0) share a
        // hash, and equals still tells them apart.
        return recp_profile_id*1000+recp_id;
    }
}
