package com.melsaro.topaz.tmc.bizprocess.profiles.helpers;

import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.functions.In;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Represents a satellite table, that can only be cleared, by a
 * delete query, using a 'nested query'.
 * The nested query itself originates from a "parent" (main) table.
 * The delete will look as follows:
 * " delete table [table name] where [primary key field] in (select *primary key field* from parent table where *profile id field condition* and *foreign key condition* )
 * example:
 *          delete FROM dimsyym where DimsyymRID in (
 *          		select DimsyymRID FROM alerts where ProfileId = 3 and CustomerId = AlertsCustomerId)
 *      this query is written as follows:
 *      (dimcycle has dimsyym as satellite).
 *      DELETE FROM dimsyym
 *      WHERE DimsyymRID in (
 *           select DimsyymRID from alerts
 *           where ProfileId = [profile Id]
 *           and CustomerId = AlertsCustomerId)
 * This class uses databaseQueryFactory to produce this very nasty query.
 * Bottom line: this class receives list of keys, creates the query, execute and recycles it.
 */
public class SatelliteTableCleaner extends AbstractTableCleaner {
	/**
	 * Created on first addForeignKeyCouple; the constructor always adds one pair, so it is never
	 * empty in clearTable.
	 */
	private KeyPairsContainer _foreignKeys = null;
	/**
	 * Single field array, representing primary key of the satellite table.
	 */
	private Field _sonPrimaryKey = null;

	private ProfileTableCleaner _parentCleaner = null;

	/**
	 * Create an object that represnt a satellite table. usually contains info of statistics and or alerts.
	 * @param parentCleaner  - the cleaner of the parent table.
	 * @param satellitePK  - primary key for the satellite table.
	 * @param parentKey  - foreign key for the parent key
	 * @param sonKey  - foreign key for the son
	 */
	public SatelliteTableCleaner(ProfileTableCleaner parentCleaner,
	                             Field satellitePK,
	                             Field parentKey,
	                             Field sonKey) {
		// Shares the parent's profile field, context and connection, so both deletes run on the
		// same connection.
		super(parentCleaner.getProfileField(), parentCleaner.getDbCtx(), parentCleaner.getDbConnection());
		addForeignKeyCouple(parentKey, sonKey);
		_sonPrimaryKey = satellitePK;
		_parentCleaner = parentCleaner;
	}

	public void addForeignKeyCouple(Field parentKey, Field sonKey) {
		if (_foreignKeys == null) {
			_foreignKeys = new KeyPairsContainer(this);
		}

		_foreignKeys.add(parentKey, sonKey);
	}

	public void clearTable(int profileId) throws SQLExceptionTMC, SQLException {

		SelectQuery select = _getSatelliteParentQuery(profileId);
		// The target table is taken from the son key of the first pair; later pairs are assumed to
		// belong to the same table.
		DeleteQuery delete = DatabaseQueryFactory.createDelete(_foreignKeys.getSonTableName());
		Condition in = new In(_sonPrimaryKey, select);
		delete.addCondition(in);

		QueryExecutor exec = QueryExecutorFactory.create(_dbCtx, _dbConn, delete);
		try {
			exec.execute();
		} finally {
			exec.recycle();
			delete.recycle();
			// The nested select is recycled last, after the delete that embeds it.
			select.recycle();
		}
	}

	private SelectQuery _getSatelliteParentQuery(int profileId) {
		SelectQuery select = DatabaseQueryFactory.createSelect();
		select.addField(_sonPrimaryKey);
		// The nested select keeps only parent rows of this profile, and each key pair adds an
		// equality join between the parent and son columns.
		select.addCondition(_profileField, Condition.EQ, profileId);

		Iterator iter = _foreignKeys.iterator();
		while (iter.hasNext()) {
			KeyPair foreignKeys = (KeyPair) iter.next();
			select.addCondition(foreignKeys.parentforeignKey, Condition.EQ, foreignKeys.sonforeignKey);
		}
		return select;
	}

	private class KeyPair {
		public Field parentforeignKey;
		public Field sonforeignKey;

		public KeyPair(Field parent, Field son) {
			parentforeignKey = parent;
			sonforeignKey = son;
		}
	}

	private static class KeyPairsContainer extends ArrayList {
		private final SatelliteTableCleaner cleaner;

		private KeyPairsContainer(SatelliteTableCleaner cleaner) {
			super();
			this.cleaner = cleaner;
		}


		public void add(Field parent, Field son) {
			// KeyPair is an inner class, so it must be created through the owning cleaner
			// instance.
			super.add(cleaner.new KeyPair(parent, son));
		}

		public String getSonTableName() {
			return ((KeyPair) this.get(0)).sonforeignKey.getTable().getName();
		}
	}

}
