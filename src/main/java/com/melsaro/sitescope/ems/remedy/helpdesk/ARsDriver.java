package com.melsaro.sitescope.ems.remedy.helpdesk;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.amapi.shared.EmsApiContext;
import com.melsaro.sitescope.ems.helpdesk.HelpDeskAsset;
import com.melsaro.sitescope.ems.remedy.RemedyARsException;
import com.melsaro.sitescope.ems.remedy.settings.RemedyConfiguration;
import com.remedy.arsys.api.ARException;
import com.remedy.arsys.api.ARServerUser;
import com.remedy.arsys.api.AccessNameID;
import com.remedy.arsys.api.Entry;
import com.remedy.arsys.api.EntryCriteria;
import com.remedy.arsys.api.EntryFactory;
import com.remedy.arsys.api.EntryItem;
import com.remedy.arsys.api.EntryKey;
import com.remedy.arsys.api.EntryListCriteria;
import com.remedy.arsys.api.EntryListFieldInfo;
import com.remedy.arsys.api.EntryListInfo;
import com.remedy.arsys.api.Field;
import com.remedy.arsys.api.FieldCriteria;
import com.remedy.arsys.api.FieldFactory;
import com.remedy.arsys.api.FieldID;
import com.remedy.arsys.api.FieldListCriteria;
import com.remedy.arsys.api.Keyword;
import com.remedy.arsys.api.NameID;
import com.remedy.arsys.api.QualifierInfo;
import com.remedy.arsys.api.Schema;
import com.remedy.arsys.api.SchemaCriteria;
import com.remedy.arsys.api.SchemaFactory;
import com.remedy.arsys.api.SchemaKey;
import com.remedy.arsys.api.SortInfo;
import com.remedy.arsys.api.Timestamp;
import com.remedy.arsys.api.Util;
import com.remedy.arsys.api.Value;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * This class is a repository for server info and schema Fields.
 *
 */

public class ARsDriver {

	// relation types
	public static final int TICKET_ASSET_RELATION = 1;
	public static final int ASSET_TICKET_RELATION = 2;

	// singleton instance
	private static ARsDriver s_Instance = null;

	// server context
	private static ARServerUser s_ServerContext = null;

	// EMS API context, used to support re-connect.
	private static EmsApiContext s_EmsApiContext = null;

	// fields under the three schemas
	private static _HelpDeskSchemaFields s_HelpDeskSchema = null;
	private static _TicketAssetAssociationSchemaFields s_TicketAssetAssociationSchema = null;
	private static _AssetSchemaFields s_AssetSchema = null;

	private static Log s_Logger = LogFactory.getEasyLog(ARsDriver.class);

	public static ARsDriver getInstance() {
		return s_Instance;
	}

	/**
	 * Return an ARsDriver instance basing on the received ARS context
	 * If the received context is different from the already defined context
	 * then create an new instance, else return the already defined instance
	 */
	public static ARsDriver getInstance(EmsApiContext context) {
		// If this context is notify context, return old instance
		if (context != null && context.isNotifyContext()) {
			// A notify context never replaces the cached driver; if no driver exists yet, this
			// returns null.
			return s_Instance;
		}
		// Any context that is not a notify context and differs from the cached one rebuilds the
		// driver, which reconnects and reloads all three schemas. The null check on s_Instance
		// must come first: on the first call s_EmsApiContext is still null and would throw here.
		if (s_Instance == null || !s_EmsApiContext.equals(context)) {
			// Init ARS context
			s_EmsApiContext = context;
			s_Instance = new ARsDriver(s_EmsApiContext);
		}
		return s_Instance;
	}

	/**
	 * All state lives in static fields, so building a new instance replaces the connection and
	 * schema caches for every holder of an older instance. The server context must be set first,
	 * because each schema constructor below queries the server through s_ServerContext.
	 */
	private ARsDriver(EmsApiContext context) {
		// Get ARS server connection
		s_ServerContext = getARServerUser(context);
		// Init Help desk schema fields
		s_HelpDeskSchema = new _HelpDeskSchemaFields(getHelpDeskSchemaNameID(null));
		// init Ticket-asset association schema fields
		s_TicketAssetAssociationSchema = new _TicketAssetAssociationSchemaFields(getTicketAssetsSchemaNameID(null));
		// init assets schema fields
		s_AssetSchema = new _AssetSchemaFields(getAssetsSchemaNameID(null));

		/*
		 * Assign QualifierHelper to schema.
		 */
		ARsQualifierFactory.getInstance(s_ServerContext).
					getARsQualifier(new NameID(RemedyConfiguration.getInstance().getHelpDeskFormName()));

		// Only the help desk and assets forms get their qualifiers initialized here; the
		// association form's qualifier is set up inside _TicketAssetAssociationSchemaFields.
		ARsQualifierFactory.getInstance(s_ServerContext).
					getARsQualifier(new NameID(RemedyConfiguration.getInstance().getAssetsFormName()));
	}

	/*
	 *	return s_ServerContext
	 */
	public ARServerUser getARServerUser() {
		return s_ServerContext;
	}

