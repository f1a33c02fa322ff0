/*
 * Deletes one class definition from the class-model tables and then drops the class's own data
 * table. removeClass looks up the class ID and collects its attribute and method IDs by CLASS_ID.
 * It then deletes, in order, the qualifiers and their data items, the attributes with their map
 * rows, the methods, and the class with its map row, commits, and finally drops the table. Each
 * delete step reloads the shared temporary ID table (truncate, then batch insert) and deletes the
 * rows whose key column matches an entry there. For that reason every delete must follow its own
 * createIDsTempTable call.
 */
package com.melsaro.topaz.cmdb.server.dal.command.classmodel.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.dal.command.CmdbDalCommand;
import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandFactory;
import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.CmdbDalPreparedStatement;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalConnection;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalResultSet;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*
* !!! Depricated - should not be used
*/
public class CmdbDalDeprecatedRemoveClassComplexCommand extends CmdbDalClassModelComplexCommand
{

	private static Log _logger = LogFactory.getEasyLog(CmdbDalDeprecatedRemoveClassComplexCommand.class);
	/**
	 * Name handed to removeClass by perform; set once in the constructor and checked by
	 * validateInput.
	 */
	private String _className;

	public CmdbDalDeprecatedRemoveClassComplexCommand(String className, CmdbDalCommandSession commandSession)
	{
		super(commandSession);
		_className = null;
		setClassName(className);
	}

	protected void validateInput()
	{
		// Only null is rejected here; an empty or unknown name gets past this check.
		if(getClassName() == null)
			throw new CmdbDalException("Can't remove class. Got null as name !!!");
		else
			return;
	}

	protected Object perform()
	{
		removeClass(getClassName());
		return null;
	}

	private String getClassName()
	{
		return _className;
	}

	private void setClassName(String className)
	{
		_className = className;
	}

	/**
	 * The metadata deletes share one transaction, committed before the table drop. If any of them
	 * fails, the connection is rolled back and the cause is wrapped in a CmdbDalException that
	 * carries the class name.
	 */
	public void removeClass(String classFullQualifiedName)
	{
		CmdbDalConnection connection = getConnection();
		try
		{
			Long classID = getClassID(classFullQualifiedName, connection);
			List attributesIDs = getClassAttributesIDs(connection, classID);
			List methodsIDs = getClassMethodsIDs(connection, classID);
			// Example: class 7 with attributes 10 and 11 and method 20 gives [10, 11, 20, 7], so
			// qualifiers on the class and on each of its members go in a single pass.
			List totalIDs = new ArrayList();
			totalIDs.addAll(attributesIDs);
			totalIDs.addAll(methodsIDs);
			totalIDs.add(classID);
			// Qualifiers are removed before the attribute, method and class rows they belong to,
			// and each map table is cleared before the table it maps.
			deleteQualifiers(connection, totalIDs);
			deleteClassAttributes(connection, attributesIDs);
			deleteClassMethods(connection, methodsIDs);
			deleteClass(classID, connection);
			connection.commit();
		}
		catch(Exception e)
		{
			String errMsg = (new StringBuffer())
								.append("Error remove cmdb class [")
								.append(classFullQualifiedName)
								.append("], due to exception: ")
								.append(e)
								.toString();
			if(connection != null)
				connection.rollback();
			throw new CmdbDalException(errMsg, e);
		}
		// The drop runs after the commit and outside the rollback block, so if it fails the
		// metadata stays deleted and the exception is only wrapped.
		try
		{
			removeClassTable(connection, classFullQualifiedName);
		}
		catch(Exception e)
		{
			String errMsg = (new StringBuffer())
								.append("Error remove cmdb class [")
								.append(classFullQualifiedName)
								.append("], due to exception: ")
								.append(e)
								.toString();
			throw new CmdbDalException(errMsg, e);
		}
	}

