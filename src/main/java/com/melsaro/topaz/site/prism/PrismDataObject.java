package com.melsaro.topaz.site.prism;

import com.melsaro.infra.openapi.utils.OAPIData;
import com.melsaro.infra.openapi.utils.SortableDataObject;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.prism.enums.MonitorType;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * PrismDataObject is a OAPI object wrapper that adds a rowNumber column.
 *
 */

public class PrismDataObject implements SortableDataObject, SupportsCSV, OAPIDataWrapper
{

	private static Log LOG = LogFactory.getEasyLog(PrismDataObject.class);

	private static final String THREHOLD_SUFFIX = "Threshold";
	private static final String ACTIONS = "actions";//The common title among all applications
	private static final String ROW_NUMBER = "rowNumber";

	private OAPIData oapiData;
	private OAPIData summaryOAPIData;
	private List columnNames;
	private PrismThresholdsAPI prismThresholdsAPI;

	/**
	 * Constructor
	 */
	public PrismDataObject( MonitorType monitorType, OAPIData oapiData)
	{
		this ( monitorType, oapiData, null );
	}

	/**
	 * The column order is rowNumber, then the OAPI columns, then actions, then the threshold
	 * columns for the monitor type. summaryOapiData may be null, and row -1 then reads as null.
	 */
	public PrismDataObject( MonitorType monitorType, OAPIData oapiData, OAPIData summaryOapiData)
	{
		this.oapiData = oapiData;
		this.summaryOAPIData = summaryOapiData;

		columnNames = new ArrayList();
		columnNames.add ( ROW_NUMBER );
		columnNames.addAll( oapiData.getColumnNames() );
		columnNames.add( ACTIONS );

		if ( monitorType == MonitorType.PAGES )
		{
			columnNames.add( PrismThresholdsAPI.AVAILABILITY_TH );
			columnNames.add( PrismThresholdsAPI.PAGE_TIME_TH );
			columnNames.add( PrismThresholdsAPI.SERVER_TIME_TH );
		}
		else if ( monitorType == MonitorType.TRANSACTIONS )
		{
			columnNames.add( PrismThresholdsAPI.AVAILABILITY_TH );
			columnNames.add( PrismThresholdsAPI.TX_GROSS_TIME_TH );
			columnNames.add( PrismThresholdsAPI.TX_NET_TIME_TH );
			columnNames.add( PrismThresholdsAPI.SERVER_TIME_TH );
		}
		else if ( monitorType == MonitorType.END_USERS )
		{
			columnNames.add( PrismThresholdsAPI.LATENCY_TH );
		}
		else if ( monitorType == MonitorType.SERVERS )
		{
			columnNames.add( PrismThresholdsAPI.AVAILABILITY_TH );
		}

			// The thresholds API is created even for monitor types that have no threshold columns.
			prismThresholdsAPI = new PrismThresholdsAPI( monitorType );
	}

	/**
	 * Gets an object according to the given row and columns
	 */
	public Object getObjectAt(int rowIndex, String columnName)
	{
		// Matching is by exact name, so an OAPI column called rowNumber or actions would be hidden
		// by the synthetic column.
		if ( columnName.equals( ROW_NUMBER ) )
		{
			return new Integer(rowIndex);
		}
		else if ( columnName.equals( ACTIONS ) )
		{
			return null;
		}
		else if ( columnName.endsWith( THREHOLD_SUFFIX ) )
		{
			// Row -1 is the summary row, and it has no per-item thresholds.
			if (rowIndex == -1) { //the special row
				return null;
			}
			// These ids come from the data columns, which must be named engineId, profileId and
			// reportItemId.
			Number engineId = (Number) getObjectAt( rowIndex, "engineId" );
			Number profileId = (Number) getObjectAt( rowIndex, "profileId" );
			Number itemId = (Number) getObjectAt( rowIndex, "reportItemId" );

			if ( engineId != null && profileId != null && itemId != null )
			{
				return prismThresholdsAPI.getThrehold( engineId.intValue(), profileId.intValue(), itemId.intValue(), columnName );
			}
			return null;
		}
		else
		{
			return getInternalObjectAt( rowIndex, columnName );
		}
	}

	/**
	 * Gets an object according to the given row, columns and data.
	 */
	private Object getInternalObjectAt( int rowIndex, String columnName )
	{
		try
		{
			if (rowIndex == -1) { //the special row
				// The summary data always supplies its first row. Any error, including a null
				// summary, is logged and returned as null.
				return summaryOAPIData.getObjectAt( 0, columnName);
			}
			return oapiData.getObjectAt(rowIndex, columnName);
		}
		catch ( Throwable ex )
		{
			LOG.error("Error at getIntrernalObjectAt(" + rowIndex + "," + columnName + ")", ex );
			return null;
		}
	}

	/**
	 * Get the number of rows
	 */
	public long getNumOfRows()
	{
		// The count leaves out the summary row at index -1.
		return oapiData.getNumOfRows();
	}

	/**
	 * Get the column names
	 */
	public List getColumnNames()
	{
		return columnNames;
	}

	/**
	 * Method to sort objects by the given column and direction
	 */
	public void sort(String columnName, int order)
	{
		oapiData.sort(columnName, order);
	}

	/**
	 * Method used to write the data to CSV format stream
	 * @param printStream PrintStream (OutputStream) to send the data into
	 */
	public void toCSV ( PrintStream printStream )
	{
		// The CSV holds only the OAPI data, without the rowNumber, actions or threshold columns.
		printStream.print( oapiData.toCSV() );
	}

	/**
	 * Gets the underlying OAPIData object
	 * (not the Wrapper that adds the Row Number column)
	 */
	public OAPIData getData() {
		return oapiData;
	}

}
