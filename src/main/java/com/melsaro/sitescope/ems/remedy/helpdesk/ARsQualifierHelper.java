package com.melsaro.sitescope.ems.remedy.helpdesk;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.remedy.RemedyARsException;
import com.remedy.arsys.api.ARException;
import com.remedy.arsys.api.ARServerUser;
import com.remedy.arsys.api.Field;
import com.remedy.arsys.api.FieldCriteria;
import com.remedy.arsys.api.FieldFactory;
import com.remedy.arsys.api.FieldListCriteria;
import com.remedy.arsys.api.NameID;
import com.remedy.arsys.api.QualifierInfo;
import com.remedy.arsys.api.Timestamp;
import com.remedy.arsys.api.Util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * ARsQualifierHelper builds a qualifier according to a set of properties. 
 * The full qualifier is composed of 2 parts:
 * 1. The standard base qualifier - this is a fixed string, which is unique for 
 *    each remedy schema. It is set with init(). This string is only added to the 
 *    qualifier, verbatim.
 * 2. Fields types - these fields are dependent upon the configuration of each 
 *    schema. They are taken from the types of the fields in the properties that
 *    are initiated in the constructor,before each operation the properties can
 *    be given to ARsQualifierHelper also as a set of strings.
 */

public class ARsQualifierHelper
{
    /** Indicates if there is basic qualifier for that remedy schema. */
    private boolean m_bExistBasicQualifier = false;

    /** Holds the basic qualifier for that qualifier. The basic qualifier consists 
     * of rules for retrieving some parts of the filter from the DB or
     * retrieving everything excpet from some parts, these rules differ from
     * a Remedy schema to another. The default for the basic qualifier is an 
     * empty string. */
    private String m_sBasicQualifierString = "";

    /** Is the current qualifier used. This qualifier consists out of two parts:
     * 1 - the basic qualifier, and 2- the qualifier that was built according to
     * the properties. */
    private String m_sQualifier = "";

    /** Holds a mapping object that has for each qualifier string the qualifier
     * info that is needed. */
    private Hashtable m_htQuilifiers = new Hashtable();

    /** The NameID of the schema that this ARsQualifierHelper works with. */
    private NameID m_SchemaNameID;

    /** The Remedy server context so the SDK can access its needed services. */
    private ARServerUser m_ServerContext;
    
    /** Array of all the fields of certain schema. */
    private Field[] m_aFormFields = null;

    /** Logger for the ARsQualifierHelper class. */
    private static Log s_Logger = LogFactory.getEasyLog(ARsQualifierHelper.class);

    /**
     * ARsQualifierHelper Constructor. The ARsQualifierHelper is initiated for 
     * a specific schema.
     * @param context - The Remedy server context so the SDK can access its services.
     * @param schemaName - The Remedy schema name.
     * @param properties - The standard Helpdesk properties but with unique 
     * field names. When not null, a qualifier is created from them.
     */
    public ARsQualifierHelper(ARServerUser context, NameID schemaName, Properties properties)
    {
        m_ServerContext = context;
        m_SchemaNameID = schemaName;
        try
        {
        	if (properties != null)
        	{
        		newQualifierInfo(properties); // Create a qualifier from the properties.
        	}
        }
        catch (ARException e)
        {
            RemedyARsException.setRemedyStatus(e);
            s_Logger.error("ARsQualifierHelper::ARsQualifierHelper: Remedy API Error"
                                    + ", properties " + properties + 
                                     ", exception " + RemedyARsException.formatARExceptionText(e) , e);
        }
    }

    /** Initiates this ARsQualifierHelper with a specific basic qualifier string
     * that is specific to different ARsQualifierHelper's. */
	public void init(String sBasicQualifierString)
	{
		// Null and empty strings are ignored, so once a base qualifier is set it cannot be cleared
		// through this method.
		if ((sBasicQualifierString != null) && (sBasicQualifierString.equalsIgnoreCase("") == false))
		{
			m_sBasicQualifierString = sBasicQualifierString; 
			m_bExistBasicQualifier = true;
		}
	}
	
