/*
 * Holds one transaction's settings within a profile and moves them to and from the profile
 * database. Every constructor and setTransactionValues overload ends in the sixteen-argument
 * overload, which maps null strings to empty ones. loadTransaction builds a grouped select through
 * fillQueryFields and reads the first row back through setTransactionValues(ResultSet).
 * saveTransaction writes the TRANSACTIONS record, then rewrites the TRANS_TRANSANALDEF rows
 * through saveTransactionAnalysis on the same connection, and commits both together. The analysis
 * settings are kept as a bit mask: each set bit becomes one row, and the select folds those rows
 * back into the mask.
 */
package com.melsaro.topaz.tmc.bizprocess.profile;

import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.Function;
import com.melsaro.topaz.tmc.datastore.sql.GroupByClause;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.Join;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLObject;
import com.melsaro.topaz.tmc.datastore.sql.SQLString;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.functions.IsNull;
import com.melsaro.topaz.tmc.datastore.sql.functions.Min;
import com.melsaro.topaz.tmc.datastore.sql.functions.Power;
import com.melsaro.topaz.tmc.datastore.sql.functions.Sum;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

import org.apache.log4j.Category;

public class TopazTransaction implements Serializable
{
	/**
	 * Transient, so serialization skips it; readObject creates it again after deserialization.
	 */
	private transient Category _category = Log4jCategoryFactory.getInstance(TopazTransaction.class);

	/**
	 * Serves both as the alias of the computed mask column in fillQueryFields and as the key under
	 * which saveTransaction passes the mask with the other columns.
	 */
	public final static String TRANSACTION_ANALYSIS    = "TRANSACTION_ANALYSIS";

	/**
	 * Equals 0x2. It is the fallback mask when a transaction has no analysis rows (see the IsNull
	 * in fillQueryFields), and the result of getAnalysisBitMask when no bit is set.
	 */
	private final static int   DEF_ANALYSIS_VALUE      = AnalysisMask.TRANSACTION_BREAKDOWN;

	/**
	 * The value -1 marks a threshold as unset: saveTransaction leaves out RANK_1_FROM, RANK_1_TO
	 * and T_TIME_OUT when their field holds -1.
	 */
	public final static int DEF_THRESHOLD_UNKNOWN_VALUE = -1;
	public final static int DEF_THRESHOLD_RANK_FROM = -1;
	public final static int DEF_THRESHOLD_RANK_TO   = -1;
	public final static int DEF_THRESHOLD_TIMEOUT   = -1;

    /*
	 * profile ID
	 */
	private int _profileID;

	/*
	 * transaction ID
	 */
	private int _transactionID;

	/*
	 * transaction name
	 */
	private String _transactionName;

	/*
	 * transaction description 
	 */
	private String _description;

	/*
	* Transaction analysis flag
	*/
	private int _transactionAnalysis;

	/*
	 * transaction rank from value
	 */

	private int _thresholdRankFrom;

	/*
	 * transaction rank to value
	 */
	private int _thresholdRankTo;

	/*
	 * transaction timeout value
	 */
	private int _thresholdTimeout;

	/**
	 * Never null, because every assignment goes through stringFromNull.
	 */
	private String _singleURLTtransactionURL;
	
	// whether the transaction exists in the script
	private int _existInScript;
	
	/**
	 * Checked together by saveTransaction: if the data is empty, the flag is forced to 0 before
	 * saving.
	 */
	private String 	_textCheckData; 
	private int		_textCheckFlag;
	
	/**
	 * These three are reset together by saveTransaction (type 0, both strings empty) when the user
	 * or the password is null.
	 */
	private String	_urlPasswd;
	private int		_urlEType;
	private String 	_urlUser;
	
	/*
	 * Analysis flags, aggregated together as a bit mask
	 * to reach the final TRANSACTION_ANALYSIS value
	 */
	public static interface AnalysisMask
	{
		/**
		 * Bit n, counting from 0, is stored as one TRANS_TRANSANALDEF row with TT_TXANALYSIS_ID
		 * n+1. For example, SNAPSHOT_ON_ERROR (0x10, bit 4) is stored as id 5.
		 */
		public static int BASIC_TRANSACTION         = 0x1;
		public static int TRANSACTION_BREAKDOWN     = 0x2;
		public static int TRANSACTION_BREAKDOWN_ERROR = 0x4;
		public static int COMPONENT_BREAKDOWN       = 0x8;
		public static int SNAPSHOT_ON_ERROR         = 0x10;
		public static int APPLICATION_BREAKDOWN     = 0x20;
		public static int SIEBEL_BREAKDOWN          = 0x40;
	}

