package com.melsaro.topaz.tmc.datastore.sql;

import com.melsaro.topaz.util.DatabaseProducts;

import java.util.Vector;

/**
 * A Join class holds information about a join in sql query.
 */
public class Join
{

	/**
	 * The join type is -1 for left outer, 0 for inner and 1 for right outer; the constructor
	 * rejects any other value.
	 */
	public static final int LEFT_OUTER_JOIN = -1;
	public static final int INNER_JOIN = 0;
	public static final int RIGHT_OUTER_JOIN = 1;

	private Table _mainTable;
	private Table _secondaryTable;
	private Vector _vMainFields = new Vector(2); //holding Fields
	private Vector _vSecondaryFields = new Vector(2); //holding Fields
	private int _joinType = INNER_JOIN;
	private Join _nestedJoin=null;

	/**
	 * Constructor. receives tables, and the required fields by which the join is
	 * to be constructed.
	 **/
	public Join( Table mainTable, Table secondaryTable, Field mainForeignKey, Field secondaryPrimaryKey, int joinType )
	{
		if ( (null == mainTable) || (null == secondaryTable) )
		{
			throw new IllegalArgumentException( "invalid table(s) passed to the constructor, may be null." );
		}

		// Rejects any type outside the three constants before anything is stored.
		if ( ((joinType != LEFT_OUTER_JOIN) && (joinType != INNER_JOIN) && (joinType != RIGHT_OUTER_JOIN) ) )
		{
			throw new IllegalArgumentException( "invalid join type." );
		}
		_mainTable = mainTable;
		_secondaryTable = secondaryTable;
		_joinType = joinType;
		// The first key pair goes through the same table checks as pairs added later, so each key
		// must belong to its own table.
		addConstraint( mainForeignKey, secondaryPrimaryKey );
	}
	public Join( Table mainTable, Table secondaryTable, Field mainForeignKey, Field secondaryPrimaryKey )
	{
		this(mainTable,secondaryTable,mainForeignKey,secondaryPrimaryKey, INNER_JOIN );
	}
	/**
	 * Takes both tables from the key fields themselves, so those fields must carry their table.
	 */
	public Join( Field mainForeignKeyFullyQualified, Field secondaryPrimaryKeyFullyQualified )
	{
		this( mainForeignKeyFullyQualified.getTable(), secondaryPrimaryKeyFullyQualified.getTable(),
				mainForeignKeyFullyQualified, secondaryPrimaryKeyFullyQualified);
	}
	public Join( Field mainForeignKeyFullyQualified, Field secondaryPrimaryKeyFullyQualified, int joinType )
	{
		this( mainForeignKeyFullyQualified.getTable(), secondaryPrimaryKeyFullyQualified.getTable(),
				mainForeignKeyFullyQualified, secondaryPrimaryKeyFullyQualified, joinType);
	}

	/**
	 * returns boolean indication if this join used the same tables that another
	 * one used.
	 * @param otherJoin the join to compare with
	 * @return true if a table of the other join is part of this join or of its nested join
	 */
	boolean isTablePartOfJoin(Join otherJoin)
	{
		// Two joins count as related when they share any table, checked against this join and then
		// down the nested join chain.
		boolean rslt=false;

		if( otherJoin._mainTable.equals( _mainTable) || 
			otherJoin._mainTable.equals(_secondaryTable) ||
				otherJoin._secondaryTable.equals( _mainTable) ||
				otherJoin._secondaryTable.equals(_secondaryTable) || 
			(_nestedJoin != null && _nestedJoin.isTablePartOfJoin(otherJoin)) )
		{
			rslt=true;
		}
		else
		{
			rslt=false;
		}
			
		return rslt;
	}
	void setNestedJoin(Join nestedJoin)
	{
		_nestedJoin=nestedJoin;
	}

	/**
	 * A main key is legal only when it is non-null and belongs to the main table; a field with no
	 * table throws a NullPointerException.
	 */
	protected boolean isLegalMainField(Field addedField)
	{
		if ( null == addedField )
		{
			return false;
		}

		if ( !addedField.getTable().equals( _mainTable ) )
		{
			return false;
		}

		return true;
	}
	protected boolean isLegal2ndField(Field addedField)
	{
		if ( null == addedField )
		{
			return false;
		}

		if ( !addedField.getTable().equals( _secondaryTable ) )
		{
			return false;
		}

		return true;
	}
	/**
	 * Key pairs are stored at matching positions in the two lists, which makes pair i of the
	 * condition.
	 */
	public void addConstraint( Field mainForeignKey, Field secondaryPrimaryKey )
	{
		if ( (null == mainForeignKey) || (null == secondaryPrimaryKey) )
		{
			throw new IllegalArgumentException( "invalid forign and/or primary key(s) passed, may be null." );
		}

		if ( !isLegalMainField( mainForeignKey ) || !isLegal2ndField( secondaryPrimaryKey ) )
		{
			throw new IllegalArgumentException( "fields passed must be the same as the tables of the exisiting fields in the join" );
		}

		_vMainFields.add( mainForeignKey );
		_vSecondaryFields.add( secondaryPrimaryKey );
	}

