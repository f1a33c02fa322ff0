package com.melsaro.topaz.tmc.bizprocess.aims;

import com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQuery;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.XMLUtil;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*
This class is the common base class for the classes implementing the commands used 
in aiMSClient to configure the AIMs TBP using XML.
*/
public abstract class EntityXML extends Entity	
{
	// Base constructors
	public EntityXML()
	{
	}

	public EntityXML(Entity entity)
	{
		super(entity);
	}

	public EntityXML(ProfileTBP profile, String topazVersion, String className) throws AIMsIllegalProfileException
	{
		super(profile, topazVersion, className);
	}

   
	public void setLogCategory(String logName)
	{

		_cat = Log4jCategoryFactory.getInstance(this.getClass().getPackage() + logName);	
	}

	/*********************************************************************
	* Inserts properties of the entity as specified in the XML node 
	 * @param parent The entity node in the XML
	 * @param parentId The new id of the entity we are inserting
	 * @param queryHolder The query holder to use to insert properties
	*********************************************************************/
	protected void insertProperties(Node parent, Integer parentId, QueryHolder queryHolder) throws SQLException, NullPointerException
	{
		// An id of -1 is treated the same as no id, so nothing is inserted for an entity whose
		// insert did not produce a real id.
		if ((parentId != null) && (parentId.intValue() != -1))
		{
			DatabaseQuery insertTemplate = buildInsertUpdatePropTemplate(true);
			if (insertTemplate == null)
			{
				// A null template means this entity type keeps no properties, so any "props"
				// children in the XML are ignored.
				return; // this entity don't have properties
			}
			queryHolder.setQuery(insertTemplate); 

			try
			{
				for(Node child = parent.getFirstChild(); child != null; child = child.getNextSibling())
				{
					String childName = child.getNodeName();
					if (childName.equals("props"))
					{
						// Every child of every "props" element is passed on as a property. Several
						// "props" blocks under one entity are all inserted.
						for(Node prop = child.getFirstChild(); prop != null; prop = prop.getNextSibling())
							PropertiesHelper.insertUpdateProperty(prop, parentId, new Integer(_sessionId), queryHolder, true);
					}
				}
			}
			catch (SQLException se)
			{
				_cat.error("insertProperties failed. " + se.getMessage(), se);
				throw se;
			}
			catch (NullPointerException ne)
			{
				_cat.error("insertProperties failed. Parent ID=" + parentId.toString(), ne);
				throw ne;
			}
			finally
			{
				// The template is recycled even when a property insert fails, and the exception is
				// still rethrown to the caller.
				insertTemplate.recycle();
			}
		}
	}

	/**
	 * Run over the XML nodes (TMCs at the time of writing) and load all their IDs into an array
	 * @param root - The operation element
	 * @return A vector con taining the IDs
	 */
	public Vector getEntityIdsFromXML(Element root)
	{
		Vector ids = new Vector();

		// Every direct child of root must be an Element, because each sibling is cast without a
		// type check.
		Element currNode = (Element)root.getFirstChild();
		while(currNode != null)
		{
			String idStr = currNode.getAttribute("id");
			if (idStr != null)
			{
				NodeList props = currNode.getElementsByTagName("props");
				// Only entities that carry a "props" element are collected, so entities without
				// properties never cause a property load.
				if ((props != null) && (props.getLength() > 0))
				{
					// Integer.decode also accepts hex ("0x1F" gives 31) and negative values
					// ("-5"). A malformed id throws NumberFormatException to the caller.
					ids.add(Integer.decode(idStr));
				}
			}
			
			currNode = (Element)currNode.getNextSibling();
		}
		return ids;
	}

	/**
	 * Load the properties of enteties specified in the XML that has properties
	 * @param root the entity list in the XML
	 * @return the loaded properties, or null if there are none to load
	 */
	public Hashtable loadPropertiesForUpdate(Element root) throws SQLException
	{
		Vector ids = getEntityIdsFromXML(root);
		// An empty id list returns null rather than an empty table, so callers must null-check.
		if (ids.size() == 0) return null;

		QueryHolder allProps = getAllPropsQuery();
		if (allProps == null) // this entity doesn't have any properties
		{
			return null;
		}
		// The result is keyed by entity id, and each value is a table keyed by property name.
		// updateFromXML relies on this shape.
		return 	PropertiesHelper.loadPropertiesForUpdate(allProps, getAllPropsQueryIDField(), ids);
	}