	/*
	 *		getEntryListCriteria
	 *			(
	 *		#IN		schemaName
	 *		#IN		properties
	 *			);
	 *	This method return the remedy EntryListCriteria object basing on the info from the
	 *	schema we are working on, and the characteristics as they came in the "properties"
	 */
	public EntryListCriteria getEntryListCriteria(NameID schemaName, Properties properties)
	                                              throws ARException {

		EntryListCriteria fieldsCriteria = null;

		try {
			fieldsCriteria = new EntryListCriteria();
			// set the SchemaID into the EntryCriteria
			fieldsCriteria.setSchemaID(schemaName);

			// define the qualifier for this schema
			ARsQualifierHelper qualifierHelper =
			        ARsQualifierFactory.getInstance(s_ServerContext).getARsQualifier(schemaName);
			s_Logger.debug("ARsDriver::getEntryListCriteria using qualifierHelper of " + schemaName
			        + " - " + qualifierHelper);

			// The qualifier comes from the helper registered for this schema; the properties
			// decide which conditions it contains.
			QualifierInfo qualifier = qualifierHelper.getQualifierInfoNew(properties);
			// The encoded string is used only for the debug log below; the criteria get the
			// structured qualifier.
			String sQualifier = Util.AREncodeARQualifierStruct(s_ServerContext, qualifier);

			s_Logger.debug("ARsDriver::getEntryListCriteria with properties = " + properties
			        + " using qualifier " + sQualifier);

			fieldsCriteria.setQualifier(qualifier);

			/*
			 * Create Sort order - currently empty
			 */
			SortInfo[] aSortOrder = getSortInfoList();

			fieldsCriteria.setSortInfos(aSortOrder);

			// Retrieval starts from the first matching entry, at index 0.
			fieldsCriteria.setFirstRetrieve(0);

		} catch (ARException e) {
			// The Remedy status is recorded before the exception is rethrown, so callers see both.
			RemedyARsException.setRemedyStatus(e);
			s_Logger.error("ARsDriver::getEntryListCriteria: Remedy API Error, exception " +
			        RemedyARsException.formatARExceptionText(e), e);
			throw e;
		}
		return fieldsCriteria;
	}

	/*
	 *		getEntryCriteria
	 *			(
	 *		#IN		schemaName
	 *		#IN		properties
	 *			);
	 *	This method return the remedy EntryCriteria object basing on the info from the
	 *	schema we are working on, and the characteristics as they came in the "properties"
	 */
	public EntryCriteria getEntryCriteria(NameID schemaName, Properties properties) {

		EntryCriteria criteria = new EntryCriteria();

		// Get the entries fields list
		EntryListFieldInfo[] aFieldsList = getEntryListFieldInfoList(schemaName, properties);
		// set fields list into entry criteria
		criteria.setEntryListFieldInfo(aFieldsList);

		return criteria;
	}

	/*
	 * getEntryListFieldsInfoList() builds the entries list from
	 * the properties that come in the "properties"
	 */
	public EntryListFieldInfo[] getEntryListFieldInfoList(NameID schemaName, Properties properties) {
		int iNumItems = 0;
		int iEntryListIndex = 0;
		EntryListFieldInfo[] aEntryListFieldList = null;
		_SchemaFields schemaFields = null;

		// get the number of property items
		iNumItems = properties.size();

		// Empty properties give a null array, not an empty array.
		if (iNumItems != 0) {
			// The length of entries list is iNumItems
			aEntryListFieldList = new EntryListFieldInfo[iNumItems];

			// Non-null properties make these getters return the names of the loaded schemas rather
			// than the configured names, so the match is against the loaded forms.
			if (schemaName.equals(getHelpDeskSchemaNameID(properties))) {
				schemaFields = s_HelpDeskSchema;
				s_Logger.debug("ARsDriver::getEntryListFieldInfoList from schema " +
				        s_HelpDeskSchema.getSchemaNameID());
			} else if (schemaName.equals(getTicketAssetsSchemaNameID(properties))) {
				schemaFields = s_TicketAssetAssociationSchema;
				s_Logger.debug("ARsDriver::getEntryListFieldInfoList from schema " +
				        s_TicketAssetAssociationSchema.getSchemaNameID(null));
			} else if (schemaName.equals(getAssetsSchemaNameID(properties))) {
				schemaFields = s_AssetSchema;
				s_Logger.debug("ARsDriver::getEntryListFieldInfoList from schema " +
				        s_AssetSchema.getSchemaNameID(null));
			} else {
				s_Logger.error("Invalid schemaName = " + schemaName);
				// An unknown schema returns null, not an array of nulls.
				return null;
			}

			Enumeration eKeys = properties.keys();
			while (eKeys.hasMoreElements()) {
				// Keys are assumed to be Strings and may be field names or field IDs in text form,
				// since each schema table stores both.
				String sValue = (String)eKeys.nextElement();
				Field field = schemaFields.getField(sValue);
				if (field != null) {
					FieldID fieldID = field.getFieldID();
					s_Logger.debug("ARsDriver::getEntryListFieldInfoList adding field name = " +
					        field.getName() + " key = " + sValue + " value: " + fieldID);
					aEntryListFieldList[iEntryListIndex] = new EntryListFieldInfo(fieldID);
					iEntryListIndex++;
				}
			}
			s_Logger.debug("ARsDriver::getEntryListFieldInfoList have: " + iEntryListIndex +
			        " fields in enrtyListFieldInfo");
			if (iEntryListIndex < iNumItems) {
				aEntryListFieldList = Arrays.copyOf(aEntryListFieldList, iEntryListIndex);
			}
		} // if (iNumItems != 0)

		return aEntryListFieldList;
	}

	/*
	 * getField gets the fieldID and returns the field object.
	 */
	public Field getField(EntryListInfo entryInfo, FieldID fieldID) throws RemedyARsException {
		Field field = null;

		FieldID[] aFieldsIDs = new FieldID[1];
		FieldFactory fieldFactory = FieldFactory.getFactory();
		aFieldsIDs[0] = fieldID;

		// retrieve the fields from the HelpDesk schema
		FieldListCriteria fieldList = new FieldListCriteria(getHelpDeskSchemaNameID(null),
		        aFieldsIDs);

		// define level of information to be retrieved
		FieldCriteria fieldCriteria = new FieldCriteria();
		fieldCriteria.setRetrieveAll(true);

		try {
			Field[] aFieldsInSchema = FieldFactory.findObjects(s_ServerContext, fieldList,
			        fieldCriteria);
			// check if there are more than one field with that ID
			if (aFieldsInSchema.length > 1) {
				throw new RemedyARsException("shouldn't get more than one field with ID: " +
				        fieldID.getValue() + " in schema: " + getHelpDeskSchemaNameID(null),
				        "getField in ARsDriver failed!");
			}
			// The field is cloned so that the returned object survives releasing the factory array
			// below.
			field = (Field)aFieldsInSchema[0].clone();
			// release the fields array
			fieldFactory.releaseInstance(aFieldsInSchema);
		} // try
		catch (ARException e) {
			RemedyARsException.setRemedyStatus(e);
			s_Logger.error("ARSDriver::getField: Remedy API Error, exception " +
			        RemedyARsException.formatARExceptionText(e), e);
		} catch (CloneNotSupportedException e) {
			s_Logger.error("ARsDriver::getField failed due to the exception " + e, e);
		}
		// On an ARException or a clone failure, null is returned.
		return field;
	}

