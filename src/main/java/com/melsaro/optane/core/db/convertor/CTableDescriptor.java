package com.melsaro.optane.core.db.convertor;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.db.CQueryParams;
import com.melsaro.optane.core.frec.CFileRec;
import com.melsaro.optane.core.frec.IFileRec;

import java.util.ArrayList;

/**
*   <p>Title:           Class TableDescriptor </p>
*   <p>Description:
*   To avoid interaction with a data base vendor and a file system for
*   source and destination tables a class TableDescriptor is introduced. This class
*   owns source, destination, filter, columns, indexes and primary key
*   </p>
*/
public class CTableDescriptor
{
    /**
    * Define number descriptor
    */
    private final static int DEFAULT_DESC_NUMBER  = 5;


    /**
    * Define no descriptor
    */
    protected final static  int NONE_INDEX  = -1;

    /**
    * Define column descriptor
    */
    protected final static int COLUMN_DESC_INDEX  = 0;

    /**
    * Define index descriptor
    */
    protected final static int INDEX_DESC_INDEX = 1;

    /**
    * Define Pk descriptor
    */
    protected final static int PRIMARY_DESC_INDEX=2;

    /**
    * A main table descriptor name. All other can by derived from of this name:<br>
    * mapped name, source file name for md file or bin file etc
    */
    private String m_name = null;


    /**
    * source type.
    */
    private String m_type = null;

    /**
    * schem name for source table
    */
    private String m_schem = null;

    /**
    * table filter
    */
    private String m_filter = "";
    /**
     * QueryParams object of last entry in the src table,
     * used for filtering data when converting table (if it was changed)
     */
    private CQueryParams m_last_insert = null;
    /**
     * where clause passed to SQL statement to find all data from destanation table
     */
    private String  m_lastInsertWhereClause = null;
    /**
    * Array of meta data descriptors
    */
    private ArrayList m_metadescriptors = null;


    /**
    * Constructor
    */
    public CTableDescriptor()
    {
       // Pre-fills DEFAULT_DESC_NUMBER null slots because ArrayList.set needs the index to exist.
       // The getters return null until a setter has run.
       m_metadescriptors = new ArrayList(DEFAULT_DESC_NUMBER);
       for(int i=0; i<DEFAULT_DESC_NUMBER; i++)
           m_metadescriptors.add(null);
    }

    /**
    * Accessor
    */
    public String getName(){return (m_name);}


    /**
    * Modifier
    */
    public void setName(String name){m_name = name;}


    /**
    * Accessor
    */
    public String getType(){return (m_type);}


    /**
    * Modifier
    */
    public void setType(String type){m_type = type;}

    /**
    * Accessor
    */
    public String getSchem(){return (m_schem);}


    /**
    * Modifier
    */
    public void setSchem(String schem){m_schem = schem;}

    /**
    * Accessor
    */
    public String getFilter(){return (m_filter);}


    /**
    * Modifier
    */
    public void setFilter(String filter)
    {
        m_filter = filter;
        // A null filter is normalized to "", so getFilter never returns null.
        if(m_filter == null) m_filter = "";
    }


    /**
    * Accessor
    */
    public CQueryParams getLastInsertedParams(){return (m_last_insert);}


    /**
    * Accessor
    */
    public String getLastInsertWhereClause(){return (m_lastInsertWhereClause);}

    /**
     * Modifier
     */
    public void setLastInsert(String lastInsert) throws CTdException
    {
        // A null or empty value is ignored and keeps the earlier where clause and parameters.
        if(lastInsert == null || lastInsert.length() == 0)
            return;
        try
        {
            IFileRec  paramsFrec = new CFileRec(lastInsert);
            CQueryParams params = new CQueryParams(paramsFrec);
            // createLastInsertWhereClause also replaces m_last_insert as a side effect.
            m_lastInsertWhereClause = createLastInsertWhereClause(params);
        }
        catch (Exception e)
        {
            throw new CTdException(new StringBuffer().append("Failed to set last updated to tabledescriptor '").
                                append(m_name).append("'").toString(), e);
        }
    }

