/*
 * Serves dimension definitions and per-profile dimension values as DOM elements, passing the
 * loading work to DimensionsStaticDef and caching built elements in ObjectUniCache under this
 * class, a method name and a string key. The getDimensions overloads turn a single id, every
 * defined id or an id array into one array-and-builder call, using a per-profile default builder
 * when none is given. Group lookups first build the group metadata element, pick the group's
 * dimension ids out of it by XPath, then load their values and tag the result with the group id
 * and name. The inner Dimension class reads a table and column names from a definition node's
 * attributes and queries the profile or management database into Dimension and Item elements.
 * Profile-specific cache entries carry a ProfileCounterValidator for that profile, while the
 * metadata entries are stored without one.
 */
package com.melsaro.topaz.tmc.bizobjects.dimensions;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileCounterValidator;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.topaz.util.XPathProcessor;
import com.melsaro.util.ObjectUniCache;
import com.melsaro.util.Validator;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Implementation of the Dimensions parameters objects.
 */
public class DimensionsImpl implements Dimensions {
	/**
	 * Element names used in the metadata and value elements built below.
	 */
	private static final String DIMENSIONS_ROOT_NAME = "Dimensions";

	private static final String DIMENSION_NAME = "Dimension";

	private static final String ITEM_NAME = "Item";

	private static final String ATTR_DIMENSION_ID = "id";
	/**
	 * Result attribute holding the group name.
	 */
	private static final String ATTRIB_GROUP_NAME = "groupName";

	/**
	 * Result attribute holding the group id.
	 */
	private static final String ATTRIB_GROUP_ID = "groupID";

	/**
	 * Profile id attribute name.
	 */
	private static final String ATTRIB_PROFILE_ID = "profileID";

	/**
	 * The Class object is looked up once through classForName and kept in the static field, so
	 * later instances reuse it.
	 */
	protected Category _category = Log4jCategoryFactory
			.getInstance(dimensionsClass == null ? (dimensionsClass = classForName("com.melsaro.topaz.tmc.bizobjects.dimensions.Dimensions"))
					: dimensionsClass);

	private static Log _logger = LogFactory.getEasyLog(DimensionsImpl.dimensionsImplClass == null ? (DimensionsImpl.dimensionsImplClass = classForName("com.melsaro.topaz.tmc.bizobjects.dimensions.DimensionsImpl"))
			: DimensionsImpl.dimensionsImplClass);

	/**
	 * The cast relies on the default builder producing an Element; a builder result of another
	 * type would throw ClassCastException here.
	 */
	public Element getDimensions(int profileID, DbContext profileDbCtx) {
		return (Element) getDimensions(profileID, profileDbCtx, _getDefaultXMLBuilder(profileID));
	}

	public Object getDimensions(int profileID, DbContext profileDbCtx, DimensionResultBuilder builder) {
		// Ids come from the keys of the static definitions map, in that map's iteration order.
		int[] arrIDs = getAllDimensionIDs();
		return getDimensions(profileID, arrIDs, profileDbCtx, builder);
	}

	public Element getDimensions(int profileID, int dimensionID, DbContext profileDbCtx) {
		return (Element) getDimensions(profileID, dimensionID, profileDbCtx, _getDefaultXMLBuilder(profileID));
	}

	public Object getDimensions(int profileID, int dimensionID, DbContext profileDbCtx, DimensionResultBuilder builder) {
		// Wraps the single id in a one-element array so all overloads share the array form.
		int[] arrIDs = new int[] { dimensionID };
		return getDimensions(profileID, arrIDs, profileDbCtx, builder);
	}

	public Element getDimensions(int profileID, int[] dimensionIDs, DbContext profileDbCtx) {
		return (Element) getDimensions(profileID, dimensionIDs, profileDbCtx, _getDefaultXMLBuilder(profileID));
	}