	/*
	 * Input:
	 * a. return value: Entry object
	 * b. First parameter: Name of the Form to use
	 * c. Second parameter: Unique ID of the required Entry.
	 */
	public Entry getEntry(NameID schemaName, EntryListInfo entryInfo) {
		Entry entry1 = null;
		Entry entry2 = null;

		// create entry key
		EntryKey entryKey = new EntryKey(schemaName, entryInfo.getEntryID());

		try {
			// retrieve all fields (no need to create EntryListInfo)
			entry2 = EntryFactory.findByKey(s_ServerContext, entryKey, null);
			// A clone is returned in place of the factory object. On an ARException, null is
			// returned.
			entry1 = (Entry)entry2.clone();
		} // try
		catch (ARException e) {
			RemedyARsException.setRemedyStatus(e);
			s_Logger.error("ARSDriver::getEntry: Remedy API Error, exception " +
			        RemedyARsException.formatARExceptionText(e), e);
		} // catch
		catch (CloneNotSupportedException e) {
			s_Logger.error("ARsDriver::getEntry failed due to " + e, e);
		} // catch
		return entry1;
	}

	/*
	 *	Get field object according to the received fieldID
	 */
	public Field getHelpDeskField(FieldID fieldID) {
		// A null fieldID returns null here, because the schema lookup would throw on
		// id.toString().
		if (fieldID == null)
			return null;
		return s_HelpDeskSchema.getField(fieldID);
	}

	/*
	 *	Get field object according to the received fieldName
	 */
	public Field getHelpDeskField(String sFieldName) {
		if (sFieldName == null)
			return null;
		return s_HelpDeskSchema.getField(sFieldName);
	}

	/*
	 *	Get field object according to the received fieldID
	 */
	public Field getAssetsField(FieldID fieldID) {
		if (fieldID == null)
			return null;
		return s_AssetSchema.getField(fieldID);
	}

	/*
	 *	Get field object according to the received fieldName
	 */
	public Field getAssetsField(String sFieldName) {
		if (sFieldName == null)
			return null;
		return s_AssetSchema.getField(sFieldName);
	}

	/**
	 * Returns the help desk schema name from the configuration if there are no properties,
	 * otherwise the name of the loaded help desk schema.
	 */
	public NameID getHelpDeskSchemaNameID(Properties properties) {
		// With null properties this returns a new NameID built from the configured form name;
		// otherwise it returns the loaded schema's name.
		if (properties == null)
			return new NameID(RemedyConfiguration.getInstance().getHelpDeskFormName());
		return s_HelpDeskSchema.getSchemaNameID();
	}

	/**
	 * Returns the Ticket-Asset association schema name from the configuration if there are no
	 * properties, otherwise the name of the loaded association schema.
	 */
	public NameID getTicketAssetsSchemaNameID(Properties properties) {
		// With null properties this returns the configured association form name.
		if (properties == null)
			return new NameID(RemedyConfiguration.getInstance().getAssociationFormName());
		return s_TicketAssetAssociationSchema.getSchemaNameID(properties);
	}

	/**
	 * Returns the Assets schema name from the configuration if there are no properties,
	 * otherwise the name of the loaded asset schema.
	 */
	public NameID getAssetsSchemaNameID(Properties properties) {
		// With null properties this returns the configured assets form name.
		if (properties == null)
			return new NameID(RemedyConfiguration.getInstance().getAssetsFormName());
		return s_AssetSchema.getSchemaNameID(properties);
	}

	/*
	 * get assets array of a ticket. Currently no assets are looked up and null is returned.
	 */
	public FieldID[] getAssetsPerTicket(Properties properties) {

		FieldID[] aAssetIDs = null;

		// Null properties are logged as an error; in both cases the result is null.
		if (properties == null) {
			s_Logger.error("ARsDriver::getAssetsPerTicket failed. properties are null");
			return null;
		} // if (properties == null)

		return aAssetIDs;
	}

	/**
	 * This is the general object that represent all the schemas fields objects
	 */
	abstract class _SchemaFields {
		// Abstract function to get the field for its name
		public abstract Field getField(String sFieldName);

		// Abstract function to get the field for its Field ID
		public abstract Field getField(FieldID id);
	}

	/**
	 * Get all schema fields for the Assets, and put them in hashtable.
	 */
	class _AssetSchemaFields extends _SchemaFields {
		/**
		 * Each field is stored twice, under its ID string and under its name, so one table serves
		 * both lookups. A field name equal to another field's ID string would overwrite that
		 * entry.
		 */
		private Hashtable m_htAssetsFields = new Hashtable();
		private NameID m_SchemaName;
		private Field[] m_aAssetFields;

		/// CONSTRUCTOR
		_AssetSchemaFields() {
			init();
		}

		/// CONSTRUCTOR with schemaName
		_AssetSchemaFields(NameID schemaName) {
			m_SchemaName = schemaName;
			init();
		}

