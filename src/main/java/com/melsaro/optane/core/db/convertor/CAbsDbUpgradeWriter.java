/*
 * Brings the tables of an existing database in line with target table descriptors. loadMetaData
 * fills m_databaseMetaData with one descriptor per table name in the directory's empty-queries map
 * and keeps only the names the database schema really holds. It must run first, because
 * upgradeTable, hasSuchTable and reloadFieldsInfo read the state it sets. upgradeTable compares
 * each target descriptor with the stored one and either changes columns only, or drops indexes,
 * changes columns and rebuilds indexes; on ORACLE a CLOB conversion can rebuild the whole table by
 * copy and rename. Most per-column and per-index failures come back as accumulated message text,
 * while structural failures throw CTdException; subclasses supply upgradeTablesData and may
 * override the callback hooks.
 */
package com.melsaro.optane.core.db.convertor;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.IRequestMetaData;
import com.melsaro.optane.core.db.CAbsTablesStructDirectory;
import com.melsaro.optane.core.db.CBaseDBContext;
import com.melsaro.optane.core.db.CDatabaseFieldsInfo;
import com.melsaro.optane.core.db.CQueryParams;
import com.melsaro.optane.core.db.CTdDbException;
import com.melsaro.optane.core.db.CTdPreparedStatement;
import com.melsaro.optane.core.db.IDbConsts;
import com.melsaro.optane.core.logging.CLogManager;
import com.melsaro.optane.core.progress.CMessage;
import com.melsaro.optane.core.progress.IMessageTracer;
import com.melsaro.optane.core.webgate.EnResponseType;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public abstract class CAbsDbUpgradeWriter extends CDBWriter {

    /**
     * Values written into every existing row by setDefaultValue when a NOT NULL column without a
     * default is added: a single space for string types, zero for numeric types, and the next
     * literal for DATE and TIMESTAMP.
     */
    private static String stringDefaultValue = " ";
    private static int intDefaultValue = 0;
    private static String dateDefaultValue = "1970-01-01 00:00:00";

	/**
	 * Set only by loadMetaData and read by reloadFieldsInfo, so it stays null until loadMetaData
	 * has run.
	 */
	private CAbsTablesStructDirectory m_tablesDir;
    /**
     * Empty here; subclasses may override it to prepare the database using the upgrade reader.
     */
    public void prepareDatabaseForUpgrade(CDBUpgradeReader upReader) {
        
    }
 
    /**
     * Example: if the directory map holds A, B and C and the schema holds only A and C,
     * m_databaseMetaData ends with A and C, and B is logged as not found. m_dbSchem, m_dbName,
     * m_dbContext and m_databaseMetaData are not declared in this class, so they are inherited
     * from CDBWriter.
     */
    public void loadMetaData( CAbsTablesStructDirectory tablesDir, IMessageTracer tracer, IRequestMetaData rmd, CBaseDBContext dbContext ) throws CTdException {
        
        // Keys are table names ordered and compared by CTableDescriptorComparator, so whether a
        // lookup ignores case depends on that comparator.
        this.m_databaseMetaData = new TreeMap( new CTableDescriptorComparator() );

        // Holds the same descriptor objects. Each table found in the database is removed from it,
        // so whatever remains afterwards is the set of tables missing from the database.
        TreeMap tempMetaData = new TreeMap( new CTableDescriptorComparator() );

        //create descriptors for all known tables in the metadata
        Iterator tableIterator = tablesDir.getEmptyQueriesMap().keySet().iterator();
        
        while( tableIterator.hasNext() ) {
            String tableName = ( String ) tableIterator.next();

            CTableDescriptor tableDesc = new CTableDescriptor();
            tableDesc.setName( tableName );

            // Every descriptor built here gets type TABLE and the writer's schema, whatever the
            // real table looks like.
            tableDesc.setType( "TABLE" );
            tableDesc.setSchem( this.m_dbSchem );

            this.m_databaseMetaData.put( tableDesc.getName(), tableDesc );
            
            //temp copy used to find tables missing in the database
            tempMetaData.put( tableDesc.getName(), tableDesc );
        }

        //check which table exists in the data base, remove non exist from metadata
        DatabaseMetaData sqlMetaData = null;

        CTdPreparedStatement tdpStmt = null;
        ResultSet tables = null;

        try {
        	
        	// drop the LOCKS table before upgrade; failure is only logged
        	tdpStmt = new CTdPreparedStatement( m_dbContext, "DROP TABLE LOCKS" );
        	// The inner catch keeps a failed DROP, for example when LOCKS does not exist, from
        	// reaching the outer catch, because the same statement is still needed below to reach
        	// the database metadata.
        	try{
        		tdpStmt.executeUpdate();
        	}catch(Exception e) {
        		CLogManager.getLogger( this.getClass().getName() ).warning( this.getClass().getName(),
                        "loadMetaData", "Falied to drop table 'LOCKS' in database '" + this.m_dbName + "' before upgrade" );
        	}
        	        	
        	// The metadata comes through the statement's own connection, so no separate connection
        	// is opened for the table listing.
        	sqlMetaData = tdpStmt.getDatabaseMetaData();
            // A null catalog and a null name pattern list every table of type TABLE in m_dbSchem;
            // views and other object types are not returned.
            tables = sqlMetaData.getTables( null, m_dbSchem, null, new String[]{ "TABLE" } );
                                    
            while( tables.next() ) {
                String tName = tables.getString( "TABLE_NAME" );
                                
                // Removing the name marks the table as present. A database table that the
                // directory does not know gives null and is ignored.
                CTableDescriptor td = (CTableDescriptor)tempMetaData.remove( tName );
                                
                if( td != null ) {
                    CLogManager.getLogger( this.getClass().getName() ).flow( this.getClass().getName(),
                        "loadMetaData", "Table '" + tName + "' found in database '" + this.m_dbName + "' before upgrade" );  
                    
                } 
                
            }

            // Also closed again in finally; that second close sits inside its own try/catch, so
            // closing twice does not raise an error.
            tables.close();

            //remove not found
            Iterator iter = tempMetaData.keySet().iterator();                               
                            
            // Each name still left was not returned by getTables, so it is dropped from
            // m_databaseMetaData and hasSuchTable will report false for it.
            while( iter.hasNext() ) {
                String tName = ( String )iter.next();

                this.m_databaseMetaData.remove( tName );

                CLogManager.getLogger( this.getClass().getName() ).flow( this.getClass().getName(),
                    "loadMetaData", "Table '" + tName + "' not found in database '" + this.m_dbName + "' before upgrade" );
            }
        }
        catch( Exception e ) {
            // Any failure in the LOCKS or listing steps is wrapped and rethrown. The fields-info
            // and full metadata loading below are then skipped.
            throw new CTdException( "Error in CDatabaseMetaData::loadDatabaseMetaData", e );}
            finally {
            try {
                if( tables != null )
                    tables.close();}
                catch( Exception e ) {};

            try {
                if( tdpStmt != null )
                    tdpStmt.close();}
                catch( Exception e ) {};
        }
        
        this.m_tablesDir = tablesDir;
        // Field info for this context is taken from the directory and attached to the context, so
        // later statements see the current column layout.
        CDatabaseFieldsInfo databaseInfo = this.m_tablesDir.getDatabaseFieldsInfo( this.m_dbContext );
        this.m_dbContext.setDatabaseFieldsInfo( databaseInfo );
                
        // Passes every table name in the directory map, including the ones just found missing, not
        // only the names kept in m_databaseMetaData.
        this.loadDatabaseMetaData(this.m_tablesDir.getEmptyQueriesMap().keySet(), tracer, rmd, dbContext );
    }
    
    /**
     * Removes the directory's stored field info for this context and fetches it again, so the
     * context reflects columns changed during the upgrade. It needs loadMetaData to have run
     * first, because that call sets m_tablesDir.
     */
    public void reloadFieldsInfo() throws CTdException {
        this.m_tablesDir.removeDatabaseFieldsInfo( this.m_dbContext );
        CDatabaseFieldsInfo databaseInfo = this.m_tablesDir.getDatabaseFieldsInfo( this.m_dbContext );
        this.m_dbContext.setDatabaseFieldsInfo( databaseInfo );
    }
    
    public boolean hasSuchTable( String tableName ) {
        // True only for names kept by loadMetaData, meaning the table is known to the directory
        // and present in the database schema.
        return( this.m_databaseMetaData.get( tableName ) != null );        
    }
    
    public boolean isInBorrowProcess() {
        // Always false in this class.
        return false;
    }
    
    /**
     * Logs and reports progress, asks the hook for its text, then lets tabledesc.upgratable choose
     * a code. Codes 1 and 2 take the index-rebuild path and code 0 takes the columns path. Any
     * other code matches no case, so only the hook's text is returned. The returned string holds
     * all collected failure messages, and an empty string means nothing was reported.
     */
    public String upgradeTable( CTableDescriptor tabledesc, IMessageTracer tracer, IRequestMetaData rmd, CBaseDBContext dbContext ) 
        throws CTdException {
    	
        CLogManager.getLogger( this.getClass().getName() ).flow( this.getClass().getName(), "upgradeTable", "Upgrading table '" + tabledesc.getName() + "' in database " + this.m_dbName );

        
        tracer.addMessage( rmd, new CMessage( EnResponseType.PROGRESS, "Upgrading table '" + tabledesc.getName() + "' in database " + this.m_dbName ) );

        String errorMessage = "";

        // The descriptor of the table as it stands in the database, taken from the map that
        // loadMetaData built.
        CTableDescriptor targetTableDesc = ( CTableDescriptor ) this.m_databaseMetaData.get( tabledesc.getName() );

        errorMessage = callbackBeforeUpgradeTable(tabledesc, targetTableDesc);
        int upgradeMethod = tabledesc.upgratable( targetTableDesc, this.m_dbContext.getDbType() );
        
        switch( upgradeMethod ) {
            case 1 :
            case 2 :{
            	
                tracer.addMessage( rmd, new CMessage( EnResponseType.PROGRESS, 
                	"Upgrading indexes of table '" + tabledesc.getName() + "' in database " + this.m_dbName ) );  
                
                // A primary key cannot be recreated over NULL values, so rows with NULL in any key
                // column are deleted before the key is rebuilt at the end of this case.
                removeNullFromPrimaryKey( tabledesc.getName(), tabledesc.getPrimaryKey(), targetTableDesc );
                // Indexes and the primary key are dropped before the columns change and rebuilt by
                // createIndexesAndPrimaryKey afterwards. A drop failure throws out of
                // upgradeTable.
                dropAllIndexes( targetTableDesc );
                // For ORACLE, a CLOB conversion rebuilds the whole table instead of
                // altering columns one by one.
                if ((m_dbContext.getDbType() == IDbConsts.IDBType.ORACLE ) && shouldUpgradeToClob(tabledesc, targetTableDesc)) {
                	upgradeAllColumns(tabledesc, targetTableDesc); 
                }
                else {
                	// Column messages are appended to the hook's text, and the combined text is
                	// then handed to createIndexesAndPrimaryKey, which appends to it again.
                	errorMessage += upgradeColumns( tabledesc, targetTableDesc );
                }
                errorMessage = createIndexesAndPrimaryKey(tabledesc, errorMessage);
                
                break;
            }
            
            case 0 : {
                tracer.addMessage( rmd, new CMessage( EnResponseType.PROGRESS, 
                	"Upgrading columns of table '" + tabledesc.getName() + "' in database " + this.m_dbName ) );  

            	// Even on the columns-only path, an ORACLE CLOB conversion rebuilds the table, so
            	// indexes are dropped first and recreated after the copy.
            	if ((m_dbContext.getDbType() == IDbConsts.IDBType.ORACLE) && shouldUpgradeToClob(tabledesc, targetTableDesc)) {
            		dropAllIndexes( targetTableDesc );
            		upgradeAllColumns(tabledesc, targetTableDesc);
            		errorMessage = createIndexesAndPrimaryKey(tabledesc, errorMessage);
            	}
            	else {
            		errorMessage = upgradeColumns( tabledesc, targetTableDesc );
            	}
            	break;
            }
        }
        
        return errorMessage;
    }

    /**
     * Example: a target column NOTE of type CLOB flagged for upgrade, where the existing NOTE is
     * VARCHAR, returns true. Columns not flagged, or absent from the existing table, never trigger
     * it.
     */
    public boolean shouldUpgradeToClob(CTableDescriptor tabledesc, CTableDescriptor targetTabledesc) {
        CColumnsDescriptor columns = tabledesc.getColumns();
        CColumnsDescriptor targetColumns = targetTabledesc.getColumns();

        for (int i = 0; i < columns.size(); i++) {
            CDBColumn column = columns.getColumn(i);

            if (!column.m_shouldBeUpgrated) {
                continue;
            }

            CDBColumn targetColumn = (CDBColumn) targetColumns.getByName(column.m_columnName);

            if (targetColumn == null) {
                continue;
            }

            if ((column.m_TypeCode == Types.CLOB) && ((targetColumn.m_TypeCode == Types.LONGVARCHAR) || (targetColumn.m_TypeCode == Types.VARCHAR))) {
                return true;
            }
        }
        return false;
    }

    /**
     * First tries the primary key. If that fails it tries an index on the key columns while
     * m_unique is still set, and if that fails too it retries with m_unique cleared. Last it
     * creates the table's other indexes. The outer catch turns any later failure into text, so
     * this method never throws and returns the messages appended to error.
     */
    protected String createIndexesAndPrimaryKey(CTableDescriptor tabledesc,
    	String error) {
		String errorMessage = error;
        try {

            CLogManager.getLogger( this.getClass().getName() ).flow( this.getClass().getName(), "upgradeTable", "Creating primary key on table '" + tabledesc.getName() );

            CIndexDescriptor pk = tabledesc.getPrimaryKey();

            if( (pk != null) && (pk.m_keys.size() > 0) ) {
                try {
                	// Hook text is appended before the key is created; a hook that throws lands in
                	// the outer catch.
                	errorMessage += callbackBeforeCreatePk(tabledesc.getName());
                    this.m_creator.createPrimaryKey( this.m_dbSchem, tabledesc.getName(), pk, m_dbContext );
                }
                catch( Exception e ) {

                    // Each fallback message also embeds the text gathered so far, and the message
                    // is then appended to that same text.
                    String message = "\nFailed to create Primary Key on table '" + tabledesc.getName() + "' : " + e.getMessage() + "\n. Trying to create unique index instead\n" + errorMessage + "\n";
                    
                    CLogManager.getLogger( this.getClass().getName() ).warning( this.getClass().getName(), "upgradeTable", message );
                    
                    errorMessage += message;

                    try {
                        this.m_creator.createIndexes( this.m_dbSchem, tabledesc.getName(), pk, m_dbContext );
                    }
                    catch( Exception ee ) {
                        
                        message = "\nFailed to create unique index on table '" + tabledesc.getName() + "' : \n" + ee.getMessage() + "\n. Trying to create index instead\n" + errorMessage + "\n";
                        CLogManager.getLogger( this.getClass().getName() ).warning( this.getClass().getName(), "upgradeTable", message );
                        
                        errorMessage += message;
                        // Clearing m_unique changes the table's primary key descriptor object
                        // itself, not a copy, before the last attempt.
                        pk.m_unique = false;

                        try {
                            this.m_creator.createIndexes( this.m_dbSchem, tabledesc.getName(), pk, m_dbContext );
                        }
                        catch( Exception eee ) {
                            message = "\nFailed to create non unique index on table '" + tabledesc.getName() + "' : \n" + eee.getMessage() + "\n";
                            CLogManager.getLogger( this.getClass().getName() ).warning( this.getClass().getName(), "upgradeTable", message );
                            
                            errorMessage += message;
                        }
                    }
                }
            }

            CLogManager.getLogger( this.getClass().getName() ).flow( this.getClass().getName(), "upgradeTable", "Creating indexes Key on table '" + tabledesc.getName() );
            errorMessage += callbackBeforeCreateIndexes(tabledesc);
            // A failure here, or in the hook on the previous line, is reported by the outer catch
            // rather than thrown.
            this.m_creator.createIndexes( this.m_dbSchem, tabledesc.getName(), tabledesc.getIndex(), m_dbContext );
        }
        catch( Exception e ) {
            CLogManager.getLogger( this.getClass().getName() ).warning( this.getClass().getName(),
                "upgradeTable", "Failed to create indexes on table '" + tabledesc.getName() + " : " + e.getMessage() );

            errorMessage +=  "\nFailed to create indexes on table '" + tabledesc.getName() + "' : \n" + e.getMessage() + "\n";

        } 
        	
        return errorMessage;
    }
    
    /**
     * Builds one DELETE over the key columns that exist in the current table. Example: key (ID,
     * CODE) on table T where only ID exists yields "delete from T where ID IS NULL", and with both
     * columns it yields "... ID IS NULL or CODE IS NULL". It returns an empty string when there is
     * no key, when no key column exists yet, or on success, and a message on failure.
     */
    private String removeNullFromPrimaryKey( String tableName, CIndexDescriptor pk, CTableDescriptor targetTableDesc) {

        CLogManager.getLogger( this.getClass().getName() ).flow( this.getClass().getName(), "removeNullFromPrimaryKey",
            "Upgrading table '" + tableName + "' in database " + this.m_dbName );

        if (pk == null){
            return "";
        }

        CTdPreparedStatement tdpStmt = null;

        int columnCount = 0;
        StringBuffer sql = new StringBuffer( "delete from " + tableName + " where " );
        
        try {
            int sz = pk.getColumnsNumber();
       
            for (int i = 0; i < sz; i++ ) {
                   String columnName = pk.getColumn(i);
                   CDBColumn column = (CDBColumn) targetTableDesc.getColumns().getByName(columnName);
                   // A key column not yet added to the table cannot appear in the WHERE clause, so
                   // it is skipped.
                   if ( column==null){
                        continue;
                   }
                   if (columnCount>0){
                    sql.append(" or ");
                   }
                   sql.append(columnName).append(" IS NULL");
                      columnCount++;
            }         

            // Without this check the statement would end in a bare "where" with no condition.
            if (columnCount==0){
                return "";
            }
                  
            tdpStmt = new CTdPreparedStatement( m_dbContext, sql.toString() );

            // JDBC timeouts are in seconds, so MAX_QUERY_TIMEOUT_SEC allows up to seven days.
            tdpStmt.setQueryTimeout( IDbConsts.MAX_QUERY_TIMEOUT_SEC );

            tdpStmt.executeUpdate();

        }
        catch( Exception e ) {

            CLogManager.getLogger( this.getClass().getName() ).flow( this.getClass().getName(),
                "removeNullFromPrimaryKey", "Failed to remove null records from primary key of table '" + tableName + "'" );

            return "\nFailed to remove null records from primary key of table '" + tableName + "'\n";
        }
        finally {
            if( tdpStmt != null )
                try {tdpStmt.close();}catch( Exception e) {};
        }                

        return "";
    }
    
    
    
    /**
     * Rebuilds table T by copying. It clears leftover T_convert_clob and T_backup tables, creates
     * T_convert_clob with the merged columns, and copies every row across. It then renames T to
     * T_backup, renames the copy to T, and finally drops the backup. Each failed step throws
     * CTdException and skips the steps after it.
     */
    private void upgradeAllColumns(CTableDescriptor tabledesc, CTableDescriptor targetTabledesc) throws CTdException {
    	String backupTable = tabledesc.getName() + "_backup";
    	String clobTableName = tabledesc.getName() + "_convert_clob";
    	
    	CTdPreparedStatement tdpStmt = null;

    	// dropTable ignores errors, so these calls are harmless when no leftover tables of these
    	// names exist.
    	dropTable(clobTableName);
    	dropTable(backupTable);
    	
    	CColumnsDescriptor cols = tabledesc.getColumns();
    	CColumnsDescriptor targetcols = targetTabledesc.getColumns();
    	
    	createClobTable(tabledesc.getName(),clobTableName, cols, targetcols);
    
    	// Building the SQL can add missing columns to the original table through addNewColumn, so
    	// the original may already be altered even if the copy later fails.
    	String sql =createFullCopySql(tabledesc, clobTableName, cols, targetcols);
    	try {
    	 	tdpStmt = new CTdPreparedStatement(m_dbContext,sql);
    	     	
    	    tdpStmt.executeUpdate();
    	    tdpStmt.close();
    	}
    	catch( Exception e ) {

            String message = "Failed to copy table " + tabledesc.getName() + " to " + clobTableName + " while upgrade of " + tabledesc.getName() ;
            CLogManager.getLogger( this.getClass().getName() ).error( this.getClass().getName(), "upgradeAllColumns", message, e );
            throw new CTdException( message, e );
    	}
        finally {
            if( tdpStmt != null )
                try {tdpStmt.close();}catch( Exception e) {};
        }                
        try {
            // These rename statements are issued only on the ORACLE path that calls this method.
            tdpStmt = new CTdPreparedStatement(m_dbContext,"rename "+tabledesc.getName()+ " to "+backupTable);
            tdpStmt.executeUpdate();
            tdpStmt.close();
        }
        catch( Exception e ) {
            String message = "Failed to rename table " + tabledesc.getName() + " to " + backupTable ;
            CLogManager.getLogger( this.getClass().getName() ).error( this.getClass().getName(), "upgradeAllColumns", message, e );
            throw new CTdException( message, e );
        }
        finally {
            if( tdpStmt != null )
                try {tdpStmt.close();}catch( Exception e) {};
        }                
        try {
            tdpStmt = new CTdPreparedStatement(m_dbContext,"rename "+clobTableName+ " to "+tabledesc.getName());
            tdpStmt.executeUpdate();
            tdpStmt.close();
        }
        catch( Exception e ) {

            String message = "Copy of table " + tabledesc.getName() + " was created (name "+clobTableName+") but failed to recreate from it original table ;please do it mannually";
            CLogManager.getLogger( this.getClass().getName() ).error( this.getClass().getName(), "upgradeAllColumns", message, e );
            throw new CTdException( message, e );

        }
        finally {
            if( tdpStmt != null )
                try {tdpStmt.close();}catch( Exception e) {};
        }                
        // The backup is dropped only after both renames succeed; any earlier failure leaves it in
        // place.
        dropTable(backupTable);
    }
    
    /**
     * The INSERT names no target columns, so the select list must follow createClobTable's column
     * order: descriptor columns first, then columns that exist only in the table. Example:
     * descriptor (A CLOB, B), existing (A LONGVARCHAR, B, C) gives "insert into X (select
     * to_lob(A),B,C from T)". A descriptor column missing from the table is added to the table
     * first, so that the select can name it.
     */
    private String createFullCopySql(CTableDescriptor tabledesc,String tmp_table, CColumnsDescriptor cols, CColumnsDescriptor targetcols) throws CTdException {
    	StringBuffer fields = new StringBuffer("");
    	for (int i = 0; i<cols.size();i++) {
        	CDBColumn col = cols.getColumn(i);
        	String colName = col.m_columnName;
        	CDBColumn targetCol = targetcols.getColumn(colName);
        	short targetCode;
        	if (targetCol == null ) {
        		addNewColumn(tabledesc, cols, i, col);
        		targetCode = col.m_TypeCode;
        	}
        	else {
        		targetCode = targetCol.m_TypeCode;
        	}
    		if (fields.length()>0) fields.append(",");
        	// Only a LONGVARCHAR source is wrapped in to_lob; a VARCHAR source going to CLOB is
        	// selected as is.
        	if ((col.m_TypeCode == Types.CLOB) && (targetCode == Types.LONGVARCHAR) ) {
        		fields.append("to_lob(").append(colName).append(")");
        	}
        	else {
        		fields.append(colName);
        	}
        	
    	}
    	// Columns that exist only in the current table are kept, so no data is lost in the
    	// rebuild.
    	for (int i=0;i<targetcols.size();i++) {
    		CDBColumn targetcol = targetcols.getColumn(i);
    		String colName = targetcol.m_columnName;
    		CDBColumn col = cols.getColumn(colName);
    		if (col==null) {
    			if (fields.length()>0) fields.append(",");
    			fields.append(colName);
    		}
    	}
    	return "insert into "+tmp_table+" (select "+fields.toString()+" from "+tabledesc.getName()+")";
    }
    
    /**
     * Defines the copy table's columns. Type, default, nullability and index come from the
     * descriptor, while size and decimal take the larger of the descriptor and the existing column
     * so copied data still fits. Columns that exist only in the table are appended with their own
     * definition.
     */
    private void createClobTable(String tableName, String clobTableName, CColumnsDescriptor cols, CColumnsDescriptor targetcols) throws CTdException {
    	CColumnsDescriptor tempcols = new CColumnsDescriptor(tableName);
    	
    	for (int i=0;i<cols.size();i++) {
    		
    		CDBColumn col = cols.getColumn(i);
    		CDBColumn targetcol = targetcols.getColumn(col.m_columnName);
    		CDBColumn tmpCol = new CDBColumn();
    		tmpCol.m_columnName = col.m_columnName;
    		if (targetcol!=null) {
    			// Example: descriptor decimal 2 with existing decimal 4 gives 4; the size at the
    			// later line works the same way, so 50 against 100 gives 100.
    			tmpCol.m_decimal = col.m_decimal>targetcol.m_decimal ? col.m_decimal:targetcol.m_decimal;
    		}
    		else {
    			tmpCol.m_decimal = col.m_decimal;
    		}
    		tmpCol.m_defValue = col.m_defValue;
    		tmpCol.m_index = col.m_index;
    		tmpCol.m_nullable = col.m_nullable;
    		if (targetcol!=null) {
    			tmpCol.m_size = col.m_size>targetcol.m_size ? col.m_size:targetcol.m_size;
    		}
    		else {
    			tmpCol.m_size = col.m_size;
    		}
    		tmpCol.m_sTypeCode = col.m_sTypeCode;
    		tmpCol.m_sTypeName = col.m_sTypeName;
    		tempcols.addColumn(tmpCol);
    	}
    	for (int i=0;i<targetcols.size();i++) {
    		CDBColumn targetcol = targetcols.getColumn(i);
    		CDBColumn col = cols.getColumn(targetcol.m_columnName);
    		if (col==null) {
        		CDBColumn tmpCol = new CDBColumn();
        		tmpCol.m_columnName = targetcol.m_columnName;
        		tmpCol.m_decimal = targetcol.m_decimal;
        		tmpCol.m_defValue = targetcol.m_defValue;
        		tmpCol.m_index = targetcol.m_index;
        		tmpCol.m_nullable = targetcol.m_nullable;
        		tmpCol.m_size = targetcol.m_size;
        		tmpCol.m_sTypeCode = targetcol.m_sTypeCode;
        		tmpCol.m_sTypeName = targetcol.m_sTypeName;
        		tempcols.addColumn(tmpCol);
    		}
    	}
    	m_creator.createTable(m_dbSchem, clobTableName, tempcols, m_dbContext);
    }
    
    /**
     * Every error is swallowed, so callers can use it to clear a table that may not exist.
     */
    private void dropTable(String tmp_table) {
    	CTdPreparedStatement tdpStmt = null;
     
    	try {
    		tdpStmt = new CTdPreparedStatement( m_dbContext, "drop table " + tmp_table);
    		tdpStmt.executeUpdate();
    		tdpStmt.close();
    	}
    	catch( Exception e ) {
    	}
        finally {
            if( tdpStmt != null )
                try {tdpStmt.close();}catch( Exception e) {};
        }        

    }

    /**
     * For each column flagged for upgrade it widens the column to the existing size and decimal,
     * keeps the existing type where the types are not upgradable, and prints the column. It then
     * adds the column, converts it to a LOB, or alters it. The catch inside the loop turns every
     * per-column exception into text, including CTdException, so the loop always continues. Column
     * descriptors are changed in place.
     */
    private String upgradeColumns( CTableDescriptor tabledesc, CTableDescriptor targetTabledesc ) 
        throws CTdException {

        String errorMessage = "";
        CColumnsDescriptor columns = tabledesc.getColumns();
        CColumnsDescriptor targetColumns = targetTabledesc.getColumns();
        
        prepareContext(columns);
        // Whatever this hook returns is discarded here, unlike the other hooks.
        callbackBeforeUpgradeColumns(tabledesc.getName());

        for( int i = 0; i < columns.size(); i++ ) {

            CDBColumn column = columns.getColumn( i );
            try {

                if( column.m_shouldBeUpgrated ) {

                    String columnPrint = "";
                    CDBColumn targetColumn = ( CDBColumn ) targetColumns.getByName( column.m_columnName );

                    // Example for the size rule below: target VARCHAR size 20 against existing
                    // VARCHAR size 40 becomes 40, but an existing LONGVARCHAR, BINARY or
                    // LONGVARBINARY column never widens the target.
                    if( targetColumn != null ) {
                    
                        //if target column is not a long or binary type and is larger, dont shrink it!
                        if( ( targetColumn.m_TypeCode != Types.LONGVARCHAR ) &&
                            ( targetColumn.m_TypeCode != Types.BINARY ) &&
                            ( targetColumn.m_TypeCode != Types.LONGVARBINARY ) &&
                             ( column.m_size < targetColumn.m_size ))
                                     column.m_size = targetColumn.m_size;
                                        
                        // When the types cannot be converted, the column takes the existing type
                        // code, type name and type number, so the ALTER keeps the current type.
                        if (column.typesNotUpgradable( targetColumn, m_dbContext.getDbType() )) {
                            column.m_sTypeCode = targetColumn.m_sTypeCode;
                            column.m_TypeCode = targetColumn.m_TypeCode;
                            column.m_sTypeName = targetColumn.m_sTypeName;
                        }

                        if( column.m_decimal < targetColumn.m_decimal ) {
                            column.m_decimal = targetColumn.m_decimal;
                        }
                        
                        // MSSQL always prints the column with the flag true. Other types
                        // pass true only when nullability changes.
                        if( m_dbContext.getDbType() == IDbConsts.IDBType.MSSQL ) {
                            columnPrint = this.m_creator.printColumn( columns, i, true );
                        }
                        else {
                        
                            columnPrint = this.m_creator.printColumn( columns, i,
                                column.m_nullable != targetColumn.m_nullable );                    
                        }
                    }

                    // For a new column columnPrint is still empty; addNewColumn prints the column
                    // itself.
                    if( targetColumn == null ) {
                        try {
                        	addNewColumn(tabledesc, columns, i, column);
                        }
                        catch(CTdException e) {
                        	throw e;
                        }
                        catch( Exception e ) {
                            throw new CTdException( "Failed to add column " + column.m_columnName + " to the table " + tabledesc.getName(), e );
                        }
                    }                         
                    else if( convertLongToLob( column, targetColumn ) ) {

                        // A long-to-LOB change is applied only for ORACLE and MSSQL.
                        // Otherwise the column is left unchanged.
                        if ((m_dbContext.getDbType() == IDbConsts.IDBType.ORACLE ) || ( m_dbContext.getDbType() == IDbConsts.IDBType.MSSQL )) {
                            
                            errorMessage += upgradeToLob( tabledesc.getName(), column, columnPrint, targetColumns );
                        }
                    }
                    else  {
                        // Every other flagged change is applied as a single ALTER built from the
                        // printed column.
                        modifyColumn(tabledesc, columnPrint);
                    }
                }
           }
           catch( Exception e ) {

                 String message = "\nFailed to upgrade column '" + column.m_columnName + "' for table '" +
                     tabledesc.getName() + "' \n : " + e.getMessage() + "\n";

                 CLogManager.getLogger( this.getClass().getName() ).warning( this.getClass().getName(), "upgradeColumns", message );

                 errorMessage += message;

            }

        }

        return errorMessage;
    }

	/**
	 * Runs "ALTER TABLE <name>" followed by the creator's alter-column clause, with a timeout of
	 * 604800 seconds, which is seven days. Errors propagate to the caller.
	 */
	private void modifyColumn(CTableDescriptor tabledesc, String columnPrint)
			throws SQLException, CTdDbException, CTdException {
		CTdPreparedStatement tdpStmt = null;
		try {

		    tdpStmt = new CTdPreparedStatement( m_dbContext, "ALTER TABLE " + tabledesc.getName()
		        + this.m_creator.getAlterColumnSQL( columnPrint ) );                    

		    tdpStmt.setQueryTimeout( 604800 );

		    tdpStmt.executeUpdate();
		    // Closed here and again in finally; the second close is guarded, so closing twice does
		    // no harm.
		    tdpStmt.close();

		}
		finally {
		    if( tdpStmt != null )
		        try {tdpStmt.close();}catch( Exception e) {};
		}                
        
	}

	/**
	 * A NOT NULL column without a default cannot be filled for existing rows in one step. It is
	 * first added with the print flag false, then every row gets the type default through
	 * setDefaultValue, and only then is it altered with the flag true. Other columns are added
	 * once with the flag true. Any failure is rethrown as a CTdException naming the column, table
	 * and database.
	 */
	private void addNewColumn(CTableDescriptor tabledesc,
			CColumnsDescriptor columns, int i, CDBColumn column)
			throws CTdException {
		try {
			boolean shouldCreateNullable = !column.m_nullable && column.m_defValue == null;
		    if (shouldCreateNullable) {
		    	addNewColumn( tabledesc.getName(), this.m_creator.printColumn( columns, i, false ) );
		    }
		    else {
		        addNewColumn( tabledesc.getName(), this.m_creator.printColumn( columns, i, true ) );
		    }
		    if (shouldCreateNullable) {
		    	setDefaultValue(tabledesc.getName(), column);
		    	modifyColumn(tabledesc, this.m_creator.printColumn( columns, i, true ));
		    }
		}
		catch( Exception e ) {

		    throw new CTdException( "\nFailed to add column '" + column.m_columnName +
		        "' to table '" + tabledesc.getName() + "' of database '" +
		        this.m_dbName + "'\n", e );
		}
	}

	/**
	 * Sets the column in every row of the table to its type default, passed as a bound parameter
	 * rather than written into the SQL.
	 */
	private void setDefaultValue(String tableName, CDBColumn column) throws CTdException, SQLException {
		CTdPreparedStatement tdpStmt = null;
		
		try{
			String sql = "UPDATE "+tableName+" SET "+column.m_columnName+"=?";
			tdpStmt = new CTdPreparedStatement(m_dbContext, sql);
			CQueryParams params = new CQueryParams();
			getDefaultValue(column, params);
			tdpStmt.setParams(m_dbContext, params);
			tdpStmt.executeUpdate();
		}
		finally {
		    if( tdpStmt != null )
		        try {tdpStmt.close();}catch( Exception e) {};
		}
		
	}

    /**
     * Example: INTEGER or DECIMAL gets 0, CHAR or VARCHAR gets a single space, and TIMESTAMP gets
     * the date literal. Any other type, such as BLOB, CLOB or BIT, throws, which makes adding that
     * NOT NULL column fail.
     */
    private void getDefaultValue(CDBColumn column, CQueryParams params) 
    	throws CTdException {
		switch( column.m_TypeCode ) {
	        case Types.CHAR             :
	        case Types.VARCHAR          :
	        case Types.LONGVARCHAR      : {
                params.addParam(column.m_columnName,stringDefaultValue);
	        	break;
	        }
	        
	        case Types.TINYINT          :
	        case Types.SMALLINT         :
	        case Types.INTEGER          :
	        case Types.BIGINT           :
	        case Types.FLOAT            :
	        case Types.REAL             : 
	        case Types.DOUBLE           :
	        case Types.NUMERIC          :
	        case Types.DECIMAL          : {
                params.addParam(column.m_columnName,intDefaultValue);
	        	break;
	        }
	        
	        case Types.DATE             :
	        case Types.TIMESTAMP        : {
	            // The date is bound as a string, so turning it into a date value is left to the
	            // driver and the database.
	            params.addParam(column.m_columnName,dateDefaultValue);
	            break;
	        }
	        default:
	        	throw new CTdException("Unknown data type "+column.m_TypeCode);
		}
	}

	/**
	 * Runs "ALTER TABLE <name> ADD <column>" with the same seven-day timeout; errors reach the
	 * caller.
	 */
	private void addNewColumn(String tableName,String columnPrint) throws SQLException, CTdDbException, CTdException {
		CTdPreparedStatement tdpStmt = null;

		try {

		    tdpStmt = new CTdPreparedStatement( m_dbContext, "ALTER TABLE " + tableName + " ADD " + columnPrint );

		    tdpStmt.setQueryTimeout( 604800 );
		        
		    tdpStmt.executeUpdate();
		}
		finally {
		    if( tdpStmt != null )
		        try {tdpStmt.close();}catch( Exception e) {};
		}
	}

    /**
     * && binds tighter than ||, so the result is true for a CLOB target over LONGVARCHAR or
     * VARCHAR, or for a BLOB target over LONGVARBINARY. For example, BLOB over VARBINARY gives
     * false and is altered normally.
     */
    private boolean convertLongToLob( CDBColumn column, CDBColumn targetColumn ) {
        return ( column.m_TypeCode == Types.CLOB ) &&
            ( ( targetColumn.m_TypeCode == Types.LONGVARCHAR ) || 
              ( targetColumn.m_TypeCode == Types.VARCHAR ) ) ||
            ( column.m_TypeCode == Types.BLOB ) &&
            ( targetColumn.m_TypeCode == Types.LONGVARBINARY );
    }       
    
    /**
     * ORACLE always copies through the temporary table. MSSQL runs one ALTER only when the target
     * column's type is not LONGVARCHAR and otherwise returns an empty string with no change. Any
     * other database type throws.
     */
    private String upgradeToLob( String tableName, CDBColumn column, String columnPrint,
        CColumnsDescriptor targetColumns ) throws CTdException {
    	
        CDBColumn targetColumn = ( CDBColumn ) targetColumns.getByName( column.m_columnName );
        
        // For ORACLE, every source goes through the rowid copy.
        if( m_dbContext.getDbType() == IDbConsts.IDBType.ORACLE ) {
            return upgradeToCLob( tableName, column.m_columnName, targetColumn.m_TypeCode, columnPrint );
        }
        else if( m_dbContext.getDbType() == IDbConsts.IDBType.MSSQL ) {
            if( column.m_TypeCode != Types.LONGVARCHAR ) {
                return upgradeToText( tableName, columnPrint, column.m_columnName );
            }            
        }
        else {
            throw new CTdException( "Unsupported database type #" + m_dbContext.getDbType() );
        }
        
        return "";
    }

    /**
     * Runs a single ALTER COLUMN with the printed column. A failure returns a message naming the
     * column instead of throwing.
     */
    private String upgradeToText( String tableName, String columnPrint, String columnName ) {
        CTdPreparedStatement tdpStmt = null;

        try {
            tdpStmt = new CTdPreparedStatement( m_dbContext, "alter table " + tableName + " alter column " + columnPrint );

            tdpStmt.setQueryTimeout( 604800 );

            tdpStmt.executeUpdate();

            tdpStmt.close();

            return "";
        }
        catch( Exception e ) {
            
            try {tdpStmt.close();}catch( Exception ee) {};
            return "\nFailed to modify column " + columnName + " of table '" + tableName + "'" +
                " to the type TEXT\n";
        }
        finally {
            if( tdpStmt != null )
                try {tdpStmt.close();}catch( Exception e) {};            
        }                    
    }
    
    /**
     * Saves each row's column value keyed by rowid in uptmp_<table>, drops the column, and re-adds
     * it with the new definition. It then copies values back by matching rowid and drops the
     * temporary table. Failures return a message instead of throwing, and if a step after the copy
     * fails, the temporary table is left in place together with the saved data.
     */
    private String upgradeToCLob( String tableName, String columnName, int targetColumnType, String columnPrint ) {
        String tmpTableName = UPGRADE_PREFIX + tableName;

        CTdPreparedStatement tdpStmt = null;

        try {
            
            try {
                // Clears a leftover temporary table of the same name; errors are ignored.
                tdpStmt = new CTdPreparedStatement( m_dbContext, "drop table " + tmpTableName );

                tdpStmt.executeUpdate();

                tdpStmt.close();

            }
            catch( Exception ee ) {
                try {tdpStmt.close();}catch( Exception eee) {};
            }
            
            // to_lob is wrapped only around a LONGVARCHAR or LONGVARBINARY source. A VARCHAR
            // source is copied as is.
            String convert = columnName;            
            if( ( targetColumnType == Types.LONGVARCHAR ) || ( targetColumnType == Types.LONGVARBINARY ) ) {
                convert = "to_lob(" + columnName + ")";
            }
            
            tdpStmt = new CTdPreparedStatement( m_dbContext, "create table " + tmpTableName + " as " +
                "select rowid as id," + convert + " as tempdata from " + tableName );

            tdpStmt.setQueryTimeout( 604800 );
            
            tdpStmt.executeUpdate();

            // The same statement object runs the remaining SQL strings through
            // executeUpdate(String), so its creation SQL is not run again.
            tdpStmt.executeUpdate( "alter table " + tableName + " drop column " + columnName );
                

            tdpStmt.executeUpdate( "alter table " + tableName + " add " + columnPrint );
                
            // Rows are matched by the rowid captured in the copy, so this relies on rowids staying
            // the same across the drop and the add. Rows without a match get NULL.
            tdpStmt.executeUpdate( "update " + tableName + " set " + columnName +
                "=(select tempdata from " + tmpTableName + " where " + tmpTableName + 
                ".id=" + tableName + ".rowid)" );

            tdpStmt.close();

            //drop temp table.

            try {
                tdpStmt = new CTdPreparedStatement( m_dbContext, "drop table " + tmpTableName );
            
                tdpStmt.executeUpdate();

                tdpStmt.close();
            }
            catch( Exception ee ) {
                try {tdpStmt.close();}catch( Exception eee) {};
            }
                
             return "";
        }           
        catch( Exception e ) {
            
            String message = "\nFailed to upgrade column '" + columnName + "' \n" + e.getMessage() + "\n";
            CLogManager.getLogger( this.getClass().getName() ).flow( this.getClass().getName(), 
                "upgradeToCLob", message );

            return message;
        }                 
        finally {

            if( tdpStmt != null ) {
                try{tdpStmt.close();}catch( Exception e ){}
            }
        }
    }
    
    
    /**
     * Drops each named index of the given descriptor, then its primary key, with a seven-day
     * timeout. The statement's own SELECT is never run; it only carries the executeUpdate(String)
     * calls. A failed index drop is tolerated only when that index is also the primary key, since
     * the key step drops it. A failed key drop is tolerated only when some index doubles as the
     * key. Any other failure is logged and rethrown.
     */
    protected void dropAllIndexes( CTableDescriptor tableDescriptor ) throws CTdException {

        CTdPreparedStatement tdpStmt = null;

        try {                       
            tdpStmt = new CTdPreparedStatement( m_dbContext, "SELECT * FROM LOCK" );
            
            tdpStmt.setQueryTimeout( 604800 );

            CIndexDescriptor indexes = tableDescriptor.getIndex();

            CIndexDescriptor pk = tableDescriptor.getPrimaryKey();

            String table = tableDescriptor.getName();
            String user = m_dbContext.getDbUsername();
            HashMap indexesAsPk = null;

            if( indexes != null ) {
                 // Filled only when the descriptor has indexes; the catch blocks below read it.
                 indexesAsPk = indexes.indexesThatIsPrimaryKey( pk );
            }

            if( ( indexes != null ) && ( indexes.size() > 0 ) ) {

                Iterator iter = indexes.getIndexeNames();

                while( iter.hasNext() ) {
                    String indexName = ( String )iter.next();

                    try {
                      CLogManager.getLogger( this.getClass().getName() ).flow( this.getClass().getName(), 
                          "dropAllIndexes", "Drops index '" + indexName + "' from table '" + table + "'" );

                      tdpStmt.executeUpdate(  this.m_creator.getDropIndexSQL( user, table, indexName ) );
                    }
                    catch( Exception e ) {
                        // Looked up by the lower-cased index name; a miss means the index is not
                        // also the primary key, so the drop failure is fatal.
                        if( indexesAsPk.get( indexName.toLowerCase() ) == null ) {
                            throw new CTdException( "Failed to drop index '" + indexName + "' from table '" + table + "'" );
                        }
                        else {
                            CLogManager.getLogger( this.getClass().getName() ).flow( this.getClass().getName(), 
                                "dropAllIndexes", "Unable to drop index '" + indexName +
                                "' from table ' but it also defined as pimary key; will try to drop it as primary key" + 
                                table + "'" );

                        }
                    }                                                                
                }
            }

            if( ( pk != null ) && ( pk.size() > 0 ) ) {

                
                Iterator iter = pk.getIndexeNames();
                

                while( iter.hasNext() ) {

                    CLogManager.getLogger( this.getClass().getName() ).flow( this.getClass().getName(), 
                        "dropAllIndexes", "Drops primary key table '" + table + "'" );

                    try {
                        tdpStmt.executeUpdate( this.m_creator.getDropPrimaryKeySQL( user, table, ( String )iter.next() )); 

                    }
                    catch( Exception e ) {
                        // The key drop failure is rethrown only when no index doubles as the key,
                        // because otherwise that index may already have removed it.
                        if( indexesAsPk.size() == 0 ) {
                            throw new CTdException( "\nFailed to drop primary key from table '\n" + table + "'" );                                
                        }                    
                    }
                }
            }
        }
        catch( Exception e ) {
            
            CLogManager.getLogger( this.getClass().getName() ).error( this.getClass().getName(), 
                "dropAllIndexes", "Failed to drop indexes from table '" + tableDescriptor.getName() + "' " + e.getMessage() );
 
            // Every failure, including the ones thrown above, is wrapped here, and upgradeTable
            // lets it propagate.
            throw new CTdException( "\nFailed to drop index or primary key from table '" +
                tableDescriptor.getName() + "'\n", e );            
        } 
        finally {
            if( tdpStmt != null )
                try {tdpStmt.close();}catch( Exception e) {};    
        }

    }
    	
    /**
     * Subclasses copy the table data from the upgrade reader and return their message text.
     */
    abstract public String upgradeTablesData( CDBUpgradeReader upReader, IMessageTracer tracer, CBaseDBContext dbContext, IRequestMetaData rmd, String writerIPAddress ) throws CTdException;
    
    /**
     * This hook and the ones below return empty text here; subclasses override them. The text
     * returned by the hooks before a table upgrade, a key creation and index creation is appended
     * to upgradeTable's messages.
     */
    public String preUpgrade() {
        return "";
    }
    
    public String callbackBeforeUpgradeTable(CTableDescriptor table, CTableDescriptor targetTable) throws CTdException {
    	return "";
    }
    
    public String callbackBeforeUpgradeColumns(String table) {
    	return "";
    }
    
    public String callbackBeforeCreateIndexes(CTableDescriptor upTable) {
    	return "";
    }
    
    public String callbackBeforeCreatePk(String table) {
    	return "";
    }
    

    public String postUpgrade() throws CTdException {
        return "";
    }
    
    /**
     * Appends ",<name>" to fields, ",?" to values, and binds the value, but only when the XML
     * result has the field; a null value adds nothing. Because of the leading commas the caller's
     * buffers must already hold at least one entry. Example: "ID" and "?" become "ID,NAME" and
     * "?,?".
     */
    protected void addFieldToSqlFromXmlResult(StringBuffer fields, StringBuffer values,
        CXMLResult xmlResult, CQueryParams params, String fieldName) throws CTdException {
        
        String field = xmlResult.getField( fieldName );
        
        if( field != null ) {
            fields.append(",").append( fieldName );
            values.append( ",?" );
            params.addParam( fieldName, field );
        }
        
    }

    /**
     * Units are kept in the order they were added and run in that order by extraUpgrade.
     */
    private List m_extraUpgradeUnits = new ArrayList();
    
    public void addExtraUpgradeUnit(IExtraUpgradeUnit upUnit) {
        m_extraUpgradeUnits.add(upUnit);
    }
    
    /**
     * Collects each unit's result. Null or empty results are skipped, and every other result is
     * prefixed with a newline, so no units, or only silent ones, give an empty string. An
     * exception from a unit stops the loop and propagates.
     */
    public String extraUpgrade() throws CTdException {
        StringBuffer res = new StringBuffer();
        for (int i=0;i<m_extraUpgradeUnits.size();i++) {
            String resStr = ((IExtraUpgradeUnit)m_extraUpgradeUnits.get(i)).upgrade();
            if (resStr!=null && resStr.length()>0) {
                res.append("\n").append(resStr);
            }
        }
        
        return res.toString();
    }
    
    /**
     * Prefix of upgradeToCLob's temporary table; for example table ORDERS uses uptmp_ORDERS.
     */
    public final static String UPGRADE_PREFIX = "uptmp_";
}
