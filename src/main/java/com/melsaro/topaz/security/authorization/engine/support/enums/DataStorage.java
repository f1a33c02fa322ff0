package com.melsaro.topaz.security.authorization.engine.support.enums;

import com.melsaro.infra.config.legacy.utils.DatabaseProducts;

/**
* This class defines enumeration of supported Data Storage that can be used in
* Topaz.
*/
public class DataStorage {
	private final String value;

	private DataStorage(String value) {
		this.value = value;
	}


	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return value;
	}
    /*
    * (non-Javadoc)
    *
    * @see java.lang.Object#equals(java.lang.Object)
    */
   public boolean equals(Object obj) {
	   // Compares by reference, so this only works for the two shared constants; a non-DataStorage
	   // argument throws ClassCastException.
	   DataStorage another = (DataStorage)obj;

	   return another.value == this.value;
   }

   /*
   * (non-Javadoc)
   *
   * @see java.lang.Object#hashCode()
   */
   public int hashCode() {
	   // A constant hash keeps equal objects hashing alike but puts every instance into one
	   // bucket.
	   return 0;
   }

	public static final DataStorage RDBMS_ORACLE = new DataStorage("Rdbms.Oracle");
	public static final DataStorage RDBMS_MSSQL = new DataStorage("Rdbms.MsSql");

	/**
	 * Method convertFromDatabaseProducts.
	 * Convert from integer value (DatabaseProduct value) to DataStorage value.
	 * @param databaseProduct
	 */
	public static DataStorage convertFromDatabaseProducts(int databaseProduct) {
		// Any code other than ORACLE or MS_SQL falls back to RDBMS_MSSQL.
		switch (databaseProduct) {
			case DatabaseProducts.ORACLE :
				return RDBMS_ORACLE;
			case DatabaseProducts.MS_SQL :
				return RDBMS_MSSQL;
			default : return RDBMS_MSSQL;
		}
	}
}