   /**
   * Overriden method
   */
   public boolean equals(Object obj)
   {
        // The argument must be a CTableDescriptor and both names must be set. Names are compared
        // ignoring case.
        CTableDescriptor desc = (CTableDescriptor)obj;
        return (m_name.equalsIgnoreCase(desc.getName()));
   }

   /**
   * Overriden method
   */
   public int hashCode()
   {
        // Lower-cases the name to stay consistent with the case-insensitive equals.
        return (m_name.toLowerCase().hashCode());
   }

   /**
    * For fields a,b,c this builds "a>? OR a>=? AND b>? OR a>=? AND b>=? AND c>=?" with parameters
    * a,a,b,a,b,c in placeholder order. AND binds tighter than OR, so no parentheses are needed.
    */
   private String createLastInsertWhereClause(CQueryParams p) throws CTdException
   {
       StringBuffer whereClause = null;
       // Reset first, so parameters always line up with this clause's placeholders. An empty p
       // yields "".
       m_last_insert = new CQueryParams();
       try
       {
         //build WHERE Clause
         //(f1>v1) OR (f1>=v1 AND f2>v2) OR ... OR (f1>=v1 AND ... AND fn>=vn)
        whereClause = new StringBuffer();
        String[] allFields = new String[p.size()];
        String[] allValues = new String[p.size()];
        for (int i = 0; i < p.size(); i++) {
                String fieldName = p.getParamFieldName(i);
                // Every value must be a String, otherwise the cast fails and is wrapped as
                // CTdException.
                String fieldValue = (String) p.getParamFieldValue(i);
                if (i > 0) {
                        whereClause.append(" OR ");
                        for (int j = 0; j < i; j++) {
                                whereClause.append(allFields[j]).append(">=? AND ");
                                m_last_insert.addParam(allFields[j], allValues[j]);
                        }
                }
                // The final term uses >= so the row at the recorded position itself is included.
                if (i == p.size() -1) {
                        // last condition - use GE
                        whereClause.append(fieldName).append(">=?");
                }
                else
                        whereClause.append(fieldName).append(">?");
                m_last_insert.addParam(fieldName, fieldValue);
                allFields[i]= fieldName;
                allValues[i]= fieldValue;
            }
           return (whereClause.toString());
      }
      catch(Exception e){throw new CTdException("Failed t build where clause for last inserted params", e);}
    }

    /**
    * Modifier
    */
    public void setColumnDesc(CColumnsDescriptor desc)
    {
        m_metadescriptors.set(COLUMN_DESC_INDEX, desc);
    }


    /**
    * Modifier
    */
    public void setIndexDesc(CIndexDescriptor desc)
    {
         m_metadescriptors.set(INDEX_DESC_INDEX, desc);
    }


    /**
    * Modifier
    */
    public void setPrimaryDesc(CIndexDescriptor desc)
    {
         m_metadescriptors.set(PRIMARY_DESC_INDEX, desc);
    }


    /**
    * Accessor
    */
    public  CColumnsDescriptor getColumns()
    {
      return  (CColumnsDescriptor)  m_metadescriptors.get(COLUMN_DESC_INDEX);
    }


    /**
    * Accessor
    */
    public  CIndexDescriptor getIndex()
    {
       return  (CIndexDescriptor)  m_metadescriptors.get(INDEX_DESC_INDEX);
    }

    /**
    * Utility method to remove the index with the given name from the index descriptor
    */
    public CMultiDataDescriptor  removeIndex(String name)
    {
        // The index descriptor must have been set, otherwise this throws NullPointerException.
        return  (getIndex().removeIndex(name));
    }

