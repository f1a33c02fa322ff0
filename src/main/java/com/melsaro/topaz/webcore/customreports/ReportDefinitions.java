/*
 * Holds one custom report's settings in memory: its title, menu entry, RDL key, flags, header and
 * footer text, related application IDs, a free-form attribute map, and an ordered list of sub
 * reports. Each sub report holds a 1-based position and an integer sub ID. Position-changing
 * methods renumber the whole list, and a counter is kept above the highest sub ID seen so that new
 * IDs do not collide. clone gives a shallow copy, and copy also duplicates the sub reports and the
 * app ID set. Equality depends only on the report ID.
 */
package com.melsaro.topaz.webcore.customreports;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

public class ReportDefinitions implements Serializable, Cloneable
{
    // This is the title of the report, the titles are unique
    private String m_reportTitle;
    //This is the menu bar entry to be shown if this report is visible
    private String m_menuBarEntryName;
    //The report rdl key name
    private String m_rdlKeyName;
    //This is the time frame for a noc-style report
    private String m_nocTimeFrame;
    private boolean m_bUseGlobalTimeFrame;
    private boolean m_bIsOverTimeReport;
    private boolean m_state; //whether this report is new or edit
    private boolean m_editState; //whether this report is new or edit
    private boolean m_bIsPublic; //whether this report is viewable by everyone
    private Vector m_subReports;
    /**
     * The refresh interval defaults to 10 until it is set.
     */
    private int m_iRefreshInterval = 10;
    private int m_reportID;
    private int m_reportVersion;
    private int m_reportOwnerId;
    private String m_headerText = "";
    private String m_footerText = "";
    private HashSet m_appIds; //the IDs of the apps related to this report
    private String m_reportType;
    private HashMap m_attribBag;
    /**
     * The next free sub report ID, kept above every ID added through addNewSubReport or
     * setSubReportDefinitions.
     */
    private int m_subIdCounter;
    private boolean seperatePagesInPF = false;

    public ReportDefinitions()
    {
        this(CustomReportsManager.ENUM_REPORT_TYPES.STANDARD);
    }

    public ReportDefinitions(String reportType)
    {
        m_reportType = reportType;
        init();
    }

    public int increaseSubCounter()
    {
        // Returns the value before it is incremented: with the counter at 3 this returns 3 and
        // leaves 4.
        return m_subIdCounter++;
    }

    public String getReportType()
    {
        return m_reportType;
    }

    public void setReportType(String reportType)
    {
        m_reportType = reportType;
    }

    public void setMenuBarEntryName(String menuBarEntryName)
    {
        m_menuBarEntryName = menuBarEntryName;
    }

    public String getMenuBarEntryName()
    {
        // An empty entry falls back to the title and stores it, so a later title change does not
        // reach the menu entry.
        if (m_menuBarEntryName.equals(""))
        {
            m_menuBarEntryName = m_reportTitle;
        }
        return m_menuBarEntryName;
    }

    public int getReportID()
    {
        return m_reportID;
    }

    public void setReportID(int reportID)
    {
        m_reportID = reportID;
    }

    public int getReportOwnerId()
    {
        return m_reportOwnerId;
    }

    public void setReportOwnerId(int reportOwnerId)
    {
        this.m_reportOwnerId = reportOwnerId;
    }

    public boolean isUseGlobalTimeFrame()
    {
        return m_bUseGlobalTimeFrame;
    }

    public void setUseGlobalTimeFrame(boolean bUseGlobalTimeFrame)
    {
        this.m_bUseGlobalTimeFrame = bUseGlobalTimeFrame;
    }

    public boolean isNocStyle()
    {
        return false;
    }

    public boolean isOverTimeReport()
    {
        return m_bIsOverTimeReport;
    }

    public void setOverTimeReport(boolean bIsOverTimeReport)
    {
        this.m_bIsOverTimeReport = bIsOverTimeReport;
    }

    public String getNocTimeFrame()
    {
        return m_nocTimeFrame;
    }

    public void setNocTimeFrame(String nocTimeFrame)
    {
        this.m_nocTimeFrame = nocTimeFrame;
    }

    public void setReportTitle(String reportTitle)
    {
        m_reportTitle = reportTitle;
    }

    public String getReportTitle()
    {
        return m_reportTitle;
    }

    public void setRDLKeyName(String rdlKeyName)
    {
        m_rdlKeyName = rdlKeyName;
    }

    public String getRDLKeyName()
    {
        return m_rdlKeyName;
    }