	/**
	 * This function gets a pointer to a TMC node in the xml and all its props from the db (specified by entityId)
	 * and insert, update or delete as needed.
	 * The input parameter "properties" is used as follows:
	 * 		if it is NULL we will insert all properties
	 * 		if it is not null we will first check to see if the current property is already in the db:
	 * 			yes: update the db with new value
	 * 			no: insert new property
	 * we will go over the props in the db that weren't modified and delete them if they aren't in the xml.
	 * 
	 * @param queryHolder - query holder for the update
	 * @param root - the entity XML node
	 * @param entityId - the entity ID
	 * @param properties - a hashtable of name/value hashtable 
	 * @throws SQLException
	 */
	public void updateProperties(QueryHolder queryHolder, Element root, Integer entityId, Hashtable properties) throws SQLException
	{
		// getElementsByTagName searches the whole subtree, but only the first match is processed
		// below.
		NodeList props = root.getElementsByTagName("props"); //get properties
		if ((props != null) && (props.getLength() > 0))
		{
			DatabaseQuery insertTemplate = buildInsertUpdatePropTemplate(true);
			DatabaseQuery updateTemplate = buildInsertUpdatePropTemplate(false);

			try
			{
				// Each child of the first "props" element must be an Element, because every
				// sibling is cast.
				Element currNode = (Element)props.item(0).getFirstChild();
				while(currNode != null)
				{
					String propName = currNode.getAttribute("name");
					if (propName != null)
					{
						Hashtable data = null;
						if (properties != null)
						{
							data = (Hashtable)properties.get(propName);
						}
						// A name with no existing row is inserted. A name with an existing row is
						// updated and then removed from the table, so only database properties
						// absent from the XML are left in it.
						if (data == null) // insert new prop
						{
							queryHolder.setQuery(insertTemplate); 
							PropertiesHelper.insertUpdateProperty(currNode, entityId, new Integer(_sessionId), queryHolder, true);
						}
						else // update prop 
						{
							queryHolder.setQuery(updateTemplate); 
							PropertiesHelper.insertUpdateProperty(currNode, entityId, new Integer(_sessionId), queryHolder, false);
							if (properties != null)
							{
								properties.remove(propName); // remove the prop we worked with from the list of existing props
							}
						}
					}
					currNode = (Element)currNode.getNextSibling();
				}
			}
			catch (SQLException se)
			{
				_cat.error("in updateProperties: entityId=" + entityId + " root=" + XMLUtil.getXMLString(root) + " properties=" + properties + " got error:" + se.getMessage());
				throw se;
			}
			finally
			{
				insertTemplate.recycle();
				updateTemplate.recycle();
			}
			//the properties which are still in "properties" hashname do not appear in the xml. We should delete them from the db
			if (properties != null)
			{
				// Deletion runs only after every XML property has been handled, and only when a
				// "props" element exists. An entity without "props" keeps its stored properties
				// unchanged.
				deleteProperties(properties,queryHolder,entityId);
			}
		}
	}

	/**
	 * delete the properties from the hashtable of properties - this is one way of deleting a huge number of properties
	 * which are not in the xml
	 * @param propList Properties to remove
	 * @param queryHolder The query holder to do the delete 
	 * @param entityId
	 * @throws SQLException
	 */
	private void deleteProperties(Hashtable propList, QueryHolder queryHolder, Integer entityId) throws SQLException
	{
		// An empty table issues no delete query.
		if (!propList.isEmpty())
		{
			Vector names = new Vector();
			Enumeration enumeration = propList.keys(); 
			while(enumeration.hasMoreElements())
			{
				names.add(enumeration.nextElement());
			}
			DeleteQuery delete = buildDeletePropsByNames(names);

			Vector params = new Vector();
			// The parameter positions must follow the delete query's order: the first slot stays
			// null, then the entity id, then the session id.
			params.add(null);
			params.add(entityId);
			params.add(new Integer(_sessionId));

			queryHolder.setQuery(delete);
			queryHolder.execute(params);
			// The delete query is recycled only when execute returns normally.
			delete.recycle();	
		}
	}
	