		/**
		 * Get all the fields and put it in the hashtable object.
		 */
		private void init() {
			int iAssetsCount = 0;

			// get only the field names
			Timestamp timestamp = new Timestamp(0);
			FieldCriteria fieldCriteria = new FieldCriteria();
			// Only field names are retrieved, which keeps the load light; callers get Field
			// objects with names and IDs.
			fieldCriteria.setPropertiesToRetrieve(FieldCriteria.FIELD_NAME);

			// create FieldListCriteria
			FieldListCriteria fListCrit = new FieldListCriteria(m_SchemaName, timestamp, 0x01FF);

			try {
				m_aAssetFields = FieldFactory.findObjects(s_ServerContext, fListCrit, fieldCriteria);
				for (iAssetsCount = 0; iAssetsCount < m_aAssetFields.length; iAssetsCount++) {
					putField(m_aAssetFields[iAssetsCount]);
				}
			} catch (ARException e) {
				// On failure the table stays empty, and every later lookup returns null.
				RemedyARsException.setRemedyStatus(e);
				s_Logger.error("_AssetSchemaFields::init: Remedy API error, cannot get the " +
				        m_SchemaName + " schema fields, exception " +
				        RemedyARsException.formatARExceptionText(e), e);
			}
		} // init()

		/**
		 * Put the asset field into the hashtable
		 */
		public void putField(Field field) {
			m_htAssetsFields.put(field.getFieldID().toString(), field);
			m_htAssetsFields.put(field.getName().toString(), field);
		}

		/**
		 * Get the Field object according to the field name
		 */
		public Field getField(String sFieldName) {
			return (Field)(m_htAssetsFields.get(sFieldName));
		}

		/**
		 * Get the Field object according to the field ID
		 */
		public Field getField(FieldID id) {
			// A null id throws here; the outer getAssetsField checks for null first.
			return (Field)(m_htAssetsFields.get(id.toString()));
		}

		/**
		 * Get schemaName of the defined schema, if schema is not defined, then get it
		 * from the configuration
		 */
		public NameID getSchemaNameID(Properties properties) {
			// This compares a NameID to a String; it only takes effect when m_SchemaName is null.
			if (m_SchemaName == null || m_SchemaName.equals("")) {
				m_SchemaName = new NameID(RemedyConfiguration.getInstance().getAssetsFormName());
			}
			return m_SchemaName;
		}
	}

	/**
	 * Get all schema fields for the ticket-asset-association, and put them in hashtable.
	 * Get some important fields name (Schema1, Schema2, Status, ActiveStatus) and
	 * create the dynamic qualification according to that fields, so that only
	 * SHARES associated to help desk tickets are retrieved.
	 */
	class _TicketAssetAssociationSchemaFields extends _SchemaFields {
		/**
		 * Upper bound on the items GetTicketAssetEntryItemList adds; it writes at most 11, and
		 * unused slots stay null.
		 */
		public static final int NUM_REQUIRED_FIELDS_FOR_RELATION = 12;
		private Hashtable m_htTicketAssetsFields = new Hashtable();
		private Field[] m_aShareAssociationFields;
		private NameID m_SchemaName;

		/// CONSTRUCTOR
		_TicketAssetAssociationSchemaFields() {
			init(null);
		}

		/// CONSTRUCTOR with schemaName
		_TicketAssetAssociationSchemaFields(NameID schemaName) {
			m_SchemaName = schemaName;
			// A null schemaName from the no-argument constructor is passed straight to the
			// qualifier factory and the field query.
			init(schemaName);
		}

		/**
		 * Get all the fields of the Asset-Ticket schema and put them in a
		 * hashtable. Get important fields names and create a dynamic qualification for
		 * getting only SHARES that are associated to help desk tickets.
		 */
		private void init(NameID schemaName) {
			int iSharesCount = 0;
			Timestamp timestamp = new Timestamp(0);
			FieldCriteria fieldCriteria = new FieldCriteria();
			/*
			 * Create qualifier for association fields
			 */
			String sAssetsPerTicket = "'" +
			        RemedyConfiguration.getInstance().getProperty("Association", "Schema1") +
			        "'=\"" + RemedyConfiguration.getInstance().getAssetsSchemaName() + "\" AND '" +
			        RemedyConfiguration.getInstance().getProperty("Association", "Schema2") +
			        "'=\"" + RemedyConfiguration.getInstance().getHelpDeskSchemaName() + "\" AND '" +
			        RemedyConfiguration.getInstance().getProperty("Association", "Status") + "'=\"" +
			        RemedyConfiguration.getInstance().getProperty("Association", "ActiveStatus") +
			        "\"";
			/**
			 * Initialize qualification
			 */
			ARsQualifierFactory.getInstance(s_ServerContext).getARsQualifier(schemaName);

			/**
			 * Update qualification
			 */
			ARsQualifierFactory.getInstance(s_ServerContext).updateARsQualifier(schemaName, sAssetsPerTicket);

			fieldCriteria.setPropertiesToRetrieve(FieldCriteria.FIELD_NAME);
			FieldListCriteria fieldListCriteria = new FieldListCriteria(schemaName, timestamp,
			        0x01FF);

			try {
				m_aShareAssociationFields = FieldFactory.findObjects(s_ServerContext,
				        fieldListCriteria, fieldCriteria);
				for (iSharesCount = 0; iSharesCount < m_aShareAssociationFields.length; iSharesCount++) {
					putField(m_aShareAssociationFields[iSharesCount]);
				}
			} catch (ARException e) {
				RemedyARsException.setRemedyStatus(e);
				s_Logger.error("_TicketAssetAssociationSchemaFields::init: Remedy API error, cannot get the " +
				        m_SchemaName + " schema fields, exception " +
				        RemedyARsException.formatARExceptionText(e), e);
			}
		} // init()

		/**
		 * Put the schema field in the hashtable
		 */
		public void putField(Field field) {
			m_htTicketAssetsFields.put(field.getFieldID().toString(), field);
			m_htTicketAssetsFields.put(field.getName().toString(), field);
		}

		/**
		 * Get the Field object that contain the defined field name
		 */
		public Field getField(String sFieldName) {
			return (Field)(m_htTicketAssetsFields.get(sFieldName));
		}

