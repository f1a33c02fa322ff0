/*
 * Turns transaction codes into a development class, a parent application component and a short
 * text by calling SAP function modules through the shared SAPConnector, and caches each result per
 * code for the collector's lifetime. collectData asks the subclass's collectTxBdData to fill a map
 * of TxCodeId to TxBdData for a time window. It then connects, builds one TxBdSampleData per map
 * entry with that code's TxPath, and disconnects. All path lookups therefore run inside that
 * connect/disconnect bracket. Which TADIR function is used is probed from the repository once and
 * remembered in three flags.
 */
package com.melsaro.sitescope.sap.r3.txbd;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.sap.common.AlreadyConnectedException;
import com.melsaro.sitescope.sap.common.DisconnectFailedException;
import com.melsaro.sitescope.sap.common.ICollectedData;
import com.melsaro.sitescope.sap.common.LocalizedException;
import com.melsaro.sitescope.sap.r3.common.BaseCollector;
import com.melsaro.sitescope.sap.r3.common.JCOUtils;
import com.melsaro.sitescope.sap.r3.common.SAPConnector;
import com.melsaro.sitescope.sap.r3.txbd.data.TxBdData;
import com.melsaro.sitescope.sap.r3.txbd.data.TxBdSampleData;
import com.melsaro.sitescope.sap.r3.txbd.data.TxCodeId;
import com.melsaro.sitescope.sap.r3.txbd.data.TxPath;
import com.sap.mw.jco.JCO;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class TxBdBaseCollector extends BaseCollector
{
	private static Log LOG = LogFactory.getEasyLog(TxBdBaseCollector.class);
	
	/**
	 * Resolved paths keyed by transaction code; entries are never evicted, and a lookup that
	 * throws stores nothing, so it is retried on the next call.
	 */
	Map<String, TxPath> m_TxBdCache;
	/**
	 * Short texts keyed by transaction code, kept apart from m_TxBdCache so getTxBdShortText can
	 * be used on its own by subclasses.
	 */
	Map<String, String> m_TxBdShortTextCache;
	Map<String, TxBdData> m_TxBdData;
	SAPConnector m_Connector;
	
	/**
	 * STRR_GET_TADIR is preferred; m_akbGetTadir_exist is probed only when this is false.
	 */
	private boolean m_strrGetTadir_exist = false;
	private boolean m_akbGetTadir_exist = false;
	/**
	 * Set only after both probes finish without error, so a probe that throws is repeated on the
	 * next getDevClass call.
	 */
	private boolean m_tadirFunctionsCheckPerformed = false;
	
	
	public TxBdBaseCollector(SAPConnector connector) throws LocalizedException
	{
		// Both base arguments are null; this collector works only through m_Connector.
		super(null, null);
		
		m_Connector = connector;
		m_TxBdCache = new HashMap<String,TxPath>();
		m_TxBdData = new HashMap<String,TxBdData>();
		m_TxBdShortTextCache = new HashMap<String,String>();
	}
	
	/**
	 * Builds the path in a fixed order because the parent component lookup needs the development
	 * class from the first step. Any failing step aborts the whole path, and nothing is cached for
	 * that code.
	 */
	protected TxPath getTxPath(String txCode) throws LocalizedException
	{
		// call getDevClass - if the txcode is not found in the cache.
		if ( LOG.isDebugEnabled() )
		{
			LOG.debug("==> Entering getTxPath with txCode=" + txCode);
		}
		TxPath txPath = m_TxBdCache.get(txCode);
		if (txPath == null)
		{
			String devClass;
			try
			{
				devClass = getDevClass(txCode);
			}
			catch (LocalizedException e)
			{
				throw new LocalizedException("Failed retrieving Transaction Development Class for Transaction Code " + txCode, e);
			}
			
			String parentApplicationComponentName;
			try
			{
				parentApplicationComponentName = getParentApplicationComponent(devClass);
			}
			catch (LocalizedException e)
			{
				throw new LocalizedException("Failed retrieving parent application component name for Development Class " + devClass, e);
			}
			
			String shortText;
			try
			{
				shortText = getTxBdShortText(txCode); 
			}
			catch (LocalizedException e)
			{
				throw new LocalizedException("Failed short text description for Transaction Code " + txCode, e);
			} 
			
			txPath = new TxPath(devClass, parentApplicationComponentName, shortText);
			m_TxBdCache.put(txCode, txPath);
		}
		
		if ( LOG.isDebugEnabled() )
		{
			LOG.debug("<== Exiting getTxPath with txPath=" + txPath);
		}
		return txPath;
	}
	
	/**
	 * Returns the cached short text or fetches it once through getShortText. A null result from
	 * the fetch is stored but still looks like a miss, so it would be fetched again.
	 */
	protected String getTxBdShortText(String txCode) throws LocalizedException
	{
		if ( LOG.isDebugEnabled() )
		{
			LOG.debug("==> Entering getTxBdShortText with txCode=" + txCode);
		}
		
		String txShortText = m_TxBdShortTextCache.get(txCode);
		if ( txShortText == null)
		{
			try
			{
				txShortText = getShortText(txCode);
			}
			catch (LocalizedException e)
			{
				throw new LocalizedException("Failed retrieving Short Text description for Transaction Code " + txCode, e);
			}
			
			m_TxBdShortTextCache.put(txCode, txShortText);
		}
		
		if ( LOG.isDebugEnabled() )
		{
			LOG.debug("<== Exiting getTxBdShortText with txShortText=" + txShortText);
		}
		
		return txShortText;
	}

	/**
	 * Chooses the TADIR source on the first call and reuses that choice afterwards. If neither
	 * function exists, the flags stay false with the check marked done, so every later call throws
	 * at once without probing again.
	 */
	private String getDevClass(String txCode) throws LocalizedException
	{
		if (m_tadirFunctionsCheckPerformed == false)
		{
			try
			{
				m_strrGetTadir_exist = m_Connector.isFunctionExistInRepository("STRR_GET_TADIR");
			}
			catch (LocalizedException e)
			{
				throw new LocalizedException("Exception while checking the existence of STRR_GET_TADIR", e);
			}
			
			if (m_strrGetTadir_exist == false)
			{
				try
				{
					m_akbGetTadir_exist = m_Connector.isFunctionExistInRepository("AKB_GET_TADIR");	
				}
				catch (LocalizedException e)
				{
					throw new LocalizedException("Exception while checking the existence of AKB_GET_TADIR", e);
				}
			}
			
			m_tadirFunctionsCheckPerformed = true;
		}
		
		String devClass;
		if (m_strrGetTadir_exist == true)
		{
			try
			{
				devClass = getDevClassWithSTRR_GET_TADIR(txCode);
			}
			catch (LocalizedException e)
			{
				throw new LocalizedException("Exception while calling getDevClassWithSTRR_GET_TADIR with txCode " + txCode);
			}
		}
		else if (m_akbGetTadir_exist == true)
		{
			try
			{
				devClass = getDevClassWithAKB_GET_TADIR(txCode);
			}
			catch (LocalizedException e)
			{
				throw new LocalizedException("Exception while calling getDevClassWithAKB_GET_TADIR with txCode " + txCode);
			}
		}
		else
		{
			throw new LocalizedException("Both STRR_GET_TADIR and AKB_GET_TADIR RFC's are not available in current SAP repository");
		}
		
		return devClass;
	}

	/**
	 * @param txCode - The transaction code whose development class we want to obtain. 
	 * @return the development class name.
	 * @throws LocalizedException
	 */
	private String getDevClassWithSTRR_GET_TADIR(String txCode) throws LocalizedException
	{
		// One-row GTADIR input table: PGMID R3TR, OBJECT TRAN and OBJ_NAME set to the code, keyed
		// by row index 0.
		Map<Integer, Map<String, Object>> tableData = new HashMap<Integer, Map<String,Object>>();
		Map<String, Object> tableRow = new HashMap<String,Object>();
		tableRow.put("PGMID", "R3TR");
		tableRow.put("OBJECT", "TRAN");
		tableRow.put("OBJ_NAME", txCode);
		tableData.put(0, tableRow);
		{
       		    JCO.Table tabIn;
			try 
			{
				tabIn = m_Connector.createTable("GTADIR", tableData);
			}
			catch (LocalizedException e)
			{
				throw new LocalizedException("Failed creating table of type GTADIR", e);
			}
			
			Map<String, Object> inputParameters = new HashMap<String,Object>();
			// GETLIST asks STRR_GET_TADIR to return the directory entries for the rows in TAB_IN.
			inputParameters.put("COMMAND", "GETLIST");
			
			Map<String, JCO.Table> inputTableParameters = new HashMap<String,JCO.Table>();
			inputTableParameters.put("TAB_IN", tabIn);
			
			Map<String, JCO.Table> outputTableParameters = new HashMap<String,JCO.Table>();
			// The null value names TAB_OUT as a table to fetch; the table is read back from this
			// same map after the call, and an entry still null is reported as missing.
			outputTableParameters.put("TAB_OUT", null);
			
			try
			{
				m_Connector.executeJCOFunction("STRR_GET_TADIR", inputParameters, inputTableParameters, null, outputTableParameters);
			}
			catch (LocalizedException e)
			{
				throw new LocalizedException("Failed execute JCO Function STRR_GET_TADIR", e);
			}
			
			JCO.Table outputTable = outputTableParameters.get("TAB_OUT");
			if (outputTable == null)
			{
				throw new LocalizedException("TAB_OUT table not found in return parameters of STRR_GET_TADIR");
			}
			
			String devClass;
			try
			{
				// Only row 0 is read, so the first returned entry decides the development class.
				devClass = JCOUtils.retrieveStringFromTable(outputTable, 0, "DEVCLASS");
			}
			catch (LocalizedException e)
			{
				throw new LocalizedException("Cannot retrieve DEVCLASS field value from the line 0 of TAB_OUT table", e);
			}
			
			return devClass;
		}
	}
	
	/**
	 * @param txCode - The transaction code whose development class we want to obtain. 
	 * @return the development class name.
	 * @throws LocalizedException
	 */
	private String getDevClassWithAKB_GET_TADIR(String txCode) throws LocalizedException
	{
		Map<String, Object> inputParameters = new HashMap<String,Object>();
		// AKB_GET_TADIR takes the object type and name as scalar imports and answers with a single
		// TADIR structure, not a table.
		inputParameters.put("OBJ_TYPE", "TRAN");
		inputParameters.put("OBJ_NAME", txCode);
		
		Map<String, Object> outputParameters = new HashMap<String,Object>();
		outputParameters.put("TADIR", null);
		
		try
		{
			m_Connector.executeJCOFunction("AKB_GET_TADIR", inputParameters, null, outputParameters, null);
		}
		catch (LocalizedException e)
		{
			throw new LocalizedException("Failed execute JCO Function AKB_GET_TADIR", e);
		}
		
		// The returned value is cast to JCO.Structure, because TADIR is fetched through the plain
		// output-parameter map.
		JCO.Structure outputTable = (JCO.Structure)outputParameters.get("TADIR");
		if (outputTable == null)
		{
			throw new LocalizedException("TADIR table not found in return parameters of AKB_GET_TADIR");
		}
		
		String devClass;
		try
		{
			devClass = JCOUtils.retrieveStringFromRecord(outputTable, "DEVCLASS");
		}
		catch (LocalizedException e)
		{
			throw new LocalizedException("Cannot retrieve DEVCLASS field value from the line 0 of TADIR table", e);
		}
		
		return devClass;
	}
	
	/**
	 * @param txCode
	 * @return the short text description of the transaction code, as returned by RS_SHORTTEXT_GET
	 * @throws LocalizedException
	 */
	private String getShortText(String txCode) throws LocalizedException
	{
		Map<Integer, Map<String, Object>> tableData = new HashMap<Integer, Map<String,Object>>();
		Map<String, Object> tableRow = new HashMap<String,Object>();
		// The row map is put into tableData before it is filled; the map is shared by reference,
		// so the fields set below still end up in row 0.
		tableData.put(0, tableRow);
		{
			tableRow.put("OBJ_NAME", txCode);
			tableRow.put("OBJECT", "TRAN");
		}
		
		JCO.Table tabIn;
		try
		{
			tabIn = m_Connector.createTable("SEU_OBJTXT", tableData);
		}
		catch (LocalizedException e)
		{
			throw new LocalizedException("Failed creating table of type SEU_OBJTXT", e);
		}
		
		// RS_SHORTTEXT_GET gets no scalar imports; this empty map is passed only to fill the
		// argument.
		Map<String, Object> inputParameters = new HashMap<String,Object>();
		
		Map<String, JCO.Table> inputTableParameters = new HashMap<String,JCO.Table>();
		inputTableParameters.put("OBJ_TAB", tabIn);
		
		try
		{
			m_Connector.executeJCOFunction("RS_SHORTTEXT_GET", inputParameters, inputTableParameters, null, null);
		}
		catch (LocalizedException e)
		{
			throw new LocalizedException("Failed execute JCO Function RS_SHORTTEXT_GET", e);
		}
		
		// The text comes back in the same OBJ_TAB table that was sent, so it is read from the
		// input table map rather than an output map.
		JCO.Table outputTable = inputTableParameters.get("OBJ_TAB");
		if (outputTable == null)
		{
			throw new LocalizedException("OBJ_TAB table not found in return parameters of RS_SHORTTEXT_GET");
		}
		
		String txShortText;
		try
		{
			txShortText = JCOUtils.retrieveStringFromTable(outputTable, 0, "STEXT");
		}
		catch (LocalizedException e)
		{
			throw new LocalizedException("Cannot retrieve STEXT field value from the line 0 of OBJ_TAB table", e);
		}
		
		return txShortText;
	}

	/**
	 * @param devClass
	 * @return the name of the Application Component which is the parent of the requested development class
	 * @throws LocalizedException
	 */
	private String getParentApplicationComponent(String devClass) throws LocalizedException
	{
		if ( LOG.isDebugEnabled() )
		{
			LOG.debug("==>Entering TxBdBaseCollector.getParentApplicationComponent with devClass = " + devClass);
		}
		
		/*
		 * 1. Call RS_COMPONENT_VIEW(OBJECT_TYPE=FUGR, NODETAB) 
		 * 2. Find the row with NAME=$devClass
		 * 3. Get from this line the value of PARENT
		 * 4. Get the value of NAME from row number PARENT -1
		 */
		
		Map<String, Object> inputParameters = new HashMap<String,Object>();
		// Fetches the whole FUGR component tree on every call. Only the TxPath cache in getTxPath
		// keeps this from being repeated for a code already resolved.
		inputParameters.put("OBJECT_TYPE", "FUGR");
		
		Map<String, JCO.Table> outputTableParameters = new HashMap<String,JCO.Table>();
		outputTableParameters.put("NODETAB", null);
		
		try
		{
			m_Connector.executeJCOFunction("RS_COMPONENT_VIEW", inputParameters, null, null, outputTableParameters);
		}
		catch (LocalizedException e)
		{
			throw new LocalizedException("Error executing RS_COMPONENT_VIEW function", e);
		}
		
		JCO.Table outputTable = outputTableParameters.get("NODETAB");
		if (outputTable == null)
		{
			throw new LocalizedException("NODETAB table not found in the output parameters of RS_COMPONENT_VIEW");
		}
		
		int devClassRowNumber;
		try
		{
			// Zero-based index of the node whose NAME equals the development class.
			devClassRowNumber = JCOUtils.findRowNumberWithStringValue(outputTable, "NAME", devClass);
		}
		catch (LocalizedException e)
		{
			throw new LocalizedException("Error finding the row number for NAME field for value: " + devClass, e);
		}
		
		// Obviously SAP table rows start at 1, but in Java the table rows start at 0. So we subtract 1 everywhere...
		Integer parentNum;
		int parentRowNumber;
		try
		{
			parentNum = JCOUtils.retrieveIntegerFromTable(outputTable, devClassRowNumber, "PARENT");
			// Example: if the class sits at index 7 with PARENT 3, the parent NAME is read from
			// index 2.
			parentRowNumber = parentNum.intValue() - 1;
		}
		catch (LocalizedException e)
		{
			throw new LocalizedException("Error retrieving value for field PARENT from row" + devClassRowNumber, e);
		}
		
		String parentApplicationComponentName;
		try
		{
			parentApplicationComponentName = JCOUtils.retrieveStringFromTable(outputTable, parentRowNumber, "NAME");
		}
		catch (LocalizedException e)
		{
			throw new LocalizedException("Error retrieving parent Application Component name from the row " + parentRowNumber, e);
		}
		
		LOG.debug("==>Exiting TxBdBaseCollector.getParentApplicationComponent");
		return parentApplicationComponentName;
	}

	/**
	 * Entry point for a Calendar window. The subclass fills a fresh map for each call, so no data
	 * carries over between calls, and the result set holds one sample per resolved key.
	 */
	public Set<TxBdSampleData> collectData(Calendar startTime, Calendar endTime) throws LocalizedException
	{
		
		if ( LOG.isDebugEnabled() )
				{
					LOG.debug("==> Entering TxBdBaseCollector.collectData");
					LOG.debug("    StartTime = " + startTime.getTime());
					LOG.debug("    EndTime = " + endTime.getTime());
				}

				Set<TxBdSampleData> samples = new HashSet<TxBdSampleData>();

				Map<TxCodeId, TxBdData> txBdDataMap = new HashMap<TxCodeId, TxBdData>();
				try
				{
					this.collectTxBdData(startTime, endTime, txBdDataMap);
				}
				catch (LocalizedException e)
				{
					throw new LocalizedException("Failed collect SAP Transaction Break Down data", e);
				}

				try
				{
					this.buildTxBdSamples(txBdDataMap, samples);
				}
				catch (LocalizedException e)
				{
					throw new LocalizedException("Failed building SAP transaction break down samples", e);
				}

				LOG.debug("<== Exiting TxBdBaseCollector.collectData");

				return samples;
	}
			
	private void buildTxBdSamples(Map<TxCodeId, TxBdData> txBdDataMap, Set<TxBdSampleData> samples) throws LocalizedException
	{
		LOG.debug("==> Entering TxBdBaseCollector.buildTxBdSamples");
		
		try
		{
			// The connection is opened here for the path lookups below. Collection in
			// collectTxBdData is done before this and does not depend on it.
			this.m_Connector.doConnect();
		}
		catch (AlreadyConnectedException e)
		{
			// An existing connection is treated as usable, and the samples are still built.
			LOG.error("Already Connected to SAP. Ignoring... Exception caught with the message: " + e.getMessage());
			LOG.debug("Already Connected to SAP. Ignoring...", e);
		}
		catch (LocalizedException e)
		{
			throw new LocalizedException("Connection to the SAP failed", e);
		}
		LOG.debug("Connection to SAP established successfully");

		for (TxCodeId txCodeId : txBdDataMap.keySet())
		{
			TxPath txPath;
			// Keys with a blank code get an empty path and skip all SAP lookups.
			if (txCodeId.m_txCode.trim().equals(""))
			{
				txPath = new TxPath("", "", "");
			}
			else
			{
				try
				{
					txPath = this.getTxPath(txCodeId.m_txCode);
				}
				catch (LocalizedException e)
				{
					LOG.error("Failed retrieving devClass and/or appliation component name for transaction code: " + txCodeId.m_txCode + 
							". Skipping current sample... Exception caught with the message: " + e.getMessage());
					LOG.debug("Failed retrieving devClass and/or appliation component name for transaction code: " + txCodeId.m_txCode +
							". Skipping current sample...", e);
					// A code whose path cannot be resolved loses only its own sample; the loop
					// goes on with the other keys.
					continue;
				}
			}
			
			TxBdData txBdData = txBdDataMap.get(txCodeId);
		
			samples.add(new TxBdSampleData(txCodeId, txBdData, txPath));
		}

		try
		{
			// A failed disconnect is only logged, so samples already built are still returned.
			this.m_Connector.doDisconnect();
		}
		catch (DisconnectFailedException e)
		{
			LOG.warn("Error closing connection to SAP. Ignoring...", e);
		}
		
		LOG.debug("==> Exiting TxBdBaseCollector.buildTxBdSamples");
	}
	
	/**
	 * Subclasses add one entry per TxCodeId for the records between startTime and endTime, and
	 * throw LocalizedException on failure.
	 */
	abstract public void collectTxBdData(Calendar startTime, Calendar endTime, Map<TxCodeId, TxBdData> txBdDataMap) throws LocalizedException;

	@Override
	public ICollectedData[] collectData(Date startTime, Date endTime) throws LocalizedException
	{
		return new ICollectedData[0];
	}

}