	public void resultToXML(Hashtable resultHash, Element resultsXML)
	{
		Enumeration enumeration = resultHash.keys();
		while(enumeration.hasMoreElements())
		{
			String key = (String)enumeration.nextElement();
			Element tag = XMLHelper.addTagNode(resultsXML, "res");
			tag.setAttribute("ref_id", key);
			// An Integer value is a new id and becomes the "id" attribute. A String value becomes
			// the "err" attribute. Values of any other type still produce a "res" tag carrying
			// only "ref_id".
			Object id = resultHash.get(key);
			if (id instanceof Integer)
			{
				tag.setAttribute("id", ((Integer)id).toString());
			}
			else if (id instanceof String)
			{
				tag.setAttribute("err", (String)id);
			}
		}
	}

	public static final int OP_ADD = 0;
	public static final int OP_UPDATE = 1;
	public static final int OP_REMOVE = 2;

	/**
	 * Calculate the operation represented by the parameter
	 * @param opElem - The operation requested
	 * @return The operation (add, update, ...) represented as an integer 
	 */
	public int getOp(Element opElem)
	{
		String opName = opElem.getNodeName();
		if (opName.compareToIgnoreCase("add") == 0)
		{
			return OP_ADD;
		}
		else if (opName.compareToIgnoreCase("update") == 0)
		{
			return OP_UPDATE;
		} 
		else if (opName.compareToIgnoreCase("remove") == 0)
		{
			return OP_REMOVE;
		} 

		// Names are matched case-insensitively, so "ADD" and "Add" both give OP_ADD. Any other
		// name gives -1.
		return -1;
	}

	/**
	 * Update settings specified by the XML received. Call the right function to do the work depending on the operation
	 * specified in the XML
	 * @param updateSessionId key of the session
	 * @param root node of the object we will update 
	 * @param resultsXML result of the operation
	 * @return the result XML
	 */
	public Element updateSettings(String updateSessionId, Element root, Element resultsXML)
	{
		Node operation;
		for(operation = root.getFirstChild(); operation != null; operation = operation.getNextSibling())
		{
			// Every child of root must be an Element, because the cast happens before the name is
			// checked.
			int opType = getOp((Element)operation);
			switch(opType)
			{
				case OP_ADD:
					{
						Hashtable resultHash = insertFromXML(updateSessionId, (Element)operation);
						Element addTag = XMLHelper.addTagNode(resultsXML, "add");
						resultToXML(resultHash, addTag);
						break;
					}
				case OP_UPDATE:
					{
						Hashtable updateHash = updateFromXML(updateSessionId, (Element)operation);
						Element updateTag = XMLHelper.addTagNode(resultsXML, "update");
						resultToXML(updateHash, updateTag);
						break;
					}
				case OP_REMOVE:
					{
						Hashtable removeHash = removeFromXML(updateSessionId, (Element)operation);
						Element removeTag = XMLHelper.addTagNode(resultsXML, "remove");
						resultToXML(removeHash, removeTag);
						break;
					}
				default:
					break;
			}

			// update the profile counter for the instance of this client
			try
			{
				// The counter is bumped once per operation element, including unrecognised ones. A
				// RemoteException here is only logged and does not stop the remaining operations.
				_profile.setProfileCounter(1);
			}
			catch (RemoteException e)
			{
				_cat.error("Failed to update profile counter for profile " + Integer.toString(_sessionId), e);
			}

		}
		return resultsXML;
	}
	
