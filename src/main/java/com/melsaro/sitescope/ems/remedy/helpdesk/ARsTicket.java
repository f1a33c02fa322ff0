/*
 * Extends HelpDeskTicket with two Remedy-only text fields and static helpers that turn ticket
 * Properties into the shape the Remedy layer needs. getFields flattens the ticket into one
 * Properties object. The static helpers each copy their input and rename a generic key ("id",
 * "ettr", "case.history") to a field name read from RemedyConfiguration, so the caller's
 * Properties is left unchanged. isSpecialField lets ARsQualifierHelper.buildStringQualifier leave
 * "id" and "ettr" out of a qualifier. setTicketHistory decodes a Remedy status history string into
 * HelpDeskTicketHistory entries.
 */
package com.melsaro.sitescope.ems.remedy.helpdesk;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.sitescope.ems.helpdesk.HelpDeskTicket;
import com.melsaro.sitescope.ems.helpdesk.HelpDeskTicketHistory;
import com.melsaro.sitescope.ems.remedy.settings.RemedyConfiguration;
import com.remedy.arsys.api.ARException;
import com.remedy.arsys.api.ARServerUser;
import com.remedy.arsys.api.StatusHistoryInfo;
import com.remedy.arsys.api.Timestamp;
import com.remedy.arsys.api.Util;

import java.util.Properties;

/** 
 * ARsTicket is the implementation of HelpDeskTicket for the operations in the 
 * Remedy module, it extends the superclass HelpDeskTicket by adding some of
 * the Remedy specific fields (i.e. LongDescription and SubmitterSeverity).
 */  

public class ARsTicket extends HelpDeskTicket
{  
		/**
		 * Held only through the setters and printed by toString; getFields does not add this field
		 * or the severity below to its result.
		 */
		protected String m_sLongDescription;
		protected String m_sSubmitterSeverity;

	public ARsTicket(){}
	public ARsTicket(Log logger){super(logger);}
	public ARsTicket(HelpDeskTicket aTicket){super(aTicket);} 

	public String getLongDescription()
	{
		return m_sLongDescription;
	}    

	public void setLongDescription(String sLongDescription)
	{
		m_sLongDescription = sLongDescription;
	}
   
	public String getSubmitterSeverity()
	{
		return m_sSubmitterSeverity;
	}    
	public void setSubmitterSeverity(String sSubmitterSeverity)
	{
		m_sSubmitterSeverity = sSubmitterSeverity;
	}

	/**
	 * Starts from a copy of the inherited m_Fields map, so the standard values put below override
	 * any same-named keys there. If any step throws, the error is logged and the partly filled
	 * Properties is still returned.
	 */
	public java.util.Properties getFields()
	{
		Properties allFields = new Properties();

		String sAssetID = null;
		// the ticket has additional fields (out of the HelpDesk standard) 
		allFields.putAll(m_Fields); // add to the properties whatever HelpDeskTicket has
		try
		{
			putProperty(allFields, "submitter", getSubmitter());

			// Dates and ettr go in as Long objects, not strings.
			putProperty(allFields, "creation.date", new Long(getCreateDate()));
			  putProperty(allFields,"ettr", new Long(getEttr()));
			 putProperty(allFields,"assigned.to", getAssignedTo());
			  putProperty(allFields,"status", getStatus());
			  putProperty(allFields,"priority", getPriority());
			  putProperty(allFields,"short.description", getShortDescription());
			  putProperty(allFields,"modifiedDate", new Long(getModifiedDate()));
			  sAssetID = getAssetID();
			  putProperty(allFields,"assetID", sAssetID);
			  // The asset ID is stored twice: under the generic "assetID" key and under the name
			  // configured in the Assets section.
			  putProperty(allFields,RemedyConfiguration.getInstance().getProperty("Assets", "AssetID") ,sAssetID);
		}
		catch (Exception e)
		{
			s_Logger.error("HelpDeskTicket::getFields failed in returning the specific fields of the ticket, exception " + e, e);
		}
        
		return allFields;
   
	}    

    /**
     * Matching ignores case, so "ID" and "Ettr" also count; a null name throws
     * NullPointerException.
     */
    public static boolean isSpecialField(String sFieldName)
    {
		if (sFieldName.equalsIgnoreCase("id"))
		{
			return true;
		}
		else if (sFieldName.equalsIgnoreCase("ettr"))
		{
			return true;
		}
        return false;
  	}

	/** Checks whether the given properties contain a history field. */
	public static boolean existHistoryField(Properties properties)
	{
		if (properties.containsKey("case.history") || properties.containsKey("StatusHistory"))
		{
			return true;
		}
		return false;
	}
  
