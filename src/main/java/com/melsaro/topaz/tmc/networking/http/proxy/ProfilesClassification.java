/*
 * Groups profile ids by system index: an array holds one list per system, created on the first
 * setClassification for that system and read back through getProfiles.
 */
package com.melsaro.topaz.tmc.networking.http.proxy;

import java.util.ArrayList;

public class ProfilesClassification {

    /* it will keep a profile classification(in which system belongs) */
    private ArrayList[] pclass;

    public ProfilesClassification(int nsystems) {
        pclass = new ArrayList[nsystems];
    }

    public void setClassification(int profileid, int systemid)
    {
        if (pclass[systemid] == null)
            pclass[systemid] = new ArrayList();

        // Duplicates are kept, so an id added twice appears twice.
        pclass[systemid].add(new Integer(profileid));
    }

    public ArrayList getProfiles(int systemid)
    {
        // Returns null for a system that never got a profile; an index outside 0..nsystems-1
        // throws ArrayIndexOutOfBoundsException.
        return pclass[systemid];
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        ArrayList list = null;
        int listSize = 0;
        
        sb.append("Profile Classification: ");

        // Example: system 0 with 5 and system 1 with 9 and 12 yields "Profile Classification:
        // #0-->5; #1-->9;12;".
        for(int i=0; i<pclass.length; i++)
        {
            sb.append(" #"+i+"-->");
            list = pclass[i];
            
            if(list != null)
            {
                listSize = list.size();
                for(int j=0; j<listSize; j++)
                    sb.append(list.get(j)+";");
            }
        }

        return sb.toString();
    }    
    
}
