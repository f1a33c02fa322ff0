package com.melsaro.sitescope.sap.r3.common;

import com.sap.mw.jco.IFunctionTemplate;
import com.sap.mw.jco.IMetaData;
import com.sap.mw.jco.IRepository;
import com.sap.mw.jco.JCO;

import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

public class R3Table extends JCO.Table
{
   public static final String READ_TABLE_FUNCTION_NAME = "RFC_READ_TABLE";
   public static final String DATA_DELIMITER = "|";

   private long queryDuration = 0L;
   private String tableName = "";
   private String whereClause = "";
   private int maxRows = 0;
   private int skipCount = 0;
   private HashMap desiredFields = null;

   /**
    * Position of one field inside a WA line. _endindex is the exclusive end, offset plus length,
    * so offset 4 with length 3 gives 7.
    */
   private class FieldInfo
   {
      int _endindex;
      String _name;
      int _offset;
      int _length;
      String _type;

      FieldInfo(String name, int offset, int length, String type)
      {
         _name = name;
         _endindex = offset + length;
         _offset = offset;
         _length = length;
         _type = type;
      }
   }

   /**
    * A null set means no restriction was given, so every field is wanted. Names are compared in
    * upper case.
    */
   private boolean shouldIKeepField(String fieldName)
   {
      if(desiredFields == null)
         return true;
      if(desiredFields.containsKey(fieldName.toUpperCase()) == true)
         return true;
      return false;
   }

   /**
    *  Gets fixed length row info from FIELDS return table in RFC_READ_TABLE
    */
   private void getFieldInfo(JCO.Table table)
   {
      // Reads the layout the server returned in FIELDS, one row per field, with its offset and
      // length inside each WA line.
      table.firstRow();
      HashMap fieldList = new HashMap(table.getNumColumns());
      do
      {
         String fn = table.getField("FIELDNAME").getString().toUpperCase();
         // When no fields were requested, desiredFields is still null here, so every returned
         // field is kept. The key is upper case, but FieldInfo keeps the server's own spelling so
         // setValue matches the column name.
         if(shouldIKeepField(fn))
         {
            FieldInfo fi = new FieldInfo(
               table.getField("FIELDNAME").getString(),
               table.getField("OFFSET").getInt(),
               table.getField("LENGTH").getInt(),
               table.getField("TYPE").getString());
            fieldList.put(fn, fi);
         }
      } while (table.nextRow() == true);
      // From here on the map holds FieldInfo values for every field the server returned and kept.
      // It replaces the name-only map built by recordDesiredFields, and later code relies on that.
      desiredFields = fieldList;
   }

   /**
    *  Records the list of fields that have been requested by the user.
    *  If none have been requested, then all fields are assumed wanted.
    *  Note: Fields are stored in upper case to allow for easier comparison
    *  when the data rows are processed.
    */
   private void recordDesiredFields(String fieldList)
   {
      StringTokenizer st = new StringTokenizer(fieldList, ", ");
      if(st.hasMoreTokens())
      {
         desiredFields = new HashMap();
         while(st.hasMoreTokens())
         {
            // Upper-cased so lookups in shouldIKeepField and getFieldInfo match whatever case the
            // caller or server uses. Duplicate names are stored once, so each is sent once.
            String fn = st.nextToken().toUpperCase();
            if(desiredFields.containsKey(fn) == false)
               desiredFields.put(fn, null);
         }
      }
   }

   /**
    *  Puts the raw row data into the datatable fields.
    */
   private void processRows(JCO.Table table) throws JCO.Exception
   {
      // Runs only after getFieldInfo, which replaces the placeholder null values with FieldInfo
      // entries; called earlier, the cast below would fail. HashMap order sets the order fields
      // are written, not the R3 column order.
      Object[] fieldList = desiredFields.values().toArray();
      for(int i=0; i<table.getNumRows(); i++)
      {
         table.setRow(i);
         // Each DATA row is one fixed-layout text line in WA, which is sliced using the offsets
         // from FIELDS.
         String row = table.getField("WA").getString();
         // A row is appended even if every field slice comes out empty, so the row count matches
         // the DATA table.
         appendRow();
         for(int f=0; f<fieldList.length; f++)
         {
            FieldInfo fi = (FieldInfo)fieldList[f];
            // Clamps the slice to the returned row, which can be shorter than the declared layout.
            // With offset 10 and length 5, a 12-character row gives 10..12, and an 8-character row
            // gives 8..8, an empty value, rather than an exception.
            int endIndex = fi._endindex;
            if(endIndex > row.length())
               endIndex = row.length();
            int beginIndex = Math.min(fi._offset, endIndex);
            String val = row.substring(beginIndex, endIndex);
            // Values are trimmed, so padding from the fixed-width layout is not kept.
            setValue(val.trim(), fi._name);
         }
      }
   }

