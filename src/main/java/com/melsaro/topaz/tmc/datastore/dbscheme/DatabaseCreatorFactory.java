package com.melsaro.topaz.tmc.datastore.dbscheme;

import com.melsaro.topaz.util.DbContext;

public class DatabaseCreatorFactory
{

	private DatabaseCreatorFactory()
	{
	}

	/**
	 * @param newDbContext
	 *            a valid DbContext for the desired database
	 * @return a DatabaseCreator instance that knows how to create a database and
	 *         scheme on the system described by the given
	 *         DbContext.getDbType().
	 */
	public static DatabaseCreator create(DbContext newDbContext) {
		DatabaseCreator rslt = null;

		// Type codes map to creators: 400 to Access, 200 and 250 to MS-SQL, 100 to Oracle.
		switch (newDbContext.getDbType()) {
			case 400:
				rslt = createMsAccess(newDbContext);
				break;
			case 200:
			case 250:
				rslt = createMsSql(newDbContext);
				break;
			case 100:
				rslt = createOracle(newDbContext);
				break;
			// Any other type code fails here, so callers never receive a null creator.
			default:
				throw new IllegalArgumentException("unsupported database product: "+ newDbContext.getDbType()+".");
		}

		return rslt;
	}

	/**
	 * @param newDbContext
	 *            a valid DbContext for the desired database
	 * @return a DatabaseCreator instance that knows how to create a database and
	 *         scheme on an MS Access.
	 */
	public static DatabaseCreatorMSAccess createMsAccess(DbContext newDbContext)
	{
		return new DatabaseCreatorMSAccess(newDbContext);
	}

	/**
	 * @param newDbContext
	 *            a valid DbContext for the desired database
	 * @return a DatabaseCreator instance that knows how to create a database and
	 *         scheme on an MS SQL server
	 */
	public static DatabaseCreatorMSSql createMsSql(DbContext newDbContext)
	{
		return new DatabaseCreatorMSSql(newDbContext);
	}

	/**
	 * @param newDbContext
	 *            a valid DbContext for the desired database
	 * @return a DatabaseCreator instance that knows how to create a database and
	 *         scheme on an Oracle server
	 */
	public static DatabaseCreatorOracle createOracle(DbContext newDbContext)
	{
		return new DatabaseCreatorOracle(newDbContext);
	}
}