		/**
		 * Get the Field object that contain the defined field ID
		 */
		public Field getField(FieldID fieldID) {
			// A null fieldID throws here.
			return (Field)(m_htTicketAssetsFields.get(fieldID.toString()));
		}

		/**
		 * Get schemaName of the defined schema, if schema is not defined, then get it
		 * from the configuration
		 */
		public NameID getSchemaNameID(Properties properties) {
			if (m_SchemaName == null || m_SchemaName.equals("")) {
				m_SchemaName = new NameID(RemedyConfiguration.getInstance().getAssociationFormName());
			}
			return m_SchemaName;
		}
	}

	/**
	 * get all schema fields for the HelpDesk form, and put them in hashtable.
	 */
	class _HelpDeskSchemaFields extends _SchemaFields {
		private Hashtable m_htHelpDeskTicketFields = new Hashtable();
		private Field[] m_aHelpDeskFields;
		private NameID m_SchemaName;

		/// CONSTRUCTOR
		/// Store the defined schemaName into the m_schemaName field
		_HelpDeskSchemaFields(NameID schemaName) {
			m_SchemaName = schemaName;
			init();
		}

		/// CONSTRUCTOR
		/// Set no defined schemaName
		_HelpDeskSchemaFields() {
			init();
		}

		/**
		 * Get all the fields from the schema and put them in the hashtable
		 */
		private void init() {
			int iNumHelpDeskFields = 0;
			Timestamp timestamp = new Timestamp(0);
			FieldCriteria fieldCriteria = new FieldCriteria();
			fieldCriteria.setPropertiesToRetrieve(FieldCriteria.FIELD_NAME);
			// This goes through getSchemaNameID, which falls back to the configured form name when
			// no name was given; the other two schema classes use m_SchemaName directly.
			FieldListCriteria fieldListCriteria = new FieldListCriteria(getSchemaNameID(),
			        timestamp, 0x01FF);

			try {
				m_aHelpDeskFields = FieldFactory.findObjects(s_ServerContext, fieldListCriteria,
				        fieldCriteria);
				for (iNumHelpDeskFields = 0; iNumHelpDeskFields < m_aHelpDeskFields.length; iNumHelpDeskFields++) {
					putField(m_aHelpDeskFields[iNumHelpDeskFields]);
				}
			} catch (ARException e) {
				RemedyARsException.setRemedyStatus(e);
				s_Logger.error("_HelpDeskSchemaFields::init(): cannot get the " + m_SchemaName +
				        " schema fields, exception " + RemedyARsException.formatARExceptionText(e),
				        e);
			}
		} // init

		/**
		 * Put the schema field in the hashtable
		 */
		public void putField(Field field) {
			m_htHelpDeskTicketFields.put(field.getFieldID().toString(), field);
			m_htHelpDeskTicketFields.put(field.getName().toString(), field);
		}

		/**
		 * Get the Field object that contain the defined field name
		 */
		public Field getField(String sFieldName) {
			return (Field)(m_htHelpDeskTicketFields.get(sFieldName));
		}

		/**
		 * Get the Field object that contain the defined field ID
		 */
		public Field getField(FieldID id) {
			return (Field)(m_htHelpDeskTicketFields.get(id.toString()));
		}

		/**
		 * Get schemaName of the defined schema, if schema is not defined, then get it
		 * from the configuration
		 */
		public NameID getSchemaNameID() {
			if (m_SchemaName == null || m_SchemaName.equals("")) {
				m_SchemaName = new NameID(RemedyConfiguration.getInstance().getHelpDeskFormName());
			}
			return m_SchemaName;
		}
	}

	/**
	 *	return the sort order for our query; currently no sorting (null)
	 */
	private SortInfo[] getSortInfoList() {
		// A null sort list means no sort order is sent with the query.
		SortInfo[] aSortInfoList = null;

		return aSortInfoList;
	}

	/**
	 *	getSchema(NameID schemaName) return the schema object that represents the Schema with
	 *	the name that came in the Parameters
	 */
	private Schema getSchema(NameID schemaName) {
		try {
			SchemaFactory schemaFactory = SchemaFactory.getFactory();
			SchemaKey schemaKey = new SchemaKey(schemaName);
			SchemaCriteria schemaCriteria = new SchemaCriteria();
			schemaCriteria.setRetrieveAll(true);

			Schema tempSchema = SchemaFactory.findByKey(s_ServerContext, schemaKey, schemaCriteria);
			// The schema is cloned before the factory instance is released, so the result stays
			// valid. Failures return null.
			Schema schema = (Schema)tempSchema.clone();

			// Release the schemafactory
			schemaFactory.releaseInstance(tempSchema);

			return schema;
		} // try
		catch (ARException e) {
			RemedyARsException.setRemedyStatus(e);
			s_Logger.error("ARSDriver::getSchema: Remedy API Error, exception " +
			        RemedyARsException.formatARExceptionText(e), e);
		} catch (CloneNotSupportedException e) {
			s_Logger.error("ARdSriver::getSchema failed due to " + e, e);
		}
		return null;
	}

	/**
	 * get the information from the connected information and return
	 * aRServerUser object
	 */
	private ARServerUser getARServerUser(EmsApiContext apiContext) {
		// A null context gives a null server user, and every later server call then works with no
		// connection.
		if (apiContext == null) {
			s_Logger.error("ARsDriver::getARServerUser Received <null> API context!");
			return null;
		}

		String sServerName = apiContext.getEmsHostServer();
		String sUserName = apiContext.getUser();
		String sPassword = apiContext.getPassword();
		String sAuthentication = apiContext.getAuthenticationStr();
		String sLanguage = apiContext.getLanguage();

		ARServerUser userInfo = new ARServerUser();
		userInfo.setServer(sServerName);
		userInfo.setUser(new AccessNameID(sUserName));
		userInfo.setPassword(new AccessNameID(sPassword));
		userInfo.setAuthentication(sAuthentication);
		userInfo.setLanguage(sLanguage);
		// The password is masked in the log.
		s_Logger.debug("Creating ARServerUser: server name = " + sServerName + ", user name = " +
		        sUserName + ", password = ********, authentication = " + sAuthentication +
		        ", language = " + sLanguage);

		return userInfo;
	}

