package com.melsaro.optane.core.db;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.logging.CLogManager;

import java.io.Serializable;
import java.util.Properties;

/**
 * Base Database Context
 */
public abstract class CBaseDBContext implements Serializable 
{
	/**
	 * The domain name
	 */
	public String m_Domain				= null;
	
	/**
	 * The project name
	 */
	public String m_ProjectName			= null;
	
	/**
	 * Set only by initDbContext. It stays null when the no-argument constructor is used.
	 */
	private IDbSchemaProperties     m_dbSchemaProperties = null;		// db schema properties
		
	/**
	 * Constructor
	 */
	public CBaseDBContext()
 	{
	}
	
	/**
	 * Constructor
	 *
	 * @param	projectName	Project name	
	 */
	public CBaseDBContext(String projectName)
		throws CTdException
	{
		initDbContext(null, projectName, null);
	}
	
	/**
	 * Constructor
	 *
	 * @param	domainName	Domain name	
	 * @param	projectName	Project name
	 */
	public CBaseDBContext(String domainName, String projectName)
		throws CTdException
	{
		initDbContext(domainName, projectName, null);
	}			

	/**
	 * Constructor
	 *
	 * @param	domainName		The domain name
	 * @param	projectName		The project name
	 * @param	dbSchemaProps	The db schema properties
	 */
	public CBaseDBContext(String domainName, String projectName, IDbSchemaProperties dbSchemaProps)
		throws CTdException
	{
		initDbContext(domainName, projectName, dbSchemaProps);
	}			

	/**
	 * Initialize the context
	 * 
	 * @param 	domainName		The domain name
	 * @param	projectName		The project name
	 * @param	dbSchemaProps	The db schema properties
	 * @exception com.melsaro.optane.core.CTdException If an error occurs
	 */
	protected final void initDbContext(String domainName, String projectName, IDbSchemaProperties dbSchemaProps)
		throws CTdException
	{
		String domain = domainName;
		// A missing domain becomes "default". The project name is kept as given, null included.
		if (domain == null)
		{
			domain = "default";
		}
				
		m_Domain = domain;
		m_ProjectName = projectName;
		m_dbSchemaProperties = dbSchemaProps;

		// Explicit properties take precedence. Otherwise the subclass must supply them, and a null
		// result fails the construction. This runs from the constructors, before subclass field
		// initializers.
		if (m_dbSchemaProperties == null)
		{
			m_dbSchemaProperties = determineDbSchemaProperties();
			if (m_dbSchemaProperties == null)
			{
				throw new CTdDbException("Cannot initialize DB context : invalid schema properties");
			}
		}
	}
	
	/**
	 * Determines the schema properties associated with the context
	 * 
	 * @return	The db schema properties associated with the context
	 * @exception com.melsaro.optane.core.CTdException If an error occurs
	 */
	abstract protected IDbSchemaProperties determineDbSchemaProperties() throws CTdException;

	/**
	 * Gets the schema properties associated with the context
	 * 
	 * @return	The db schema properties associated with the context
	 */
	public final IDbSchemaProperties getDbSchemaProperties()
	{
		return m_dbSchemaProperties;
	}

	/**
	 * Gets the database type associated with the context
	 * 
	 * @return	The database type associated with the context
	 * @exception com.melsaro.optane.core.CTdException If an error occurs
	 */
	public int getDbType() throws CTdException
	{
		int dbType;
		
		if (m_dbSchemaProperties == null)
		{
// With no schema properties the type is reported as UNDEF.
dbType = IDbConsts.IDBType.UNDEF;
		}
else
		dbType = m_dbSchemaProperties.getDbType();
		return dbType;
	}


	public String getDbSchemaName()
	{
String dbName;
if (m_dbSchemaProperties == null)
	dbName = null;
else
		dbName = m_dbSchemaProperties.getDBName();
		
		return dbName;
	}
	
	/**
	 * toString
	 */
	public String toString()
	{
		// Both names are lowercased; a null domain or project name is shown as "null".
		return ((m_Domain == null ? null : m_Domain.toLowerCase()) + "::" +
			(m_ProjectName == null ? null : m_ProjectName.toLowerCase()));
	}

	/**
	 * hashCode
	 */
	public int hashCode()
	{
		// Derived from the lowercased names so that it agrees with the case-insensitive equals.
		// For example, "Dom"/"Proj" and "dom"/"PROJ" both hash "dom::proj".
		return toString().hashCode();
	}
		
	/**
	 * equals
	 * 
	 * @param	obj		the object to compare to
	 * @return	true	if the two objects represent the same db context
	 */
	public boolean equals(Object obj)
	{
		if (obj == null)
			return false;

		// Any object that is not a CBaseDBContext throws ClassCastException. Contexts of different
		// subclasses, or with different schema properties, are equal when domain and project
		// match.
		CBaseDBContext dbContext = (CBaseDBContext)obj;

		boolean bDomainsEqual = 
			(((m_Domain == null) && (dbContext.m_Domain == null)) ||
			 ((m_Domain != null) &&
			  (dbContext.m_Domain != null) && 
			  (m_Domain.equalsIgnoreCase(dbContext.m_Domain))));

		boolean bProjectNamesEqual =
			(((m_ProjectName == null) && (dbContext.m_ProjectName == null)) ||
			 ((m_ProjectName != null) &&
			  (dbContext.m_ProjectName != null) &&
			  (m_ProjectName.equalsIgnoreCase(dbContext.m_ProjectName))));

		return (bDomainsEqual && bProjectNamesEqual);
	}
	
	/**
	 * isValid
	 * checks that project name, domain and schema properties are valid (non null)
	 * @return boolean
	 */
	public boolean isValid()
	{
		// Empty strings count as invalid, not only nulls.
		boolean res = (((m_Domain != null) && (m_Domain.length() > 0))
			&& ((m_ProjectName != null) && (m_ProjectName.length() > 0))
			&& (m_dbSchemaProperties != null));
		return res;
	}
	
	/**
	 * Get Properties from schema properties
	 */
	public Properties getProperties()
	{
		Properties p = new Properties();
		try
		{
			// Properties is a Hashtable and rejects null values, so a getter returning null throws
			// NullPointerException, which the catch does not handle. On CTdException the keys put
			// so far are returned.
			p.put("dbName", m_dbSchemaProperties.getDBName());
			p.put("user", m_dbSchemaProperties.getDbUsername());
			p.put("password", m_dbSchemaProperties.getDbPassword());
			p.put("dbDriver", m_dbSchemaProperties.getDbDriverClassName());
			p.put("dbUrl", m_dbSchemaProperties.getDbUrl());
			p.put("dbType", new Integer(m_dbSchemaProperties.getDbType()));
		}
		catch (CTdException e)
		{
			CLogManager.getLogger(getClass().getName()).error(getClass().getName(),
				"getProperties", "Exception at getProperties", e);
		}
		return p;
	}
	
	
	public boolean isComparisonCaseSensitive() throws CTdException
	{
		// Asks the subclass afresh and ignores m_dbSchemaProperties, even when the constructor was
		// given explicit properties.
		IDbSchemaProperties	dbSchemaProps = determineDbSchemaProperties();
		CDatabaseFieldsInfo schemaInfo = dbSchemaProps.getDatabaseFieldsInfo();
		
		return schemaInfo.isComparisonCaseSensitive();
	}
	
}