	/**
	 * On SQLException the failure is logged and null is returned, so callers must handle null;
	 * other exceptions are not caught here.
	 */
	public Object getDimensions(final int profileID, final int[] dimensionIDs, final DbContext profileDbCtx,
			final DimensionResultBuilder builder) {
		Object rslt = null;

		try {
			rslt = DimensionsStaticDef.getDimensions(dimensionIDs, profileDbCtx, profileID, builder);
		} catch (SQLException e) {
			// The doubled apostrophe is needed because MessageFormat treats a single quote as a
			// quoting character; it prints as one apostrophe.
			String msg = "Can''t load dimenion values for profileID {0}, and dimension list [{1}].";
			// Capacity is only a starting estimate of four characters per id; the buffer grows if
			// the ids are longer.
			StringBuffer dimIDListString = new StringBuffer(4 * dimensionIDs.length);

			// Joins ids with a comma and space, e.g. {3, 7, 12} becomes "3, 7, 12"; an empty array
			// gives an empty list.
			for (int i = 0; i < dimensionIDs.length; i++) {
				if (i > 0) {
					dimIDListString.append(", ");
				}
				dimIDListString.append(String.valueOf(dimensionIDs[i]));
			}

			String formattedMsg = MessageFormat.format(msg, new Object[] { String.valueOf(profileID),
					dimIDListString.toString() });
			_logger.error(formattedMsg, e);
		}
		return rslt;
	}

	public Element getDimensionsForGroup(int profileID, int groupID, DbContext profileDbCtx) {
		final String methodName = "getDimensionsForGroup";
		// Cache key joins profile and group, e.g. profile 5 and group 2 give "5_2", so each pair
		// has its own entry.
		final String key = new StringBuffer().append(profileID).append("_").append(groupID).toString();
		Element rslt = (Element) ObjectUniCache.get(dimensionsImplClass == null ? (dimensionsImplClass = classForName("com.melsaro.topaz.tmc.bizobjects.dimensions.DimensionsImpl"))
				: dimensionsImplClass, methodName, key);

		if (rslt == null) {
			// The validator for this profile is stored with the cache entry below.
			Validator validator = new ProfileCounterValidator(profileID);

			// Reads the group's ids from the metadata element; an unknown group yields an empty
			// array rather than an error.
			int[] IDs = getGroupDimensionIDs(groupID);
			rslt = getDimensions(profileID, IDs, profileDbCtx);
			// A null result (load failed) is not cached, so the next call retries the database.
			if (rslt != null) {
				// Group attributes are written onto the element that is then cached, so later
				// cache hits already carry them.
				rslt.setAttribute(ATTRIB_GROUP_ID, Integer.toString(groupID));
				rslt.setAttribute(ATTRIB_GROUP_NAME, getGroupName(groupID));
				ObjectUniCache.put(rslt, Integer.MAX_VALUE, dimensionsImplClass == null ? (dimensionsImplClass = classForName("com.melsaro.topaz.tmc.bizobjects.dimensions.DimensionsImpl"))
						: dimensionsImplClass, methodName, key, validator);
			}
		}
		return rslt;
	}

	public Element getDimensionGroupsMetaInfo() {

		final String methodName = "getDimensionGroupsMetaInfo";
		// The key is constant, so every caller shares one cached metadata element.
		final String key = "";
		Element rslt = (Element) ObjectUniCache.get(dimensionsImplClass == null ? (dimensionsImplClass = classForName("com.melsaro.topaz.tmc.bizobjects.dimensions.DimensionsImpl"))
				: dimensionsImplClass, methodName, key);

		if (rslt == null) {
			try {
				// Each build starts a new document, and every child is created from that owner
				// document, as DOM requires before appendChild.
				rslt = XMLUtil.create_element(XMLUtil.newXMLDocument(), "DimensionGroups");

				Map groups = DimensionsStaticDef.getGroupsDef();

				for (Iterator iterator = groups.values().iterator(); iterator.hasNext();) {
					DimensionsGroup group = (DimensionsGroup) iterator.next();

					// Null map values are skipped rather than producing empty Group elements.
					if (null != group) {
						Element currGroupElement = XMLUtil
								.create_element(rslt.getOwnerDocument(), "Group");

						currGroupElement.setAttribute("id", String.valueOf(group.getGroupID()));
						// String.valueOf turns a null group name into the text "null".
						currGroupElement.setAttribute("groupName", String.valueOf(group
								.getGroupName()));

						DimensionDefInfo[] groupDimensions = group.getDimensions();

						for (int i = 0; i < groupDimensions.length; i++) {
							DimensionDefInfo currDimension = groupDimensions[i];
							Element currDimensionsElement = XMLUtil
									.create_element(rslt.getOwnerDocument(), "Dimension");
							currDimensionsElement.setAttribute("id", currDimension.getDimensionID().toString());
							currDimensionsElement
									.setAttribute("name", currDimension.getDimensionName());
							currGroupElement.appendChild(currDimensionsElement);
						}

						rslt.appendChild(currGroupElement);
					}
				}
				// Stored without a validator because the result does not depend on a profile; if
				// an exception is thrown earlier, the partly built element is returned but not
				// cached.
				ObjectUniCache.put(rslt, Integer.MAX_VALUE, dimensionsImplClass == null ? (dimensionsImplClass = classForName("com.melsaro.topaz.tmc.bizobjects.dimensions.DimensionsImpl"))
						: dimensionsImplClass, methodName, key);
			} catch (Exception e) {
				_logger.error("Can't read dimension groups list.", e);
			}
		}
		return rslt;
	}