	/*
	 * GetEntryItemList() return the entry item list that declare the values according to the
	 * values that came as a parameter
	 */
	public EntryItem[] GetEntryItemList(Properties properties) {
		int iNumItems = 0;
		int iPropertiesCount = 0;
		String sKey;
		EntryItem[] aEntryList = null;

		if (properties == null) {
			s_Logger.info("Warning: ARsDriver::GetEntryItemList: received null properties");
			return null;
		}
		// get the number of property items
		iNumItems = properties.size();
		s_Logger.debug("ARsDriver::GetEntryItemList(" + properties + "). size = " + iNumItems);

		if (iNumItems != 0) {
			// Entries whose key is not numeric become null slots, because GetEntryItem returns
			// null for them.
			aEntryList = new EntryItem[iNumItems];
			Enumeration eProperties = properties.keys();
			while (eProperties.hasMoreElements()) {
				sKey = (String)eProperties.nextElement();
				String sValue = properties.getProperty(sKey);

				aEntryList[iPropertiesCount++] = GetEntryItem(sKey, sValue);
			}
		}
		return aEntryList;
	}

	/*
	 *	Check if the value starts and ends with "$" then check if this is a keyword
	 */
	public boolean isKeyword(String sValue) {
		return (getKeyword(sValue) != null);
	}

	/*
	 * Returns the Keyword value from the received keyword
	 * If the keyword is not valid then it will return null
	 */
	public Keyword getKeyword(String sValue) {
		Value tempValue;
		Object objValue = null;
		Keyword keyword = null;
		Keyword keywordToCompare = null;
		int iKeywordStartsWith = 0;
		int iKeywordEndsWith = 30;

		if (sValue == null || sValue.length() == 0) {
			s_Logger.info("Warning: _HelpDeskSchemaFields::getKeyword: received value: " + sValue);
			return null;
		}

		// Check if we have valid keyword characters
		if (sValue.charAt(0) != '$' || sValue.charAt(sValue.length() - 1) != '$') {
			// Not a valid property
			return null;
		}

		// This is a keyword, so serach for the predefined keyword
		for (int iKeyCode = iKeywordStartsWith; iKeyCode < iKeywordEndsWith; iKeyCode++) {
			// get an Object from a Value
			switch (iKeyCode) {
				case 0:
					tempValue = new Value(Keyword.AR_KEYWORD_DEFAULT);
					break;
				case 1:
					tempValue = new Value(Keyword.AR_KEYWORD_USER);
					break;
				case 2:
					tempValue = new Value(Keyword.AR_KEYWORD_TIMESTAMP);
					break;
				case 3:
					tempValue = new Value(Keyword.AR_KEYWORD_TIME_ONLY);
					break;
				case 4:
					tempValue = new Value(Keyword.AR_KEYWORD_DATE_ONLY);
					break;
				case 5:
					tempValue = new Value(Keyword.AR_KEYWORD_SCHEMA);
					break;
				case 6:
					tempValue = new Value(Keyword.AR_KEYWORD_SERVER);
					break;
				case 7:
					tempValue = new Value(Keyword.AR_KEYWORD_WEEKDAY);
					break;
				case 8:
					tempValue = new Value(Keyword.AR_KEYWORD_GROUPS);
					break;
				case 9:
					tempValue = new Value(Keyword.AR_KEYWORD_OPERATION);
					break;
				case 10:
					tempValue = new Value(Keyword.AR_KEYWORD_HARDWARE);
					break;
				case 11:
					tempValue = new Value(Keyword.AR_KEYWORD_OS);
					break;
				case 12:
					tempValue = new Value(Keyword.AR_KEYWORD_DATABASE);
					break;
				case 13:
					tempValue = new Value(Keyword.AR_KEYWORD_LASTID);
					break;
				case 14:
					tempValue = new Value(Keyword.AR_KEYWORD_LASTCOUNT);
					break;
				case 15:
					tempValue = new Value(Keyword.AR_KEYWORD_VERSION);
					break;
				default:
					tempValue = new Value(Keyword.AR_KEYWORD_VERSION);
					break;
			}
			objValue = tempValue.getValue();

			keywordToCompare = (Keyword)objValue;
			if (keywordToCompare != null &&
			        keywordToCompare.toString().equalsIgnoreCase(sValue)) {
				keyword = keywordToCompare;
				break;
			}
		} // for i

		return keyword;
	}

	/*
	 * GetEntryItem() return the entry item that declare the value and field ID
	 * according to the values that came as a parameter
	 */
	public EntryItem GetEntryItem(String sKey, String sValue) {
		try {
			// The key must be a numeric field ID. A non-numeric key throws NumberFormatException,
			// which is caught below and gives null.
			Long lKey = new Long(sKey);
			FieldID fieldId = new FieldID(lKey);
			Value value = new Value(0);
			Keyword keyword = getKeyword(sValue);

			s_Logger.debug("ARsDriver::GetEntryItem(" + sKey + ", " + sValue + ")");
			// A value that is a keyword is stored as a keyword value; anything else is stored as
			// plain text.
			if (keyword != null) {
				value = new Value(keyword);
			} else {
				value = new Value(sValue);
			}

			// create the EntryItem
			return new EntryItem(fieldId, value);
		} // try
		catch (Exception e) {
			s_Logger.error("ARsDriver::GetEntryItem(" + sKey + ", " + sValue + ") failed", e);
			return null;
		}
	}

