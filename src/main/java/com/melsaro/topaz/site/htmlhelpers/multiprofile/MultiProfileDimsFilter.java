/*
 * Holds, for one dimension group, the dimension values of every active profile and which of them
 * are selected, and turns that selection into ProfileFilter objects. Construction loads each
 * active profile through the management proxy and indexes its values twice: by dimension id then
 * value name, and by profile id as a list. The filter builders read active flags from the
 * Dimension objects in the first index, looking them up by name, so selecting a name affects every
 * profile that has it. MultiProfDimsFilterHelper reads and writes these flags and keeps instances
 * in the HTTP session.
 */
package com.melsaro.topaz.site.htmlhelpers.multiprofile;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.utils.profile.Dimension;
import com.melsaro.topaz.site.utils.profile.Profile;
import com.melsaro.topaz.site.utils.profile.ProfileFilter;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class MultiProfileDimsFilter
{
    Log CAT = LogFactory.getEasyLog(getClass());
    /**
     * Read directly by the helper's updateActiveProfiles; a value name seen in several profiles
     * keeps only the Dimension added last.
     */
    HashMap m_dimensionSets = new HashMap();    // Maps Dimension ID to a Set of Dimensions - Dimension Values
    /**
     * Each profile's list holds its own Dimension objects, including ones displaced from
     * m_dimensionSets by a later profile with the same value name.
     */
    private HashMap m_profileDimensionMap = new HashMap(); // Maps Profile ID to Dimension Values of this profile
    
    
    public MultiProfileDimsFilter( ManagementProxy mp, int dimGroupId )
    {
        // Load failures are only logged; whatever was indexed before the failure stays, and if
        // nothing was indexed isEmpty returns true.
        try
        {
            loadDimensionsMapping( mp, String.valueOf( dimGroupId ) );
        }catch (Exception e)
        {
            CAT.error( "failed loading multi profile dimension filter", e );
        }
    }
    
    private static int[] PROFILE_TYPES = new int[]{ 1, 4 };
    private void loadDimensionsMapping( ManagementProxy mp, String dimGroupId ) throws Exception
    {
        ArrayList profileIds = mp.getActiveProfiles( PROFILE_TYPES );
        int length = profileIds.size();
        for (int i=0; i<length; i++)
        {
            String profId = profileIds.get(i).toString();
            Profile profile = mp.getProfileInfo( profId, dimGroupId, false );
            buildProfileDims( profile );
        }
    }

    /**
     * Walks the value vector of each of the profile's dimensions and indexes every value in both
     * maps.
     */
    private void buildProfileDims( Profile prof )
    {
        Enumeration allDimensions = prof.getAllDimensions();
        String profileId = prof.getProfileId();
        while (allDimensions.hasMoreElements())
        {
            //All dimension vectors containing dimensions values:
            Vector dims = (Vector)allDimensions.nextElement();
            int size = dims.size();
            for (int i=0; i<size; i++ )
            {
                Dimension dim = (Dimension)dims.get(i);
                addDimension( profileId, dim );
            }
        }
    }

    private void addDimension( String profileId, Dimension dim )
    {
        ArrayList profileDims = (ArrayList)m_profileDimensionMap.get( profileId );
        HashMap dimSet = (HashMap)m_dimensionSets.get( dim.getDimId() );
        // The per-profile list and per-dimension map are created on first sight, so a profile with
        // no dimension values never gets an entry.
        if (profileDims == null)
        {
            profileDims = new ArrayList();
            m_profileDimensionMap.put( profileId, profileDims );
        }
        if (dimSet == null)
        {
            dimSet = new HashMap();
            m_dimensionSets.put( dim.getDimId(), dimSet );
        }
        profileDims.add( dim );
        dimSet.put( dim.getValName(), dim );
    }
    
    /**
     * Only profiles that contributed at least one value appear, in HashMap order rather than
     * sorted.
     */
    public String[] getActiveProfileIds()
    {
        Set keys = m_profileDimensionMap.keySet();
        String[] ids = new String[keys.size()];
        keys.toArray( ids );
        return ids;
    }
    
    /**
     * Groups the profile's own value ids by dimension id, keeping only values whose same-named
     * entry in m_dimensionSets is active. A profile without values returns null, as does one where
     * any dimension has no active value, e.g. dimension 2400 with its only value cleared excludes
     * the whole profile.
     */
    public ProfileFilter buildProfileFilter( String profileId )throws TopazSiteException
    {
        ArrayList profileDimensions = (ArrayList)m_profileDimensionMap.get( profileId );
        if (profileDimensions == null || profileDimensions.size() == 0) return null;
        
        ProfileFilter filter = new ProfileFilter( profileId );
        HashMap dimensionsMap = new HashMap();
        int length = profileDimensions.size();
        for (int i=0; i<length; i++)
        {
            Dimension profDim = (Dimension)profileDimensions.get( i );
            String dimId = profDim.getDimId();
            //check if there are active values defined for this dimension: if not, profile is filtered out
            HashMap dimSet = (HashMap)m_dimensionSets.get( dimId );
            ArrayList dimVals = (ArrayList)dimensionsMap.get( dimId );
            if (dimVals == null)
            {
                dimVals = new ArrayList();
                dimensionsMap.put( dimId, dimVals );
            }
            // The active flag is read from the shared entry, while the id added comes from the
            // profile's own Dimension.
            Dimension dimensionFromSet = (Dimension)dimSet.get( profDim.getValName() );
            if(dimensionFromSet.isActive()) 
            {
                dimVals.add( profDim.getValId() );
            }
        }
        Iterator iter = dimensionsMap.entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry entry = (Map.Entry)iter.next();
            ArrayList vals = (ArrayList)entry.getValue();
            if (vals.size() == 0)
            {
                return null;
            }
            String[] sVals = new String[vals.size()];
            vals.toArray( sVals );
            String dimName = ManagementProxy.getDimensionName( (String)entry.getKey() );
            filter.addDimensionFilter( dimName, sVals );
        }
        return filter; 
    }

    /** 
     * @param dimId this if the base dimension. 
     * @param dimValName - this is one if the possible values of the base dimension
     * @return filters, all containing the given dimension value, together with other dims & vals from appropriate profiles
     */
    public ProfileFilter[] buildProfileFiltersByDimValue( String dimId, String dimValName )throws TopazSiteException
    {
        //go through all profiles, get all their dims IDs, get their dim values & names
        //for each profile in this path create ProfileFilter, and add its dims/vals filters to this pf
        String[] profileIds = getActiveProfileIds();
        ArrayList filters = new ArrayList();
        String dimName = ManagementProxy.getDimensionName( dimId );
        for (int i=0; i<profileIds.length; i++)
        {
            // Only profiles that pass buildProfileFilter and hold the given value are kept, each
            // with one more dimension filter naming that value's id; the result may be an empty
            // array.
            ProfileFilter pf = buildProfileFilter( profileIds[i] );
            if (pf != null)
            {
                ArrayList dims = (ArrayList)m_profileDimensionMap.get( profileIds[i] );
                Dimension profileDim = findDimension( dims, dimId, dimValName );
                if (profileDim != null)
                {
                    String[] dimensionValData = new String[]{profileDim.getValId()};
                    pf.addDimensionFilter( dimName, dimensionValData );
                    filters.add( pf );
                }
            }
        }
        ProfileFilter[] pFilters = new ProfileFilter[filters.size()];
        filters.toArray( pFilters );
        return pFilters;
    }

    /**
     * Linear search of a profile's values by dimension id and value name; returns null when none
     * matches.
     */
    private Dimension findDimension( ArrayList dims, String dimId, String dimValName )
    {
        int length = dims.size();
        for (int i=0; i<length; i++)
        {
            Dimension dim = (Dimension)dims.get( i );
            if (dimId.equals( dim.getDimId() ) && dimValName.equals( dim.getValName() ))
            {
                return dim;
            }
        }
        return null;
    }

    /**
     * Returns the live name-to-Dimension map, or null for an unknown dimension id; changing its
     * entries changes this filter.
     */
    public HashMap getDimensionValues( String dimId )
    {
        return (HashMap)m_dimensionSets.get( dimId );
    }

    public boolean isEmpty(){return m_dimensionSets.isEmpty();}
    
    /**
     * Sets the flag on every value of every dimension.
     */
    public void setAllDimsActive(boolean active)
    {
        Iterator dimSets = m_dimensionSets.values().iterator();
        while (dimSets.hasNext())
        {
            HashMap dimSet = (HashMap)dimSets.next();
            Iterator dims = dimSet.values().iterator();
            while (dims.hasNext())
            {
                ((Dimension)dims.next()).setActive( active );
            }
        }
    }
}