	public Table getMainTable()
	{
		return _mainTable;
	}

	public Table getSecondaryTable()
	{
		return _secondaryTable;
	}

	/**
	 * Gets a copy of the main table fields used to construct the join.
	 **/
	public Vector getMainTableFields()
	{
		//clone protects against outside modification :-)
		return (Vector) _vMainFields.clone();
	}

	/**
	 * Gets a copy of the secondary table fields used to construct the
	 * join.
	 **/
	public Vector getSecondaryTableFields()
	{
		//clone protects against outside modification :-)
		return (Vector) _vSecondaryFields.clone();
	}

/**
 * writes what should appear in the from part of the original query.
 * @param sbToAppendTo
 * @param databaseProduct
 * @return true if the string buffer was changed during this call, false otherwise.
 */
	public boolean writeFromString(StringBuffer sbToAppendTo, int databaseProduct)
	{
		// The FROM text is written only for MS Access, MS SQL and MySQL; for other databases nothing is
		// appended and false is returned.
		JoinFromEntry joinFrom=new JoinFromEntry(_nestedJoin,_mainTable,_secondaryTable,_vMainFields, _vSecondaryFields,_joinType);	
		int bufferLength=sbToAppendTo.length();
		
		joinFrom.toDB(sbToAppendTo, databaseProduct);
		
		boolean isChanged=(bufferLength < sbToAppendTo.length());
		
		return isChanged;
	}

/**
 * returns join conditions
 * @param databaseProduct
 * @return the join condition, or null if the database doesn't use join conditions
 */
	public Condition getCondition(int databaseProduct) 
	{
		JoinConditionEntry condGroup = new JoinConditionEntry(this, _joinType, _vMainFields, _vSecondaryFields );
		if(condGroup.isDatabaseSupported(databaseProduct))
		{
			return condGroup;
		}
		else
		{
			return null;	
		}														
	}

	 /**
     * ConditionGroup for join condition.
     */
	private static class JoinConditionEntry extends ConditionGroup
	{
		private final Join join;
		private int _joinType = INNER_JOIN;
		/**
		 * constructor
		 * @param joinType : joinType
		 * @param leftFields : leftFields for join
		 * @param rightFields : rightFields for join
		 */	
	    public JoinConditionEntry(Join join, int joinType, Vector leftFields, Vector rightFields)
	    {
	        // Every key pair is combined into one group using ConditionGroup.AND, and each pair is
	        // compared with Condition.EQ.
	        super(ConditionGroup.AND);
	        
	        this.join = join;
	        // init
	        _joinType = INNER_JOIN;
	        
	        _joinType = joinType; 
	        
	        for( int i = 0; i < leftFields.size(); i++ )
	        {
	        	Field leftField = (Field)leftFields.get( i );
	        	Field rightField = (Field)rightFields.get( i );
	        
	        	// The (+) marker goes on the side that may be missing. For a right outer join that
	        	// is the main side, giving a.x (+) = b.y.
	        	if( joinType == RIGHT_OUTER_JOIN )
	            {
	                leftField = new JoinField(this, leftField);
	            }
	            else if( joinType == LEFT_OUTER_JOIN )
	            {
	                rightField = new JoinField(this, rightField);
	            }
	            		
	            Condition cond = new ConditionImpl( leftField, Condition.EQ, rightField );
	            
	            this.add( cond );
			}
	    }
	    
	    /**
	     * is Database Supported
	     * @param database
	     * @return true only for Oracle
	     */
	    public boolean isDatabaseSupported(int database)
		{
			return DatabaseProducts.isOracle(database);
		}
	    
		/**
		 * Adds Oracle's " (+)" outer join marker after the field when rendering for Oracle; for
		 * other databases it renders as a plain field.
		 */
		protected static class JoinField extends Field
        {
			private final JoinConditionEntry conditionEntry;

			public JoinField(JoinConditionEntry conditionEntry, Field fld)
            {
                super( fld.getName(), fld.getTable() );
                this.conditionEntry = conditionEntry;
            }

            public StringBuffer toDB(StringBuffer sbToAppendTo, int databaseProduct)
            {
                if (DatabaseProducts.isOracle(databaseProduct))
                {
                    return toOracle(sbToAppendTo);
                }
                else
                {
                    return super.toDB(sbToAppendTo, databaseProduct);
                }
            }

            public StringBuffer toDBAliased(StringBuffer sbToAppendTo, int databaseProduct)
            {
                if (DatabaseProducts.isOracle(databaseProduct))
                {
                    return toOracleAliased(sbToAppendTo);
                }
                else
                {
                    return super.toDBAliased(sbToAppendTo, databaseProduct);
                }
            }

