/*
 * Holds an ordered list of DBObject rows from one table, plus an index from integer key to row,
 * and keeps both in step with the database and with XML. readTable builds a SELECT from the row
 * class's field names and the caller's conditions, then loadFromResultSet turns each result row
 * into a new instance of the named class. Each row carries a change flag. SaveTable runs one
 * UPDATE, INSERT or DELETE per flagged row, while saveBatchTable queues the same kinds of
 * statement on one JDBC batch. The table and class names set by readTable or by XML loading must
 * be present before createNew or a save is used.
 */
package com.melsaro.topaz.tmc.bizobjects.dbobjects;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionGroup;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.Join;
import com.melsaro.topaz.tmc.datastore.sql.OrderByClause;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.Table;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Category;
import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DBVector implements IXmlStorable, Serializable{

	/**
	 * Cached Class object, filled in by whichever static initializer below runs first; by
	 * declaration order CAT's initializer runs first, so logger's finds it already set.
	 */
	static Class dbVectorClass;

	protected static Category CAT = Category.getInstance(dbVectorClass == null ? (dbVectorClass = classForName("com.melsaro.topaz.tmc.bizobjects.dbobjects.DBVector")).getName() : dbVectorClass
			.getName());
	protected static Log logger = LogFactory.getEasyLog(dbVectorClass == null ? (dbVectorClass = classForName("com.melsaro.topaz.tmc.bizobjects.dbobjects.DBVector")).getName() : dbVectorClass
			.getName());
	
	static final String XML_TAG = "DBVector";
	/**
	 * Table used by every generated statement; set by readTable or doGetFromXml.
	 */
	protected String m_sTableName;
	/**
	 * Fully qualified DBObject subclass, instantiated for each loaded or created row.
	 */
	protected String m_sClassName;
    /**
     * Rows in load order, or in the order set by sort; unsaved new rows and rows flagged for
     * deletion stay here until a save removes them.
     */
    protected Vector m_objects;
    /**
     * Maps an Integer key to its row; rows that have no key yet, such as those from createNew, are
     * absent until an insert assigns one.
     */
    private Hashtable m_objectsById;
    /**
     * Supplies the database type for query generation and the connection source for executors.
     */
    private DbContext m_dbContextMgmt = null;
    private static final String XML_TABLE_NAME = "table_name";
    private static final String XML_CLASS_NAME = "class_name";
	

	public static final String CLASS_NAME = "com.melsaro.topaz.tmc.bizobjects.DBObjects.DBVector";


	/**
	 * Starts empty with the management database context; the table and class names stay null until
	 * readTable or XML loading sets them.
	 */
	public DBVector() 
	{
		m_dbContextMgmt = TMCUtil.getManagementDbContext();
        m_objects = new Vector();    
        m_objectsById = new Hashtable();
    }
	
	/**
	 * Must be called before readTable or a save for those calls to use this context.
	 */
	public void setDBContext(DbContext cont)
	{
		m_dbContextMgmt = cont;
	}

	/**
	 * Expects column 1 to hold the integer key and the other columns to be named data columns;
	 * each column's JDBC type picks the Java wrapper stored on the row. A null column value is
	 * skipped, so that member is absent rather than stored as null.
	 */
	private  void loadFromResultSet(ResultSet rs, Connection con) throws SQLException 
	{
		if (rs == null)
			return;
        ResultSetMetaData rsmd = rs.getMetaData();
        int iColumnsCount = rsmd.getColumnCount();
        int i;
        try
        {
	        while (rs.next())
	        {
	            int objId = rs.getInt(1);
	            // Requires m_sClassName to name a DBObject subclass with a public no-argument
	            // constructor; otherwise the reflection exceptions below surface as SQLException.
	            DBObject obj = (DBObject)Class.forName(m_sClassName).newInstance();
	            
	            obj.addDataMember(obj.getKeyName(), new Integer(objId));
	            obj.setParent(this);

	            // Starts at 2 because column 1 was already consumed as the key.
	            for (i = 2; i <= iColumnsCount; i++)
	            {
	            	Object oCurrObj = rs.getObject(i);
	            	if (oCurrObj == null)
	            		continue;
	            	switch(rsmd.getColumnType(i))
	            	{
	                    // These three negative type codes are read as strings, the same as CHAR
	                    // and VARCHAR.
	                    case -10:
	                    case -9:
	                    case -8:
	                    case Types.CHAR:
	                    case Types.VARCHAR:
	                    {
	                        String s = rs.getString(i);
	                        obj.addDataMember(rsmd.getColumnName(i), s);	                        
	                    }
	                    break;

	                    case Types.BIGINT:
	                    case Types.INTEGER:
	                    {
	                        obj.addDataMember(rsmd.getColumnName(i), new Integer(rs.getInt(i)));
	                    }
	                    break;
	                    
	                    case Types.NUMERIC:
	                    case Types.DECIMAL:
	                    {
	                    	// Zero scale and zero precision are read as a whole Long; any other
	                    	// numeric goes through its string form into a Double, so a
	                    	// DECIMAL(10,2) value of 12.50 becomes 12.5.
	                    	if (rsmd.getScale(i) == 0 && rsmd.getPrecision(i) == 0)
	                    	{
	                            obj.addDataMember(rsmd.getColumnName(i), new Long(rs.getLong(i)));
	                    	}
	                    	else
	                    	{
	                    		Object ov = rs.getObject(i);
	                    		obj.addDataMember(rsmd.getColumnName(i), new Double(ov.toString()));
	                    	}
	                    }
	                    break;
	                    
	                    case Types.DOUBLE:
	                    {
	                        obj.addDataMember(rsmd.getColumnName(i), new Double(rs.getDouble(i)));
	                    }
	                    break;
	                    case Types.DATE:
	                    {
	                        obj.addDataMember(rsmd.getColumnName(i), rs.getDate(i));
	                    }
	                    break;
	                    case Types.BIT:
	                    {
	                        Boolean bool = new Boolean(rs.getBoolean(i));
	                        obj.addDataMember(rsmd.getColumnName(i), bool);
	                    }
	                    break;	                    
	                    case Types.TIMESTAMP:
	                    {
	                    	Timestamp smtmp = (Timestamp)(rs.getObject(i));
	                        obj.addDataMember(rsmd.getColumnName(i), smtmp);	                        
	                    }
	                    break;
	                    default:
	                    {
		                    // Any other type is fetched through DSUtil; a String is stored as is,
		                    // anything else is stored too but logged as unsupported, and a null
		                    // result adds nothing.
		                    Object o = DSUtil.getResultSetColumnObject(rs, i);
		                    if (o != null)
		                    {
		                    	if (o instanceof String)
		                    	{
		                            obj.addDataMember(rsmd.getColumnName(i), (String)o);		                    		
		                    	}
		                    	else
		                    	{
		            				logger.warn("DBVector::loadFromResultSet UNSUPPORTED DB TYPE " + rsmd.getColumnType(i) + " " + o.getClass() +
		            						   " for column " + rsmd.getColumnName(i));  		                    		                    		
		                    		obj.addDataMember(rsmd.getColumnName(i), o);	
		                    	}
		                    }
	                    }
	                    break;	
	                }
	            }
	            
	            // The row is in the list and the index before callOnRead runs, so the hook can
	            // already reach it through its parent.
	            m_objects.addElement(obj);
	            m_objectsById.put(new Integer(objId),obj);
	            obj.callOnRead(con);
	        }
        }
        catch (SQLException jse)
        {
        	logger.error(jse.getMessage(), jse);
        	throw jse;
        }
        catch (ClassNotFoundException cnfe)
        {
        	logger.error(cnfe.getMessage(), cnfe);
        	throw new SQLException(cnfe.getMessage());
        }
        catch (IllegalAccessException iae)
        {
        	logger.error(iae.getMessage(), iae);
        	throw new SQLException(iae.getMessage());
        }
        catch (InstantiationException ie)
        {
        	logger.error(ie.getMessage(), ie);
        	throw new SQLException(ie.getMessage());
        }
        
	}


    /**
     * Uses a connection from the context rather than one from the caller.
     */
    protected void readTable(String sTableName, String sClassName, Vector vConditions) throws SQLExceptionTMC 
    {
    	readTable(sTableName, sClassName, vConditions, null);
    }

    /**
     * vConditions may mix Condition, ConditionGroup, Join and OrderByClause entries; any other
     * kind is ignored. A null connection lets the executor obtain its own.
     */
    protected void readTable(String sTableName, String sClassName, Vector vConditions, Connection con) throws SQLExceptionTMC 
    {
        m_sTableName = sTableName;
        m_sClassName = sClassName;
        // Contents are cleared before the query runs, so a failed read leaves the vector empty
        // instead of holding the old rows.
        m_objects= new Vector();
        m_objectsById = new Hashtable();
       QueryExecutor queryExecutor = null;
	   ResultSet rs = null;
	   
       try
       {
    	   // A throwaway instance, used only for its field names, which become the selected
    	   // columns.
    	   DBObject o = (DBObject)Class.forName(m_sClassName).newInstance();
    	   SelectQuery selectQuery = DatabaseQueryFactory.createSelect(m_dbContextMgmt.getDbType());
    	   boolean bTableAdded = false;
           if (vConditions != null)
           {
              Enumeration e = vConditions.elements();
              Object tmp;
              while (e.hasMoreElements())
              {
                  tmp = e.nextElement();
                  if (tmp instanceof Condition)
                      selectQuery.where().add((Condition)tmp);
                  else if (tmp instanceof ConditionGroup)
                      selectQuery.where().add((ConditionGroup)tmp);
                  else if (tmp instanceof Join)
                  {
                      // A join goes into both FROM and WHERE, and its presence stops the plain
                      // table from being added to FROM, so the join must bring in the table
                      // itself.
                      Join join = (Join)tmp;
                      selectQuery.from().addJoin(join);
                      selectQuery.where().add(join);
                     bTableAdded = true;                    
                  }
                  else if (tmp instanceof OrderByClause)
                      selectQuery.setOrderByClause((OrderByClause)tmp);
              }
           }
    	   Table table = new Table(m_sTableName);
           if (!bTableAdded)
           		selectQuery.from().addTable(table);
           
           Enumeration e = o.getFieldNames().elements();
          
           while (e.hasMoreElements()) 
           {
              // Each selected column is qualified with the base table name.
              selectQuery.addField(new Field((String)e.nextElement(), table, null));
           }
           
        if (logger.isDebugEnabled())
        {
        	StringBuffer sb = new StringBuffer();
        	// The SQL text is only built when debug logging is on.
        	selectQuery.toDB(sb, m_dbContextMgmt.getDbType());
        	logger.debug(sb);
        }
 
        if (con == null)
        	queryExecutor = QueryExecutorFactory.create(m_dbContextMgmt);
        else
        	queryExecutor = QueryExecutorFactory.create(m_dbContextMgmt, con);
        queryExecutor.setQuery(selectQuery);
        queryExecutor.execute();

        rs = queryExecutor.getResultSet();
          

 		// Passes on the caller's connection, or null; loadFromResultSet hands it to each row's
 		// callOnRead.
 		loadFromResultSet(rs, con);
 		
                   
       }
       catch(SQLException jse)
       {
          logger.error(jse.getMessage(), jse);
          throw new SQLExceptionTMC(jse);
       }
       catch(Exception ie)
       {   
          // Reflection and other non-SQL failures are wrapped the same way; the original message
          // is kept, but the cause is only logged.
          logger.error("Unable to Read Table " + ie.getMessage(), ie);
          throw new SQLExceptionTMC(new SQLException("Unable to Read Table " + ie.getMessage()));
       }
       finally
       {
	        try{
		        // Recycling runs on both success and failure; errors while recycling are dropped
		        // so they never hide the original exception.
		        if (queryExecutor != null)
		        	queryExecutor.recycle();
	        }
	        catch(Exception e){}
       }
       // Runs after a successful read, so listeners see the new contents.
       onDataChanged();
    }

    /**
     * Position follows list order, so indexes shift after sort or after a save removes deleted
     * rows; an out-of-range index throws from Vector.
     */
    public DBObject elementAt(int index)
    {
    	return (DBObject)m_objects.elementAt(index);
    }
    
    /**
     * Looks up by key, not by position, and returns null for an unknown key or for a new row not
     * yet inserted. Example: after readTable loads a row with key 7, elementById(7) returns it,
     * while elementAt(7) is the eighth row.
     */
    public DBObject elementById(int index)
    {
    	return (DBObject)m_objectsById.get(new Integer(index));
    }

    
    public int size()
    {
    	return m_objects.size();
    }

      
    /**
     * The new row is flagged new and appended to the list only; it enters the key index when
     * SaveTable's insert gives it a key. Returns null, after logging, if the class cannot be
     * instantiated.
     */
    public DBObject createNew()
    {
        try
        {
           DBObject obj = (DBObject)Class.forName(m_sClassName).newInstance();
           obj.markAsNew();
           m_objects.addElement(obj);
           obj.setParent(this);
           return obj;
        }
        catch (ClassNotFoundException cnfe)
        {
        	logger.error(cnfe.getMessage(), cnfe);
        }
        catch (IllegalAccessException iae)
        {
        	logger.error(iae.getMessage(), iae);
        }
        catch (InstantiationException ie)
        {
        	logger.error(ie.getMessage(), ie);
        }
       
          
        return null;
    }
    
    /**
     * Drops a row from the list only, which suits rows that never got a key and so were never
     * indexed.
     */
    void removeNewElement(DBObject newElement) {
    	m_objects.remove(newElement);
        onDataChanged();
    }
    
    /**
     * With no connection given, executors are created from the context.
     */
    public int SaveTable() throws SQLExceptionTMC 
    {
    	return SaveTable(null);
    }
    
    
    /**
     * Needs an already open connection and queues every statement on one JDBC batch, so nothing
     * runs until all rows are visited. Unlike SaveTable, it calls no before-write or add-new hooks
     * and does not read back generated keys, so inserted rows stay out of the key index.
     */
    void saveBatchTable(Connection openConnection) throws SQLExceptionTMC 
    {
    	
    	Statement statement = null;
    	try
    	{
    		statement = openConnection.createStatement();
        	Vector vItemsToRemove = new Vector();
        	int iModified = 0;
            for(Enumeration e = m_objects.elements() ; e.hasMoreElements() ;)
            {
                DBObject obj = (DBObject)e.nextElement();
                // Counts rows that produce a statement, so a vector whose rows are all unchanged
                // never calls executeBatch.
                if (obj.getModified() != DBHints.ELM_NOCHANGE)
                	iModified++;
                switch(obj.getModified())
                {
                   case(DBHints.ELM_NOCHANGE): //nothing
                   {
                	   // Unchanged rows still get OnWrite here, while updated and inserted rows do
                	   // not.
                	   obj.OnWrite(openConnection);
                   }
                   break;
                   case(DBHints.ELM_CHANGED): //update
                   {
	        			UpdateQuery updateQuery = DatabaseQueryFactory.createUpdate(m_dbContextMgmt.getDbType());
	        			updateQuery.setTable(new Table(m_sTableName));
	        			obj.toUpdateQuery(updateQuery);
	        			statement.addBatch(updateQuery.getSql(m_dbContextMgmt.getDbType()));
                   }
                   break;
                   case(DBHints.ELM_NEW): // insert
                   {
                	    InsertQuery insertQuery = DatabaseQueryFactory.createInsert(m_dbContextMgmt.getDbType());
                	    insertQuery.setTable(new Table(m_sTableName));
                	    obj.toInsertQuery(insertQuery);
	 					statement.addBatch(insertQuery.getSql(m_dbContextMgmt.getDbType()));

                   }
                   break;
                   case(DBHints.ELM_TODEL): //delete
                   {
	                   		// Rows marked for deletion leave the key index at once, and leave the
	                   		// list once the batch has run.
	                   		m_objectsById.remove((obj.getIntegerMember(obj.getKeyName())));
	                   		vItemsToRemove.add(obj);
	                   		obj.callOnDelete(openConnection);

	        				DeleteQuery deleteQuery = DatabaseQueryFactory.createDelete(m_dbContextMgmt.getDbType());
	        				deleteQuery.setTable(new Table(m_sTableName));
	        				// Deletes by the row's ID value against its key column.
	        				deleteQuery.addCondition(obj.getKeyName(), m_sTableName, Condition.EQ, obj.getID().longValue());
	        				statement.addBatch(deleteQuery.getSql(m_dbContextMgmt.getDbType()));
	        	}
                break;
                
                }
            }
            if (iModified > 0)
             {
            	logger.info("executeBatch ");
            	statement.executeBatch();
            }
            // Flags are reset only once the batch has run; deleted rows then leave the list.
            for(Enumeration e = m_objects.elements() ; e.hasMoreElements() ;)
            	((DBObject)e.nextElement()).resetModified();
            for(Enumeration i = vItemsToRemove.elements() ; i.hasMoreElements() ;)
            	m_objects.removeElement(i.nextElement());
            onDataChanged();
    	}
    	catch (SQLException jse)
    	{
    		// The flags are not reset and deleted rows stay in the list when the batch fails.
    		throw new SQLExceptionTMC(jse);
    	}
    	finally
    	{
    		try
    		{
    			if (statement!= null)
    				statement.close();
    		}
    		catch(Exception e)
    		{
    			logger.error("Failed to close statment: " + e.getMessage());
    		}
    	}
    }
    
    
    
    
    
    /**
     * Walks the list once and runs each statement as soon as its row is reached. Returns how many
     * rows were changed, new or flagged for deletion; for example, rows flagged unchanged,
     * changed, new and delete give 3.
     */
    public int SaveTable(Connection openConnection) throws SQLExceptionTMC 
    {
    	int iRes = 0;
    	Vector vItemsToRemove = new Vector();
        QueryExecutor queryExecutor = null;
    	
        try
        {
        	
        
            for(Enumeration e = m_objects.elements() ; e.hasMoreElements() ;)
            {
                DBObject obj = (DBObject)e.nextElement();
                if (obj.getModified() != DBHints.ELM_NOCHANGE)
                	iRes++;
                switch(obj.getModified())
                {
                   case(DBHints.ELM_NOCHANGE): //nothing
                   {
                	   obj.OnWrite(openConnection);
                   }
                   break;
                   
                   case(DBHints.ELM_CHANGED): //update
                   {
	                    // The executor is created on the first row that needs SQL and reused for
	                    // the rest; if every row is unchanged, none is created.
	                    if (queryExecutor == null)
	                    {
	    		    		if (openConnection != null)
	    		    			queryExecutor = QueryExecutorFactory.create(m_dbContextMgmt, openConnection);
	    		    		else
	    		    			queryExecutor = QueryExecutorFactory.create(m_dbContextMgmt);
	    		    	}
	    		    	// Hook order for an update: callOnBeforeWrite, then the UPDATE, then
	    		    	// OnWrite.
	    		    	obj.callOnBeforeWrite(openConnection);
	
	    				UpdateQuery updateQuery = DatabaseQueryFactory.createUpdate(m_dbContextMgmt.getDbType());
	    				updateQuery.setTable(new Table(m_sTableName));
	    				obj.toUpdateQuery(updateQuery);
	                    queryExecutor.setQuery(updateQuery);
	                    if(logger.isDebugEnabled())
	                    	logger.debug("Executing " + updateQuery.getSql(100));
	                    queryExecutor.execute();
	                    obj.OnWrite(openConnection);
	                    
                   }
                   break;
                   case(DBHints.ELM_NEW): // insert
                   {
                	    int iNewKey = -1;
    					if (queryExecutor == null)
                	    {
    						if (openConnection != null)
    							queryExecutor = QueryExecutorFactory.create(m_dbContextMgmt, openConnection);
    						else
    							queryExecutor = QueryExecutorFactory.create(m_dbContextMgmt);
    					}
    					
    					obj.callOnBeforeAddNew(openConnection);
    					
    			    	InsertQuery insertQuery = DatabaseQueryFactory.createInsert(m_dbContextMgmt.getDbType());
            		    insertQuery.setTable(new Table(m_sTableName));
    	    		    obj.toInsertQuery(insertQuery);
                        queryExecutor.setQuery(insertQuery);
                        if(logger.isDebugEnabled())
    	            		logger.debug("Executing " + insertQuery.getSql(100));
    	                // A row that already has a positive key is inserted with that key;
    	                // otherwise executeAndGetNewId returns the generated key. Example: a row
    	                // with key 0 or no key that gets 42 back stores 42 as its key and is
    	                // indexed under it.
    	                Integer iKey = obj.getIntegerMember(obj.callGetKeyName());
    	                if (iKey != null && iKey.intValue() > 0 )
    	            	{
	    	            	iNewKey = iKey.intValue();
	    	            	queryExecutor.execute();
	    	            }
    	                else
    	                	iNewKey = queryExecutor.executeAndGetNewId();
	                 	// The row is indexed and callOnAddNew runs only when a key is known; with
	                 	// -1 the row stays in the list without an index entry.
	                 	if (iNewKey != -1)
	                 	{
	           			 	obj.addDataMember(obj.callGetKeyName(), new Integer(iNewKey));
	           			 	m_objectsById.put(new Integer(iNewKey),obj);
	           			 	obj.callOnAddNew(openConnection);
	                 	}
                   }
                   break;
                      
                   case(DBHints.ELM_TODEL): //delete
                   {
	                   		if (queryExecutor == null)
	               		    {
	   		    		    	if (openConnection != null)
	   		    		    		queryExecutor = QueryExecutorFactory.create(m_dbContextMgmt, openConnection);
	   		    		    	else
	   		    		    		queryExecutor = QueryExecutorFactory.create(m_dbContextMgmt);
	               		    }
	                   		// The row leaves the index before its DELETE runs, and leaves the list
	                   		// only after the loop.
	                   		m_objectsById.remove((obj.getIntegerMember(obj.callGetKeyName())));
	                   		vItemsToRemove.add(obj);
                	   		obj.callOnDelete(openConnection);
	
	        				DeleteQuery deleteQuery = DatabaseQueryFactory.createDelete(m_dbContextMgmt.getDbType());
	        				deleteQuery.setTable(new Table(m_sTableName));
	        				deleteQuery.addCondition(obj.callGetKeyName(), m_sTableName, Condition.EQ, obj.getID().longValue());
	    				    queryExecutor.setQuery(deleteQuery);
	    				    if(logger.isDebugEnabled())
	    				    	logger.debug("Executing " + deleteQuery.getSql(100));
	    				    queryExecutor.execute();
 		                    
	        	}
                break;
                
                }
                // Each row is reset right after its statement, so if a later row throws, earlier
                // rows are already clear while the failing row and those after it keep their
                // flags.
                obj.resetModified();
            }
      
        }
        catch (SQLException jse)
        {
        	throw new SQLExceptionTMC(jse);
        }
        finally{
	        try{
		        if (queryExecutor != null){
		            queryExecutor.recycle();
		        }
	        }
	        catch (Exception e){}
        }  
        // Reached only when no exception was thrown, so deleted rows stay in the list after a
        // failed save.
        for(Enumeration i = vItemsToRemove.elements() ; i.hasMoreElements() ;)
        {
        	m_objects.removeElement(i.nextElement());
        }
        onDataChanged();
    	return iRes;
    }
    
    
    public String getTableName()
    {
       return m_sTableName;
    }


    /**
     * Appends to the list and indexes the row by key when it has one; a row whose key is already
     * indexed replaces the older row in the index, while both stay in the list.
     */
    public void addElement(DBObject dbo){
    	m_objects.addElement(dbo);
    	Integer iKey = dbo.getIntegerMember(dbo.callGetKeyName());
    	if (iKey != null)
    		m_objectsById.put(iKey, dbo);
        dbo.setParent(this);
        onDataChanged();
    }
    
    /**
     * Empty hook for subclasses, called after readTable, the saves, addElement and
     * removeNewElement, but not after createNew or sort.
     */
    protected void onDataChanged(){
    	
    }


	/**
	 * Writes one DBVector element carrying the table and class names as attributes, then lets each
	 * row append itself beneath it, so every row must implement IXmlStorable.
	 */
	private void doAddToXml(Document doc, Element rootElement)
	{
		
		Element thisElement;

		 thisElement = doc.createElement(XML_TAG);	    
		 rootElement.appendChild(thisElement);

		 if(m_sTableName != null)
		 	XmlFuncs.addAttribute(doc, thisElement, XML_TABLE_NAME, m_sTableName); 
		 if(m_sClassName != null)
		 	XmlFuncs.addAttribute(doc, thisElement, XML_CLASS_NAME, m_sClassName); 
		 
		 if (m_objects != null)
		 {
		 	IXmlStorable currStorable = null;
		 	for(Enumeration e = m_objects.elements() ; e.hasMoreElements() ;)
		 	{
		 		currStorable = (IXmlStorable)e.nextElement();
		 		currStorable.addToXml(doc, thisElement);
		 	}
		 }

	}

	/**
	 * Returns the text after the last dot, or the whole string when there is no dot. Example:
	 * "com.a.Order" gives "Order".
	 */
	public static String getShortClassName(String sfullName)
	{
		try {
			
			int i = sfullName.lastIndexOf('.');
			return sfullName.substring(i +1,sfullName.length() );
		}
		catch (Exception e) {
			e.printStackTrace();
			
		}
		return "s";
	}


	public void addToXml(Document doc, Element rootElement)
	{
    	if (!this.getClass().equals(CLASS_NAME))
    	{
    		// The runtime class's toString has the form "class pkg.Name", so the wrapper element
    		// is named "Name" and holds the DBVector element inside it.
    		Element thisElement = doc.createElement(getShortClassName(this.getClass().toString()));
    		rootElement.appendChild(thisElement);
    		doAddToXml(doc, thisElement);
    	}
    	else
    	{
			doAddToXml(doc, rootElement);
		}
	}


	/**
	 * Searches all descendants, not just direct children, and uses the first DBVector element in
	 * document order; when there is none, the given element itself is read as the vector.
	 */
	public void getFromXml(Element thisElement) 
    throws ParseException
	{
	 	NodeList nodeList = thisElement.getElementsByTagName(XML_TAG);
	 	
	 	if(nodeList.getLength() == 0)
	 	{
			doGetFromXml(thisElement);
		}
		else //exist <DBVector>	 
		{
			doGetFromXml((Element)nodeList.item(0));	
		}	 	
    }


	/**
	 * Appends the parsed rows to whatever the list already holds rather than replacing it. Then it
	 * sets the parent on every row and indexes each row that has an ID, including rows held
	 * before.
	 */
	public void doGetFromXml(Element thisElement) 
    throws ParseException
	{

		if (thisElement == null)
			return;
    
        m_sTableName = XmlFuncs.getStringAttribute(thisElement, XML_TABLE_NAME);
		m_sClassName = XmlFuncs.getStringAttribute(thisElement, XML_CLASS_NAME);
		
		// Rows are rebuilt from child elements using the row class name and its short form, both
		// read just above.
		Vector v = XmlFuncs.getObjects(thisElement, m_sClassName, getShortClassName(m_sClassName));
		m_objects.addAll(v);
        for(Enumeration e = m_objects.elements() ; e.hasMoreElements() ;)
        {
        	DBObject dbo = (DBObject)e.nextElement();
        	dbo.setParent(this);
     		Integer id = dbo.getID();
     		if (id != null)
     			m_objectsById.put(id,dbo);
       }
	}
	
	 /**
	  * Builds a separate document whose root is named after the table and whose children are
	  * item0, item1 and so on in list order, each filled with that row's data members by
	  * XmlFuncs.addTable.
	  */
	 public Document toSimpleXml() 
	 {
			
		Document doc = new DocumentImpl();
   	 	Element root = doc.createElement(m_sTableName);
		doc.appendChild(root);
		Element thisElement;
		
		for (int i = 0; i< size(); i++)
		{
			
			thisElement = doc.createElement("item"+i);
			root.appendChild(thisElement);

			XmlFuncs.addTable(doc, thisElement, elementAt(i).getData()); 
				
		}		   	 			
	   	return doc;
	 	
	 }       
  
	/**
	 * Reorders the list in place by one property; the key index is unaffected, but elementAt
	 * positions change and onDataChanged is not called.
	 */
	public void sort(String sortByPropertyName, int direction){
		DBObjectsComparator comparator = new DBObjectsComparator(sortByPropertyName, direction);
		Collections.sort(this.m_objects, comparator);		
	} 
	
	/**
	 * Turns the checked lookup failure into an Error so the method can be used in the static field
	 * initializers above.
	 */
	static Class classForName(String className)
	{  
		try
		{  
			return Class.forName(className);
		}
		catch (ClassNotFoundException cnfe)
		{
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}


	
	
}
