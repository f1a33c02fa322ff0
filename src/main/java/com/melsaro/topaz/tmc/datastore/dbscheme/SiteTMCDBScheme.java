/*
 * Names the tables and columns used for expressions as string constants in Mng, then wraps the
 * same names as Table and Field objects in MngObj. Each Field is built from the column name in the
 * matching Mng class and from the shared Table constant in MngObj, so the two views must be
 * changed together. Mng holds only strings, while MngObj holds object instances. Each of those
 * instances is created once, when its interface or nested class is first initialized.
 */
package com.melsaro.topaz.tmc.datastore.dbscheme;

import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.Table;

/**
 * Database management schema
 */
public final class SiteTMCDBScheme 
{
	/**
	 * Table names
	 */
	public interface Mng
	{
		/**
		 * Interface fields are implicitly public, static and final. These strings are compile-time
		 * constants, so code using them has the value copied in when it is compiled and must be
		 * recompiled after a rename.
		 */
		static final String EXPRESSIONS = "EXPRESSIONS";
		static final String EXPRESSION_CATEGORIES = "EXPRESSION_CATEGORIES";
		static final String EXPRESSION_GROUPS = "EXPRESSION_GROUPS";
		static final String EXPRESSION_REFERENCES = "EXPRESSION_REFERENCES";

		/**
		 * Column names
		 */
		static class EXPRESSIONS_cols
		{
			/**
			 * The enclosing class sits in an interface and is therefore implicitly public, so
			 * these column names are visible from any package despite the plain static modifier.
			 */
			public static final String EXP_ID = "EXP_ID";
			public static final String EXP_NAME = "EXP_NAME";
			public static final String EXP_CUSTOMER_ID = "EXP_CUSTOMER_ID";
			public static final String EXP_OWNER_ID = "EXP_OWNER_ID";
			public static final String EXP_DATA_TYPE = "EXP_DATA_TYPE";
			public static final String EXP_STRING = "EXP_STRING";
			public static final String EXP_TYPE = "EXP_TYPE";
			public static final String EXP_VALUE_TYPE = "EXP_VALUE_TYPE";
			public static final String EXP_IS_FAILURE = "EXP_IS_FAILURE";
			public static final String EXP_AVAIL_STRING = "EXP_AVAIL_STRING";
		}
		
		static class EXPRESSION_CATEGORIES_cols
		{
			public static final String CAT_ID = "CAT_ID";
			public static final String CAT_NAME = "CAT_NAME";
			public static final String CAT_CUSTOMER_ID = "CAT_CUSTOMER_ID";
		}
		
		static class EXPRESSION_GROUPS_cols
		{
			public static final String GRP_EXP_ID = "GRP_EXP_ID";
			public static final String GRP_TYPE = "GRP_TYPE";
			public static final String GRP_ID = "GRP_ID";
		}
		
		static class EXPRESSION_REFERENCES_cols
		{
			public static final String REF_TYPE = "REF_TYPE";
			public static final String REF_ENTITY_ID = "REF_ENTITY_ID";
			public static final String REF_EXP_ID = "REF_EXP_ID";
			public static final String REF_DESCRIPTION = "REF_DESCRIPTION";
		}
	}
	
	/**
	 * Database objects
	 */
	public interface MngObj
	{
		/**
		 * Each Table is created once, when MngObj is initialized. Every Field of that table below
		 * then receives this same instance, so all columns of one table refer to one object.
		 */
		static final Table EXPRESSIONS = new Table(Mng.EXPRESSIONS);
		static final Table EXPRESSION_CATEGORIES = new Table(Mng.EXPRESSION_CATEGORIES);
		static final Table EXPRESSION_GROUPS = new Table(Mng.EXPRESSION_GROUPS);
		static final Table EXPRESSION_REFERENCES = new Table(Mng.EXPRESSION_REFERENCES);
		
		static class EXPRESSIONS_cols
		{
			/**
			 * Initializing this class reads MngObj.EXPRESSIONS, which is not a compile-time
			 * constant, so MngObj is initialized first and the Table passed in is already set.
			 */
			public static Field EXP_ID = new Field(Mng.EXPRESSIONS_cols.EXP_ID, EXPRESSIONS);
			public static Field EXP_NAME = new Field(Mng.EXPRESSIONS_cols.EXP_NAME, EXPRESSIONS);
			public static Field EXP_CUSTOMER_ID = new Field(Mng.EXPRESSIONS_cols.EXP_CUSTOMER_ID, EXPRESSIONS);
			public static Field EXP_OWNER_ID = new Field(Mng.EXPRESSIONS_cols.EXP_OWNER_ID, EXPRESSIONS);
			public static Field EXP_DATA_TYPE = new Field(Mng.EXPRESSIONS_cols.EXP_DATA_TYPE, EXPRESSIONS);
			public static Field EXP_STRING = new Field(Mng.EXPRESSIONS_cols.EXP_STRING, EXPRESSIONS);
			public static Field EXP_TYPE = new Field(Mng.EXPRESSIONS_cols.EXP_TYPE, EXPRESSIONS);
			public static Field EXP_VALUE_TYPE = new Field(Mng.EXPRESSIONS_cols.EXP_VALUE_TYPE, EXPRESSIONS);
			public static Field EXP_IS_FAILURE = new Field(Mng.EXPRESSIONS_cols.EXP_IS_FAILURE, EXPRESSIONS);
			public static Field EXP_AVAIL_STRING = new Field(Mng.EXPRESSIONS_cols.EXP_AVAIL_STRING, EXPRESSIONS);
		}
		
		static class EXPRESSION_CATEGORIES_cols
		{
			/**
			 * This follows the same pattern: the name comes from the matching Mng class and the
			 * table from the shared MngObj constant, so a new column needs an entry in both
			 * places.
			 */
			public static Field CAT_ID = new Field(Mng.EXPRESSION_CATEGORIES_cols.CAT_ID, EXPRESSION_CATEGORIES);
			public static Field CAT_NAME = new Field(Mng.EXPRESSION_CATEGORIES_cols.CAT_NAME, EXPRESSION_CATEGORIES);
			public static Field CAT_CUSTOMER_ID = new Field(Mng.EXPRESSION_CATEGORIES_cols.CAT_CUSTOMER_ID, EXPRESSION_CATEGORIES);
		}
		
		static class EXPRESSION_GROUPS_cols
		{
			public static Field GRP_EXP_ID = new Field(Mng.EXPRESSION_GROUPS_cols.GRP_EXP_ID, EXPRESSION_GROUPS);
			public static Field GRP_TYPE = new Field(Mng.EXPRESSION_GROUPS_cols.GRP_TYPE, EXPRESSION_GROUPS);
			public static Field GRP_ID = new Field(Mng.EXPRESSION_GROUPS_cols.GRP_ID, EXPRESSION_GROUPS);
		}
		
		static class EXPRESSION_REFERENCES_cols
		{
			public static Field REF_TYPE = new Field(Mng.EXPRESSION_REFERENCES_cols.REF_TYPE, EXPRESSION_REFERENCES);
			public static Field REF_ENTITY_ID = new Field(Mng.EXPRESSION_REFERENCES_cols.REF_ENTITY_ID, EXPRESSION_REFERENCES);
			public static Field REF_EXP_ID = new Field(Mng.EXPRESSION_REFERENCES_cols.REF_EXP_ID, EXPRESSION_REFERENCES);
			public static Field REF_DESCRIPTION = new Field(Mng.EXPRESSION_REFERENCES_cols.REF_DESCRIPTION, EXPRESSION_REFERENCES);
		}
	}

}
