/*
 * Removes qualifiers from an attribute through the superclass, commits, and then adjusts the
 * indexes on the class's data table. Losing an index or unique-index flag between the old and the
 * current attribute queues that attribute's column for index removal. The column is then handed to
 * an update-table command built by the factory. The two constructors differ only in taking a
 * qualifier container or a single qualifier.
 */
package com.melsaro.topaz.cmdb.server.dal.command.classmodel.impl;

import com.melsaro.topaz.cmdb.server.dal.command.CmdbDalCommand;
import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandFactory;
import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.shared.classmodel.base.container.BasicContainer;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifier;

import java.util.ArrayList;
import java.util.List;

public class CmdbDalRemoveAttributeQualifiersUpdateTableComplexCommand extends CmdbDalRemoveAttributeQualifiersComplexCommand
{

	/**
	 * Attribute definition before the change; it is compared with the current attribute to find
	 * which index flags were dropped.
	 */
	private CmdbAttribute _oldAttribute;

	public CmdbDalRemoveAttributeQualifiersUpdateTableComplexCommand(CmdbAttribute cmdbAttribute, CmdbAttribute oldAttribute, CmdbClass cmdbClass, BasicContainer qualifires, Long entityId, 
			CmdbDalCommandSession commandSession)
	{
		super(cmdbAttribute, cmdbClass, qualifires, entityId, commandSession);
		_oldAttribute = null;
		setOldAttribute(oldAttribute);
	}

	public CmdbDalRemoveAttributeQualifiersUpdateTableComplexCommand(CmdbAttribute cmdbAttribute, CmdbAttribute oldAttribute, CmdbClass cmdbClass, 
			CmdbAttributeQualifier qualifier, Long entityId, CmdbDalCommandSession commandSession)
	{
		super(cmdbAttribute, cmdbClass, qualifier, entityId, commandSession);
		_oldAttribute = null;
		setOldAttribute(oldAttribute);
	}

	protected Object perform()
		throws Exception
	{
		// The commit comes before updateTable, so the qualifier removal stays persisted even if
		// the table update later fails.
		super.perform();
		getConnection().commit();
		updateTable();
		return null;
	}

	private void updateTable()
	{
		// Of all the lists passed to the factory, only the two remove-index lists can get entries.
		// The column, type, key and parent-table lists stay null, and the rest stay empty.
		String dbType = getConnectionPool().getDBType().toString();
		String tableName = getTableNameByClassName(getCmdbClass().getName());
		List columnsNames = null;
		List columnsTypes = null;
		List columnsSizes = null;
		List nullableColumns = null;
		List indexedColumns = null;
		List uniqueIndexedColumns = null;
		List foreignKeyColumns = null;
		List foreignKeyParentTableNames = null;
		List primaryKeyColumns = null;
		List columnsNamesToAddIndex = new ArrayList();
		List columnsNamesToAddUniqueIndex = new ArrayList();
		List columnsNamesToMakeNullable = new ArrayList();
		List columnsNamesToRemoveIndex = new ArrayList();
		List columnsNamesToRemoveUniqueIndex = new ArrayList();
		List columnsNamesToMakeNotNullable = new ArrayList();
		List columnsNamesToChangeColumnsSizes = new ArrayList();
		List columnsSizesOfColumnsToChangeColumnSizes = new ArrayList();
		List columnsTypesOfColumnsToChangeColumnSizes = new ArrayList();
		updateAttributeDataTableLists(columnsNamesToRemoveIndex, columnsNamesToRemoveUniqueIndex);
		CmdbDalCommand updateTableCommand = CmdbDalCommandFactory.createUpdateTableUpdateColumnsComplexCommand(tableName, dbType, columnsNames, columnsTypes, columnsSizes, nullableColumns, indexedColumns, 
				uniqueIndexedColumns, foreignKeyColumns, foreignKeyParentTableNames, primaryKeyColumns, columnsNamesToAddIndex, columnsNamesToAddUniqueIndex, columnsNamesToMakeNullable, 
				columnsNamesToRemoveIndex, columnsNamesToRemoveUniqueIndex, columnsNamesToMakeNotNullable, columnsNamesToChangeColumnsSizes, columnsSizesOfColumnsToChangeColumnSizes, 
				columnsTypesOfColumnsToChangeColumnSizes, getSession());
		updateTableCommand.execute();
	}

	private void updateAttributeDataTableLists(List columnsNamesToRemoveIndex, List columnsNamesToRemoveUniqueIndex)
	{
		// Example: if the old attribute is indexed and the current one is not, the column for the
		// current attribute's name is added to columnsNamesToRemoveIndex. The unique check below
		// works the same way on its own list.
		if(isIndexedAttribute(getOldAttribute()) && !isIndexedAttribute((CmdbAttribute)getCmdbAttribute()))
			columnsNamesToRemoveIndex.add(getColumnNameByAttributeName(getCmdbAttribute().getName()));
		if(isUniqueIndexedAttribute(getOldAttribute()) && !isUniqueIndexedAttribute((CmdbAttribute)getCmdbAttribute()))
			columnsNamesToRemoveUniqueIndex.add(getColumnNameByAttributeName(getCmdbAttribute().getName()));
	}

	private CmdbAttribute getOldAttribute()
	{
		return _oldAttribute;
	}

	private void setOldAttribute(CmdbAttribute oldAttribute)
	{
		_oldAttribute = oldAttribute;
	}
}
