/*
 * Collects the host IDs assigned to one profile, copying each ID on the way in and handing out a
 * fresh list on the way out.
 */
package com.melsaro.topaz.tmc.bizprocess.locations.helpers;

import java.util.LinkedList;
import java.util.List;

public class ProfileHosts
{
    private Integer _profileId;
    private List _assingedHostsList;

    public ProfileHosts(Integer profileId)
    {
        // A null profileId fails here with NullPointerException when unboxed.
        _profileId = new Integer(profileId.intValue());
        _assingedHostsList = new LinkedList();
    }

    public void addHost(Integer hostIdObject)
    {
        Integer hostIdCopy = new Integer(hostIdObject.intValue());

        _assingedHostsList.add(hostIdCopy);
    }

    public int getProfileId()
    {
        return _profileId.intValue();
    }

    public List getAssignedHosts()
    {
        List assingedHostsCopy = new LinkedList(_assingedHostsList);
        return assingedHostsCopy;
    }
}