    /**
    * Utility method to remove index descriptor and recreate a new empty instance
    */
    public  CIndexDescriptor  removeAllIndexes()
    {
       // Returns the previous descriptor, possibly null, and always leaves an empty one in place.
       CIndexDescriptor allIndexes = getIndex();
       setIndexDesc(new CIndexDescriptor());
       return (allIndexes);
    }


    /**
    * Utility method to remove primary key descriptor and recreate a new empty instance
    */
    public  CIndexDescriptor  removePrimaryKey()
    {
       CIndexDescriptor pk = getPrimaryKey();
       setPrimaryDesc(new CIndexDescriptor());
       return (pk);
    }

    /**
    * Accessor
    */
    public  CIndexDescriptor  getPrimaryKey()
    {
       return  (CIndexDescriptor)  m_metadescriptors.get(PRIMARY_DESC_INDEX);
    }


    /**
    * Checks whether own primary key is a sub set of the primary key of the source table.
    * Returns false if either primary key descriptor is missing.
    *
    * @param src source table descriptor
    * @return boolean
    */
    public  boolean  isSubSetOf(CTableDescriptor  src)
    {
        CIndexDescriptor ownDesc = getPrimaryKey();
        CIndexDescriptor srcDesc = src.getPrimaryKey();
        if(ownDesc == null || srcDesc == null) return (false);
        return (ownDesc.isSubSetOf(srcDesc));
    }



    /**
    * Compares own schem with the target and detects what has to be upgraded.
    * Returns 2 if the primary key needs upgrading, 1 if indexes need upgrading,
    * 0 if only columns are upgradable and -1 if the table is not upgradable.
    */
    public  int   upgratable(CTableDescriptor target, int dbType)
    {
        CColumnsDescriptor columns = getColumns();
        CColumnsDescriptor targetColumns = target.getColumns();
        // Both tables must have column descriptors. Primary key is checked before indexes, so 2
        // wins over 1 and 1 over 0.
        boolean columnsUpdatable = columns.upgradable(targetColumns, dbType);
        CIndexDescriptor pk = getPrimaryKey();
        CIndexDescriptor targetPk = target.getPrimaryKey();
        if(pkUpgratable(pk, targetPk, columnsUpdatable, columns, dbType))return (2);
        CIndexDescriptor indexes = getIndex();
        CIndexDescriptor targetIndex = target.getIndex();
        if(indexesUpgratable(indexes, targetIndex, pk, targetPk, columnsUpdatable, columns, dbType))return (1);
        if(columnsUpdatable)return (0);
        return (-1);
    }


    private boolean indexesUpgratable(CIndexDescriptor indexes, CIndexDescriptor targetIndex, CIndexDescriptor pk, CIndexDescriptor targetPk, boolean columnsUpdatable, CColumnsDescriptor columns, int dbType)
    {
        // An index set that the target lacks always counts as upgradable. A new index set counts
        // only when columns are upgradable.
        if(indexes != null && targetIndex == null) return (true);
        if(indexes == null && targetIndex != null && columnsUpdatable) return (true);
        if(indexes!=null && targetIndex!=null)
        {
            // Index counts that duplicate the primary key are passed on so the comparison can
            // allow for them.
            int indexesAsPk = indexes.indexesThatIsPrimaryKey(pk).size();
            int targetIndexesAsPk = targetIndex.indexesThatIsPrimaryKey(targetPk).size();
            if(indexes.upgradable(indexesAsPk, targetIndexesAsPk, targetIndex, columns, dbType)) return (true);
        }
        return (false);
    }


    private boolean pkUpgratable(CIndexDescriptor pk, CIndexDescriptor targetPk, boolean columnsUpdatable, CColumnsDescriptor columns, int dbType)
    {
        // Same rules as for indexes: a missing target key always counts, a new key needs
        // upgradable columns.
        if(pk != null && targetPk == null) return (true);
        if(pk == null && targetPk != null && columnsUpdatable) return (true);
        if(pk != null && targetPk != null && pk.upgradable(targetPk, columns, dbType)) return (true);
        return (false);
    }


}