	/**
	 * Gives zero ids, an empty name, mask 0 and thresholds of 0 rather than the -1 "unset" value,
	 * so a save writes those zeros. The null description becomes "".
	 */
	public TopazTransaction()
	{
		this(0, 0, "", 0, 0, 0, 0, "", null);
	}

	/**
	 *Constructor for TopazTransaction with explicit (exception
	 * of description) parameters. Parameter values are set by
	 * using setTransactionValues()
	 *
	 * @param profileID
	 * @param transactionID
	 * @param transactionName
	 * @param transactionAnalysis
	 * @param rank_from
	 * @param rank_to
	 * @param timeout
	 */
	public TopazTransaction(int profileID,
							int transactionID,
							String transactionName,
							int transactionAnalysis,
							int rank_from,
							int rank_to,
							int timeout)
	{
		// Leaves the description empty; the text check, script flag and URL credentials get the
		// empty or zero values of the nine-argument setTransactionValues.
		this(profileID, transactionID, transactionName, transactionAnalysis,
			 rank_from, rank_to, timeout, "", null);
	}

	/**
	 *Constructor fot TopazTransaction with explicit parameters,
	 * Parameter values are set by using setTransactionValues()
	 *
	 * @param profileID
	 * @param transactionID
	 * @param transactionName
	 * @param transactionAnalysis
	 * @param rank_from
	 * @param rank_to
	 * @param timeout
	 * @param singleURLTransactionURL
	 * @param description
	 */
	public TopazTransaction(int profileID,
							int transactionID,
							String transactionName,
							int transactionAnalysis,
							int rank_from,
							int rank_to,
							int timeout,
							String singleURLTransactionURL,
							String description)
	{
		setTransactionValues(profileID,
							 transactionID,
							 transactionName,
							 transactionAnalysis,
							 rank_from, 
							 rank_to,
							 timeout,
		                     
		                     singleURLTransactionURL,
		                     description);
	}

	/**
	 * The only constructor that sets the text check, script and URL credential fields directly.
	 */
	public TopazTransaction(int profileID,
			int transactionID,
			String transactionName,
			int transactionAnalysis,
			int rank_from,
			int rank_to,
			int timeout,
			String singleURLTransactionURL,
			String description,
			String textCheckData,
			int textCheckFlag,
			int isTransactionIncludedInScript,
			String urlUser,
			String urlPasswd,
			int urlEType)
	{
		setTransactionValues(profileID,
				transactionID,
				transactionName,
				transactionAnalysis,
				rank_from, 
				rank_to,
				timeout,

				singleURLTransactionURL,
				description,
				textCheckData,
				textCheckFlag,
				isTransactionIncludedInScript,
				urlUser,
				urlPasswd,
				urlEType);
	}

	/**
	 * Constructor to read all the transactions info
	 *
	 * @param rs
	 * @throws SQLException
	 */
	public TopazTransaction(ResultSet rs) throws SQLException
	{ setTransactionValues(rs); }

	/**
	 * Used by every string setter except setTransactionName, so those fields hold "" instead of
	 * null.
	 */
	private String stringFromNull(String str)
	{
		return str==null?"":str;
	}
	
	/**
	 * sets the transaction values given as the result set
	 *
	 * @param rs the result set
	 * @throws SQLException
	 */
	protected void setTransactionValues(ResultSet rs) throws SQLException
	{
		// The column names match the aliases produced by fillQueryFields. JDBC getInt returns 0
		// for SQL NULL, so a missing rank or timeout reads back as 0, not -1.
		int profileID 		 = rs.getInt("SESSION_ID");
		int transactionID	 = rs.getInt("TRANSACTION_ID");
		String transactionName = rs.getString("TRANSACTION_NAME");
		int transactionAnalysis   = rs.getInt(TRANSACTION_ANALYSIS);
		int rank_from 		 = rs.getInt("RANK_1_FROM");
		int rank_to 		 = rs.getInt("RANK_1_TO");
		int timeout 		 = rs.getInt("T_TIME_OUT");
		
		String singleURLTransactionURL = rs.getString("T_SINGLE_URL_TX_URL");
		String description 		       = rs.getString("T_TRANSACTION_DESC");
		
		int existInScript = rs.getInt("T_EXIST_IN_SCRIPT");
		String textCheckData = rs.getString("T_TEXT_CHECK_DATA");
		int textCheckFlag = rs.getInt("T_TEXT_CHECK_FLAG");
		
		String pwd = rs.getString("T_URL_PASS");		
		int eType = rs.getInt("T_URL_PASS_ETYPE");		
		String user = rs.getString("T_URL_USER");
		
		setTransactionValues(profileID,
							 transactionID,
							 transactionName,
							 transactionAnalysis,
							 rank_from,
							 rank_to,
							 timeout,
		                     
		                     singleURLTransactionURL,
		                     description, 
		                     
		                     textCheckData,
		                     textCheckFlag,
		                     
		                     existInScript,
		   		             user, pwd, eType);
	}

