package com.melsaro.topaz.tmc.datastore.sql;

import com.melsaro.topaz.util.Log4jCategoryFactory;

/**
 * BoundParameter is used to refer to a value in a
 * SQL Query that needs to be bound by the user.
 * While there is no such thing as a JDBC API 'bound
 * parameter name', we do assign a name (which is sort of a label)
 * to serve as referrer.
 * When an instance of this class is appended to a SQL String,
 * a JDBC placeholder is written and its name is registered with the owner query.
 */
public class BoundParameter extends SupportsDatabasesDecorator {
    private String _name = null;
    /**
     * The standard JDBC positional placeholder; the name is never written into the SQL.
     */
    private String jdbcBindSign = "?";
    private DatabaseQuery _ownerQuery;

  /** Creates a bound parameter with the given name.
    */
   public BoundParameter(String name)
   {
      _name = name;
   }

   public String getName()
   {
      return _name;
   }

   public String toString()
   {
      return getName();
   }

   /**
    * Must be set before rendering; ConditionImpl.toDB sets it from its own owner query just before
    * writing.
    */
   public void setOwnerQuery(DatabaseQuery query)
   {
      _ownerQuery = query;
   }

  /**
   * The output of a BoundParameter is the same for every database type,
   * which is why toOracle(), toMySql(), etc. all delegate here.
   */
   private StringBuffer toAnyDB(StringBuffer sb)
   {
      sb.append(jdbcBindSign);
      // Each render registers the name once more, so the order of registrations follows the order
      // of placeholders in the SQL. Rendering the same query twice registers every name twice
      // unless resetBoundParams is called in between.
      if (_ownerQuery != null) {
        _ownerQuery.appendBoundParamName(this);
      }
      else {
         // The "?" has already been appended when this is thrown, so the buffer is left holding a
         // placeholder with no registration.
         IllegalStateException e = new IllegalStateException( "BoundParameter has no ownerQuery " + "for param: '" + getName() + "'." );
         Log4jCategoryFactory.getInstance(BoundParameter.class).
fatal( "Critical bug in datastore layer.", e );
         throw e;
      }
      return sb;
   }
   
   /**
	 * Appends the JDBC placeholder for this parameter.
	 */
	public StringBuffer toOracle( StringBuffer toAppendTo ) {
		return toAnyDB( toAppendTo );
	}
	
	/**
	 * Appends the JDBC placeholder for this parameter.
	 */
	public StringBuffer toMsSql( StringBuffer toAppendTo ) {
		return toAnyDB( toAppendTo );
	}
	
	/**
	 * Appends the JDBC placeholder for this parameter.
	 */
	public StringBuffer toMySql( StringBuffer toAppendTo ) {
		return toAnyDB( toAppendTo );
	}
	
	/**
	 * Appends the JDBC placeholder for this parameter.
	 */
	public StringBuffer toMsAccess( StringBuffer toAppendTo ) {
		return toAnyDB( toAppendTo );
	}

}