	public Element getDimensionsMetaInfo() {
		final String methodName = "getDimensionsMetaInfo";
		final String key = "";
		Element rslt = (Element) ObjectUniCache.get(dimensionsImplClass == null ? (dimensionsImplClass = classForName("com.melsaro.topaz.tmc.bizobjects.dimensions.DimensionsImpl"))
				: dimensionsImplClass, methodName, key);

		if (rslt == null) {
			try {
				// Root is Dimensions with one Dimension child, holding id and name, per defined
				// dimension.
				rslt = XMLUtil.create_element(XMLUtil.newXMLDocument(), DIMENSIONS_ROOT_NAME);

				Map allDimensions = DimensionsStaticDef.getDimensionsDef();

				for (Iterator iterator = allDimensions.values().iterator(); iterator.hasNext();) {
					DimensionDefInfo dimensionInfo = (DimensionDefInfo) iterator.next();
					Element currElement = XMLUtil.create_element(rslt.getOwnerDocument(), DIMENSION_NAME);

					currElement.setAttribute(ATTR_DIMENSION_ID, dimensionInfo.getDimensionID().toString());
					currElement.setAttribute("name", dimensionInfo.getDimensionName());

					rslt.appendChild(currElement);
				}
				ObjectUniCache.put(rslt, Integer.MAX_VALUE, dimensionsImplClass == null ? (dimensionsImplClass = classForName("com.melsaro.topaz.tmc.bizobjects.dimensions.DimensionsImpl"))
						: dimensionsImplClass, methodName, key);
			} catch (Exception e) {
				_logger.error("Can't build full dimensions list.", e);
			}
		}
		return rslt;
	}

	public Map getDimensionNamesMap() {
		// Returns the map from DimensionsStaticDef directly, without building anything here.
		return DimensionsStaticDef.getDimensionIDsMap();
	}

	public Map getGroupNamesMap() {
		return DimensionsStaticDef.getGroupIDsMap();
	}

	/**
	 * Depends on getDimensionGroupsMetaInfo for its input, so the group list is built (or taken
	 * from cache) first.
	 */
	protected int[] getGroupDimensionIDs(int groupID) {
		XPathProcessor xpath = new XPathProcessor();
		Element groupsInfo = getDimensionGroupsMetaInfo();
		String searchPattern = new StringBuffer().append("*[@id=\"").append(groupID).append("\"]/*").toString();
		int[] rslt;

		try {
			NodeList groupDimensions = xpath.selectNodeList(groupsInfo, searchPattern);
			rslt = new int[groupDimensions.getLength()];

			for (int i = 0; i < groupDimensions.getLength(); i++) {
				// Each Dimension id attribute is parsed as an int; a non-numeric value throws and
				// falls into the catch below.
				rslt[i] = Integer.parseInt(((Element) (groupDimensions.item(i))).getAttribute(ATTR_DIMENSION_ID));
			}
		} catch (Exception e) {
			Object[] items = new Object[] { new Integer(groupID), getGroupName(groupID) };
			String errorMsg = MessageFormat.format("Can't read dimensions list for group {0}:'{1}'", items);

			_logger.error(errorMsg, e);
			// Any failure is logged and turned into an empty array, so callers get no ids instead
			// of an exception.
			rslt = new int[0];
		}
		return rslt;
	}

	/**
	 * Return all dimension IDs;
	 * 
	 */
	protected int[] getAllDimensionIDs() {
		// Map keys must be Integer objects; any other key type fails the cast below with
		// ClassCastException.
		Map dims = DimensionsStaticDef.getDimensionsDef();
		int arrIDs[] = new int[dims.size()];
		int idx = 0;
		// idx advances in the loop header, so each key fills the next slot of the array sized to
		// the map.
		for (Iterator iterator = dims.keySet().iterator(); iterator.hasNext(); idx++) {
			arrIDs[idx] = ((Integer) iterator.next()).intValue();
		}
		return arrIDs;
	}