	/**
	 * sets all the values of a transactions in one call
	 *
	 * @param profileID
	 * @param transactionID
	 * @param transactionName
	 * @param transactionAnalysis
	 * @param rank_from
	 * @param rank_to
	 * @param timeout
	 * @param description
	 */
	public void setTransactionValues(int profileID,
									 int transactionID,
									 String transactionName,
									 int transactionAnalysis,
									 int rank_from,
									 int rank_to,
									 int timeout,
									 String singleURLTransactionURL,
									 String description)
	{
		// Calling this overload resets any existing text check, script flag and URL credentials to
		// empty or zero.
		setTransactionValues(profileID,
				transactionID,
				transactionName,
				transactionAnalysis,
				rank_from,
				rank_to,
				timeout,
             
				singleURLTransactionURL,
				description,
				"",
				0,

				0,
		        "", "", 0);
	}
	
	public void setTransactionValues(int profileID,
				 int transactionID,
				 String transactionName,
				 int transactionAnalysis,
				 int rank_from,
				 int rank_to,
				 int timeout,
				 String singleURLTransactionURL,
				 String description,
				 String textCheckData,
				 int textCheckFlag,
				 
				 int existInScript,
				 String user, 
				 String pwd, 
				 int eType)
	{
		// Stores the name as given, null included. The URL, description, text check data and
		// credentials pass through stringFromNull.
		_profileID 		 		  = profileID;
		_transactionID 	  		  = transactionID;
		_transactionName   		  = transactionName;
		_transactionAnalysis      = transactionAnalysis;
		_thresholdRankFrom  	  = rank_from;
		_thresholdRankTo 		  = rank_to;
		_thresholdTimeout 		  = timeout;
		_singleURLTtransactionURL = stringFromNull(singleURLTransactionURL);
		_description	   		  = stringFromNull(description);
		_textCheckData            = stringFromNull(textCheckData);
		_textCheckFlag            = textCheckFlag;
		_existInScript			  = existInScript;
		
		_urlUser 				  = stringFromNull(user);
		_urlPasswd 		  		  = stringFromNull(pwd);
		_urlEType 		  		  = eType;
	}

	/**
	 * Sets the profile ID value of a transaction
	 *
	 * @param profileID TopazProfile ID
	 */
	public void setProfileID(int profileID)
	{ _profileID = profileID;	}

	/**
	 * Returns the profile ID value of a transaction
	 *
	 * @return Returns Topaz Profile ID
	 */
	public int getProfileID()
	{ return _profileID; }

	/**
	 * Sets the transaction ID value of a transaction
	 *
	 * @param transactionID 
	 */
	public void setTransactionID(int transactionID)
	{ _transactionID = transactionID; }

	/**
	 * Returns transaction ID value of a transaction
	 *
	 * @return transaction Id
	 */
	public int getTransactionID()
	{ return _transactionID; }

	/**
	 *sets the transaction name
	 *
	 * @param transactionName
	 */
	public void setTransactionName(String transactionName)
	{ _transactionName = transactionName; }

	/**
	 * Returns the transaction name
	 *
	 * @return transaction name
	 */
	public String getTransactionName()
	{ return _transactionName; }

	public String getTransactionDescription()
	{ return _description; }
	
	public void setTransactionDescription(String desc)
	{ _description = stringFromNull(desc);}
	
	/**
	 * sets the transaction analysis mask
	 *
	 * @param transactionAnalysis
	 */
	public void setTransactionAnalysis(int transactionAnalysis)
	{ _transactionAnalysis = transactionAnalysis; }

	/**
	 * returns the transaction analysis mask value
	 *
	 * @return transaction analysis mask value
	 */
	public int getTransactionAnalysis()
	{ return _transactionAnalysis; }

	public void setSingleURLTransactionURL(String url)
	{ _singleURLTtransactionURL = stringFromNull(url);  } 
	
	public String getSingleURLTransactionURL()
	{ return _singleURLTtransactionURL;  }

	public void setExistInScript(int val)
	{ _existInScript = val;  } 
		
	public int getExistInScript()
	{ return _existInScript;  }
	
	public void setTextCheckData(String textCheckData)
	{ _textCheckData = stringFromNull(textCheckData);  }

	public String getTextCheckData()
	{ return _textCheckData; }
	
	public void setTextCheckFlag(int flag)
	{ _textCheckFlag = flag;  }

	public int getTextCheckFlag()
	{ return _textCheckFlag; }

