package com.melsaro.topaz.tmc.bizprocess.profile;

import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.util.DOMParser;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.sql.ResultSet;
import java.util.ArrayList;

import org.apache.log4j.Category;
import org.w3c.dom.Element;

/**
 *  ThresholdsXMLGenerator - reads the threshold's data from the database
 *  composes the returned dataset into the appropriate XML.
 *  This class loads the thresholds of the transactions and server monitors.
 *
 *
 * @exception  ThresholdsXMLGeneratorException	Exception for any problems and errors of the class
 * It adds the data to an _XMLBuf buffer in the memory and then return it as a DOM structure.
 */

public class ThresholdsXMLGenerator {	
	/**
	 * Logger category is built from the class object, which is looked up once and cached in
	 * thresholdsXMLGeneratorClass.
	 */
	protected static Category _category = Log4jCategoryFactory.getInstance((ThresholdsXMLGenerator.thresholdsXMLGeneratorClass == null) ? (thresholdsXMLGeneratorClass = classForName("com.melsaro.topaz.tmc.bizprocess.profile.ThresholdsXMLGenerator")) : ThresholdsXMLGenerator.thresholdsXMLGeneratorClass);

	static final int INITAL_THRESHOLDS_ARR_SIZE = 50;
	static final int XML_BUF_INITIAL_SIZE =  1024;

	/**
	 *  Holds the infinity values for the threshold from/to parameter.
	 */
	static final String INFINITY_VAL = String.valueOf(Double.MAX_VALUE);

	/**
	 *  Holds the -infinity value for the threshold from/to parameter.
	 */
	static final String NEGATIVE_INFINITY_VAL = String.valueOf( - Double.MAX_VALUE);

	/**
	 *  Delta. Used to resemble, in our case a "plus"
	 */
	static final double DELTA = 0.000000000001;

	/**
	 *  Constant for the names of the series
	 */
	static final String GOOD = "Good";
	static final String WARNING = "Warning";
	static final String POOR = "Poor";
	static final String FAILED = "Failed";

	static final String THRESHOLD_COLOR_GOOD = "009A63";
	static final String THRESHOLD_COLOR_WARNING = "FFCF31";
	static final String THRESHOLD_COLOR_POOR = "CE0000";
	static final String THRESHOLD_COLOR_FAILED = "4A494A";

	static final String TRANSACTION_GROUP="Transactions";
	static final String SERVERMONITOR_GROUP="Server Monitors";

	/**
	 *  String buffer that holds the XML information
	 */
	protected StringBuffer _XMLBuf = new StringBuffer(1024);

	/**
	 *  array of the thresholds read from the database
	 */
	protected ArrayList _threshArr;
	/**
	 * Number of valid entries in _threshArr. Holders past this index keep values from earlier
	 * loads and are never read.
	 */
	protected int _elements= 0;

	/**
	 *  Cached class object used for the logger category
	 */
	static Class thresholdsXMLGeneratorClass;


	/**
	 *  Inner class for holding the transactions threshold information.
	 *
	 */
	class TransThreshold {		
		String transName;
		String goodFrom;
		String goodTo;
		String warningFrom;
		String warningTo;
		String poorFrom;
		String poorTo;
	}


	/**
	 *  The only constructor of the class
	 *
	 */
	public ThresholdsXMLGenerator() {
		// Pre-filled with empty holders, which each load overwrites in place instead of allocating
		// one per row.
		_threshArr = new ArrayList(INITAL_THRESHOLDS_ARR_SIZE);
		for (int i=0; i<INITAL_THRESHOLDS_ARR_SIZE; i++)
			_threshArr.add(new TransThreshold());
	}