	/**
	 * Build ticketAssetRelation table according to the received parameters
	 */
	public EntryItem[] GetTicketAssetEntryItemList(int iRelationType,
	                                               Entry ticketEntry,
	                                               HelpDeskAsset asset,
	                                               String sSubmitter) {
		int iFieldIndex = 0;
		// A null ticketEntry or asset throws here, outside the try.
		String sTicketID = ticketEntry.getEntryID().toString();
		// The asset's entry ID is read from its "Entry_ID_" property.
		String sAssetID = asset.getFields().getProperty("Entry_ID_");
		EntryItem[] aTicketAssetRelation =
		        new EntryItem[_TicketAssetAssociationSchemaFields.NUM_REQUIRED_FIELDS_FOR_RELATION];

		try {
			s_Logger.debug("ARsDriver::GetTicketAssetEntryItemList with iRelationType, ticket_id, asset, submitter = " +
			        iRelationType + ", " + sTicketID + ", " + asset.getID() + ", " + sSubmitter);
			String sTicketDescription = getTicketDescription(ticketEntry);
			String sAssetDescription = getAssetDescription(asset);
			// The relation type only decides which side is written first. TICKET_ASSET_RELATION
			// puts the ticket in slot 1; any other value puts the asset first.
			String sDescription1 =
			        (iRelationType == TICKET_ASSET_RELATION) ? sTicketDescription : sAssetDescription;
			String sDescription2 =
			        (iRelationType == TICKET_ASSET_RELATION) ? sAssetDescription : sTicketDescription;

			String sValue = sDescription1 + " and " + sDescription2 + " are related.";
			String sFieldName;
			Keyword keyword;
			FieldID fieldID;

			// add description
			sFieldName = RemedyConfiguration.getInstance().getProperty("Association", "Description");
			if (RemedyConfiguration.isValidPropertyValue(sFieldName)) {
				// If the configured name has no field in the association schema, getField returns
				// null, the call throws, and the whole method returns null.
				fieldID = s_TicketAssetAssociationSchema.getField(sFieldName).getFieldID();
				aTicketAssetRelation[iFieldIndex++] = new EntryItem(fieldID, new Value(sValue));
				s_Logger.debug("ARsDriver::GetTicketAssetEntryItemList create entryItem[" +
				        (iFieldIndex - 1) + "] with field " + fieldID + " = " + sValue);
			}

			// add status
			sValue = RemedyConfiguration.getInstance().getProperty("Association", "ActiveStatus");
			String sFieldID = RemedyConfiguration.getInstance().getProperty("Association", "Status");
			if (RemedyConfiguration.isValidPropertyValue(sValue) &&
			        RemedyConfiguration.isValidPropertyValue(sFieldID)) {
				fieldID = s_TicketAssetAssociationSchema.getField(sFieldID).getFieldID();
				aTicketAssetRelation[iFieldIndex++] = new EntryItem(fieldID, new Value(sValue));
				s_Logger.debug("ARsDriver::GetTicketAssetEntryItemList create entryItem[" +
				        (iFieldIndex - 1) + "] with field " + fieldID + " = " + sValue);
			}

			// add submitter
			keyword = getKeyword(sSubmitter);
			// A keyword submitter such as "$USER$" is written as the keyword's text, not its
			// keyword value.
			sValue = (keyword != null) ? keyword.toString() : sSubmitter;

			sFieldName = RemedyConfiguration.getInstance().getProperty("Association", "Submitter");
			if (RemedyConfiguration.isValidPropertyValue(sFieldName)) {
				fieldID = s_TicketAssetAssociationSchema.getField(sFieldName).getFieldID();
				aTicketAssetRelation[iFieldIndex++] = new EntryItem(fieldID, new Value(sValue));
				s_Logger.debug("ARsDriver::GetTicketAssetEntryItemList create entryItem[" +
				        (iFieldIndex - 1) + "] with field " + fieldID + " = " + sValue);
			}

			// add ID1
			sValue = (iRelationType == TICKET_ASSET_RELATION) ? sTicketID : sAssetID;
			keyword = getKeyword(sValue);
			sValue = (keyword != null) ? keyword.toString() : sValue;

			sFieldName = RemedyConfiguration.getInstance().getProperty("Association", "ID1");
			if (RemedyConfiguration.isValidPropertyValue(sFieldName)) {
				fieldID = s_TicketAssetAssociationSchema.getField(sFieldName).getFieldID();
				aTicketAssetRelation[iFieldIndex++] = new EntryItem(fieldID, new Value(sValue));
				s_Logger.debug("ARsDriver::GetTicketAssetEntryItemList create entryItem[" +
				        (iFieldIndex - 1) + "] with field " + fieldID + " = " + sValue);
			}

			// add Item1
			sValue = sDescription1;
			sFieldName = RemedyConfiguration.getInstance().getProperty("Association", "Item1");
			if (RemedyConfiguration.isValidPropertyValue(sFieldName)) {
				fieldID = s_TicketAssetAssociationSchema.getField(sFieldName).getFieldID();
				aTicketAssetRelation[iFieldIndex++] = new EntryItem(fieldID, new Value(sValue));
				s_Logger.debug("ARsDriver::GetTicketAssetEntryItemList create entryItem[" +
				        (iFieldIndex - 1) + "] with field " + fieldID + " = " + sValue);
			}

			// add Schema1
			sValue = (iRelationType == TICKET_ASSET_RELATION) ?
			        RemedyConfiguration.getInstance().getHelpDeskSchemaName() :
			        RemedyConfiguration.getInstance().getAssetsSchemaName();
			sFieldName = RemedyConfiguration.getInstance().getProperty("Association", "Schema1");
			if (RemedyConfiguration.isValidPropertyValue(sFieldName)) {
				fieldID = s_TicketAssetAssociationSchema.getField(sFieldName).getFieldID();
				aTicketAssetRelation[iFieldIndex++] = new EntryItem(fieldID, new Value(sValue));
				s_Logger.debug("ARsDriver::GetTicketAssetEntryItemList create entryItem[" +
				        (iFieldIndex - 1) + "] with field " + fieldID + " = " + sValue);
			}

			// add Server1
			sValue = s_ServerContext.getServer();
			sFieldID = RemedyConfiguration.getInstance().getProperty("Association", "Server1");
			if (RemedyConfiguration.isValidPropertyValue(sValue) &&
			        RemedyConfiguration.isValidPropertyValue(sFieldID)) {
				fieldID = s_TicketAssetAssociationSchema.getField(sFieldID).getFieldID();
				aTicketAssetRelation[iFieldIndex++] = new EntryItem(fieldID, new Value(sValue));
				s_Logger.debug("ARsDriver::GetTicketAssetEntryItemList create entryItem[" +
				        (iFieldIndex - 1) + "] with field " + fieldID + " = " + sValue);
			}

			// add ID2
			sValue = (iRelationType == TICKET_ASSET_RELATION) ? sAssetID : sTicketID;
			keyword = getKeyword(sValue);
			sValue = (keyword != null) ? keyword.toString() : sValue;
			sFieldName = RemedyConfiguration.getInstance().getProperty("Association", "ID2");
			if (RemedyConfiguration.isValidPropertyValue(sFieldName)) {
				fieldID = s_TicketAssetAssociationSchema.getField(sFieldName).getFieldID();
				aTicketAssetRelation[iFieldIndex++] = new EntryItem(fieldID, new Value(sValue));
				s_Logger.debug("ARsDriver::GetTicketAssetEntryItemList create entryItem[" +
				        (iFieldIndex - 1) + "] with field " + fieldID + " = " + sValue);
			}

			// add Item2
			sValue = sDescription2;
			sFieldName = RemedyConfiguration.getInstance().getProperty("Association", "Item2");
			if (RemedyConfiguration.isValidPropertyValue(sFieldName)) {
				fieldID = s_TicketAssetAssociationSchema.getField(sFieldName).getFieldID();
				aTicketAssetRelation[iFieldIndex++] = new EntryItem(fieldID, new Value(sValue));
				s_Logger.debug("ARsDriver::GetTicketAssetEntryItemList create entryItem[" +
				        (iFieldIndex - 1) + "] with field " + fieldID + " = " + sValue);
			}

			// add Schema2
			sValue = (iRelationType == TICKET_ASSET_RELATION) ?
			        RemedyConfiguration.getInstance().getAssetsSchemaName() :
			        RemedyConfiguration.getInstance().getHelpDeskSchemaName();
			sFieldID = RemedyConfiguration.getInstance().getProperty("Association", "Schema2");
			if (RemedyConfiguration.isValidPropertyValue(sValue) &&
			        RemedyConfiguration.isValidPropertyValue(sFieldID)) {
				fieldID = s_TicketAssetAssociationSchema.getField(sFieldID).getFieldID();
				aTicketAssetRelation[iFieldIndex++] = new EntryItem(fieldID, new Value(sValue));
				s_Logger.debug("ARsDriver::GetTicketAssetEntryItemList create entryItem[" +
				        (iFieldIndex - 1) + "] with field " + fieldID + " = " + sValue);
			}

			// add Server2
			sValue = s_ServerContext.getServer();
			sFieldID = RemedyConfiguration.getInstance().getProperty("Association", "Server2");
			if (RemedyConfiguration.isValidPropertyValue(sValue) &&
			        RemedyConfiguration.isValidPropertyValue(sFieldID)) {
				fieldID = s_TicketAssetAssociationSchema.getField(sFieldID).getFieldID();
				aTicketAssetRelation[iFieldIndex++] = new EntryItem(fieldID, new Value(sValue));
				s_Logger.debug("ARsDriver::GetTicketAssetEntryItemList create entryItem[" +
				        (iFieldIndex - 1) + "] with field " + fieldID + " = " + sValue);
			}

		} catch (Exception e) {
			s_Logger.error("ARsDriver::GetTicketAssetEntryItemList: exception " + e, e);
			return null;
		}
		// Items whose configured name is invalid are skipped, so the filled items sit at the front
		// of the array and the rest are null.
		return aTicketAssetRelation;
	}