	public void setUrlEType(int eType)
	{_urlEType = eType; }
	
	public int getEType()
	{ return _urlEType; }
	
	public void setUrlPasswd(String passwd)
	{ _urlPasswd = stringFromNull(passwd); }
	
	public String getUrlPasswd()
	{ return _urlPasswd;}

	public void setUrlUser(String user)
	{ _urlUser = stringFromNull(user);}

	public String getUrlUser()
	{ return _urlUser;}
	
	
	/**
	 * clears all the information about analysis for this
	 * transaction from database
	 * @param profDbCtx database context
	 * @param profDbConn database connection
	 * @throws java.lang.Exception
	 */
	private void clearTransactionAnalysis(DbContext profDbCtx, Connection profDbConn) throws Exception
	{
		// Deletes every analysis row for this profile and transaction, so the insert loop in
		// saveTransactionAnalysis starts from an empty set. Without the delete, a bit that has
		// been turned off would keep its row and show up again on the next load.
		DeleteQuery delq = DatabaseQueryFactory.createDelete("TRANS_TRANSANALDEF");
		delq.addCondition(DBScheme.ProfObj.TRANS_TRANSANALDEF_cols.TT_SESSION_ID, Condition.EQ, _profileID);
		delq.addCondition(DBScheme.ProfObj.TRANS_TRANSANALDEF_cols.TT_TRANSACTION_ID, Condition.EQ, _transactionID);
		QueryExecutor qExecutor =
				QueryExecutorFactory.create(profDbCtx, profDbConn, delq);
		try
		{
			qExecutor.execute();
		}
		catch (Exception ex)
		{
			// The exception is logged here and rethrown, so the caller can roll back.
			_category.error("Could not clear the Transaction Analysis for transaction " + _transactionName, ex);
			throw ex;
		}
		finally
		{
			// Both objects are recycled whether or not the delete succeeded.
			delq.recycle();
			qExecutor.recycle();
		}
	}

	public boolean isBasicTransactionAnalysis()
	{
		// True for any of the three lowest bits. setAnalysis stores only the highest breakdown
		// level, so a mask of 0x4 alone still counts as basic and as breakdown analysis.
		return (getTransactionAnalysis() & AnalysisMask.BASIC_TRANSACTION) > 0 ||
			(getTransactionAnalysis() & AnalysisMask.TRANSACTION_BREAKDOWN) > 0 || 
			(getTransactionAnalysis() & AnalysisMask.TRANSACTION_BREAKDOWN_ERROR) > 0;
	}

	public boolean isTransactionBreakdownAnalysis()
	{
		// Also true when only TRANSACTION_BREAKDOWN_ERROR (0x4) is set.
		return (getTransactionAnalysis() & AnalysisMask.TRANSACTION_BREAKDOWN) > 0 || 
			(getTransactionAnalysis() & AnalysisMask.TRANSACTION_BREAKDOWN_ERROR) > 0;
	}

	public boolean isTransactionBreakdownErrorAnalysis()
	{
		return (getTransactionAnalysis() & AnalysisMask.TRANSACTION_BREAKDOWN_ERROR) > 0;
	}
	
	public boolean isComponentBreakdownAnalysis()
	{
		return (getTransactionAnalysis() & AnalysisMask.COMPONENT_BREAKDOWN) > 0;
	}

	public boolean isSnapshoOnErrorAnalysis()
	{
		return (getTransactionAnalysis() & AnalysisMask.SNAPSHOT_ON_ERROR) > 0;
	}

	public boolean isApplicationBreakdownAnalysis()
	{
		return (getTransactionAnalysis() & AnalysisMask.APPLICATION_BREAKDOWN) > 0;
	}

	public boolean isSiebelBreakdownAnalysis()
	{
		return (getTransactionAnalysis() & AnalysisMask.SIEBEL_BREAKDOWN) > 0;
	}