	/**
	 * Reloads the temp table with just the class ID, then deletes the CCM_MAP_CLASS rows before
	 * the CCM_CLASSES row.
	 */
	private void deleteClass(Long classID, CmdbDalConnection connection)
		throws SQLException
	{
		List classesIDs = new ArrayList();
		classesIDs.add(classID);
		createIDsTempTable(connection, classesIDs);
		String mapSqlString = createDeleteWithTmpTableSql("CCM_MAP_CLASS", "CLASS_ID");
		CmdbDalPreparedStatement mapPreparedStatement = connection.prepareStatement4Update(mapSqlString);
		mapPreparedStatement.executeUpdate();
		mapPreparedStatement.close();
		String sqlString = createDeleteWithTmpTableSql("CCM_CLASSES", "CLASS_ID");
		CmdbDalPreparedStatement preparedStatement = connection.prepareStatement4Update(sqlString);
		preparedStatement.executeUpdate();
		preparedStatement.close();
	}

	/**
	 * Loads the temp table once; both the data-item delete and the qualifier delete match against
	 * those same IDs, with data items going first.
	 */
	private void deleteQualifiers(CmdbDalConnection connection, List totalIDs)
		throws SQLException
	{
		createIDsTempTable(connection, totalIDs);
		deleteQualifiersDataItems(connection);
		String sqlString = createDeleteWithTmpTableSql("CCM_QUALIFIER", "ENTITY_ID");
		CmdbDalPreparedStatement preparedStatement = connection.prepareStatement4Update(sqlString);
		preparedStatement.executeUpdate();
		preparedStatement.close();
	}

	/**
	 * Does not reload the temp table; it depends on deleteQualifiers having just filled it.
	 */
	private void deleteQualifiersDataItems(CmdbDalConnection connection)
	{
		String sqlString = createDeleteWithTmpTableSql("CCM_QUALDITEM", "QUALIFIER_ENTITYID");
		CmdbDalPreparedStatement preparedStatement = connection.prepareStatement4Update(sqlString);
		preparedStatement.executeUpdate();
		preparedStatement.close();
	}

	/**
	 * Reloads the temp table with the attribute IDs; the CCM_MAP_ATTR rows are deleted before the
	 * CCM_ATTRIBUTE rows.
	 */
	private void deleteClassAttributes(CmdbDalConnection connection, List attributesIDs)
		throws SQLException
	{
		createIDsTempTable(connection, attributesIDs);
		String mapSqlString = createDeleteWithTmpTableSql("CCM_MAP_ATTR", "ATTRIBUTE_ID");
		CmdbDalPreparedStatement mapPreparedStatement = connection.prepareStatement4Update(mapSqlString);
		mapPreparedStatement.executeUpdate();
		mapPreparedStatement.close();
		String sqlString = createDeleteWithTmpTableSql("CCM_ATTRIBUTE", "ATTRIBUTE_ID");
		CmdbDalPreparedStatement preparedStatement = connection.prepareStatement4Update(sqlString);
		preparedStatement.executeUpdate();
		preparedStatement.close();
	}

	private void deleteClassMethods(CmdbDalConnection connection, List methodsIDs)
		throws SQLException
	{
		createIDsTempTable(connection, methodsIDs);
		String sqlString = createDeleteWithTmpTableSql("CCM_METHODS", "METHOD_ID");
		CmdbDalPreparedStatement preparedStatement = connection.prepareStatement4Update(sqlString);
		preparedStatement.executeUpdate();
		preparedStatement.close();
	}

	/**
	 * For ("CCM_METHODS", "METHOD_ID") under the Oracle type, the condition is "EXISTS (SELECT *
	 * FROM CCM_TMP_EID WHERE CCM_TMP_EID.ENTITY_ID = CCM_METHODS.METHOD_ID)". The other type adds
	 * the "#" prefix to the temp table. Any other type string throws.
	 */
	private String createDeleteWithTmpTableSql(String tableName, String columnName)
	{
		StringBuffer conditionString = new StringBuffer();
		String dbType = getConnectionPool().getDBType().toString();
		if(dbType.equals("ORACLE Server"))
		{
			conditionString.append("EXISTS (SELECT * FROM ").append("CCM_TMP_EID").append(" WHERE ");
			conditionString.append("CCM_TMP_EID").append(".").append("ENTITY_ID").append(" = ");
			conditionString.append(tableName).append(".").append(columnName);
			conditionString.append(")");
		} else
		if(dbType.equals("SQL Server"))
		{
			conditionString.append("EXISTS (SELECT * FROM ").append("#").append("CCM_TMP_EID").append(" WHERE ");
			conditionString.append("#").append("CCM_TMP_EID").append(".").append("ENTITY_ID").append(" = ");
			conditionString.append(tableName).append(".").append(columnName);
			conditionString.append(")");
		} else
		{
			throw new CmdbDalException((new StringBuffer()).append("Unknown db type [").append(dbType).append("] !!!").toString());
		}
		return createDeleteSql(tableName, conditionString.toString());
	}