	/** Builds a qualifier string from the ticket's properties. */
    public String buildStringQualifier(Properties properties)
    {
        boolean bFirstParameter = true;
        String sQualifier = "";

        s_Logger.debug("ARsQualifierHelper::buildStringQualifier for properties: " + properties);
        // Keys are visited in Hashtable order, so the same properties put in a different order can
        // yield a differently ordered string; comparison with Equals() then depends on that order
        // matching.
        for (Enumeration eProperties = properties.keys(); eProperties.hasMoreElements();)
        {
            String sKey = (String) eProperties.nextElement();
            String sValue = properties.getProperty(sKey);

			// skip special fields (like remedy id or ettr)
            if (ARsTicket.isSpecialField(sKey))
			{
				continue;
			}

            // This key holds a ready-made qualifier fragment and is appended as is, even when its
            // value is null or empty.
            if (sKey.equalsIgnoreCase("_InterestingTicketsQuery"))
            {
            	sQualifier += ( bFirstParameter ? "" : " AND " ) + sValue;
            	bFirstParameter = false;
            	continue;
            }
            // Empty values are dropped, so a property set to "" does not restrict the query.
            if ((sValue != null) && (sValue.equalsIgnoreCase("") == false))
            {
                // Each pair becomes 'key' = "value", joined by AND; for {status=Open,
                // priority=High} the result is 'status' = "Open" AND 'priority' = "High" in some
                // order.
                sQualifier += ( bFirstParameter ? "" : " AND " ) + "'" + sKey + "' = \"" + sValue + "\"";
                bFirstParameter =false;
            }
        }
		// The caller's properties are changed here, which is why callers that must keep their map
		// pass a copy.
		properties.remove("_InterestingTicketsQuery");
		s_Logger.debug("ARsQualifierHelper::buildStringQualifier returned: " + sQualifier); 
        return sQualifier;
    }

	/** Checks if a certain qualifier string, from the given set of properties, 
	 * is equal this ARsQualifierHelper's qualifier string. Return false when 
	 * the given properties is null. */
    public boolean Equals(Properties properties)
    {
    	if (properties == null)
    	{
    		return false;
    	}
    	// The copy is made so buildStringQualifier() does not remove "_InterestingTicketsQuery"
    	// from the caller's properties.
    	Properties propertiesCopy= new Properties(properties);
    	propertiesCopy.putAll(properties);
        String sQualifierProperties = addBasicQualifier(buildStringQualifier(propertiesCopy));
        s_Logger.debug("ARsQualifierHelper::Equals: build the qualProperties string => " + sQualifierProperties); 

        // Matching ignores case and compares against the last qualifier, which includes the base
        // qualifier when one is set, as does the string built here.
        if (m_sQualifier.equalsIgnoreCase(sQualifierProperties))
        {
        	s_Logger.debug("ARsQualifierHelper::Equals: return true"); 
            return true;
        }
        s_Logger.debug("ARsQualifierHelper::Equals: return false"); 
        return false;
    }

	/** Checks if a certain qualifier string is equal this ARsQualifierHelper's 
	 * qualifier string. Return false when the given string is null. */
    public boolean Equals(String sString)
    {
    	if (sString == null)
    	{
    		s_Logger.debug("ARsQualifierHelper::Equals: return false"); 
    		return false;
    	}
        if (m_sQualifier.equalsIgnoreCase(sString))
        {
        	s_Logger.debug("ARsQualifierHelper::Equals: return true"); 
            return true;
        }
        s_Logger.debug("ARsQualifierHelper::Equals: return false"); 
        return false;
    }

    /** Calls the Remedy API in order to compute the relevant 
     * QualifierInfo's from the given properties. */
    public QualifierInfo getQualifierInfoNew(Properties properties) throws ARException
    {
    	// The properties given as defaults alone would be hidden from keys(), which only lists the
    	// map's own entries, so putAll() is needed for the copy to be iterated.
    	Properties propertiesCopy= new Properties(properties);
    	propertiesCopy.putAll(properties);
    	QualifierInfo qualifierInfo = null;
    	String sQualifierProperties = addBasicQualifier(buildStringQualifier(propertiesCopy));
    	// A cached QualifierInfo is reused only when its key string equals the properties string
    	// exactly; entries are stored under the string combined with the base qualifier, as is
    	// this one.
    	if (getQualifier(sQualifierProperties) == null)
    	{
    		// create a new filter
    		qualifierInfo = newQualifierInfo(properties);
    	}
		// The original properties lose this key on every path, whether or not a new filter was
		// built.
		properties.remove("_InterestingTicketsQuery");
    	// When a new filter was built, its result is returned even if it is null because the
    	// Remedy call produced no QualifierInfo.
    	return qualifierInfo != null ? qualifierInfo : getQualifier(sQualifierProperties);
    }

    /** Calls the Remedy API in order to compute the relevant 
     * QualifierInfo's from the given qualifier string. */
    public QualifierInfo getQualifierInfoNew(String sQualifierInfo) throws ARException
    {
        if (getQualifier(sQualifierInfo) == null)
        {
            newQualifierInfo(sQualifierInfo);
        }
        return getQualifier(sQualifierInfo);
    }

    /** toString() method returns this ARsQualifierHelper's qualifier string. */
    public String toString()
    {
        return m_sQualifier;
    }