	/**
	 * Stores exactly one of bits 0x1, 0x2 and 0x4. Turning on the error breakdown gives 0x4 even
	 * when the plain breakdown is also on. Component breakdown adds 0x8 and also 0x2 unless the
	 * error bit is chosen. Basic is added only when nothing has been set so far. Snapshot and
	 * application bits are added independently.
	 */
	public void setAnalysis(boolean isBasicTrAnalysisEnabled,
							boolean isTrBreakdownEnabled,
							boolean isTrBreakdownErrorEnabled,
							boolean isCompBreakdownEnabled,
							boolean isSnapshotOnErrorEnabled,
							boolean isAppBreakdownEnabled)
	{
		int analysisMask = 0;		
		
		// With both breakdown flags true, this yields 0x4 and not 0x6.
		if (isTrBreakdownEnabled && !isTrBreakdownErrorEnabled)
		 analysisMask |= AnalysisMask.TRANSACTION_BREAKDOWN;
		else if(isTrBreakdownErrorEnabled)
			 analysisMask |= AnalysisMask.TRANSACTION_BREAKDOWN_ERROR;
		
		if (isCompBreakdownEnabled)
		{
			// For example, basic plus component breakdown gives 0x2 | 0x8 = 10. The basic request
			// is dropped by the check below because the mask is no longer 0.
			if(!isTrBreakdownErrorEnabled)
				analysisMask |= AnalysisMask.TRANSACTION_BREAKDOWN;	
			
			analysisMask |=	AnalysisMask.COMPONENT_BREAKDOWN;	
		}
			
		// Only the basic flag set gives mask 1. All flags false gives 0, which load and
		// getAnalysisBitMask treat as the 0x2 default.
		if (analysisMask == 0 && isBasicTrAnalysisEnabled)
			analysisMask |= AnalysisMask.BASIC_TRANSACTION;

		if (isSnapshotOnErrorEnabled)
			analysisMask |= AnalysisMask.SNAPSHOT_ON_ERROR;

		if (isAppBreakdownEnabled)
			analysisMask |= AnalysisMask.APPLICATION_BREAKDOWN;
		
		
		setTransactionAnalysis(analysisMask);
	}

	public void setAnalysis(boolean isBasicTrAnalysisEnabled,
							boolean isTrBreakdownEnabled,
							boolean isTrBreakdownErrorEnabled,
							boolean isCompBreakdownEnabled,
							boolean isSnapshotOnErrorEnabled,
							boolean isAppBreakdownEnabled,
							boolean isSiebelBreakdownEnabled)
	{
		// The six-flag overload replaces the whole mask first, so the Siebel bit is added only
		// after that; otherwise the replacement would clear it.
		setAnalysis(isBasicTrAnalysisEnabled,
					isTrBreakdownEnabled,
					isTrBreakdownErrorEnabled,
					isCompBreakdownEnabled,
					isSnapshotOnErrorEnabled,
					isAppBreakdownEnabled);		 

		int analysisMask = getTransactionAnalysis();

		if (isSiebelBreakdownEnabled)
			analysisMask |= AnalysisMask.SIEBEL_BREAKDOWN;

		setTransactionAnalysis(analysisMask);
	}

	/**
	 * saves the analysis bit stored in this transaction into
	 * Topaz Profile.
	 * @throws java.lang.Exception
	 */
	public void saveTransactionAnalysis(DbContext profDbCtx, Connection profDbConn) throws Exception
	{
		try
		{
			// Must run before the inserts; it runs on the same connection, so the delete and the
			// inserts commit or roll back together under saveTransaction.
			clearTransactionAnalysis(profDbCtx, profDbConn);
		}
		catch (Exception ex)
		{
			throw ex;
		}

		InsertQuery insq = DatabaseQueryFactory.createInsert("TRANS_TRANSANALDEF");
		insq.addFieldValue(DBScheme.ProfObj.TRANS_TRANSANALDEF_cols.TT_SESSION_ID, new SQLObject(_profileID));
		insq.addFieldValue(DBScheme.ProfObj.TRANS_TRANSANALDEF_cols.TT_TRANSACTION_ID, new SQLObject(_transactionID));
		// The analysis id is left as a bound parameter so the one insert can run once for each set
		// bit.
		insq.addFieldValue(DBScheme.ProfObj.TRANS_TRANSANALDEF_cols.TT_TXANALYSIS_ID, new BoundParameter("txAnal"));
		QueryExecutor qExecutor =
				QueryExecutorFactory.create(profDbCtx, profDbConn);
		qExecutor.setQuery(insq);
		// Reused for each execute. It is cleared first, and the id for the set bit is placed as
		// its second element after a null first element.
		Vector paramSet = new Vector(2);
		try
		{
			// Walks the mask bit by bit until no higher bits remain. For mask 10 (binary 1010):
			// count 1 and count 3 have the bit set, so rows with ids 2 and 4 are inserted. The
			// loop stops at count 4, where 10 >> 4 is 0. A mask of 0 inserts nothing.
			for (int transactionAnalysis = _transactionAnalysis, count = 0;
				 (transactionAnalysis >> count) != 0;
				 count = count + 1)
			{
				if (((transactionAnalysis >> count) & 0x1) != 0)
				{
					paramSet.clear();
					paramSet.addElement(null);
					paramSet.addElement(new Integer(count + 1));
					qExecutor.execute(paramSet);
				}
			}
		}
		catch (Exception e)
		{
			_category.error("Error saving Transaction Analysis", e);
			throw e;
		}
		finally
		{
			qExecutor.recycle();
			insq.recycle();
		}
	}