   private R3Table(IMetaData imd)
   {
      super(imd);
   }

   public String toString()
   {
      StringBuffer retStr = new StringBuffer();
      retStr.append("Fetch Function: " + READ_TABLE_FUNCTION_NAME + "\n");
      retStr.append("Where Clause: " + whereClause + "\n");
      retStr.append("Max Rows: " + (maxRows > 0 ? "" + maxRows : "All") + "\n");
      retStr.append("Delimiter: " + DATA_DELIMITER + "\n");
      retStr.append("Query Response Time (ms): " + queryDuration + "\n");
      retStr.append("Skip Count: " + skipCount + "\n");
      retStr.append("Fields: ");
      // After a query, this lists the fields that were actually returned, not only the ones
      // requested.
      if(desiredFields != null)
      {
         Iterator i = desiredFields.keySet().iterator();
         while(i.hasNext())
         {
            retStr.append(i.next());
            if(i.hasNext())
               retStr.append(", ");
         }
      }
      else
         retStr.append("ALL");
      retStr.append("\n");
      return retStr.toString() + super.toString();
   }

   /**
    *  Executes the RFC_READ_TABLE function with user specified settings.
    */
   private void executeQuery(IRepository repository, JCO.Client client) throws JCO.Exception
   {
      IFunctionTemplate rfc = null;
      JCO.Table rawData = null;
      JCO.Table fieldData = null;
      JCO.Table options = null;

      rfc = repository.getFunctionTemplate(READ_TABLE_FUNCTION_NAME);
      JCO.Function function = new JCO.Function(rfc);
      JCO.ParameterList importList = function.getImportParameterList();
      importList.setValue(tableName, "QUERY_TABLE");
      //Set the delimiter to something that is not likely to be in the data fields.
      importList.setValue(DATA_DELIMITER, "DELIMITER");
      //Get the data in one big wad since we parse it out at this end.
      importList.setValue(" ", "NO_DATA");
      if(maxRows > 0)
         importList.setValue(maxRows, "ROWCOUNT");
      // Zero or negative values send no ROWSKIPS, so no rows are skipped.
      if(skipCount > 0)
         importList.setValue(skipCount, "ROWSKIPS");
      //Set the where clause options if there are any
      if(whereClause.length() > 0)
      {
         options = function.getTableParameterList().getTable("OPTIONS");
         options.appendRow();
         options.setValue(whereClause, "TEXT");
      }
      //Set the requested fields if there are any
      if(desiredFields != null && desiredFields.isEmpty() == false)
      {
         JCO.Table fields = function.getTableParameterList().getTable("FIELDS");
         for (Iterator it = desiredFields.keySet().iterator(); it.hasNext();)
         {
            String field = (String)it.next();
            fields.appendRow();
            fields.setValue(field, "FIELDNAME");
         }
      }
      client.execute(function);
      // DATA and FIELDS must be read after execute, because the server fills both. FIELDS then
      // holds the layout for the requested fields, or for all fields when none were requested.
      rawData = function.getTableParameterList().getTable("DATA");
      fieldData = function.getTableParameterList().getTable("FIELDS");
      //Process the info for the fixedlength fields.
      getFieldInfo(fieldData);
      processRows(rawData);
   }

   // FACTORY INTERFACE //////////////////////////////////////////////////////
   /**
    *  Returns an instance of R3Table populated with all data of
    *  the given R3 table.
    *
    *  @param client       Client connection to R3.
    *  @param tableName    Name of the R3 table to read.
    */
   public static R3Table getInstance(JCO.Client client, String tableName) throws JCO.Exception
   {
      return getInstance(client, tableName, "", "", 0, 0);
   }