	/**
	 * Insert new objects into the database. The list of the objects to insert is a list of TMCs.
	 * This function iterates on the list over each TMC and inserts it into the database.
	 * After inserting an object we will write the actual ID into "results", with the string from the XML as a key,
	 * in order to be able to return it to the client. If we fail to insert one object, we must continue.
	 * We push in "results" the error as a string
	 * 
	 * @param updateSessionId 
	 * @param root = the list of objects to insert
	 * @return Hashtable of new IDs and error strings by reference id
	 */
	public Hashtable insertFromXML(String updateSessionId, Element root)
	{
		if( _cat.isDebugEnabled() )
			_cat.debug("starting function insertFromXML root:"+XMLUtil.getXMLString(root));

		Hashtable results = new Hashtable();
		// The context is fetched once, shared by all entities in this list, and stored back after
		// the loop.
		Object insertContextObj = getPostInsertContext(updateSessionId);	//gets the context of the operation

		QueryHolder queryHolder = new QueryHolder(this);	// an object that holds our DB query

		Node currNode = root.getFirstChild();
		while(currNode != null)		//iterates over the objects (TMCs) 
		{
			// params starts with the XML id string. buildQueryFromXML appends the remaining values
			// in the order its query expects.
			Vector params = new Vector(10);
			Integer entityId = null;
			String idStr = null;
			InsertQuery insertQuery = null;
			SelectQuery selectQuery = null;
			NamedNodeMap attrs = currNode.getAttributes();
			try
			{ 
				idStr = XMLHelper.getStringAttr(attrs, "id", true);
				entityId = Integer.decode(idStr);
				params.add(idStr);

				//build insert query from the XML
				insertQuery = (InsertQuery)buildQueryFromXML(updateSessionId, params, currNode, attrs, idStr, true);

				// Each entity gets its own transaction covering the row, its properties and the
				// post-insert action. A failure rolls back only that entity, and the loop moves on
				// to the next.
				queryHolder.startTransaction();
				// The decoded XML id is replaced by the id the database generates. That generated
				// id is what results reports for the XML id.
				entityId = queryHolder.insertAndRetrieveId(insertQuery, params);
				insertProperties((Element)currNode, entityId, queryHolder);
				doPostInsertAction(insertContextObj, entityId, (Element)currNode, queryHolder);
				queryHolder.commitTransaction();
			}
			catch(Exception e)  //in case of failure insert the Errorstring into results
			{
				// A node whose "id" attribute could not be read leaves no entry in results.
				if (idStr != null)
				{
					results.put(idStr, "Failed to insert " + idStr + " Error: " + e.getMessage());
				}

				queryHolder.rollbackTransaction();
				currNode = currNode.getNextSibling();
				continue;
			}
			finally
			{
				//recycle the query whether or not the insert succeeded
				if (insertQuery != null)
				{
					insertQuery.recycle();
				}
			}

			//If inserted Successfully: put the unique string (from XML) and the object's new ID into results
			if (idStr != null)
			{
				results.put(idStr, entityId);
			}

			currNode = currNode.getNextSibling();
		}

		setPostInsertContext(updateSessionId, insertContextObj);
		// Failed entries hold String messages, so the cache receives both new ids and error
		// strings.
		cacheResults(updateSessionId, results);	//puts into the cache the new objects relations
		queryHolder.recycle();

		_cat.error("Results of adding new " + this.getClass().getName() + " are:" + results.toString());
		return results;
	}

	public Hashtable removeFromXML(String updateSessionId, Element root)
	{

		if( _cat.isDebugEnabled() )
			_cat.debug("starting function removeFromXML root:"+XMLUtil.getXMLString(root));

		Hashtable results = new Hashtable();
		Node currNode = root.getFirstChild();
		Integer entityId = null;

		// iterate on the list of objects to remove

		while(currNode != null)
		{
			String idStr = ((Element)currNode).getAttribute("id");
			// The decode runs outside the try, so a malformed id is not recorded per entity but
			// propagates out of this method.
			entityId = Integer.decode(idStr);

			try
			{
				// Each removal is independent. One failure is recorded, and the remaining ids are
				// still processed.
				removeFromXML(entityId);
			}
			catch(Exception e)  //in case of failure insert the Error string into results
			{
				if (idStr != null)
				{
					results.put(idStr, "Failed to delete " + entityId + " Error: " + e.getMessage());
				}
				currNode = currNode.getNextSibling();
				continue;
			}

			//If Deleted Successfully: put the deletion result into results
			if (entityId != null)
			{
				results.put(idStr, "success");
			}

			currNode = currNode.getNextSibling();
		}


		_cat.error("Results of removing " + this.getClass().getName() + " are:" + results.toString());

		return results;
	}