	/**
	 * This function build the Asset description from the required asset
	 */
	private String getAssetDescription(HelpDeskAsset asset) {
		String sAssetDescription = "";
		String sAssetPropertyID = "";
		String sAssetItem = "";

		try {
			sAssetItem = asset.getItem();
			sAssetPropertyID = asset.getAssetID();
			sAssetDescription = "Asset (" + sAssetPropertyID + " " + sAssetItem + ")";
			s_Logger.debug("ARsDriver::getAssetDescription return:" + sAssetDescription);
		} // try
		catch (Exception e) // empty sAssetDescription string object already created

		{
			s_Logger.debug("ARsDriver::getAssetDescription return empty description. throws " + e, e);
		} // catch

		return sAssetDescription;
	}

	/**
	 * This function returns the formated description of the required Entry object
	 */
	private String getTicketDescription(Entry ticketEntry) {
		int iTicketEntryCounter = 0;
		String sTicketID = "";
		String sTicketDescription = "";
		String sSummary = "";

		try {
			sTicketID = ticketEntry.getEntryID().toString();
			EntryItem[] aTicketEntryItems = ticketEntry.getEntryItems();
			// Get summary
			for (iTicketEntryCounter = 0; iTicketEntryCounter < aTicketEntryItems.length; iTicketEntryCounter++) {
				// The summary is taken from field ID 8 of the entry; if that field is missing, the
				// summary stays empty.
				if (aTicketEntryItems[iTicketEntryCounter].getFieldID().getValue() == 0x08L) {
					sSummary = aTicketEntryItems[iTicketEntryCounter].getValue().toString();
					break;
				}
			}
			sTicketDescription = "Case (" + sTicketID + " " + sSummary + ")";
			s_Logger.debug("ARsDriver::getTicketDesc return:" + sTicketDescription);
			return sTicketDescription;
		} catch (Exception e) {
			// On an exception, the description may still be empty, or partly built if the failure
			// came after it was set.
			s_Logger.debug("ARsDriver::getTicketDesc return empty ticket description. throws " + e, e);
		}
		return sTicketDescription;
	}
}