   /**
    *  Returns an instance of R3Table populated with data from a query to
    *  the given R3 table.
    *
    *  @param client       Client connection to R3.
    *  @param tableName    Name of the R3 table to read.
    *  @param whereClause  Filter to apply to the retrieval.
    */
   public static R3Table getInstance(JCO.Client client, String tableName, String whereClause)
   throws JCO.Exception
   {
      return getInstance(client, tableName, whereClause, "", 0, 0);
   }

   /**
    *  Returns an instance of R3Table populated with data from a query to
    *  the given R3 table.
    *
    *  @param client       Client connection to R3.
    *  @param tableName    Name of the R3 table to read.
    *  @param whereClause  Filter to apply to the retrieval.
    *  @param desiredFields  Comma, or space delimited list of the desired 
    *     fields to be retrieved.  Passing in an empty or whitespace only
    *     string will result in all fields being retrieved.
    */
   public static R3Table getInstance(JCO.Client client, String tableName, String whereClause,
      String desiredFields) throws JCO.Exception
   {
      return getInstance(client, tableName, whereClause, desiredFields, 0, 0);
   }

   /**
    *  Returns an instance of R3Table populated with data from a query to
    *  the given R3 table.
    *
    *  @param client       Client connection to R3.
    *  @param tableName    Name of the R3 table to read.
    *  @param whereClause  Filter to apply to the retrieval.
    *  @param desiredFields  Comma, or space delimited list of the desired 
    *     fields to be retrieved.  Passing in an empty or whitespace only
    *     string will result in all fields being retrieved.
    *  @param maxRows      The maximum amount of rows to get.
    */
   public static R3Table getInstance(JCO.Client client, String tableName, String whereClause,
      String desiredFields, int maxRows) throws JCO.Exception
   {
      // The skip count is always 0 here, and the given maxRows is passed through in the last
      // position.
      return getInstance(client, tableName, whereClause, desiredFields, 0, maxRows);
   }

   /**
    *  Returns an instance of R3Table populated with data from a query to
    *  the given R3 table.  The table is populated with data given the
    *  following parameters.  A select statement in SQL would look like:
    *  select fields
    *  from aTable
    *  where whereClause;
    *
    *  @param client       Client connection to R3.
    *  @param tableName    Name of the R3 table to read.
    *  @param whereClause  Filter to apply to the retrieval.
    *  @param desiredFields  Comma, or space delimited list of the desired 
    *     fields to be retrieved.  Passing in an empty or whitespace only
    *     string will result in all fields being retrieved.
    *  @param skipCount    The amount of rows to skip.
    *  @param maxRows      The maximum amount of rows to get.
    */
   public static R3Table getInstance(JCO.Client client, String tableName, String whereClause,
      String desiredFields, int skipCount, int maxRows) throws JCO.Exception
   {
      IRepository repository = JCO.createRepository("repository." + client.toString(), client);
      // The row structure comes from the repository's definition of the same table, so the column
      // names match the FIELDNAME values used in processRows.
      R3Table retTable = new R3Table(repository.getTableDefinition(tableName));
      retTable.setMaxRows(maxRows);
      retTable.setWhereClause(whereClause);
      retTable.setTableName(tableName);
      // Must run before executeQuery, which sends these names in the FIELDS table. An empty or
      // separator-only string leaves desiredFields null, so all fields are read.
      retTable.recordDesiredFields(desiredFields);
      retTable.setSkipCount(skipCount);
      // The measured time covers the remote call and the local parsing of rows.
      long st = System.currentTimeMillis();
      retTable.executeQuery(repository, client);
      long et = System.currentTimeMillis();
      retTable.setQueryDuration(et - st);
      return retTable;
   }

   private void setMaxRows(int maxRows)
   {
      this.maxRows = maxRows;
   }

   private void setQueryDuration(long queryDuration)
   {
      this.queryDuration = queryDuration;
   }

   private void setTableName(String tableName)
   {
      this.tableName = tableName;
   }

   private void setWhereClause(String whereClause)
   {
      this.whereClause = whereClause;
   }

   private void setSkipCount(int skipCount)
   {
      this.skipCount = skipCount;
   }
}
