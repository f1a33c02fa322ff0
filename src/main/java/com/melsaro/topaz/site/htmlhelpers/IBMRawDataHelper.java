/*
 * Builds an HTML report of scripted transaction runs from an XML result document whose rows each
 * hold one transaction measurement. The constructor first selects the profile's transactions that
 * are active in the report filter (the first selected one is the base transaction). It then reads
 * the column positions from the header map and groups result rows into ScriptInstance objects: one
 * per base-transaction row, joined by later rows from the same location inside the schedule
 * window. getHTML then renders one table row per instance, followed by per-transaction averages,
 * 95th percentiles, pass ratios and availability.
 */
package com.melsaro.topaz.site.htmlhelpers;

import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.infra.TopazSiteSystemOut;
import com.melsaro.topaz.site.reports.ReportSettings;
import com.melsaro.topaz.site.reports.ReportsManager;
import com.melsaro.topaz.site.utils.StringFormat;
import com.melsaro.topaz.site.utils.profile.Dimension;
import com.melsaro.topaz.site.utils.profile.Profile;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileFactory;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP;
import com.melsaro.topaz.tmc.bizprocess.profile.TopazTransaction;
import com.melsaro.topaz.tmc.bizprocess.user.UserFactory;
import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;
import com.melsaro.topaz.tmc.response.TMCResponse;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class IBMRawDataHelper extends ReportTableHelper
{

	/**
	 * ScriptInstance objects built by processResults and read by getHTML; each holds one base
	 * transaction plus the matching transactions grouped with it.
	 */
	private ArrayList m_scriptInstances = new ArrayList();

	/**
	 * These default column indexes into a row's LValue list are overwritten by processHeader from
	 * the header map before processResults reads them.
	 */
	private int m_ProfilePos = 0;

	private int m_tranTimePos = 1;

	private int m_locationPos = 2;

	private int m_locationNamePos = 3;

	private int m_tranIDpos = 4;

	private int m_tranNamePos = 5;

	private int m_tranStatusPos = 6;

	private int m_tranStatusNamePos = 7;

	private int m_tranResponseTimePos = 8;

	/**
	 * Set from the manager proxy's active profile in setProfileTrans; getHTML and the two profile
	 * lookups parse it as an integer.
	 */
	private String m_profileID = "";

	/**
	 * Stays "n/a" unless setProfileRelatedScriptNames replaces it with the comma-joined script
	 * names.
	 */
	private String m_scriptName = "n/a";

	private String m_scheduleDesc = "n/a";

	/**
	 * Filtered transactions in the order the proxy returned them; index 0 is the base that starts
	 * each script instance, and the array's length sets the number of per-transaction columns in
	 * getHTML.
	 */
	private TopazTransaction[] m_transactions = null;

	public IBMRawDataHelper( Element xmlDoc, String reportId,
			Element tableTag, HttpServletRequest request )
			throws TopazSiteException
	{
		this( xmlDoc, reportId, tableTag, request, false, false );
	}

	/**
	 * The order of the three calls matters: processResults needs both the filtered m_transactions
	 * from setProfileTrans and the column positions from processHeader.
	 */
	public IBMRawDataHelper( Element xmlDoc, String reportId,
			Element tableTag, HttpServletRequest request,
			boolean printerFriendly, boolean hideAction )
			throws TopazSiteException
	{

		super( xmlDoc, reportId, tableTag, request, printerFriendly,
				hideAction );
		setProfileTrans( reportId, request );
		processHeader();
		processResults();
	}

	/**
	 * Each blank cell also gets a blank m_columnIndex entry, so the column index stays aligned
	 * with the cells in the row.
	 */
	protected void addEmptyCells( int rowNum ) throws TopazSiteException
	{

		for (int i = 0; i < m_numOfEmptyCells; i++)
		{
			m_table.addCellToRow( "", rowNum );
			m_columnIndex.add( "" );
		}
	}

	protected int getNumOfEmptyCells()
	{

		return m_numOfEmptyCells;
	}

	protected void setTableProp()
	{

		m_table.setProperty( "cellspacing", "1" );
		m_table.setProperty( "cellpadding", "3" );
		m_table.setProperty( "border", "0" );
		m_table.setProperty( "bgcolor", "#ffffff" );
	}

	/**
	 * Keeps only the proxy's transactions whose ID matches the valId of an active Dimension in
	 * filter dimension "2". For example, if transactions 10, 11 and 12 are returned and only 11 is
	 * active, the result is [11].
	 */
	private void setProfileTrans( String reportID, HttpServletRequest request )
	{

		try
		{
			m_profileID = new Integer(
					m_manProxy.getActiveProfile( 1 ) )
					.toString();
			ReportsManager repManager = ReportsManager.getInstance();
			int dimGroupId = repManager.getActiveFilterDimGroupId( reportID );
			ReportSettings repSettings = repManager
					.getGlobalReportSettings( request );
			// When there are no global report settings, this stays empty, so no transaction passes
			// the filter and m_transactions ends up empty.
			Vector activeTransactions = new Vector();

			if ( repSettings != null )
			{
				Profile profileFilters = (Profile) repSettings
						.getFilters( request, String.valueOf( dimGroupId ),
								m_profileID ).get( 0 );
				activeTransactions = profileFilters
						.getDimension( "2" );
			}

			TopazTransaction[] allTrans = m_manProxy
					.getTransactions( m_profileID );
			ArrayList filteredTransactions = new ArrayList();
			for (int j = 0; j < allTrans.length; j++)
			{
				TopazTransaction tran = allTrans[j];
				int transactionID = tran.getTransactionID();
				boolean foundActive = false;
				for (int i = 0; i < activeTransactions.size(); i++)
				{
					Dimension activeTran = (Dimension) activeTransactions
							.get( i );
					// The ID is compared as a string, ignoring case; several matching dimensions
					// still add the transaction only once.
					if ( activeTran.getValId().equalsIgnoreCase(
							String.valueOf( transactionID ) )
							&& activeTran.isActive() )
						foundActive = true;
				}
				if ( foundActive )
					filteredTransactions.add( tran );
			}

			m_transactions = (TopazTransaction[]) filteredTransactions
					.toArray( new TopazTransaction[0] );

		}
		catch (TopazSiteException e)
		{
			TopazSiteSystemOut.error( "IBMReport:could no get transactions "
					+ e.getMessage() );
			// On failure the report still renders, but with no transaction columns and no script
			// instances.
			m_transactions = new TopazTransaction[0];
		}
	}

	/**
	 * Walks the Row elements from last to first and groups them into script instances. A row whose
	 * transaction is the base m_transactions[0] opens a new instance. Any other row joins each
	 * existing instance at the same location whose first-transaction time plus the schedule window
	 * is later than the row's time, provided that instance has no transaction with that ID yet.
	 */
	private void processResults()
	{

		NodeList results = m_xmlDoc.getElementsByTagName( "Row" );
		ArrayList transactions = new ArrayList();
		int startInstance = 0;

		// The schedule window in minutes, 60 unless the ibmDefSched system property overrides it;
		// a non-numeric value throws NumberFormatException out of the constructor.
		int schedInterval = 60;

		// get the schedule interval
		String defSchedule = System.getProperty( "ibmDefSched" );
		if ( defSchedule != null )
			schedInterval = new Integer( defSchedule ).intValue();

		TopazSiteSystemOut
				.info( "IBMRawDataHelper:the current script interval used is "
						+ schedInterval );

		// Instances are only created from base rows already visited, so in this reverse scan a
		// non-base row only joins instances whose base row comes after it in the document.
		for (int i = results.getLength() - 1; i >= 0; i--)
		{
			Element rowElem = (Element) results.item( i );
			Date tranTime = new Date();
			int locID = -1;
			String locName = "";

			int tranID = -1;
			String tranName = "";

			int tranStatus = -1;
			long tranResponseTime = -1;

			try
			{

				NodeList columns = rowElem.getElementsByTagName( "LValue" );

				Node dateNode = rowElem.getElementsByTagName(
						"Time" ).item( 0 ).getFirstChild();

				// The Time text is read as epoch milliseconds.
				tranTime = new Date( new Long( dateNode.getNodeValue() )
						.longValue() );

				locID = new Integer( columns.item( m_locationPos )
						.getFirstChild().getNodeValue() ).intValue();
				locName = columns.item( m_locationNamePos ).getFirstChild()
						.getNodeValue();

				tranID = new Integer( columns.item( m_tranIDpos )
						.getFirstChild().getNodeValue() ).intValue();

				tranName = columns.item( m_tranNamePos ).getFirstChild()
						.getNodeValue();

				tranStatus = new Integer( columns.item( m_tranStatusPos )
						.getFirstChild().getNodeValue() ).intValue();

				// remove scientific r. time notation
				String responseTime = columns.item( m_tranResponseTimePos )
						.getFirstChild().getNodeValue();
				// Parsing as a float accepts scientific notation, and multiplying by 1000 turns
				// seconds into milliseconds: "1.5E0" becomes 1500.
				float tmpRespTime = Float.parseFloat( responseTime ) * 1000;
				tranResponseTime = (long) tmpRespTime;

			}// try
			catch (Exception e)
			{
				// ignore this instance row
				TopazSiteSystemOut.error( "IBMRawDataHelper:failed to get Tx info"
						+ " time=" + tranTime.getTime(), e );
				// Any parse or missing-node failure drops only this row; the logged time is the
				// current time if the Time node itself failed.
				continue;
			}

			// create a new transaction
			Transaction currTran = new Transaction( tranName, tranID,
					tranResponseTime, tranTime, tranStatus );
			Location currLoc = new Location( locID, locName );

			// check if this is the base transaction
			if ( m_transactions.length > 0
					&& currTran.getID() == m_transactions[0].getTransactionID() )
			{
				// Add new instance
				ScriptInstance newScript = new ScriptInstance();
				newScript.addTransaction( currTran );
				newScript.setLocation( currLoc );
				m_scriptInstances.add( newScript );
			}
			else
			{
				// compare to all other scripts
				int arrSize = m_scriptInstances.size();
				// A non-base row can join several instances if more than one passes the location
				// and time checks.
				for (int currScript = 0; currScript < arrSize; currScript++)
				{
					ScriptInstance comparedScript = (ScriptInstance) m_scriptInstances
							.get( currScript );
					Transaction comparedTran = comparedScript
							.getFirstTransaction();
					// The window in milliseconds: 60 minutes gives 3,600,000.
					long timeInAccuracy = 60000 * schedInterval;

					boolean bTimeMatch = false;
					boolean bLocMatch = comparedScript.getLocation().getID() == currLoc
							.getID();
					if ( bLocMatch )
					{
						// The check is one-sided: it only requires the row's time to be earlier
						// than first time plus window. For example, a first run at 10:00 with a
						// 60-minute window accepts any row stamped before 11:00.
						bTimeMatch = comparedTran.getTransactionTime()
								.getTime()
								+ timeInAccuracy > currTran
								.getTransactionTime().getTime();

						// A duplicate transaction ID is ignored, so each instance keeps the first
						// matching row it meets in the reverse scan.
						if ( bTimeMatch
								&& comparedScript.getTransaction( currTran
										.getID() ) == null )
						{
							comparedScript.addTransaction( currTran );
						}
					}
				}

			}// end compare to all other scripts

		}// for
	}

	/**
	 * Each lookup unboxes the header map value, so a header name missing from the document throws
	 * NullPointerException during construction.
	 */
	private void processHeader()
	{

		m_ProfilePos = ( (Integer) m_headerValuesNumbers.get( "Profile" ) )
				.intValue();
		m_tranTimePos = ( (Integer) m_headerValuesNumbers.get( "Time" ) )
				.intValue();

		m_locationPos = ( (Integer) m_headerValuesNumbers.get( "Location" ) )
				.intValue();
		m_locationNamePos = ( (Integer) m_headerValuesNumbers
				.get( "Location Name" ) ).intValue();

		m_tranIDpos = ( (Integer) m_headerValuesNumbers.get( "TopazTransaction" ) )
				.intValue();
		m_tranNamePos = ( (Integer) m_headerValuesNumbers
				.get( "TopazTransaction Name" ) ).intValue();

		m_tranStatusPos = ( (Integer) m_headerValuesNumbers.get( "Status" ) )
				.intValue();
		m_tranStatusNamePos = ( (Integer) m_headerValuesNumbers
				.get( "Status Name" ) ).intValue();

		m_tranResponseTimePos = ( (Integer) m_headerValuesNumbers
				.get( "ResponseTime" ) ).intValue();

	}

	/**
	 * Returns the LValue nodes of the Row at cellNumber, falling back to the first Row when the
	 * index is past the end.
	 */
	public NodeList getCellValues( int cellNumber ) throws TopazSiteException
	{

		NodeList rows = m_xmlDoc.getElementsByTagName( "Row" );
		if ( cellNumber >= rows.getLength() )
			return ( (Element) rows.item( 0 ) )
					.getElementsByTagName( "LValue" );
		else
			return ( (Element) rows.item( cellNumber ) )
					.getElementsByTagName( "LValue" );
	}

	/**
	 * create a cell in rowNum numRow, and writes to the cell the relevant
	 * information
	 *
	 */
	protected void createCell( NodeList cellValues, int rowNum, int cellNum )
			throws TopazSiteException
	{

		// Adds one cell per entry of m_valuesOrder and fills it with writeToCell by that entry's
		// position.
		for (int i = 0; i < m_valuesOrder.size(); i++)
		{
			HTMLTable.HTMLTableCell cell = m_table.addCellToRow(
					"", rowNum );
			writeToCell( cell, cellValues, i );
		}
	}

	/**
	 * Joins the SC_NAME attribute of every ROW with commas, for example "login,search". It uses a
	 * temporary super user and profile, and both are removed in finally even when the lookup
	 * throws.
	 */
	private void setProfileRelatedScriptNames() throws Exception
	{

		ProfileTBP profile = null;
		UserTBP suUser = null;
		try
		{
			suUser = UserFactory.createSuperUser();
			profile = ProfileFactory.create( suUser, Integer
					.parseInt( m_profileID ) );

			TMCResponse retTMC = profile.getScriptList();
			if ( retTMC == null || retTMC.isFailure() )
				throw new TopazSiteException(
						"Unable to get the profile related script list for profile id="
								+ m_profileID );

			Element elm = (Element) retTMC.getRetVal();
			NodeList nl = elm.getElementsByTagName( "ROW" );
			int iNlLength = nl.getLength();
			// The reset happens only after a successful response, so a failed call leaves "n/a" in
			// place; no rows gives an empty string.
			m_scriptName = "";
			for (int i = 0; i < iNlLength; i++)
			{
				Element e = (Element) nl.item( i );

				if ( i > 0 )
					m_scriptName += ",";

				m_scriptName += e.getAttribute( "SC_NAME" );

			}
		}
		finally
		{
			// Removal runs whether or not the lookup threw, and the exception still propagates to
			// getHTML.
			if ( suUser != null )
				suUser.remove();
			if ( profile != null )
				profile.remove();
		}
	}

	/**
	 * Takes the G_SCHEDULE attribute of the first ROW only; with no rows m_scheduleDesc keeps
	 * "n/a". It uses the same super-user and profile lifecycle as setProfileRelatedScriptNames.
	 */
	private void setScriptScheduleDesc() throws Exception
	{

		ProfileTBP profile = null;
		UserTBP suUser = null;
		try
		{
			suUser = UserFactory.createSuperUser();
			profile = ProfileFactory.create( suUser, Integer
					.parseInt( m_profileID ) );

			TMCResponse retTMC = profile.getGroupList();
			if ( retTMC == null || retTMC.isFailure() )
				throw new TopazSiteException(
						"Unable to get the profile script name and schedule for profile id="
								+ m_profileID );

			Element elm = (Element) retTMC.getRetVal();
			NodeList nl = elm.getElementsByTagName( "ROW" );
			int iNlLength = nl.getLength();
			for (int i = 0; i < iNlLength; i++)
			{
				Element e = (Element) nl.item( i );
				m_scheduleDesc = e.getAttribute( "G_SCHEDULE" );
				break;
			}
		}
		finally
		{
			if ( suUser != null )
				suUser.remove();
			if ( profile != null )
				profile.remove();
		}
	}

	/**
	 * Replaces the five HTML-special characters with entities, so a<b becomes a&lt;b. A null input
	 * returns null.
	 */
	private static String escapeHtml( String value )
	{

		if ( value == null )
			return null;
		StringBuffer buf = new StringBuffer( value.length() );
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt( i );
			switch (c)
			{
				case '&':
					buf.append( "&amp;" );
					break;
				case '<':
					buf.append( "&lt;" );
					break;
				case '>':
					buf.append( "&gt;" );
					break;
				case '"':
					buf.append( "&quot;" );
					break;
				case '\'':
					buf.append( "&#39;" );
					break;
				default:
					buf.append( c );
			}
		}
		return buf.toString();
	}

	/**
	 * Sorts the list in place, so the caller's list order is changed. It then interpolates
	 * linearly between the two ranks around (n-1)*percentile. The list must hold Double values and
	 * must not be empty; a single element is returned directly.
	 */
	private static double getPercentile( ArrayList items, float percentile )
	{

		// sort array results
		Collections.sort( items );

		int elements = items.size();
		if ( elements == 1 )
		{
			return ( (Double) items.get( 0 ) ).doubleValue();
		}

		// For seven values and 0.75, this is 6 * 0.75 = 4.5, so ranks 4 and 5 are blended with a
		// weight of 0.5.
		float origIndex = ( elements - 1 ) * percentile;
		double baseElem = 0;
		double nextElem = 0;
		double delta = 0;
		// take the floor of the new index
		int intIndex = (int) Math.floor( origIndex );
		// store the delta of the index
		float inxDelta = origIndex - intIndex;
		// get the two elements for computation
		baseElem = ( (Double) items.get( intIndex ) ).doubleValue();
		// The next element is read before the exact-index test, so the call needs intIndex + 1 to
		// be within the list; for 0.95 and two or more elements, (n-1)*0.95 stays below n-1.
		nextElem = ( (Double) items.get( intIndex + 1 ) ).doubleValue();
		if ( intIndex == origIndex )
		{
			return baseElem;
		}
		else
		{
			// interpolate between the two neighbouring elements
			delta = ( nextElem - baseElem ) * inxDelta;
			// With sorted values ...2230, 2400... and a weight of 0.5: 2230 + (2400 - 2230) * 0.5
			// = 2315.
			return baseElem + delta;
		}
	}

	/**
	 * Adds the title row, one title cell for each entry of
	 * <code>m_valuesOrder</code>, and records the header keys in the
	 * columnIndex list.<br>
	 *
	 * @return rowNum of this row.<br>
	 */
	protected int addFirstRow() throws TopazSiteException
	{

		// The leading blank cells go into row 0, the row just added, and each blank adds a blank
		// m_columnIndex entry before the header keys.
		m_table.addRow();
		this.addEmptyCells( 0 );
		String headerKeyName = null;
		HTMLTable.HTMLTableCell cell = null;

		for (int i = 0; i < m_valuesOrder.size(); i++)
		{
			cell = m_table.addCellToLastRow( "", false );
			headerKeyName = writeToTitleCell( cell, i );
			m_columnIndex.add( headerKeyName );
			// setting the default cell properties of the title cell
			cell.setProperty( "class", "titlerow" );
			cell.setProperty( "align", "center" );
		}// for

		// Returns the number of the next free row, since the title occupies row 0.
		return 1;
	}

	public static void main( String[] args )
	{

		ArrayList values = new ArrayList();
		values.add( new Double( 1567 ) );
		values.add( new Double( 1634 ) );
		values.add( new Double( 1700 ) );
		values.add( new Double( 2100 ) );
		values.add( new Double( 2230 ) );
		values.add( new Double( 2400 ) );
		values.add( new Double( 2550 ) );

		// For these seven sorted values and 0.75, the printed result is 2315.0.
		System.out.println( "percentile 30%=" + getPercentile( values, 0.75f ) );
	}

	/**
	 * Builds the whole report as one HTML string. First comes a title block with script names and
	 * schedule. Next come two header rows: transaction names, and thresholds in seconds. Then
	 * there is one row per script instance and four summary rows. Failures in the profile lookups
	 * are only logged, and the "n/a" defaults or partial values are shown instead.
	 */
	public String getHTML() throws TopazSiteException
	{

		StringBuffer out = new StringBuffer();
		SimpleDateFormat sf = new SimpleDateFormat( "MM/dd/yy HH:mm:ss" );

		// show script runs report
		NumberFormat formater = NumberFormat.getInstance();
		formater.setMaximumFractionDigits( 3 );
		int iProfileID = Integer.valueOf( m_profileID ).intValue();
		// Both lookups run in one try block, so if the schedule lookup throws, the script names
		// are not fetched either.
		try
		{
			this.setScriptScheduleDesc();
			this.setProfileRelatedScriptNames();
		}
		catch (Exception ex)
		{
			TopazSiteSystemOut
					.error(
							"IBMReport:error occurred getting profile script list from SelfServiceHelper "
									+ ex.getMessage(), ex );
		}

		// Table title header
		out.append( "<TABLE BORDER=0 ALIGN=LEFT>" ).append( "<TR>" ).append(
				"<TD>" ).append( "<TABLE BORDER=0 ALIGN=LEFT>" ).append(
				"<TR>" ).append( "<TD CLASS=VerBl8><B>Transaction File: </B>" )
				.append( escapeHtml( m_scriptName ) ).append( "</TD>" ).append( "</TR>" )
				.append( "<TR>" ).append( "<TD CLASS=VerBl8><B>Schedule:</B>" )
				.append( escapeHtml( m_scheduleDesc ) ).append( "</TD>" ).append( "</TR>" )
				.append( "</TABLE>" ).append( "</TD>" ).append( "</TR>" );

		// Rows header
		out.append( "<TR><TD><TABLE BORDER=1>" ).append( "<TR CLASS=TITLEROW>" )
				.append( "<TD CLASS=TITLEROW>" ).append( "Time" ).append(
						"</TD>" ).append( "<TD CLASS=TITLEROW>" ).append(
						"Probe" ).append( "</TD>" );

		for (int i = 0; i < m_transactions.length; i++)
		{
			String tranName = m_transactions[ i ].getTransactionName();
			out.append( "<TD CLASS=TITLEROW>" ).append( escapeHtml( tranName ) ).append(
					"</TD>" );
		}

		out.append( "<TD CLASS=TITLEROW>" ).append( "Total" ).append(
				"</TD>" ).append( "<TD CLASS=TITLEROW>" ).append(
				"Availability" ).append( "</TD>" ).append( "</TR>" ).append(
				"<TR CLASS=TITLEROW>" ).append( "<TD CLASS=TITLEROW COLSPAN=2>" )
				.append( "BT/CIO Standard (seconds)" ).append( "</TD>" );

		// getTransactionRankFrom is treated as milliseconds: 2500 is shown as 2.5, formatted with
		// up to three decimals.
		for (int i = 0; i < m_transactions.length; i++)
		{
			int txLowThresh = m_transactions[ i ].getTransactionRankFrom();
			out.append( "<TD ALIGN=CENTER CLASS=TITLEROW>" ).append(
					formater.format( new Integer( txLowThresh ).doubleValue()
							/ (double) 1000 ) ).append( "</TD>" );
		}

		out.append( "<TD CLASS=TITLEROW>&nbsp;</TD>" );
		out.append( "<TD CLASS=TITLEROW>&nbsp;</TD>" );
		out.append( "</TR>" );

		final int COL_SUM_RESP_TIME = 0;
		final int COL_PASSED_TRANSACTIONS = 1;
		final int COL_FAILED_TRANSACTIONS = 2;

		// array lists containing the sorted responsetime
		// to support 95 percentile calculations
		ArrayList[] sortedTransactions = new ArrayList[ m_transactions.length ];
		// One list per transaction column collects the passed response times in seconds, for the
		// 95 percentile row.
		for (int i = 0; i < m_transactions.length; i++)
		{
			sortedTransactions[ i ] = new ArrayList();
		}

		// For each transaction: the sum of passed response times, the passed count and the failed
		// count, indexed by the COL_ constants.
		double[][] transSumRespTime = new double[ m_transactions.length ][ 3 ];
		for (int i = 0; i < m_transactions.length; i++)
		{
			transSumRespTime[ i ][ COL_SUM_RESP_TIME ] = 0;
			transSumRespTime[ i ][ COL_PASSED_TRANSACTIONS ] = 0;
			transSumRespTime[ i ][ COL_FAILED_TRANSACTIONS ] = 0;
		}
		// These count instance rows with no failure, and all instance rows, for the two last
		// summary cells.
		int totalGreenAvail = 0;
		int totaAvailItems = 0;
		// Instances are written from the last created to the first.
		for (int i = m_scriptInstances.size() - 1; i >= 0; i--)
		{
			ScriptInstance script = (ScriptInstance) m_scriptInstances.get( i );

			String locationName = script.getLocation().getName();

			Date scriptTime = script.getFirstTransaction()
					.getTransactionTime();
			int locationID = script.getLocation().getID();
			String strScriptTime = sf.format( scriptTime );

			out.append( "<TR>" ).append( "<TD CLASS=LIGHTROW>" ).append(
					strScriptTime ).append( "</TD>" ).append(
					"<TD CLASS=LIGHTROW>" ).append( escapeHtml( locationName ) ).append(
					"</TD>" );

			boolean foundFailed = false;
			double totalResponse = 0;

			// Columns follow m_transactions order; a transaction missing from this instance gets
			// an "n/a" cell and is not counted as passed or failed.
			for (int j = 0; j < m_transactions.length; j++)
			{

				Transaction currTran = script
						.getTransaction( m_transactions[ j ].getTransactionID() );
				double txThreshold = new Integer( m_transactions[ j ]
						.getTransactionRankFrom() ).doubleValue()
						/ (double) 1000;

				if ( currTran != null )
				{
					Date tranTime = currTran.getTransactionTime();
					double tranResponseTime = -1;

					// The drill-down key pairs dimension 2 (transaction) with dimension 3
					// (location): profile 7, transaction 12 and location 4 give "7_2_12,7_3_4".
					String dimensionDesc = m_profileID
							+ "_"
							+ "2"
							+ "_"
							+ new Integer( currTran.getID() ).toString();
					dimensionDesc += ","
							+ m_profileID
							+ "_"
							+ "3"
							+ "_"
							+ new Integer( locationID ).toString();

					String strDrillTime = StringFormat.dateToString( tranTime );

					// Status 0 is a pass: its time adds to the row total, the column sum and the
					// percentile list.
					if ( currTran.getStatus() == 0 )
					{
						// The stored value is in milliseconds and is divided by 1000 here. A
						// stored 2500 becomes 2.5, which is then compared with the threshold, also
						// expressed in seconds.
						tranResponseTime = currTran.getResponseTime()
								/ (double) 1000;
						totalResponse += tranResponseTime;
						String strTranRespTime = formater
								.format( tranResponseTime );

						// add the response time to the global list
						// for this transaction counter.
						Double dblRespTime = new Double( tranResponseTime );
						sortedTransactions[ j ].add( dblRespTime );

						transSumRespTime[ j ][ COL_PASSED_TRANSACTIONS ]++;
						transSumRespTime[ j ][ COL_SUM_RESP_TIME ] += dblRespTime
								.doubleValue();

						// A time equal to the threshold is still shown green; only a strictly
						// greater time is red.
						if ( tranResponseTime > txThreshold )
						{
							out
									.append(
											"<TD ALIGN=CENTER CLASS=RedCell TITLE='Poor response time'>" )
									.append( strTranRespTime ).append( "</TD>" );
						}
						else
						{
							out
									.append(
											"<TD ALIGN=CENTER CLASS=GreenCell TITLE='Good response time'>" )
									.append( strTranRespTime ).append( "</TD>" );
						}
					}
					else if ( currTran.getStatus() == 1
							|| currTran.getStatus() == 2 )
					{

						// Status 1 or 2 counts as a failure for this column and turns the row's
						// availability cell red.
						foundFailed = true;
						transSumRespTime[ j ][ COL_FAILED_TRANSACTIONS ]++;

						// The failed cell spans this and all later transaction columns: with 5
						// transactions and a failure at index 1, COLSPAN=4.
						String strColspan = " COLSPAN="
								+ String.valueOf( m_transactions.length - j )
								+ " ";

						String drilldownLink = "<A CLASS=RedCell HREF=\"javascript:void(0);\" onClick=\"drillIntoError(true,"
								+ "'error_info','"
								+ dimensionDesc
								+ "','"
								+ strDrillTime + "')\">failed</A>";

						out.append( "<TD ALIGN=CENTER " + strColspan
								+ " CLASS=RedCell TITLE='Transaction failed'>" )
								.append( drilldownLink ).append( "</TD>" );

						// Leaving the loop means later transactions in this instance are neither
						// shown separately nor counted.
						break;
					}
				}
				else
				{
					out.append( "<TD ALIGN=CENTER CLASS=lightrow>" ).append(
							"n/a" ).append( "</TD>" );
				}

			}// for

			// The total sums only the passed response times, in seconds, up to the first failure.
			String strTotalResp = formater.format( totalResponse );
			out.append( "<TD CLASS=lightrow>" ).append( strTotalResp ).append(
					"</TD>" );

			// creates the availability area to support availability per row
			if ( foundFailed )
			{
				// A row counts toward totalGreenAvail only when no failure occurred in it.
				out.append( "<TD CLASS=RedCell>&nbsp</TD>" );
			}
			else
			{
				totalGreenAvail++;
				out.append( "<TD CLASS=GreenCell>&nbsp</TD>" );
			}
			totaAvailItems++;

			out.append( "</TR>" );

		}// for

		// creating the totals to be displayed
		StringBuffer apvBuf = new StringBuffer();
		StringBuffer percentileBuf = new StringBuffer();
		StringBuffer attemptsBuf = new StringBuffer();
		StringBuffer availBuf = new StringBuffer();
		apvBuf.append( "<TR>" );
		apvBuf.append( "<TD CLASS=TITLEROW COLSPAN=2>" ).append(
				"Average Performance Value" ).append( "</TD>" );
		percentileBuf.append( "<TR>" );
		percentileBuf.append( "<TD CLASS=TITLEROW COLSPAN=2>" ).append(
				"95 percentile" ).append( "</TD>" );
		attemptsBuf.append( "<TR>" );
		attemptsBuf.append( "<TD CLASS=TITLEROW COLSPAN=2>" ).append(
				"Performance Value Ratio" ).append( "</TD>" );
		availBuf.append( "<TR>" );
		availBuf.append( "<TD CLASS=TITLEROW COLSPAN=2>" ).append( "Aggregate" )
				.append( "</TD>" );
		// Builds the four summary rows column by column, in parallel with the per-transaction
		// header columns.
		for (int currTran = 0; currTran < transSumRespTime.length; currTran++)
		{
			String strAPV = "n/a";
			String strAvail = "n/a";

			double txThreshold = new Integer( m_transactions[ currTran ]
					.getTransactionRankFrom() ).doubleValue()
					/ (double) 1000;
			double passedTx = transSumRespTime[ currTran ][ COL_PASSED_TRANSACTIONS ];
			double failedTx = transSumRespTime[ currTran ][ COL_FAILED_TRANSACTIONS ];
			double totalTx = passedTx + failedTx;
			double apv = 0;

			// The average is taken over passed runs only: a sum of 7.5 over 3 passes gives 2.5.
			// With no passes it stays "n/a" and unstyled.
			if ( passedTx != 0 )
			{
				apv = transSumRespTime[ currTran ][ COL_SUM_RESP_TIME ]
						/ passedTx;
				strAPV = formater.format( apv );
			}

			// Red when the average is above the threshold, green otherwise; an average of exactly
			// 0 is left unstyled.
			String strAPVClass = "text";
			if ( apv == 0 )
				strAPVClass = "text";
			else if ( apv > txThreshold )
			{
				strAPVClass = "RedCell";
			}
			else
				strAPVClass = "GreenCell";

			apvBuf.append( "<TD ALIGN=CENTER CLASS=" + strAPVClass + ">" )
					.append( strAPV ).append( "</TD>" );

			// Availability is passed over passed-plus-failed: 9 passed and 1 failed give 90%;
			// "n/a" cells are not counted.
			if ( totalTx != 0 )
			{
				strAvail = formater.format( ( passedTx / totalTx ) * 100 )
						+ "%";
			}
			availBuf.append( "<TD ALIGN=CENTER CLASS=text>" ).append(
					strAvail ).append( "</TD>" );

			// Shown as passed/total, for example "9/10".
			String strAttempts = String.valueOf( (int) passedTx ) + "/"
					+ String.valueOf( (int) totalTx );
			attemptsBuf.append( "<TD ALIGN=CENTER CLASS=text>" ).append(
					strAttempts ).append( "</TD>" );

			String strAPV95Class = "text";
			String strAPV95 = "";

			double apv95 = 0;
			// The 95 percentile uses only passed times and is always unstyled text.
			if ( sortedTransactions[ currTran ].size() == 0 )
			{
				strAPV95 = "n/a";
			}
			else
			{
				apv95 = getPercentile( sortedTransactions[ currTran ], 0.95f );
				strAPV95 = formater.format( apv95 );
			}
			percentileBuf.append( "<TD ALIGN=CENTER CLASS=" + strAPV95Class
					+ ">" ).append( strAPV95 ).append( "</TD>" );
		}

		apvBuf.append( "<TD CLASS=text>&nbsp;</TD>" );
		apvBuf.append( "<TD CLASS=text>&nbsp;</TD>" );
		apvBuf.append( "</TR>" );

		percentileBuf.append( "<TD CLASS=text>&nbsp;</TD>" );
		percentileBuf.append( "<TD CLASS=text>&nbsp;</TD>" );
		percentileBuf.append( "</TR>" );

		attemptsBuf.append( "<TD CLASS=text>&nbsp;</TD>" );
		// Under the Availability column, this row shows fault-free instance rows over all rows,
		// for example 8/10.
		attemptsBuf.append( "<TD CLASS=text>" ).append( totalGreenAvail )
				.append( "/" ).append( totaAvailItems ).append( "</TD>" );
		attemptsBuf.append( "</TR>" );

		availBuf.append( "<TD CLASS=text>&nbsp;</TD>" );
		// The same ratio as a percentage: 8 of 10 rows give 80%.
		availBuf.append( "<TD CLASS=text>" ).append(
				formater.format( ( new Integer( totalGreenAvail ).doubleValue() / new Integer(
						totaAvailItems ).doubleValue() ) * 100 ) ).append(
				"% </TD>" );
		availBuf.append( "</TR>" );

		out.append( apvBuf.toString() ).append( percentileBuf.toString() )
				.append( attemptsBuf.toString() ).append( availBuf.toString() );

		out.append( "</TABLE></TD></TR></TABLE>" );

		return out.toString();
	}
}