	/**
	 * returns the analysis bitmask
	 * @param forPreTopaz8_0AgentsOnly if true returns the position of the lowest set analysis bit,
	 * 								   otherwise the ORed value of the analysis bits
	 * @return the analysis value, or the default analysis value when no analysis bit is set
	 */
	public int getAnalysisBitMask(boolean forPreTopaz8_0AgentsOnly)
	{
		// A mask of 0 or less returns the default 0x2 in both modes.
		int tr_analysis = DEF_ANALYSIS_VALUE;
		
		if (_transactionAnalysis > 0)
		{
			if (!forPreTopaz8_0AgentsOnly)
			{
				tr_analysis = _transactionAnalysis;
			}
			else
			{
				// Returns the 1-based position of the lowest set bit instead of the mask. For mask
				// 10, bit value 1 fails and value 2 matches at i = 2, so the result is 2. Mask
				// 0x10 gives 5.
				int value = 1;
				for (int i = 1; i <= 32; i++)
				{
					if ((_transactionAnalysis & value) > 0)
					{
						tr_analysis = i;
						break;
					}
	
					value = value << 1;
				}
			}
		}

		return tr_analysis;
	}

	/**
	 * Sets the transaction rank from
	 *
	 * @param rank_from
	 */
	public void setTransactionRankFrom(int rank_from)
	{ _thresholdRankFrom = rank_from; }

	/**
	 * Returns the transaction rank from
	 *
	 * @return transaction rank from
	 */
	public int getTransactionRankFrom()
	{ return _thresholdRankFrom; }

	/**
	 * Sets the transaction rank to
	 *
	 * @param rank_to
	 */
	public void setTransactionRankTo(int rank_to)
	{ _thresholdRankTo = rank_to; }

	/**
	 * Returns the transaction rank to value
	 *
	 * @return transaction rank to
	 */
	public int getTransactionRankTo()
	{
		return _thresholdRankTo;
	}

	/**
	 * Sets the transaction timeout
	 *
	 * @param timeout
	 */
	public void setTransactionTimeout(int timeout)
	{
		 _thresholdTimeout = timeout;
	}
	
	/**
	 * Returns the transaction timeout
	 *
	 * @return transaction timeout
	 */
	public int getTransactionTimeout()
	{
		return _thresholdTimeout;
	}

	/**
	 * load the transaction settings from the database
	 *
	 * @param dbCtx database context
	 * @throws TopazTransactionException
	 */
	protected void loadTransaction(DbContext dbCtx) throws TopazTransactionException
	{
		// Throws only when the profile id, the transaction id and the name are all missing. Any
		// one of them lets the query run.
		if (_profileID < 1 && _transactionID < 1 &&
			(_transactionName == null || _transactionName.equals("")))
			throw new TopazTransaction.TopazTransactionException(this,
				"Can't read transaction info, not enough information.");

		SelectQuery query = DatabaseQueryFactory.createSelect("TRANSACTIONS");

		fillQueryFields(query);

		// and limit by these profiles IDs and names
		query.addCondition("SESSION_ID", "TRANSACTIONS", Condition.EQ, new SQLObject(_profileID));

		// The transaction id is preferred; the name is used only when the id is not positive.
		if (_transactionID > 0)
			query.addCondition("TRANSACTION_ID", "TRANSACTIONS", Condition.EQ, new SQLObject(_transactionID));
		else if (_transactionName != null && _transactionName.length() > 0)
			query.addCondition("TRANSACTION_NAME", "TRANSACTIONS", Condition.EQ, _transactionName);

		QueryExecutor queryExecutor = null;
		ResultSet rs = null;
		try
		{ // executing the query
			queryExecutor = QueryExecutorFactory.create(dbCtx, query);
			rs = queryExecutor.executeAndGetResultSet();

			// Only the first row is used. If there is none, this object keeps its current values
			// and no error is raised.
			if (rs.next())
				setTransactionValues(rs);
		}
		catch (SQLException sqle)
		{
			// A SQLException is logged at info level and swallowed, so the caller cannot tell a
			// failed read from a missing row.
			if (_category.isInfoEnabled())
				_category.info("Couldn't read transction info for: " +
							   "profile- " + _profileID +
							   " transction- " + _transactionID +
							   " " + _transactionName,
							   sqle);
		}
		finally
		{
			query.recycle();

			// Errors while recycling are ignored so that they cannot hide the outcome of the
			// query.
			try
			{
				if (null != queryExecutor)
				{
					queryExecutor.recycle();
				}
			}
			catch (Exception e)
			{}
		}
	}

