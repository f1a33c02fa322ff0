/*
 * Serves the multi-profile dimension filter pages by finding or creating the session's
 * MultiProfileDimsFilter for a dimension group and then rendering or updating it. Filters are
 * cached in the HTTP session under the key constant followed by the group id, so every helper
 * built in one session for one group shares the same filter object. getCheckBoxData renders one
 * checkbox row per value of a dimension, and updateFilter reads the submitted "dimId_value"
 * strings back to set which values are active. getActiveFiltersStr and getActiveFiltersStrPF
 * summarise the active values as legend text, and updateActiveProfiles rebuilds the filter from
 * the current profiles while keeping earlier choices.
 */
package com.melsaro.topaz.site.htmlhelpers.multiprofile;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.htmlhelpers.GenericActiveFiltersHelper;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.reports.ReportsManager;
import com.melsaro.topaz.site.resources.ResourceManager;
import com.melsaro.topaz.site.utils.profile.Dimension;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class MultiProfDimsFilterHelper extends GenericActiveFiltersHelper
{
    Log CAT = LogFactory.getEasyLog(getClass());
    
    /**
     * Prefix of the session attribute name; the group id is appended, e.g. group 7 uses
     * "multi_profile_dims_filter_key7".
     */
    public static final String MULTI_PROFILE_DIMS_FILTER_KEY = "multi_profile_dims_filter_key";
    private MultiProfileDimsFilter m_dimFilters;
    private int m_dimGroupId;
    
    public MultiProfDimsFilterHelper( int dimGroupId, HttpServletRequest request )
    {
        // Uses an empty report name.
        this("", dimGroupId, request);
    }

    public MultiProfDimsFilterHelper(String reportName, int dimGroupId, HttpServletRequest request)
    {
        // Any failure here is logged and not rethrown, so fields assigned after the failing step
        // keep their defaults; m_dimFilters in particular stays null.
        try
        {
            m_reportName = reportName;
            m_request = request;
            m_repMng = ReportsManager.getInstance();
            m_dimGroupId = dimGroupId;
            m_activeFilterDefined = true;
            m_resourceMng = ResourceManager.getInstance();
            m_resource = m_resourceMng.getResource("Strings");
            m_mng = new ManagementProxy(m_request);
            m_profileType = 1;
            // Done last because the lookup reads m_request and m_dimGroupId, which are set above.
            m_dimFilters = getMultiProfileFilter();
        }catch (Exception e)
        {
            CAT.error( "Error in Active Filters Helper constructor.", e );
        }
    }

    private MultiProfileDimsFilter getMultiProfileFilter()
    {
        return getMultiProfileFilter( m_request, m_dimGroupId );
    }
    
    /**
     * Returns the session's filter for the group, creating and storing one on first use;
     * getSession(false) does not create a session, so one must already exist.
     */
    public static MultiProfileDimsFilter getMultiProfileFilter( HttpServletRequest request, int dimGroupId )
    {
        HttpSession session = request.getSession(false);
        String key = MULTI_PROFILE_DIMS_FILTER_KEY + dimGroupId;
        MultiProfileDimsFilter filter = (MultiProfileDimsFilter) session.getAttribute( key );
        if (filter == null)
        {
            // A new filter loads dimension data for every active profile through the management
            // proxy, so this load happens once per session and group.
            filter = new MultiProfileDimsFilter( new ManagementProxy( request ), dimGroupId );
            session.setAttribute( key, filter );
        }
        return filter;
    }
    
    public String getCheckBoxData(int dimId)
    {
        StringBuffer strOutput = new StringBuffer(400);
        // An empty filter yields an empty string, so the page gets no rows.
        if (m_dimFilters.isEmpty()) return "";
        HashMap dimSet = m_dimFilters.getDimensionValues( String.valueOf(dimId) );
        Object[] dims = dimSet.values().toArray();
        // Rows are listed by value name in ascending order.
        Arrays.sort( dims, new Comparator(){

            public int compare( Object o1, Object o2 )
            {
                if (o1 != null && o2 != null &&
                    o1 instanceof Dimension && o2 instanceof Dimension)
                {
                    return ((Dimension)o1).getValName().compareTo( ((Dimension)o2).getValName() );
                }
                return -1;
            }
            
            public boolean equals( Object o )
            {
                return this == o;
            }
        });
        try
        {
            for (int i = 0; i < dims.length; i++)
            {
                Dimension dim = (Dimension)dims[i];
                String selected = "";
                if(dim.isActive()) selected = "checked";
                // The escaped name goes into the field names and the checkbox value; browsers
                // decode the entities on submit, so updateFilter receives the raw name.
                String dimValue = escapeHtml(dim.getValName());
                strOutput.append("\n<tr>"); //dimId.dimValue
                // The hidden field carries the row's initial state, "checked" or empty, under the
                // name prefix_<dimId>_<value>.
                strOutput.append("\t<td width=\"30\" align=\"center\" valign=\"middle\"><input type=\"hidden\" value=\"");
                strOutput.append(selected);
                strOutput.append("\" name=\"prefix_").append(dimId).append("_").append(dimValue).append("\">");
                strOutput.append("\n\t<input type=\"checkbox\" alt='").append(dimValue);
                // The checkbox value uses the dimId_value form that updateFilter splits.
                strOutput.append("' value=\"").append(dimId).append("_").append(dimValue);
                strOutput.append("\" name=\"MultiDimValue\" ").append(selected).append(">");
                strOutput.append("</td>");
                strOutput.append("\t\n<td width=\"318\" valign=\"middle\"><span class=\"text\">").append(dimValue).append("</span></td>");
                strOutput.append("</tr>");
            }
            return strOutput.toString();
        } catch (Exception e)
        {
            CAT.error( "Error in MultiProfActiveFiltersHelper", e );
            return null;
        }
    }

    // Escapes text for use in HTML content and quoted attribute values
    private static String escapeHtml(String text)
    {
        // Null passes through as null; otherwise each of & < > " and ' becomes an entity, e.g. a<b
        // gives a&lt;b.
        if (text == null) return null;
        StringBuffer escaped = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch (c)
            {
                case '&': escaped.append("&amp;"); break;
                case '<': escaped.append("&lt;"); break;
                case '>': escaped.append("&gt;"); break;
                case '"': escaped.append("&quot;"); break;
                case '\'': escaped.append("&#39;"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }
    
    /**
     * Summarises a dimension's active values: none active gives notContainLegend, all active gives
     * allLegend, exactly one gives its name with a count such as "JVM1 (1/5)", and otherwise
     * filteredLegend is filled with the active count and the total, e.g. 3 and 5.
     */
    public String getActiveFiltersStr(int dimId)
    {
        StringBuffer strOutput = new StringBuffer(400);
        // An empty filter, such as one whose profiles could not be loaded, shows noneLegend.
        if (m_dimFilters.isEmpty()) return noneLegend;
        HashMap dimSet = m_dimFilters.getDimensionValues( String.valueOf(dimId) );
        int total = dimSet.size();
        Iterator dims = dimSet.values().iterator();
        int dimCount = 0;
        String singleName = null;
        while (dims.hasNext())
        {
            Dimension dim = (Dimension)dims.next();
            if(dim.isActive())
            {
                if(++dimCount > 1) strOutput.append(", ");
                else singleName = dim.getValName();
                strOutput.append(dim.getValName());
            }
        }
        if (dimCount == 0) return notContainLegend;
        if (dimCount == 0) return noneLegend;
        // The all-active test comes before the single-value one, so a dimension whose only value
        // is active shows allLegend.
        if (total == dimCount) return allLegend;
        if (dimCount == 1) return singleName + " (1/" + total + ")";
        
        Object[] params = { String.valueOf(dimCount), String.valueOf(total) };
        return filteredLegend.format( params );
    }
    
    /**
     * Printer-friendly variant that lists the active value names, separated by commas, instead of
     * counts.
     */
    public String getActiveFiltersStrPF(int dimId)
    {
        StringBuffer strOutput = new StringBuffer(400);
        if (m_dimFilters.isEmpty()) return noneLegend;
        HashMap dimSet = m_dimFilters.getDimensionValues( String.valueOf(dimId) );
        Iterator dims = dimSet.values().iterator();
        int dimCount = 0;
        try
        {
            // HashMap iteration has no fixed order, so the names are not sorted.
            while (dims.hasNext())
            {
                Dimension dim = (Dimension)dims.next();
                if(dim.isActive())
                {
                    if(++dimCount > 1) strOutput.append(", ");
                    strOutput.append(dim.getValName());
                }
            }
            
            // All-active is tested before none-active, so a dimension with no values at all also
            // gives allLegend.
            if(dimCount == dimSet.size()) return allLegend;
            if (dimCount == 0) return noneLegend;
            return cutComma(strOutput.toString());
        } catch (Exception e)
        {
            // Errors are logged and null is returned.
            CAT.error( "Error in MultiProfActiveFiltersHelper getActiveFiltersStr", e );
            return null;
        }
    }
    
    
    public void updateActiveProfiles()
    {
        HttpSession session = m_request.getSession(false);
        MultiProfileDimsFilter filter = (MultiProfileDimsFilter)
            session.getAttribute( MULTI_PROFILE_DIMS_FILTER_KEY + m_dimGroupId );
        // Does nothing when the session holds no filter for this group yet; the next
        // getMultiProfileFilter call will build a fresh one.
        if (filter == null) return;
        HashMap oldDimSets = filter.m_dimensionSets;
        // The replacement reloads the current profiles and starts with every value active, so
        // values that did not exist before arrive selected.
        filter = new MultiProfileDimsFilter( m_mng, m_dimGroupId );
        filter.setAllDimsActive(true);
        
        Iterator oldIter = oldDimSets.keySet().iterator();
        while (oldIter.hasNext())
        {
            String dimId = (String)oldIter.next();
            HashMap oldDims = (HashMap)oldDimSets.get(dimId); //old values
            // A dimension that no longer exists gives null here and is skipped.
            HashMap newDims = filter.getDimensionValues( dimId ); //new values
            if (newDims == null) continue;
            
            // Copies each old value's active flag onto the new value of the same name; old values
            // that have disappeared are ignored.
            Iterator oldDimNames = oldDims.keySet().iterator();
            boolean atLeastOneInDim = false;
            while (oldDimNames.hasNext())
            {
                String dimValName = (String)oldDimNames.next();
                Dimension newDim = (Dimension)newDims.get( dimValName );
                if (newDim != null)
                {
                    Dimension oldDim = (Dimension)oldDims.get( dimValName );
                    boolean isActive = oldDim.isActive();
                    newDim.setActive( isActive );
                    atLeastOneInDim |= isActive;
                }
            }
            // If no carried-over value in this dimension is active, for example because all of its
            // old values are gone, the whole filter is reset to all-active and the remaining
            // dimensions are not examined.
            if(!atLeastOneInDim)    
            {   // if all values in dimension are not active, then set all dimension Values in all dimension active 
                filter.setAllDimsActive(true);
                break; 
            }
        }
        // Replaces the session entry, so later helpers see the rebuilt filter.
        session.setAttribute( MULTI_PROFILE_DIMS_FILTER_KEY + m_dimGroupId , filter );
        CAT.info( "Multi Profile Dimension Filter was updated by new profiles" );
    }

    /**
     * 
     * @param selectedDimVals - parsed strings of the format "dimid_dimval": 
     * 1000_SampleDim0, 1000_SampleDim1, 2400_JVM1, 2400_JVM2
     */
    public void updateFilter(String[] selectedDimVals)
    {
        // Group id -1 leaves the filter untouched.
        if(m_dimGroupId == -1) return;
        MultiProfileDimsFilter filter = getMultiProfileFilter();
        // Clears every value first so that only the submitted ones end up active; an empty array
        // leaves nothing active, which makes buildProfileFilter return null for every profile.
        filter.setAllDimsActive(false);
        for (int i=0; i<selectedDimVals.length; i++)
        {
            // Splits on the first underscore, so a value name may itself contain underscores; the
            // id may not. An entry without "_" or an unknown id or value is skipped.
            int _ind = selectedDimVals[i].indexOf("_");
            if (_ind < 0) continue;
            String dimId = selectedDimVals[i].substring( 0, _ind );
            String dimValue = selectedDimVals[i].substring( _ind+1 );
            // For example "2400_JVM_2" activates value "JVM_2" of dimension "2400".
            HashMap dimSet = filter.getDimensionValues( dimId );
            if (dimSet == null) continue;
            Dimension dim = (Dimension)dimSet.get( dimValue );
            if (dim != null) dim.setActive(true);
        }
    }    
}