    /** Extract the ettr data member content from the given properties. */
	public static Properties getEttrFields(Properties properties)
	{
		String sPropertyName = null;
		Properties newProperties = new Properties(); 
		newProperties.putAll(properties);
 		// Only runs when "ettr" is present, and it reads the configured names from the original
 		// properties. The "ettr" entry itself is always dropped, so its value does not survive;
 		// only the configured estimated-time and create-time fields are kept.
 		if (newProperties.containsKey("ettr"))
		{
			if (RemedyConfiguration.isValidPropertyValue(sPropertyName = RemedyConfiguration.getInstance().getProperty("HelpDesk","EstimatedTotalTime")))
			{
				if (properties.containsKey(sPropertyName))
				{
					RemedyConfiguration.getInstance().putProperty(newProperties, sPropertyName, properties.getProperty(sPropertyName,""));
				}
			}
			if (RemedyConfiguration.isValidPropertyValue(sPropertyName = RemedyConfiguration.getInstance().getProperty("HelpDesk","CreateTime")))
			{
				if (properties.containsKey(sPropertyName))
				{
					RemedyConfiguration.getInstance().putProperty(newProperties, sPropertyName, properties.getProperty(sPropertyName,""));
				}
			}
			newProperties.remove("ettr");
		}
		return newProperties;
	}   
 
    /** Extract the remedy id data member content from the given properties. */
	public static Properties getIdFields(Properties properties)
	{
		String sValue = null;
		Properties newProperties = new Properties(); 
		newProperties.putAll(properties);
 
		// Example: {"id"="42"} becomes {<configured CaseID name>="42"}, with "id" removed.
		if (newProperties.containsKey("id"))
		{
			sValue = newProperties.getProperty("id","");
			RemedyConfiguration.getInstance().putProperty(newProperties, RemedyConfiguration.getInstance().getProperty("HelpDesk","CaseID"), sValue);
			newProperties.remove("id");
		}
		return newProperties;
	}

	/** Maps the generic history field to the configured status history field. */
	public static Properties getHistoryFields(Properties properties)
	{
		String sValue = null;
		Properties newProperties = new Properties(); 
		newProperties.putAll(properties);
 
		if (newProperties.containsKey("case.history"))
		{
			sValue = newProperties.getProperty("case.history");
			s_Logger.debug("HelpDeskTicket::getHistoryFields adding history field " + sValue + 
						   " to the ticket properties " + properties);
			RemedyConfiguration.getInstance().putProperty(newProperties, 
				RemedyConfiguration.getInstance().getProperty("HelpDesk","StatusHistory"), sValue);
			newProperties.remove("case.history");
		}
		return newProperties;
	}

	/**
	 * Returns a plain copy; it makes no asset-specific change.
	 */
	public static Properties getAssetFields(Properties properties)
	{
		Properties newProperties = new Properties(); 
		newProperties.putAll(properties);
        return newProperties;
    }

	/** Removes the configured status history field from a copy of the given properties. */
	public static Properties removeHistoryFields(Properties properties)
	{
		String sPropertyName = RemedyConfiguration.getInstance().getProperty("HelpDesk","StatusHistory");
		Properties newProperties = new Properties(); 
		newProperties.putAll(properties);
 
		// If no valid history field name is configured, nothing is removed and an unchanged copy
		// is returned.
		if (RemedyConfiguration.isValidPropertyValue(sPropertyName)) 
		{
			newProperties.remove(sPropertyName);
		}
		else
		{
				s_Logger.info("Warning: HelpDeskTicket::removeHistoryFields: cannot remove history fields from the properties " +
				properties);
		}
		return newProperties;
	}

	/** Replaces the special fields (ettr, id, history) with their configured Remedy fields. */
	public static Properties getPropertiesWithoutSpecialFields(Properties properties)
	{
		// Each step returns a new copy built from the previous one, in the order ettr, id, asset,
		// history.
		Properties newProperties = getEttrFields(properties);
		newProperties = getIdFields(newProperties);
        newProperties = getAssetFields(newProperties); 
		newProperties = getHistoryFields(newProperties);
		return newProperties;
	}
  
	public String toString()
	{
		String sResult = super.toString();     
           
        sResult += " ARsTicket Properties==> [ m_sSubmitterSeverity = " + m_sSubmitterSeverity +
                            ", " +
                           " m_sLongDescription = " + m_sLongDescription +
                           " ] ";
        return sResult;
	}   
    
	/** Convert the given string objects (by decoding them and building a set 
	 *  of StatusHistory objects) to a set of ticket history objects that can
	 *  be added to this ticket. */
	public void setTicketHistory(String sTicketHistories, ARServerUser context) throws ARException
	{
		HelpDeskTicketHistory ticketHistory;
		StatusHistoryInfo[] aHistoryInfo;
		int iHistoryCounter = 0; 

		// A null or empty decode result adds no history entries.
		aHistoryInfo = Util.ARDecodeStatusHistory(context, sTicketHistories);
		if ((aHistoryInfo != null) && (aHistoryInfo.length > 0))
		{
			for (iHistoryCounter = 0; iHistoryCounter < aHistoryInfo.length; iHistoryCounter++)
			{
				// Each decoded entry is named after its user and gets "owner" and "timestamp"
				// fields before it is appended through addToHistory.
				ticketHistory = new HelpDeskTicketHistory(aHistoryInfo[iHistoryCounter].getUser().toString());
				ticketHistory.addField("owner", aHistoryInfo[iHistoryCounter].getUser().toString());
				Timestamp timestamp = aHistoryInfo[iHistoryCounter].getTimestamp();
				ticketHistory.addField("timestamp", timestamp.toString());
				addToHistory(ticketHistory);
			}
		}
	}
}