	/**
	 * save the transaction info into database
	 *
	 * @throws TopazTransactionException
	 */
	protected void saveTransaction(DbContext dbCtx) throws TopazTransactionException
	{
		Connection con;

		try
		{
			// The connection is handed back through releaseTransactionConnection on every path
			// after this point, including the validation failures below.
			con = DSUtil.getConnectionTransaction(dbCtx);
		}
		catch (Exception ex)
		{
			_category.error("Could not retreive DB connection for a transaction", ex);
			throw new TopazTransactionException(this, ex.getMessage());
		}

		if (_profileID < 1)
		{
			DSUtil.releaseTransactionConnection(dbCtx, con);
			throw new TopazTransactionException(this, "Invalid profileID");
		}

		if (_transactionName == null || _transactionName.length() == 0)
		{
			DSUtil.releaseTransactionConnection(dbCtx, con);
			throw new TopazTransactionException(this, "Invalid transaction name");
		}

		// The key map holds the profile id, the name, and the transaction id. A transaction id of
		// 0 is passed as null.
		HashMap keys = new HashMap(4);
		keys.put("SESSION_ID", new Integer(_profileID));
		keys.put("TRANSACTION_ID",
				 _transactionID == 0 ? null : new Integer(_transactionID));
		keys.put("TRANSACTION_NAME", _transactionName);

		HashMap all = new HashMap();
		all.put("SESSION_ID", new Integer(_profileID));
		all.put("TRANSACTION_NAME", _transactionName);

		if (_description != null)
			all.put("T_TRANSACTION_DESC", _description);
		// Thresholds equal to -1 are left out of the column map, so those columns are not written
		// with the sentinel.
		if (-1 != _thresholdRankFrom)	
			all.put("RANK_1_FROM", new Integer(_thresholdRankFrom));
		if (-1 != _thresholdRankTo)
			all.put("RANK_1_TO", new Integer(_thresholdRankTo));		
		if (-1 != _thresholdTimeout)
			all.put("T_TIME_OUT", new Integer(_thresholdTimeout));
		
		all.put("T_SINGLE_URL_TX_URL", 
				stringFromNull(_singleURLTtransactionURL));
		
			all.put("T_EXIST_IN_SCRIPT", new Integer(_existInScript));
		
		// without text check data the text check flag is reset as well
		if (_textCheckData == null || _textCheckData.length() == 0)
		{
			_textCheckData = "";
			_textCheckFlag = 0;
		}
		
			all.put("T_TEXT_CHECK_DATA", _textCheckData);
			all.put("T_TEXT_CHECK_FLAG", new Integer(_textCheckFlag));
		
		// If either the user or the password is null, all three credential fields are cleared
		// together, so a user is never saved without a password and type, or the reverse.
		if (_urlUser == null || _urlPasswd == null)
		{	
			_urlEType =0;
			_urlUser = "";
			_urlPasswd="";
		}
		
			all.put("T_URL_USER", _urlUser);
			all.put("T_URL_PASS", _urlPasswd);
			all.put("T_URL_PASS_ETYPE", new Integer(_urlEType));
		
		
		all.put(TRANSACTION_ANALYSIS, new Integer(_transactionAnalysis));

		try
		{
			// save transaction to database
			HashMap rslt = DSUtil.setRecord(keys,
											all,
											"TRANSACTIONS",
											dbCtx,
											con);

			if (null != rslt)
			{ // now fillin the profileID and transactionID
				// The ids are read through their string form and a Double, so a numeric result
				// such as "12" or "12.0" both become 12.
				_profileID = new Double(rslt.get("SESSION_ID").toString()).intValue();
				_transactionID =
						new Double(rslt.get("TRANSACTION_ID").toString()).intValue();
			}

			// save transaction analysis
			saveTransactionAnalysis(dbCtx, con);

			con.commit();
		}
		catch (Exception e)
		{
			_category.error("Could not save the transaction " + _transactionName + " to the database", e);

			try
			{
				// A failure to roll back is only logged. The wrapped exception below still reports
				// the original save error.
				con.rollback();
			}
			catch (Exception ex)
			{
				_category.error("Could not roll back the DB Transaction", ex);
			}

			throw new TopazTransactionException(this, "Could not save the transaction " + _transactionName +
												" to the database" + "::" + e.getMessage());
		}
		finally
		{
			DSUtil.releaseTransactionConnection(dbCtx, con);
		}
	}