    /**
     * Matches titles without regard to case and returns the first match, or null if none matches.
     */
    public AbstractSubReport getSubReport(String name)
    {
        Object sub;
        String title;
        Enumeration en = m_subReports.elements();
        while (en.hasMoreElements())
        {
            sub = en.nextElement();
            title = ((AbstractSubReport) sub).getReportTitle();
            if (name.equalsIgnoreCase(title))
                return (AbstractSubReport) sub;
        }
        return null;
    }

    public AbstractSubReport getSubReport(int subId)
    {
        Object sub;
        int id;
        Enumeration en = m_subReports.elements();
        while (en.hasMoreElements())
        {
            sub = en.nextElement();
            id = ((AbstractSubReport) sub).getSubId();
            if (id == subId)
                return (AbstractSubReport) sub;
        }
        return null;
    }


    public int getSubReportsNum()
    {
        return m_subReports.size();
    }


    /**
     * Positions start at 1; a title that is not found returns the list size. For [A, B, C], "b"
     * gives 2 and "x" gives 3.
     */
    public int getSubReportPosition(String subReport)
    {
        int retValue = 0;
        Object subr;
        Enumeration en = m_subReports.elements();
        while (en.hasMoreElements())
        {
            retValue++;
            subr = en.nextElement();
            if (subReport.equalsIgnoreCase(((AbstractSubReport) subr).getReportTitle()))
                return retValue;
        }

        return retValue;
    }

    /**
     * After removal, the remaining sub reports are numbered again from 1, so removing the second
     * of three moves the third to position 2.
     */
    public void removeSubReport(int subReportId) throws Exception
    {
        AbstractSubReport sub = getSubReport(subReportId);
        if (sub == null)
            throw new Exception("Unable to find sub report name " + subReportId);
        m_subReports.remove(sub);

        for (int i = 0; i < m_subReports.size(); i++)
        {
            sub = (AbstractSubReport) m_subReports.elementAt(i);
            sub.setPosition(i + 1);
        }
    }

    /**
     * An empty list gives null, not an empty array.
     */
    public AbstractSubReport[] getAbstractSubReports()
    {
        if (m_subReports.size() == 0)
            return null;
        Object[] arr = m_subReports.toArray();
        AbstractSubReport[] retVal = new AbstractSubReport[arr.length];
        for (int i = 0; i < arr.length; i++)
            retVal[i] = (AbstractSubReport) arr[i];

        return retVal;
    }

    /**
     * Positions are assigned 1..n in array order. The sub-ID counter is kept above every ID set,
     * as in addNewSubReport.
     */
    public void setSubReportDefinitions(AbstractSubReport[] subReports)
    {
        // Replaces the whole list, but the ID counter is not reset, so it stays above the highest
        // ID in both the old and the new sets.
        m_subReports = new Vector();
        int i;
        for (i = 0; i < subReports.length; i++)
        {
            subReports[i].setPosition(i + 1);
            m_subReports.add(i, subReports[i]);
            this.validateUniqueSubCounter(subReports[i]);
        }
    }

    /**
     * Appends the sub report without setting its position.
     */
    public void addNewSubReport(AbstractSubReport subReport)
    {
        m_subReports.add(subReport);
        this.validateUniqueSubCounter(subReport);
    }

    private void validateUniqueSubCounter(AbstractSubReport sub)
    {
        // Example: with the counter at 2, a sub with ID 5 moves it to 6, while a sub with ID 1
        // leaves it at 2.
        if (sub.getSubId() >= m_subIdCounter)
        {
            m_subIdCounter = sub.getSubId() + 1;
        }
    }

    public void updateSubReportPosition(AbstractSubReport subReport)
    {
        // Removing the sub first lets a moved sub be inserted at its new index without appearing
        // twice; contains and remove use the sub's equals.
        if (m_subReports.contains(subReport))
            m_subReports.remove(subReport);

        // The position must lie between 1 and the list size after removal, or Vector.add throws.
        // Example: in [A, B, C], B with position 3 gives [A, C, B].
        m_subReports.add(subReport.getPosition() - 1, subReport);

        for (int i = 0; i < m_subReports.size(); i++)
        {
            AbstractSubReport sub = (AbstractSubReport) m_subReports.elementAt(i);
            sub.setPosition(i + 1);
        }
    }

    public boolean isStateNew()
    {
        return m_state;
    }

    public void setStateNew(boolean state)
    {
        this.m_state = state;	
    }
		