	/**
	 * Update objects defined in the XML together with their properties.
	 * Property changes are translated into Insert / UpdateProperty / DeleteProperty.
	 * 
	 * @param updateSessionId 
	 * @param root
	 * @return Hashtable of results and error strings by reference id
	 */
	public Hashtable updateFromXML(String updateSessionId, Element root)
	{
		if( _cat.isDebugEnabled() )
			_cat.debug("starting function updateFromXML root:"+XMLUtil.getXMLString(root));

		Hashtable results = new Hashtable();
		Hashtable properties = null;
		try
		{
			// Properties for all entities in this list are loaded in one pass before any update.
			// If that load fails, nothing is updated and the error is reported under the single
			// key "all".
			properties =  loadPropertiesForUpdate(root);		// Get the properties of the requested entity
		}
		catch (SQLException se)
		{
			results.put("all", se.getMessage());
			return results;
		}
		Object updateContextObj = getPostUpdateContext(updateSessionId);	// gets the context of the operation


		QueryHolder queryHolder = new QueryHolder(this);	// an object that holds the DB executed query

		Node currNode = root.getFirstChild();
		while(currNode != null)		//iterates over all the entities to update
		{
			Vector params = new Vector(10);
			Integer entityId = null;
			String idStr = null;
			NamedNodeMap attrs = currNode.getAttributes();
			UpdateQuery query = null;
			try
			{
				idStr = XMLHelper.getStringAttr(attrs, "id", true);
				entityId = Integer.decode(idStr);
				params.add(idStr);

				//build update query from the XML
				query = (UpdateQuery)buildQueryFromXML(updateSessionId, params, currNode, attrs, idStr, false);
				// The entity id and then the session id are appended after the values collected
				// from the XML, so they fill the last two parameters of the update query.
				params.add(entityId);
				params.add(new Integer(_sessionId));

				queryHolder.startTransaction();
				queryHolder.setQuery(query);
				queryHolder.execute(params);

				Hashtable currProps = null;
				if (properties != null)
				{
					// The lookup uses the decoded Integer id, matching how loadPropertiesForUpdate
					// keys its table. A null result makes updateProperties insert every property.
					currProps = (Hashtable)properties.get(entityId);	// retrieves the entity's properties from the properties hashtable
				}
				updateProperties(queryHolder, (Element)currNode, entityId, currProps);
				doPostUpdateAction(updateContextObj, entityId, (Element)currNode, queryHolder);

				queryHolder.commitTransaction();

				query.recycle(); //recycle the query
			}
			catch(Exception e)  //in case of failure insert the Error string into results
			{
				if (idStr != null)
				{
					results.put(idStr, "Failed to update " + idStr + " Error: " + e.getMessage());
				}
				if (query!=null)
				{
					query.recycle(); //recycle the query
				}
				// The rollback undoes the entity update and any property changes made for this
				// entity in the same transaction.
				queryHolder.rollbackTransaction();

				currNode = currNode.getNextSibling();
				continue;
			}

			// The context is saved after each successful entity rather than once at the end.
			setPostUpdateContext(updateSessionId, updateContextObj);
			if (idStr != null)
			{
				results.put(idStr, "success");
			}
			currNode = currNode.getNextSibling();
		}

		queryHolder.recycle(); //recycle the queryHolder
		_cat.error("Results of updating " + this.getClass().getName() + " are:" + results.toString());
		return results;
	}
	public Hashtable translateUpdateXMLToTopaz35(Element XMLToTranslate, Element translatedXML, Object context)
	{
		Element currElement = nextElement(XMLToTranslate.getFirstChild());
		Hashtable namesToIds = null;
		while(currElement != null)
		{
			int opType = getOp(currElement);
			switch(opType)
			{
				case OP_ADD:
					{
						Element addElem = XMLHelper.addTagNode(translatedXML, "add");
						// Only the table from the last "add" operation is returned. The result is
						// null when there is none, and always null unless a subclass overrides the
						// subtree translation.
						namesToIds = translateAddUpdateSubtreeToTopaz3x(currElement, addElem, context);
						break;
					}
				case OP_UPDATE:
					{
						Element updateElem = XMLHelper.addTagNode(translatedXML, "update");
						translateAddUpdateSubtreeToTopaz3x(currElement, updateElem, context);
						break;
					}
				case OP_REMOVE:
					{
						Element removeElem = XMLHelper.addTagNode(translatedXML, "remove");
						translateRemoveSubTreeToTopaz3x(currElement, removeElem, context);
						break;
					}
			}
			currElement = nextElement(currElement.getNextSibling());
		}

		return namesToIds;
	}
	
	/**
	 * By default nothing is translated. Subclasses that support translation override this.
	 */
	protected Hashtable translateAddUpdateSubtreeToTopaz3x(Element XMLToTranslate, Element translatedXML, Object context)
	{
		return null;
	}