			 public StringBuffer toOracleAliased(StringBuffer sbToAppendTo)
             {
                 super.toOracleAliased(sbToAppendTo);
                 sbToAppendTo.append(" (+)"); // join syntax
                 return sbToAppendTo;
             }
			 
			 public StringBuffer toOracle(StringBuffer sbToAppendTo)
             {
                 super.toOracle(sbToAppendTo);
                 sbToAppendTo.append(" (+)"); // join syntax
                 return sbToAppendTo;
             }
		}
			
		public StringBuffer toOracle(StringBuffer sbToAppendTo)
		{
			return toDB(sbToAppendTo, 100);
		}
		public StringBuffer toMsAccess(StringBuffer sbToAppendTo)
		{
			return sbToAppendTo;
		}
		public StringBuffer toMsSql(StringBuffer sbToAppendTo)
		{
			return sbToAppendTo;
		}
		public StringBuffer toMySql(StringBuffer sbToAppendTo)
		{
			return sbToAppendTo;
		}
		 
		/**
		 * Produces output only for Oracle and leaves the buffer unchanged for any other database.
		 */
		public StringBuffer toDB(StringBuffer sbToAppendTo, int databaseProduct)
		{
			
			if (DatabaseProducts.isOracle(databaseProduct))
				{
					super.toDB(sbToAppendTo, databaseProduct);
				}
			else
				{
					return sbToAppendTo;
				}
			return sbToAppendTo;
		}
 			
	}
	// class used when making up an "FROM" entry for producing SQL for databases that support signle JOIN query
	private class JoinFromEntry extends SupportsDatabasesDecorator 
	{		
		private Join _nestedJoin=null;
		private Table _leftTable=null;
		private Table _rightTable=null;
		private ConditionGroup _conditionGroup=null;
		private int _joinType=INNER_JOIN ;
		
		public JoinFromEntry(Join nestedJoin, Table leftTabe, Table rightTable, Vector leftFields, Vector rightFields, int joinType)		
		{
			_nestedJoin=nestedJoin;
			_leftTable=leftTabe;
			_rightTable=rightTable;
			_conditionGroup=_getConditionGroup(leftFields,rightFields);
			_joinType=joinType;
		}
		
		public StringBuffer toDB(StringBuffer sbToAppendTo, int databaseProduct) 
		{
			if (DatabaseProducts.isMsAccess(databaseProduct)|| DatabaseProducts.isMsSql(databaseProduct) || DatabaseProducts.isMySql(databaseProduct))
			{
				// A nested join is written first, so chained joins nest from the left, e.g. "A
				// INNER JOIN B ON (...) LEFT JOIN C ON (...)".
				if ( _nestedJoin != null )
				{
					_nestedJoin.writeFromString(sbToAppendTo,databaseProduct);
				}
				else
				{
					_leftTable.toDB(sbToAppendTo, databaseProduct);
				}
				

				sbToAppendTo.append(' ');
				if (_joinType==LEFT_OUTER_JOIN)
				{
					sbToAppendTo.append("LEFT ");						
				}
				else if(_joinType==RIGHT_OUTER_JOIN)
				{
					sbToAppendTo.append("RIGHT ");
				}
				else
				{
					sbToAppendTo.append("INNER ");
				}
				sbToAppendTo.append("JOIN ");
				_rightTable.toDB(sbToAppendTo, databaseProduct);
				
				sbToAppendTo.append(" ON ");
				
				// The ON condition is always wrapped in braces.
				_conditionGroup.useBraces(true);
				_conditionGroup.toDB(sbToAppendTo, databaseProduct);						
			
			}
					
			return sbToAppendTo;
		}
	
		public StringBuffer toMsAccess(StringBuffer sbToAppendTo) 
		{
	
			return this.toDB(sbToAppendTo,400);
		}
	
		public StringBuffer toMySql(StringBuffer sbToAppendTo) 
		{
			return this.toDB(sbToAppendTo,300);
		}
	
		public StringBuffer toMsSql(StringBuffer sbToAppendTo) 
		{
			return this.toDB(sbToAppendTo,200);
		}
	
		public StringBuffer toOracle(StringBuffer sbToAppendTo) 
		{
			return this.toDB(sbToAppendTo,100);
		}
		
		private ConditionGroup _getConditionGroup(Vector leftFields, Vector rightFields)
		{
			ConditionGroup rslt=new ConditionGroup(ConditionGroup.AND);
			
			for ( int i=0;i<leftFields.size();i++)
			{
				Field leftFld=(Field)leftFields.get(i);
				Field rightFld=(Field)rightFields.get(i);
				
				rslt.add(new ConditionImpl(leftFld,Condition.EQ,rightFld));
			}
			
			return rslt;
		}
	};
}