		public boolean isStateEdit()
		{
				return this.m_editState;
		}
		
		public void setStateEdit(boolean state)
		{
				this.m_editState = state;				
		}
		
		/**
		 *  Whether the report is available to everyone
		 */
		public boolean isPublicReport()
		{
				return this.m_bIsPublic;				
		}		
		
		public void setAsPublic(boolean isPublic)
		{
				this.m_bIsPublic = isPublic;
		}

    /***
     * @return Returns the version.
     */
    public int getVersion()
    {
        return this.m_reportVersion;
    }

    /***
     * @param version The version to set.
     */
    public void setVersion(int version)
    {
        this.m_reportVersion = version;
    }

    /**
     * A new definition starts public-off, in the new state rather than edit, using the global time
     * frame, with empty title, key and menu entry.
     */
    private void init()
    {
        m_reportTitle = "";
        m_rdlKeyName = "";
        m_bUseGlobalTimeFrame = true;
        m_menuBarEntryName = "";
        m_subReports = new Vector();
        m_state = true;
        m_editState = false;
        m_bIsPublic = false;
        m_bIsOverTimeReport = false;
        m_appIds = new HashSet();
    }

    public void setReportRefreshInterval(int refreshInterval)
    {
        m_iRefreshInterval = refreshInterval;
    }

    public int getReportRefreshInterval()
    {
        return m_iRefreshInterval;
    }

    public String getHeaderText()
    {
        return this.m_headerText;
    }

    public void setHeaderText(String headerText)
    {
        this.m_headerText = headerText;
    }

    public String getFooterText()
    {
        return this.m_footerText;
    }

    public void setFooterText(String footerText)
    {
        this.m_footerText = footerText;
    }

    /**
     * @param appId - the id of the app to check
     * @return true if the custom report is related to the specified appId
     *         false otherwise
     */
    public boolean isRelatedToApp(String appId)
    {
        return m_appIds.contains(appId);
    }

    /***
     * @param appIds - the ids of the apps that this custom report is related to
     */
    public void setRelatedApps(String[] appIds)
    {
        // Clears the set first, so the set is replaced rather than added to; repeated IDs are kept
        // once.
        m_appIds.clear();
        for (int i = 0; i < appIds.length; i++)
        {
            m_appIds.add(appIds[i]);
        }
    }

    public String[] getRelatedAppIds()
    {
        String[] appIds = new String[m_appIds.size()];
        m_appIds.toArray(appIds);
        return appIds;
    }

    public void setAttribute(String key, Object value)
    {
        // The map is created on first use; a null value removes the key instead of storing null.
        if (m_attribBag == null)
        {
            m_attribBag = new HashMap();
        }
        if (value == null)
        {
            m_attribBag.remove(key);
        }
        else
        {
            m_attribBag.put(key, value);
        }
    }

    public Object getAttribute(String key)
    {
        // Returns null both when the key is absent and when no attribute was ever set.
        if (m_attribBag == null)
        {
            return null;
        }
        return m_attribBag.get(key);
    }

    public Object clone()
    {
        try
        {
            // Object.clone gives a field-by-field copy, so the clone shares the sub report list,
            // the app ID set and the attribute map with this object.
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new InternalError("ReportDefinitions Clone is supported, this should never happen");
        }
    }

    public ReportDefinitions copy()
    {
        ReportDefinitions newRep = (ReportDefinitions) clone();
        // Each sub report is copied with its own copy method, so changes to the new list do not
        // affect this one.
        if (m_subReports != null)
        {
            int size = m_subReports.size();
            newRep.m_subReports = new Vector(size);
            for (int i = 0; i < size; i++)
            {
                newRep.m_subReports.add(((AbstractSubReport) m_subReports.get(i)).copy());
            }
        }
        // The app ID set is cloned, but the attribute map is still shared between the copy and the
        // original.
        newRep.m_appIds = (HashSet) m_appIds.clone();
        return newRep;
    }

    public boolean equals(Object other)
    {
        if (other == null || !(other instanceof ReportDefinitions))
        {
            return false;
        }
        // Title, version and sub reports are ignored; two definitions with the same report ID are
        // equal.
        return ((ReportDefinitions) other).m_reportID == this.m_reportID;
    }

    public boolean isSeperatePagesInPF()
    {
        return seperatePagesInPF;
    }

    public void setSeperatePagesInPF(boolean seperatePages)
    {
        seperatePagesInPF = seperatePages;
    }

} //class