    /** Adds the basic qualifier to the given qualifier info and creates a new one,
     * using the Remedy API from the qualifier string. */
    private QualifierInfo newQualifierInfo(String sQualifierInfo) throws ARException
    {
        s_Logger.debug("ARsQualifierHelper::newQualifierInfo: qualifier info = " + sQualifierInfo);
        // When the given string equals the base qualifier it is used alone, so "B" becomes "B"
        // rather than "B AND B"; with no base qualifier the string is used unchanged.
        m_sQualifier = addBasicQualifier(sQualifierInfo);
        
        s_Logger.debug("ARsQualifierHelper::newQualifierInfo: string = " + m_sQualifier);
    
        putQualifierInMap(m_sQualifier);
        return getQualifier(m_sQualifier);
    }
    
    /** Creates a complete constant qualifier consists out of the basic 
     * qualifier, and a qualifier String created from the properties, 
     * using the Remedy API in order to create a qualifier from a 
     * properties "clues" and basic qualifier. */
    private QualifierInfo newQualifierInfo(Properties properties) throws ARException
    {
        // The built string is stored first and then combined with the base qualifier by the string
        // overload, which overwrites m_sQualifier again.
        m_sQualifier = buildStringQualifier(properties);
        return newQualifierInfo(m_sQualifier);
    }
    
    /** The putQualifierInMap() method puts a qualifierInfo inside the qualfier
     * mapping, under a specific qualifier as a key that is supposed to reference
     * the same qualifier that creates the value qualifierInfo. */
    private void putQualifierInMap(String sQualifier) throws ARException 
    {
    	QualifierInfo qInfo = null;
    	Timestamp timestamp = new Timestamp(0L);
        try
        {
            s_Logger.debug("formFields = " + (m_aFormFields != null ? m_aFormFields.toString() : "<null>"));
        	// The field list of the schema is fetched once and kept for the life of the helper;
        	// later schema changes are not seen.
        	if (m_aFormFields == null)
        	{
	            FieldCriteria fieldCriteria = new FieldCriteria();
	            fieldCriteria.setRetrieveAll(true);
	            FieldListCriteria fieldListCriteria = new FieldListCriteria(m_SchemaNameID, timestamp, 1);
	            m_aFormFields = FieldFactory.findObjects(m_ServerContext, fieldListCriteria, fieldCriteria);
        	}

            s_Logger.debug("ARsQualifierHelper::putQualifierInMap : formFields = " + describeFields(m_aFormFields) + ", qualifier = " + sQualifier);
            qInfo = Util.ARGetQualifier(m_ServerContext, sQualifier, m_aFormFields, null, 0);
            
            // A null result is only logged, so the map has no entry and getQualifier() keeps
            // returning null for that string.
            if (qInfo != null)
            {
                m_htQuilifiers.put(sQualifier, qInfo);
            }
            else
            {
                s_Logger.info("Warning: ARsQualifierHelper::putQualifierInMap qInfo is <null>" + 
                              " probably because of an empty qualifier, wasn't put in mapOfQualifiers, qualifier = " + sQualifier);
            }
        }
        catch (ARException e)
        {
            RemedyARsException.setRemedyStatus(e);
            s_Logger.error("ARsQualifierHelper::putQualifierInMap: Remedy API Error, cannot"
                	                    + " retrieve information from "
                                        + m_SchemaNameID
                                        + " with the filter "
                                        + sQualifier
                                        + " exception "
                                        + RemedyARsException.formatARExceptionText(e), e);
            // The current qualifier is cleared before rethrowing, so Equals() will not match the
            // failed string.
            m_sQualifier = "";
            throw e;
        }
    }

	/** Returns the qualifier's qualifier info from the qualifier mapping by the
	 *  given qualifier as the key for the mapping. */
    private QualifierInfo getQualifier(String sQualifier)
    {
        return (QualifierInfo) m_htQuilifiers.get(sQualifier);
    }
    
    /** Combines the basic qualifier, when set, with the given qualifier string. */
    private String addBasicQualifier(String sQualifierInfo)
    {
        if (!m_bExistBasicQualifier)
        {
            return sQualifierInfo;
        }
        return (m_sBasicQualifierString.equalsIgnoreCase(sQualifierInfo) || "".equals(sQualifierInfo)) ?
               m_sBasicQualifierString : (m_sBasicQualifierString + " AND " + sQualifierInfo);
    }

    /** Returns a string that presents the details of a set of a Remedy fields. */
    private static String describeFields(Field[] aFields)
    {
    	int iFieldsCount = 0;
    	String sResult = null;
    	// Returns null for a null or empty array, otherwise one line per field with its name and
    	// ID.
    	if ((aFields != null) && (aFields.length > 0))
    	{
    		sResult = new String("");
    	}
    	while (aFields != null && iFieldsCount < aFields.length)
    	{
    		sResult += "\n" + "field" + iFieldsCount + " = " + aFields[iFieldsCount].getName() + " field ID = " + aFields[iFieldsCount].getFieldID(); 
    		++iFieldsCount;
    	}
    	return sResult;
    }
}