	private void removeClassTable(CmdbDalConnection connection, String classFullQualifiedName)
	{
		StringBuffer sqlString = new StringBuffer();
		// Runs as ad hoc SQL with the table name taken from getTableNameByClassName, not as a
		// prepared statement.
		sqlString.append("drop table ").append(getTableNameByClassName(classFullQualifiedName));
		connection.executeAdhocSql(sqlString.toString());
	}

	private List getClassAttributesIDs(CmdbDalConnection connection, Long classID)
		throws SQLException
	{
		return getCorrelatedIDs(connection, classID, "ATTRIBUTE_ID", "CLASS_ID", "CCM_ATTRIBUTE");
	}

	private List getClassMethodsIDs(CmdbDalConnection connection, Long classID)
		throws SQLException
	{
		return getCorrelatedIDs(connection, classID, "METHOD_ID", "CLASS_ID", "CCM_METHODS");
	}

	/**
	 * Builds, for example, "SELECT ATTRIBUTE_ID FROM CCM_ATTRIBUTE WHERE CLASS_ID=?" and binds
	 * inputID. When no rows match, the list comes back empty.
	 */
	private List getCorrelatedIDs(CmdbDalConnection connection, Long inputID, String outputIDsColumnName, String inputIDColumnName, String outputIDsTableName)
		throws SQLException
	{
		List idsList = new ArrayList();
		String sqlString = (new StringBuffer()).append("SELECT ").append(outputIDsColumnName).append(" FROM ").append(outputIDsTableName).append(" WHERE ").append(inputIDColumnName).append("=?").toString();
		CmdbDalPreparedStatement preparedStatement = connection.prepareStatement4Select(sqlString);
		preparedStatement.setLong(1, inputID.longValue());
		CmdbDalResultSet resultSet = preparedStatement.executeQuery();
		do
		{
			if(!resultSet.next())
				break;
			Long outputID = Long.valueOf(resultSet.getLong(1));
			idsList.add(outputID);
		} while(true);
		resultSet.close();
		preparedStatement.close();
		return idsList;
	}

	/**
	 * The truncate runs as a separate command created from the factory on this command's session.
	 */
	private void truncateCmdbIDTempTable(CmdbDalConnection connection)
	{
		String dbType = getConnectionPool().getDBType().toString();
		CmdbDalCommand truncateTableCommand = CmdbDalCommandFactory.createTruncateTempTableComplexCommand("CCM_TMP_EID", dbType, getSession());
		truncateTableCommand.execute();
	}

	/**
	 * Truncating first means each call replaces the previous ID set rather than adding to it. An
	 * empty list runs an empty batch and leaves the table empty, so the delete that follows
	 * matches nothing.
	 */
	private void createIDsTempTable(CmdbDalConnection connection, List ids)
		throws SQLException
	{
		truncateCmdbIDTempTable(connection);
		String dbType = getConnectionPool().getDBType().toString();
		String s;
		if(dbType.equals("ORACLE Server"))
			s = "insert into CCM_TMP_EID values(?)";
		else
		if(dbType.equals("SQL Server"))
			s = "insert into #CCM_TMP_EID values(?)";
		else
			throw new CmdbDalException((new StringBuffer()).append("Unknown db type [").append(dbType).append("] !!!").toString());
		CmdbDalPreparedStatement preparedStatement = connection.prepareStatement4Update(s);
		Long id;
		// addBatch sits in the for-update clause, so it runs after each setLong and every ID
		// becomes one batched insert.
		for(Iterator idsIter = ids.iterator(); idsIter.hasNext(); preparedStatement.addBatch())
		{
			id = (Long)idsIter.next();
			preparedStatement.setLong(1, id.longValue());
		}

		preparedStatement.executeBatch();
		preparedStatement.close();
	}
}