	/**
	 * fillin the  full fields required for select query to read a transaction
	 */
	public static void fillQueryFields(SelectQuery query)
	{
		// Because the transaction is left-joined to its analysis rows, each transaction appears
		// once per row. Grouping on profile and transaction id with Min on each column brings
		// every group back to a single value.
		query.addFunction(new Min(DBScheme.ProfObj.TRANSACTIONS_cols.SESSION_ID, "SESSION_ID"));
		query.addFunction(new Min(DBScheme.ProfObj.TRANSACTIONS_cols.TRANSACTION_ID, "TRANSACTION_ID"));
		query.addFunction(new Min(DBScheme.ProfObj.TRANSACTIONS_cols.TRANSACTION_NAME, "TRANSACTION_NAME"));
		query.addFunction(new Min(DBScheme.ProfObj.TRANSACTIONS_cols.RANK_1_FROM, "RANK_1_FROM"));
		query.addFunction(new Min(DBScheme.ProfObj.TRANSACTIONS_cols.RANK_1_TO, "RANK_1_TO"));
		query.addFunction(new Min(DBScheme.ProfObj.TRANSACTIONS_cols.T_TIME_OUT, "T_TIME_OUT"));
		query.addFunction(new Min(DBScheme.ProfObj.TRANSACTIONS_cols.T_SINGLE_URL_TX_URL, "T_SINGLE_URL_TX_URL"));
		query.addFunction(new Min(DBScheme.ProfObj.TRANSACTIONS_cols.T_EXIST_IN_SCRIPT, "T_EXIST_IN_SCRIPT"));
		query.addFunction(new Min(DBScheme.ProfObj.TRANSACTIONS_cols.T_TEXT_CHECK_DATA, "T_TEXT_CHECK_DATA"));
		query.addFunction(new Min(DBScheme.ProfObj.TRANSACTIONS_cols.T_TEXT_CHECK_FLAG, "T_TEXT_CHECK_FLAG"));
		
		query.addFunction(new Min(DBScheme.ProfObj.TRANSACTIONS_cols.T_URL_PASS, "T_URL_PASS"));
		query.addFunction(new Min(DBScheme.ProfObj.TRANSACTIONS_cols.T_URL_PASS_ETYPE, "T_URL_PASS_ETYPE"));
		query.addFunction(new Min(DBScheme.ProfObj.TRANSACTIONS_cols.T_URL_USER, "T_URL_USER"));
		
		
		// TRANSACTION_ANALYSIS = sum of 2^(TT_TXANALYSIS_ID-1), defaulting when no analysis rows exist
        Function powerFunc = new Power(2, new SQLString("TRANS_TRANSANALDEF.TT_TXANALYSIS_ID-1", false));
        Function sumFunc = new Sum(powerFunc, TRANSACTION_ANALYSIS);
        Function computeBitWiseTrAnalysis = new IsNull(sumFunc, new SQLObject(DEF_ANALYSIS_VALUE), TRANSACTION_ANALYSIS);

		query.addFunction(computeBitWiseTrAnalysis);
		query.addFunction(new Min(DBScheme.ProfObj.TRANSACTIONS_cols.T_TRANSACTION_DESC, "T_TRANSACTION_DESC"));

		// A left outer join, so transactions with no analysis rows are still returned.
		Join j = new Join(DBScheme.ProfObj.TRANSACTIONS, DBScheme.ProfObj.TRANS_TRANSANALDEF,
				DBScheme.ProfObj.TRANSACTIONS_cols.SESSION_ID, DBScheme.ProfObj.TRANS_TRANSANALDEF_cols.TT_SESSION_ID, Join.LEFT_OUTER_JOIN);
		j.addConstraint(DBScheme.ProfObj.TRANSACTIONS_cols.TRANSACTION_ID, DBScheme.ProfObj.TRANS_TRANSANALDEF_cols.TT_TRANSACTION_ID);
		query.addJoin(j);

		// GroupBy Clause
		GroupByClause gbc = query.groupBy();
		gbc.add(DBScheme.ProfObj.TRANSACTIONS_cols.SESSION_ID);
		gbc.add(DBScheme.ProfObj.TRANSACTIONS_cols.TRANSACTION_ID);
	}

	/**
	 * Needed because _category is transient and would be null after deserialization, so the
	 * logging calls would fail.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		_category = Log4jCategoryFactory.getInstance(TopazTransaction.class);
	}

    /**
     * Carries the transaction that was being loaded or saved, so a handler can tell which one
     * failed.
     */
    public static class TopazTransactionException extends TMCException 
    {
    	private final TopazTransaction transaction;

    	public TopazTransactionException(TopazTransaction transaction)
    	{ this.transaction = transaction; }

    	public TopazTransactionException(TopazTransaction transaction, String msg)
    	{ 
    		super(msg);
    		this.transaction = transaction;
    	}

    	public TopazTransactionException(TopazTransaction transaction, String msg, Category cat)
    	{ this(transaction, msg); }
    }
}