	private void translateRemoveSubTreeToTopaz3x(Element XMLToTranslate, Element translatedXML, Object context)
	{
		Element currItem = nextElement(XMLToTranslate.getFirstChild());
		while (currItem!=null)
		{
			Element newItem = XMLHelper.addTagNode(translatedXML, "id");
			// The id is read from the item's first child text node. An item with no children
			// throws NullPointerException.
			String idStr = currItem.getFirstChild().getNodeValue(); // aims id is the child element, represented by it's child text (node value)where we got the id
			newItem.setAttribute("id",idStr); // In TBE we insert the id as an attribute - this is what TBE expects
			currItem = nextElement(currItem.getNextSibling());
		}
	}

	/**
	 * Returns node itself or its first following sibling that is an element, so text and comment
	 * nodes between elements are skipped; null when there is none.
	 */
	protected static Element nextElement(Node node)
	{
		while (node != null && node.getNodeType() != Node.ELEMENT_NODE)
			node = node.getNextSibling();
		return (Element)node;
	}

	/**
	 * Returns e itself when it is an SQLException, otherwise a new SQLException with message msg
	 * and e as its cause, so a failed XML build reaches the caller as an SQLException.
	 */
	protected static SQLException toSQLException(String msg, Exception e)
	{
		if (e instanceof SQLException)
			return (SQLException) e;
		SQLException se = new SQLException(msg);
		se.initCause(e);
		return se;
	}


	/************************************************************
	 * Obtains TbeTargetId from the attributes or the cache      *
	 ***********************************************************/
	protected Integer getTargetId(String updateSessionId, NamedNodeMap attrs) throws NoSuchFieldException
	{
		Integer targetId = null;
		targetId = XMLHelper.getIntegerAttr(attrs, "targetid", false);
		// With no "targetid" attribute, the id is resolved from the cache through the "target_ref"
		// attribute.
		if( targetId == null ){
			// There is no target id attribute - use cache
			Target target = new Target(this);
			targetId = target.Cache.getTargetIdByCacheId(updateSessionId, attrs, "target_ref");
		}
		else if( targetId.intValue() < 0 ){
			// Targetid is cache id
			Target target = new Target(this);
			targetId = target.Cache.getTargetIdByCacheId(updateSessionId, targetId.toString());
		}
		// A null id, or a negative one left after the cache lookup, is rejected, so callers only
		// ever get a non-negative id.
		if (targetId==null || targetId.intValue() < 0 ){
			// ERROR did not find target for the object - can not create connection
			throw new NoSuchFieldException("Could not find target of target "+targetId );
		}
		return targetId;
	}	

	/************************************************************
	 * Obtains TbeConnId from cache using TbeTargetId            *
	 ***********************************************************/
	protected Integer getConnId(String updateSessionId, Integer targetId, Integer monitorId, NamedNodeMap attrs) throws NoSuchFieldException
	{
		Integer connId = null;
		connId = XMLHelper.getIntegerAttr(attrs, "connid", false);
		// Any cache failure here is swallowed and treated as "not found", so the fallback below
		// can still apply.
		if( connId == null ){
			AIMsConnection conn = new AIMsConnection(this);
			try {
				connId = conn.Cache.getConnectionIdByCacheId(updateSessionId, attrs, "conn_ref");
			} catch (Exception e) {
				connId = null;
			}
		}
		else if( connId.intValue() < 0 && connId > Integer.MIN_VALUE){
			AIMsConnection conn = new AIMsConnection(this);
			connId = conn.Cache.getConnectionIdByCacheId(updateSessionId, connId.toString());
		}
		if (connId==null || connId.intValue()==Integer.MIN_VALUE)
		{
			// Falls back to the default connection for the target and monitor pair. This requires
			// both to be known, otherwise the exception below is thrown.
			if (targetId!=null && monitorId!=null)
			{
				Target target = new Target(this);
				connId = target.Cache.getDefaultConnId(updateSessionId,targetId,monitorId);
			}
		}
		// A negative id returned by the cache is not rejected here, unlike in getTargetId.
		if (connId==null){
			// ERROR did not find connection for the object
			throw new NoSuchFieldException("Could not find connectionId of target "+targetId+" and monitor "+monitorId);
		}
		return connId;
	}	