	public Element getDimensionsForGroupMetaInfo(int groupID) {

		throw new UnsupportedOperationException("Method getDimensionsForGroupMetaInfo() not yet implemented.");
	}

	public String getGroupName(int groupID) {
		return DimensionsStaticDef.getGroupName(groupID);
	}

	//Factory method
	private DimensionResultElementDefaultBuilder _getDefaultXMLBuilder(int profileID) {
		// A new builder is made per call and tied to the given profile id.
		return new DimensionResultElementDefaultBuilder(profileID);
	}

	/**
	 * Unlike getDimensions, SQL and unsupported-dimension failures propagate to the caller instead
	 * of being logged.
	 */
	public void getDbDimensions(final int[] dimensionIDs, final DbContext profileDbCtx,
			final DbDimensionResultBuilder dbBuilder) throws SQLException, NotSupportedDimensionException {
		DimensionsStaticDef.getDbDimensions(dimensionIDs, profileDbCtx, dbBuilder);
	}

	/**
	 * Holds one dimension's definition, read from a DOM node, and loads that dimension's id/name
	 * rows for a profile into a Dimension element with Item children.
	 */
	private class Dimension {

		/**
		 * XML Dom definition manager attribute
		 */
		private static final String ATTRIB_TABLE = "table";

		/**
		 * XML Dom definition manager attribute
		 */
		private static final String ATTRIB_ID_FIELD = "id_field";

		/**
		 * XML Dom definition manager attribute
		 */
		private static final String ATTRIB_NAME_FIELD = "name_field";

		/**
		 * XML Dom definition manager attribute
		 */
		private static final String ATTRIB_MANAGEMENT = "management";

		/**
		 * XML Dom definition manager attribute
		 */
		private static final String ATTRIB_PROFILE_ID_FIELD = "profile_id_field";

		/**
		 * XML Dom definition manager attribute value
		 */
		private static final String ATTRIB_VALUE_MANAGEMENT_YES = "yes";

		/**
		 * The database tables session-id field name.
		 */
		private static final String SESSION_ID_DB_FIELD = "SESSION_ID";

		/**
		 * XML Dom definition manager's attribute.
		 */
		private static final String ATTRIB_ID = "id";

		/**
		 * XML Dom definition manager's attribute.
		 */
		private static final String ATTRIB_NAME = "name";

		private DbContext _dbCtx = null;

		private int _profileID = 0;

		private int _id = 0;

		private String _name = "";

		private String _table = "";

		private String _idField = "";

		private String _nameField = "";

		private boolean _isFromManagementDB = false;

		private String _profileIdFilterFieldName = "";
		/**
		 * Built from name, profile id and the management flag, e.g. name Region, profile 12,
		 * management yes gives "Region121".
		 */
		private String _cacheKey = "";

		public Dimension(Node dimensionInfo, int profileID, DbContext dbCtx) {

			_dbCtx = dbCtx;
			_profileID = profileID;
			NamedNodeMap attributes = dimensionInfo.getAttributes();

			// A missing id attribute gives an empty string, which Integer.parseInt rejects with
			// NumberFormatException.
			_id = Integer.parseInt(getAttrib(attributes, ATTRIB_ID));
			_name = getAttrib(attributes, ATTRIB_NAME);
			_table = getAttrib(attributes, ATTRIB_TABLE);
			_idField = getAttrib(attributes, ATTRIB_ID_FIELD);
			_nameField = getAttrib(attributes, ATTRIB_NAME_FIELD);
			// Only the value yes, in any letter case, marks a management-database dimension; a
			// missing attribute counts as not.
			_isFromManagementDB = getAttrib(attributes, ATTRIB_MANAGEMENT).equalsIgnoreCase(ATTRIB_VALUE_MANAGEMENT_YES);
			_profileIdFilterFieldName = getAttrib(attributes, ATTRIB_PROFILE_ID_FIELD);

			_cacheKey = new StringBuffer().append(_name).append(_profileID)
					.append(_isFromManagementDB ? "1" : "0").toString();
		}

		/**
		 * Returns an empty string for a missing attribute so the constructor can call string
		 * methods without null checks.
		 */
		private String getAttrib(NamedNodeMap attributes, String name) {
			Node node = attributes.getNamedItem(name);

			if (node == null) {
				return "";
			}
			return node.getNodeValue();
		}

