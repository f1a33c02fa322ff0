package com.melsaro.sitescope.sap.r3.common;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.sap.common.LocalizedException;
import com.sap.mw.jco.IMetaData;
import com.sap.mw.jco.IRepository;
import com.sap.mw.jco.JCO;

/**
 * This class is responsible for converting tables from the internal structures
 * of JCO to tables used by this probe
 */
public class JCOTableWrapper
{
	/** Logger */
	private static Log LOG = LogFactory.getEasyLog(JCOTableWrapper.class);

	/* The wrapped table */
	private JCO.Table _table;

	/**
	 * Creates a table using the JCO library
	 * @param jcoStructureName the table type name 
	 * @throws LocalizedException 
	 */
	public JCOTableWrapper(SAPConnector conn, String jcoStructureName, JCOTable table) throws LocalizedException
	{
		LOG.debug("Entering Create Table: " + jcoStructureName);
		IMetaData tableMetaData;
		try {
			/* Create IRepository object */
			IRepository repository = conn.getSAPRepository();
			
			if (repository == null) {
				/* Repository was not received */
				throw new LocalizedException("Received null JCO.Repository in the SAPConnector.");
			}
			
			/* Get the table meta data (the structure definition) from repository */
			tableMetaData = 
				repository.getStructureDefinition(jcoStructureName);
		} catch (JCO.Exception e) {
			throw new LocalizedException("Errors occured during retrieval of table structure "+
					jcoStructureName + " from the repository", e);
		}
		
		if (tableMetaData == null) {
			throw new LocalizedException("Structure Definition for the table " + jcoStructureName + " not found in the repository");
		}

		/* Actually create the table */
		_table = 
			new JCO.Table(tableMetaData);


		/* Copy data from the given intermediate table */
		/* The value is needed for appending new lines to the table */
		int numberOfRows = 0;
		// Key order is unspecified, so rows are appended on demand up to the highest row number
		// seen so far. For example, keys 2 then 0 produce 3 rows on the first key, and 0 appends
		// nothing further. Gaps stay as empty rows.
		for (Integer rowNumber : table.getLinesKeySet()) {
			if (rowNumber >= numberOfRows) {
				_table.appendRows(rowNumber - numberOfRows + 1);
				numberOfRows = rowNumber + 1;
			}

			/* Move current row to newly appended row */
			_table.setRow(rowNumber);

			/* Fill the line with the values.
			 * Line (JCOTableLine object) does not have the same values for row and column 
			 */
			for (String parameterName : table.getLine(rowNumber).getColumnsKeySet()) {
				try {
					// Every column in the line must exist in the structure definition with a
					// convertible type. Otherwise construction aborts with a partially filled
					// table.
					_table.setValue(table.getLine(rowNumber).getField(parameterName), parameterName);
				} catch (JCO.ConversionException e) {
					/* A field name that is not appropriate is used 
					 * (One should check the table definition itself) */
					throw new LocalizedException("Parameter " + parameterName + " has an unappropriate type", e);
				} catch (JCO.Exception e) {
					/* Probably parameter itself has wrong name */
					throw new LocalizedException("Parameter " + parameterName + " does not exist", e);
				}
			}
		}

		LOG.debug("Exiting Create Table");
	}

	/**
	 * Copy data from table, to simple wrapper - JCOTable in other words -
	 * Extracts the table to JCOTable intermediate format
	 */
	public JCOTable extractTable(String ... fields) throws LocalizedException 
	{
		/* The table create with the default constructor, without parameters */
		JCOTable jcoTable = new JCOTable();

		/* At this point fill the table line by line */
		for (int i = 0; i < _table.getNumRows(); i++) {
			/* Jump to the row (it is responsible for getValue methods parameters */
			_table.setRow(i);

			/* Value is used to be put in a table line */
			Object value;

			/* Construct line with correct size */
			JCOTableLine tableLine = new JCOTableLine(fields.length);

			/* Get and set the parameter value in the line */
			for (String fieldName : fields) {
				try {
					// Only the requested fields are copied. Any other columns in the JCO table are
					// ignored.
					value = _table.getValue(fieldName);
				} catch (JCO.ConversionException e) {
					/* A field name that is not appropriate is used 
					 * (One should check the table definition itself) */
					throw new LocalizedException("Conversion exception while extracting field " + fieldName);
				} catch (JCO.Exception e) {
					// The original JCO exception is not attached to the thrown exception, so its
					// cause is lost.
					throw new LocalizedException("Exception while extracting field " + fieldName);
				}

				/* Set value in the table */
				tableLine.setField(fieldName, value);
			}

			/* Store the filled line in the result table */
			jcoTable.setLine(i, tableLine);
		}

		return jcoTable;	
	}

	/**5
	 * Constructs Table warpper from straight JCO table
	 */
	public JCOTableWrapper(JCO.Table table)
	{
		// The given table is used directly, not copied, so extractTable later moves this table's
		// row cursor.
		this._table = table;
	}


}