	/************************************************************
	 * Obtains TbeSchedId from the attributes or the cache       *
	 ***********************************************************/
	protected Integer getSchedId(String updateSessionId, NamedNodeMap attrs) throws NoSuchFieldException
	{
		Integer schedId = null;
		schedId = XMLHelper.getIntegerAttr(attrs, "schedid", false); 
		if( schedId == null ){
			// There is no sched id attribute - use cache
			Schedule sched = new Schedule(this);
			schedId = sched.Cache.getIdByCacheId(updateSessionId, attrs, "sched_ref");
		}
		else if( schedId.intValue() < 0 ){
			// Schedid is cache id
			Schedule sched = new Schedule(this);
			schedId = sched.Cache.getIdByCacheId(updateSessionId, schedId.toString());
		}
		
		// Unlike the target and connection lookups, this never throws for a missing schedule and
		// may return null or a negative value.
		return schedId;
	}	
	
	private String getCacheIdFromAttrs(NamedNodeMap attrs){
		String cacheIdStr = null;
		// "ref_id" takes precedence, and "id" is read only when "ref_id" is absent. The result is
		// null when both are missing.
		Node attr = attrs.getNamedItem("ref_id");
		if( attr == null ){
			// fall back to the plain id attribute
			attr = attrs.getNamedItem("id");
		}
		if( attr != null ){
			cacheIdStr = attr.getNodeValue();
		}
		return cacheIdStr;
	}

	/**
	 * Function that when overridden in a derived class, is to execute any
	 * actions required after a successfull insert is performed. This function
	 * is called within the transcation context of the insert query performed
	 * @param insertContext - Object that maintains the context inforamtion of this 
	 * 					transaction; to be used during post insert actions
	 * @param entityId - Id of entity just inserted
	 * @param entityNode - Node of entity just inserted
	 * @param queryHolder - Database query holder to carry out post insert actions
	 *					   This is the same query holder used to perform the insert
	 * @return - true if post insert actions executed successfully, otherwise false
	 */
	public abstract boolean doPostInsertAction(Object insertContext, Integer entityId, 
								Node entityNode, QueryHolder queryHolder) throws SQLException;

	/**
	 * Function to return the context specific for a post insert operation. 
	 * @param updateSessionId
	 */
	public abstract Object getPostInsertContext(String updateSessionId);
	public abstract boolean setPostInsertContext(String updateSessionId, Object insertContext);

	public abstract void removeFromXML(Integer entityId) throws SQLException;

	/**
	 * This function builds an SQL INSERT or UPDATE query from the information
	 * giving as parameters. The query may or may not contain the ALL value for
	 * "variable" fields, if the their corresponding value isn't given.
	 * Both the query and the parameter list are returned filled appropirately
	 * @param allp - an output parameter of type "Vector" that the function fills with all the information
	 * 				to be passed into the query to perform the actions intented for this query
	 * @param root  - the measurement in the XML
	 * @param attrs - the attributes in the measurement node
	 * @return - the query on success, null on fail (exception should be thrown!)
	 */
	public abstract DatabaseQuery buildQueryFromXML(String updateSessionId, Vector allp, Node root, NamedNodeMap attrs, String ref_id, boolean isInsert)
			throws NoSuchFieldException;

	/**
	 * Each derived class that needs to update it's cache should implement this function.
	 * @param updateSessionId
	 */
	public abstract Object getPostUpdateContext(String updateSessionId);
	public abstract boolean setPostUpdateContext(String updateSessionId, Object updateContext);


	/**
	 * Function that when overridden in a derived class, is to execute any
	 * actions required after a successfull update is performed. This function
	 * is called within the transaction context of the update query performed
	 * @param updateContext - Object that maintains the context information of this 
	 * 					transaction; to be used during post update actions
	 * @param entityId - Id of entity just updated
	 * @param entityNode - Node of entity just updated
	 * @param queryHolder - Database query holder to carry out post update actions
	 *					   This is the same query holder used to perform the update
	 * @return - true if post update actions executed successfully, otherwise false
	 */
	public abstract boolean doPostUpdateAction(Object updateContext, Integer entityId, Node entityNode, QueryHolder queryHolder) throws SQLException;

	/**
	 *	This function inserts the results of the last transaction into the cache for later use
	 * @param updateSessionId - the current session id
	 * @param result - an hashtable containing the results of the last transaction
	 * 
	 */
	public abstract void cacheResults(String updateSessionId, Hashtable result);
	
	public abstract QueryHolder getAllPropsQuery();

	public abstract Field getAllPropsQueryIDField();

	public abstract DeleteQuery buildDeletePropsByNames(java.util.Vector names);

	public abstract DatabaseQuery buildInsertUpdatePropTemplate(boolean isInsert);
}
