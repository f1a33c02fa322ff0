/*
 * Adds an external-resource type definition by specializing the inherited add-type-def command. It
 * reports a STRING type-def kind and no value type. Given the new type-def ID, it inserts one row
 * into CCM_TDEF_STR holding that ID, the resource's URL and its modified-by-user flag. The row is
 * written through the inherited connection and insert-SQL builder. The object given to the
 * constructor is read back through getTypeDef and cast, so it must stay a CmdbExternalResource.
 */
package com.melsaro.topaz.cmdb.server.dal.command.classmodel.impl;

import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.CmdbDalPreparedStatement;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalConnection;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.resource.CmdbExternalResource;

import java.sql.SQLException;
import java.util.List;

public class CmdbDalAddTypeDefExternalResourceComplexCommand extends CmdbDalAddTypeDefComplexCommand
{
	public CmdbDalAddTypeDefExternalResourceComplexCommand (CmdbExternalResource externalResource, CmdbDalCommandSession commandSession)
	{
		super (externalResource, commandSession);
	}

	
	/* (non-Javadoc)
	 * @see com.melsaro.topaz.cmdb.server.dal.command.classmodel.impl.CmdbDalAddTypeDefComplexCommand#getValueType()
	 */
	protected String getValueType ()
	{
		// Always null, so no value type is supplied for external resources.
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.melsaro.topaz.cmdb.server.dal.command.classmodel.impl.CmdbDalAddTypeDefComplexCommand#getTypeDefType()
	 */
	protected String getTypeDefType ()
	{
		return "STRING";
	}
	
	/* (non-Javadoc)
	 * @see com.melsaro.topaz.cmdb.server.dal.command.classmodel.impl.CmdbDalAddTypeDefComplexCommand#updateTypeDefInTables(java.lang.Long)
	 */
	protected void updateTypeDefInTables (Long typeDefID) throws SQLException
	{
		//
		// Add the external resource to table CCM_TDEF_STR
		//
		add2TypeDefExternalResourceTable (getConnection(), getExternalResource(), typeDefID);
	}
	
	private void add2TypeDefExternalResourceTable (CmdbDalConnection connection, CmdbExternalResource typeDefExternalResource, Long typeDefID) throws SQLException
	{
		//
		// Create the prepared statement
		//
		String sqlString = createInsertTypeDefStringTableSql();
		
		// The three parameters below are bound by position, so their order must follow the column
		// list used to build the insert SQL.
		CmdbDalPreparedStatement preparedStatement = 
			connection.prepareStatement4Update (sqlString);		
		
		//
		// Set the values in the prepared statement
		//
		preparedStatement.setLong	(1, typeDefID);
		preparedStatement.setString	(2, typeDefExternalResource.getURL());
		preparedStatement.setBoolean(3, typeDefExternalResource.isModifiedByUser());
		
		//
		// Execute the type def command (and close prepared statement)
		//
		preparedStatement.executeUpdate ();
		// Close runs only when executeUpdate returns normally; an SQLException from the update
		// propagates before this line.
		preparedStatement.close ();
	}
	
	private String createInsertTypeDefStringTableSql ()
	{
		List columnsNames = createTypeDefStringTableColumnsNames ();
		
		return createInsertSql ("CCM_TDEF_STR", columnsNames);
	}
	
	private CmdbExternalResource getExternalResource ()
	{
		// The constructor hands a CmdbExternalResource to the superclass, and this cast relies on
		// getTypeDef returning that object.
		return (CmdbExternalResource)getTypeDef();
	}
}