	/**
	 *  This method gets an DbContext.It sends the Query to the db server
	 *  and stores the results in the  _threshArr.
	 *
	 * @param  dbCtx	    the database context
	 * @param  profileId    the id of the profile
	 * @param  scriptType   type of the script
	 * @exception  ThresholdsXMLGeneratorException  if the thresholds can't be read
	 */
	protected void initTableFromDB(final DbContext dbCtx, final int profileId, final int scriptType) throws ThresholdsXMLGeneratorException {
		try {
			QueryExecutor exec;
			ResultSet rs;
			double val1,val2;
			final SelectQuery query;
			TransThreshold thresh;

			query=DatabaseQueryFactory.createSelect(dbCtx.getDbType());
			
			switch (scriptType) {
			// transaction scripts
			case 1:
			case 4:
				query.addTable("TRANSACTIONS");
				query.addField("TRANSACTION_ID");
				query.addField("RANK_1_FROM");
				query.addField("RANK_1_TO");
				query.addCondition("SESSION_ID", "TRANSACTIONS", Condition.EQ, profileId);
				break;

			// server monitor scripts
			case 2:				
				query.addTable("SM_DEF_THRESHOLD");
				query.addField("DT_MEASUREMENT_ID");
				query.addField("VAL1");
				query.addField("VAL2");
				query.addCondition("SESSION_ID", "SM_DEF_THRESHOLD", Condition.EQ, profileId);
				break;

			default:				
				throw new ThresholdsXMLGeneratorException("The script type is not supported.");
				
			}

			exec=QueryExecutorFactory.create(dbCtx);
			exec.setQuery(query);
			exec.execute();
			rs=exec.getResultSet();
			// Reset so that a second load does not mix in rows from the previous profile.
			_elements= 0;
			
			while(rs.next()) {
				// Columns 2 and 3 are the two bounds. Column 1, the id, is read as a string into
				// transName.
				val1=rs.getDouble(2);
				val2=rs.getDouble(3);
				// More rows than holders: the list grows by one at the end, which is index
				// _elements.
				if (_elements>=_threshArr.size())
					_threshArr.add(_elements, new TransThreshold());

				thresh = (TransThreshold)_threshArr.get(_elements);
				thresh.transName = rs.getString(1);
				// Ascending bounds, where higher values are worse. For example, val1=2 and val2=5
				// give Good -MAX..1.999999999999, Warning 2..5 and Poor 5.000000000001..MAX. DELTA
				// keeps neighbouring bands from sharing an endpoint.
				if (val1<=val2) {
					thresh.goodFrom = NEGATIVE_INFINITY_VAL;
					thresh.goodTo = String.valueOf(val1 - DELTA);
					thresh.warningFrom = String.valueOf(val1);
					thresh.warningTo = String.valueOf(val2);
					thresh.poorFrom = String.valueOf(val2 + DELTA);
					thresh.poorTo = INFINITY_VAL;
				} else {
					// Descending bounds, where higher values are better. For example, val1=5 and
					// val2=2 give Good 5.000000000001..MAX, Warning 2..5 and Poor
					// -MAX..1.999999999999.
					thresh.goodFrom = String.valueOf(val1 + DELTA);
					thresh.goodTo = INFINITY_VAL;
					thresh.warningFrom = String.valueOf(val2);
					thresh.warningTo = String.valueOf(val1);
					thresh.poorFrom = NEGATIVE_INFINITY_VAL;				
					thresh.poorTo = String.valueOf(val2 - DELTA);
				}
				
				_elements++;
			}
			rs.close();
			exec.recycle();
		} catch(Exception e) {
			// Any failure, including an unsupported script type, reaches the caller as this one
			// exception type, with the cause's text in the message.
			ThresholdsXMLGeneratorException ex = new ThresholdsXMLGeneratorException( "Failed reading transactions thresholds from database:" + e.toString() + "\n");
			throw ex;
		}
	}


	/**
	 *  Contruct the head of the xml
	 *
	 * @param  profileID      the id of the profile
	 * @param  thresholdGroup  the name of the group of the thresholds
	 */
	protected void addHeader(final int profileID, final String thresholdGroup) {
		_XMLBuf.append("<ThresholdGroup name=\"").append(thresholdGroup).append("\" title=\"Quality\" profile_id=\"").append(profileID).append("\"> \n");
	}


	/**
	 *  Composes the tail of the XML
	 */
	protected void addFooter() {
		_XMLBuf.append("</ThresholdGroup>\n");
	}


