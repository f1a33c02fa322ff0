/*
 * Extends the XML reader so that each table it returns, either the next one in sequence or one
 * found by name, already has its columns, indexes and primary key attached.
 */
package com.melsaro.optane.core.db.convertor;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.file.IFileFactory;

public class CDBUpgradeReader extends CXMLReader {
    public CDBUpgradeReader(IFileFactory fileFactory) {
        super(fileFactory);
    }

    CTableDescriptor readTable() throws CTdException {
        CTableDescriptor tableDesc = getNextTable();

        // Null marks the end of the tables, and nothing more is read.
        if (tableDesc == null) {
            return null;
        }

        tableDesc.setColumnDesc(readColumns());

        tableDesc.setIndexDesc(readIndexes());

        tableDesc.setPrimaryDesc(readPrimaryKey());

        return tableDesc;
    }

    public CTableDescriptor getTable(String tableName) throws CTdException {
        CTableDescriptor tableDesc = super.getTable(tableName);

        tableDesc.setColumnDesc(readColumns(tableName));
        tableDesc.setIndexDesc(readIndexes(tableName));
        tableDesc.setPrimaryDesc(readPrimaryKey(tableName));

        return tableDesc;
    }
}