		/**
		 * Caches under the method name getDimension, separately from the getDimensions entry that
		 * the overload below keeps under the same key.
		 */
		public Node getDimension() {
			final String methodName = "getDimension";
			Node rslt = (Node) ObjectUniCache.get(dimensionsImplClass == null ? (dimensionsImplClass = classForName("com.melsaro.topaz.tmc.bizobjects.dimensions.DimensionsImpl"))
					: dimensionsImplClass, methodName, _cacheKey);

			if (rslt == null) {
				Document dom = XMLUtil.newXMLDocument();

				if (dom != null) {
					Element root = XMLUtil.create_element(dom, DIMENSIONS_ROOT_NAME);
					dom.appendChild(root);
					Validator validator = new ProfileCounterValidator(_profileID);

					// The root only supplies the owner document; the returned element is created
					// in that document but not appended to root.
					rslt = getDimension(root);
					if (rslt != null) {
						ObjectUniCache.put(rslt, Integer.MAX_VALUE, dimensionsImplClass == null ? (dimensionsImplClass = classForName("com.melsaro.topaz.tmc.bizobjects.dimensions.DimensionsImpl"))
								: dimensionsImplClass, methodName, _cacheKey, validator);
					}
				} else {
					rslt = null;
				}
			}
			return rslt;
		}

		public Node getDimension(Element dom) {
			final String methodName = "getDimensions";
			Element rslt = (Element) ObjectUniCache.get(dimensionsImplClass == null ? (dimensionsImplClass = classForName("com.melsaro.topaz.tmc.bizobjects.dimensions.DimensionsImpl"))
					: dimensionsImplClass, methodName, _cacheKey);

			if (rslt == null) {
				ProfileCounterValidator validator = new ProfileCounterValidator(_profileID);

				SelectQuery query = DatabaseQueryFactory.createSelect(_dbCtx.getDbType());

				query.addTable(_table);
				query.addField(_idField);
				query.addField(_nameField);
				// The profile filter, table field equal to the profile id, is added only when the
				// definition names a profile id field.
				if (_profileIdFilterFieldName != null && _profileIdFilterFieldName.length() > 0) {
					query.addCondition(_profileIdFilterFieldName,_table,Condition.EQ , new Integer(_profileID).longValue());
				}

				DbContext dbContext;
				// Management dimensions are read through the management database context instead
				// of the profile's.
				if (_isFromManagementDB) {
					dbContext = TMCUtil.getManagementDbContext();
				} else {
					dbContext = _dbCtx;
				}

				rslt = XMLUtil.create_element(dom.getOwnerDocument(), DIMENSION_NAME);

				rslt.setAttribute(ATTRIB_ID, Integer.toString(_id));
				rslt.setAttribute(ATTRIB_NAME, _name);

				QueryExecutor exec = QueryExecutorFactory.create(dbContext, query);
				try {
					ResultSet rs = exec.executeAndGetResultSet();

					// Each row becomes an Item element carrying the id column as an integer and
					// the name column as text.
					while (rs.next()) {
						Element newItem = XMLUtil.create_element(dom.getOwnerDocument(), ITEM_NAME);
						newItem.setAttribute(ATTRIB_ID, Integer.toString(rs.getInt(_idField)));
						newItem.setAttribute(ATTRIB_NAME, rs.getString(_nameField));
						rslt.appendChild(newItem);
					}
					rs.close();
				} catch (SQLException e) {
					// After a SQL error the element holds whatever items were read so far, and it
					// is still cached and returned below.
					_logger.error("Error reading dimension item.", e);
				} finally {
					// The executor is recycled in finally, so it is released whether the query
					// succeeds or fails.
					DSUtil.recycle(exec);
				}
				query.recycle();

				ObjectUniCache.put(rslt, Integer.MAX_VALUE, dimensionsImplClass == null ? (dimensionsImplClass = classForName("com.melsaro.topaz.tmc.bizobjects.dimensions.DimensionsImpl"))
						: dimensionsImplClass, methodName, _cacheKey, validator);
			}
			return rslt;
		}
	}

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError so this can be called
	 * inside field initializers and expressions.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Filled lazily by the null checks in the expressions above, then reused as the cache owner
	 * and logger class.
	 */
	static Class dimensionsClass;
	static Class dimensionsImplClass;

}