	/**
	 *  Composes the body of the XML. It has the specific values for a part of
	 *  the quality. The main information goes to this method
	 *
	 * @param  name                		 name of the threshold
	 * @param  title			           title of the threshold series
	 * @param  color                      color of the threshold series
	 * @param  order                      order of the series
	 * @param  thresholdGroup              the name of the group of the thresholds
	 * @exception  ThresholdsXMLGeneratorException  error for the generation of the xml
	 */
	protected void addBody(final String name, final String title, final String color, final int order, final String thresholdGroup) throws ThresholdsXMLGeneratorException {
		TransThreshold thresh;
		String from, to;

		_XMLBuf.append("<Threshold name=\"").append(name).append("\" title=\"").append(title).append("\" color=\"").append(color).append("\" series_order=\"").append(order).append("\">\n");

		// The pass series filter on status 0. addFailed uses status 1 for the failed series.
		if (thresholdGroup.equals(TRANSACTION_GROUP))
			_XMLBuf.append("<DiscreteFilter dimension_name=\"TrStatus\" name=\"none\" title=\"none\">\n");
		else
			_XMLBuf.append("<DiscreteFilter dimension_name=\"Status\" name=\"none\" title=\"none\">\n");

		_XMLBuf.append("<DiscreteData>0</DiscreteData>\n");
		_XMLBuf.append("</DiscreteFilter>\n");

		for(int i=0; i<_elements; i++) {
			thresh = (TransThreshold)_threshArr.get(i);

			// Any title other than Good or Warning takes the poor bounds.
			if (title.equals(GOOD)) {
				from = thresh.goodFrom;
				to = thresh.goodTo;
			} else if (title.equals(WARNING)) {
				from = thresh.warningFrom;
				to = thresh.warningTo;
			} else {
				from = thresh.poorFrom;
				to = thresh.poorTo;
			}

			if (thresholdGroup.equals(TRANSACTION_GROUP)) {
				_XMLBuf.append("<RelatedFilter dimension_name=\"ResponseTime\" name=\"none\"\n");
				_XMLBuf.append("related_dimension_name=\"TopazTransaction\" title=\"none\">\n");
				
			} else if (thresholdGroup.equals(SERVERMONITOR_GROUP)) {
				_XMLBuf.append("<RelatedFilter dimension_name=\"MeasValue\" name=\"none\"\n");
				_XMLBuf.append("related_dimension_name=\"Measurement\" title=\"none\">\n");
				
			} else
				throw new ThresholdsXMLGeneratorException("the threshold group is not supported");
			
			_XMLBuf.append("<RelatedData>\n");
			_XMLBuf.append("<DiscreteData>").append(thresh.transName).append("</DiscreteData>\n");
			_XMLBuf.append("<ContinuousData>\n");
			_XMLBuf.append("<From>\n");
			_XMLBuf.append("<SimpleValue>").append(from).append("</SimpleValue>");
			_XMLBuf.append("</From>\n");
			_XMLBuf.append("<To>\n");
			_XMLBuf.append("<SimpleValue>").append(to).append("</SimpleValue>");
			_XMLBuf.append("</To>\n");
			_XMLBuf.append("</ContinuousData>\n");
			_XMLBuf.append("</RelatedData>\n");
			_XMLBuf.append("</RelatedFilter>\n");
		}
		_XMLBuf.append("</Threshold>");
	}


	/**
	 *  Composes the threshold of the failed transactions
	 *
	 * @param  name                 name of the threshold
	 * @param  title                title of the threshold series
	 * @param  color                color of the threshold series
	 * @param  order                order of the series
	 */
	protected void addFailed(final String name, final String title, final String color, final int order) {
		_XMLBuf.append("<Threshold name=\"").append(name).append("\" title=\"").append(title).append("\" color=\"").append(color).append("\" series_order=\"").append(order).append("\">\n");
		_XMLBuf.append("<DiscreteFilter dimension_name=\"TrStatus\" name=\"none\" title=\"none\">\n");
		_XMLBuf.append("<DiscreteData>1</DiscreteData>\n");
		_XMLBuf.append("</DiscreteFilter>\n");
		_XMLBuf.append("</Threshold>\n");
	}


	/**
	 *  transform the information from the database to DOM structure.
	 *
	 * @param  dbCtx		database context
	 * @param  profileID	the profile id
	 * @param  scriptType   the type of the script.
	 * @return	            XML DOM Element with all of the
	 *      	            thresholds information
	 * @exception  ThresholdsXMLGeneratorException	Exception for any problems and errors of the class
	 */
	protected synchronized Element getThresholdsXML(final DbContext dbCtx, final int profileID, final int scriptType) throws ThresholdsXMLGeneratorException {
		Element xmlDomRslt;
		DOMParser parser;
		Reader xmlReader;

		if (_category.isDebugEnabled())
			_category.debug("Loading thresholds for profile " +profileID + " :start");

		if (dbCtx==null) {
			final ThresholdsXMLGeneratorException e = new ThresholdsXMLGeneratorException("Received null db context.");
			throw e;
		}

		// The buffer and the threshold array are shared instance state that is reused across
		// calls. That is why this method is synchronized and the buffer is cleared first.
		_XMLBuf.setLength(0);
		initTableFromDB(dbCtx, profileID, scriptType);
		
		// Called after initTableFromDB, which already rejects unsupported script types, so both
		// switches must list the same types.
		String thresholdGroup =  getGroupNameForScriptType(scriptType);

		// XML Header
		addHeader(profileID,thresholdGroup);

		// The XML body
		addBody("Pass_Good", GOOD, THRESHOLD_COLOR_GOOD, 0, thresholdGroup);
		addBody("Pass_Warning", WARNING, THRESHOLD_COLOR_WARNING, 1, thresholdGroup);
		addBody("Pass_Bad", POOR, THRESHOLD_COLOR_POOR, 2, thresholdGroup);

		// Only the transaction group gets the fourth, failed series. Server monitors get three
		// series.
		if (thresholdGroup.equals(TRANSACTION_GROUP))
			addFailed("Failed", FAILED, THRESHOLD_COLOR_FAILED,3);
		
		//XML footer
		addFooter();

		if (_category.isDebugEnabled())
			_category.debug("Loading thresholds for profile " +profileID + " :end");

		xmlDomRslt= null;
		parser=new DOMParser(false);
		xmlReader=new StringReader(_XMLBuf.toString());
		
		try {
			// The whole buffer must form one well-formed document with ThresholdGroup as its root
			// element.
			xmlDomRslt= parser.parse(xmlReader, ".").getDocumentElement();
		} catch(Exception ex) {
			_category.error("Can't parse the generated XML of the thresholds.", ex);
			ThresholdsXMLGeneratorException newEx = new ThresholdsXMLGeneratorException("Can't parse the generated XML of the thresholds.");
			throw newEx;
		}
		
		return xmlDomRslt;
	}


	/**
	 *  prints the xml to the screen
	 */
	public void printXMLData() {
		System.out.println(_XMLBuf);
	}
	
	
	/**
	 * Maps the script type the same way initTableFromDB does: types 1 and 4 are transactions and
	 * type 2 is server monitors.
	 */
	private String getGroupNameForScriptType(int scriptType) throws ThresholdsXMLGeneratorException {
		String groupName;
		
		switch(scriptType) {
		// transaction scripts
		case 1:
		case 4:
			groupName = TRANSACTION_GROUP;
			break;
			
		// server monitor scripts
		case 2:
			groupName = SERVERMONITOR_GROUP;
			break;
			
		default:
			throw new ThresholdsXMLGeneratorException("The script type is not supported.");
		}
				
		return groupName;
	}
	
	

	/**
	 *  exception class handler
	 *
	 */
	public static class ThresholdsXMLGeneratorException extends Exception implements Serializable {		
		/**
		 * Private constructors, so only the enclosing class creates this exception.
		 */
		private ThresholdsXMLGeneratorException() {
		}


		/**
		 *  Creates the exception with a message
		 *
		 * @param  s  the message
		 */
		private ThresholdsXMLGeneratorException(String s) {
			super(s);
		}
	}


	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
