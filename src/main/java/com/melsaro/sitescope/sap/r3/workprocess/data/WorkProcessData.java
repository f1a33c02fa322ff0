/*
 * Aggregates work-process rows into per-type counters plus a flat list of display rows. addResult
 * routes each row into the counter for its own type and then into the TYPE_ALL counter. getResult
 * reads from a counter either a count, a percentage of its total, or a peak CPU or memory value.
 * Counters exist only for the slots the constructor fills, and both switches guard the array
 * index.
 */
package com.melsaro.sitescope.sap.r3.workprocess.data;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.sap.common.ICollectedData;
import com.melsaro.sitescope.sap.r3.workprocess.WPConstants;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Work Process Data
 */
public class WorkProcessData implements ICollectedData
{

	/**
	 * The Log.
	 */
	private static Log LOG = LogFactory.getEasyLog(WorkProcessData.class);

	/**
	 * Tallies for one work-process type; the status counts are doubles so getResult can divide
	 * without casts, while cpu and memory hold maxima rather than sums.
	 */
	private class Counters
	{
		public int total;
		public double waiting;
		public double running;
		public double stopped;
		public double other;
		public double cpu;
		public double stoppedCpic;
		public double stoppedPriv;
		public double stoppedOther;
		public double memory;
		
		public double getResult(int pStatus)
		{
			switch (pStatus)
			{
				case WPConstants.COUNTER_TOTAL: return ((double)total); 
				// Percentages are of this counter's total, so 3 waiting out of 4 gives 75.0; with
				// total 0 the double division 0.0/0.0 yields NaN.
				case WPConstants.COUNTER_WAITING: return (waiting / (double)total * 100.0d);
				case WPConstants.COUNTER_RUNNING: return (running / (double)total * 100.0d);
				case WPConstants.COUNTER_STOPPED_CPIC: return (stoppedCpic / (double)total * 100.0d);
				case WPConstants.COUNTER_STOPPED_PRIV: return (stoppedPriv / (double)total * 100.0d);
				case WPConstants.COUNTER_STOPPED_OTHER: return (stoppedOther / (double)total * 100.0d);
				case WPConstants.COUNTER_OTHER: return (other / (double)total * 100.0d);
				case WPConstants.COUNTER_CPU: return (cpu);
				case WPConstants.COUNTER_MEMORY: return (memory);
			}
			
			LOG.error("Unknown status counter requested " + pStatus);
			// Returning -1.0 marks an unknown counter, a value no count or percentage can take.
			return -1.0d;
		}
		
		public void addResult(Short pStatus, Short pWait, BigDecimal pMem, double pCpu)
		{
			// Every row raises total before classification, so the status buckets always sum to
			// total.
			total += 1;
			
			// STATUS_STOPPED is split further by wait reason; STATUS_WAITING and STATUS_RUNNING
			// count as waiting and running, any other value falls into other.
			switch (pStatus.shortValue())
			{
				case WPConstants.STATUS_STOPPED:
					stopped += 1;
					// task spends the wait time in this condition
					switch (pWait.shortValue())
					{
						case WPConstants.WP_STOPPED_REASON_CPIC:
							stoppedCpic++;
							break;
						
						case WPConstants.WP_STOPPED_REASON_PRIV:
							stoppedPriv++;
							break;
							
						case WPConstants.WP_STOPPED_REASON_DEBUG: case WPConstants.WP_STOPPED_REASON_ENQ:
						case WPConstants.WP_STOPPED_REASON_UPD: case WPConstants.WP_STOPPED_REASON_SPO:
						case WPConstants.WP_STOPPED_REASON_ADM: case WPConstants.WP_STOPPED_REASON_NUM:
						case WPConstants.WP_STOPPED_REASON_GUI: case WPConstants.WP_STOPPED_REASON_VBADM:
						case WPConstants.WP_STOPPED_REASON_SLIST: case WPConstants.WP_STOPPED_REASON_GWMON:
						case WPConstants.WP_STOPPED_REASON_SNC: case WPConstants.WP_STOPPED_REASON_LOCK:
						case WPConstants.WP_STOPPED_REASON_SLEEP: case WPConstants.WP_STOPPED_REASON_MS:
						case WPConstants.WP_STOPPED_REASON_OS: case WPConstants.WP_STOPPED_REASON_MSOP:
							stoppedOther++;
							break;
							
						// Any wait reason other than WP_STOPPED_REASON_CPIC or
						// WP_STOPPED_REASON_PRIV counts as stoppedOther.
						default:
							stoppedOther++;
							break;
							
					}
					break;
					
				case WPConstants.STATUS_WAITING: waiting += 1; break;
					
				case WPConstants.STATUS_RUNNING: running += 1; break;
					
				case WPConstants.STATUS_COMPLETED: other += 1; break;

				default: 
					other ++;
					break;
			}
			
			// Null or non-positive memory values are ignored; others are divided by 1024, so 2048
			// becomes 2.0, and only the maximum is kept.
			if (pMem != null && pMem.doubleValue() > 0) // not null and greater than 0
			{
				double d = pMem.doubleValue();
				d /= 1024.0d;
				memory = Math.max(d, memory);
			}
			
			// CPU keeps the highest value seen across rows, not an average.
			cpu = Math.max(pCpu, cpu);
		}
	}

	/**
	 * Slots are indexed by type constant; only those assigned in the constructor are non-null,
	 * matching the cases in addResult and getResult.
	 */
	private Counters[] countersArray = new Counters[8];
	
	// index 0 holds the counters over all work process types
	public WorkProcessData()
	{
		countersArray[WPConstants.TYPE_ALL] = new Counters();
		
		countersArray[WPConstants.TYPE_DIALOG] = new Counters();
		countersArray[WPConstants.TYPE_UPDATE] = new Counters();
		countersArray[WPConstants.TYPE_ENQUEUE] = new Counters();
		countersArray[WPConstants.TYPE_BATCH] = new Counters();
		countersArray[WPConstants.TYPE_SPOOL] = new Counters();
		countersArray[WPConstants.TYPE_UPDATE2] = new Counters();
	}
	
	public void addResult(ServerActivityLine pLine, double pCpu)
	{
		// iType is unboxed by shortValue below, so a null WP_ITYPE throws NullPointerException.
		Short iType = pLine.getWPIType();
		Short iStatus = pLine.getWPIStatus();
		Short iWait = pLine.getWPIWait();
		BigDecimal extended = pLine.getWPExtendedMemory();
		
		switch (iType.shortValue())
		{
			case WPConstants.TYPE_DIALOG:
			case WPConstants.TYPE_UPDATE:
			case WPConstants.TYPE_UPDATE2: 
			case WPConstants.TYPE_ENQUEUE:
			case WPConstants.TYPE_BATCH:
			case WPConstants.TYPE_SPOOL:
				// Type values index the array directly, which is why only the six worker types
				// above reach this call.
				countersArray[iType.shortValue()].addResult(iStatus, iWait, extended, pCpu);
				break;
				
			default:
				LOG.error("Unknown Work process2 type:" + iType);
				break;
		}
		
		// Every row, even one of unknown type, is added to TYPE_ALL, so its total can exceed the
		// sum of the per-type totals.
		countersArray[WPConstants.TYPE_ALL].addResult(iStatus, iWait, extended, pCpu);
	}
	
	public double getResult(Short pType, int pStatus)
	{
		switch (pType.shortValue())
		{
			case WPConstants.TYPE_ALL:
			case WPConstants.TYPE_DIALOG:
			case WPConstants.TYPE_UPDATE:
			case WPConstants.TYPE_UPDATE2: 
			case WPConstants.TYPE_ENQUEUE:
			case WPConstants.TYPE_BATCH: 
			case WPConstants.TYPE_SPOOL:
				// TYPE_ALL is accepted here but not in addResult, because addResult already feeds
				// it for every row.
				return countersArray[pType.shortValue()].getResult(pStatus);
				
			default:
				LOG.error("Unknown Work process2 type:" + pType);
				break;
		}
		
		// not in the current default counters...
		return -1.0d;
	}
	
	/**
	 * Rows are kept in insertion order; the capacity of 20 is only an initial size and grows as
	 * needed.
	 */
	private List<String[]> tableData = new ArrayList<String []>(20);
	
	public void addTableDataResult(String Number,String Type, String PID, String Status){
		// Field order is Number, Type, PID, Status, and consumers read these positions.
		String[] res = {
				Number,
				Type,
				PID,
				Status
		};
		
		this.tableData.add(res);
	}
	
	public List<String[]> getTableData(){
		// The internal list itself is returned, so callers see rows added later and can change it.
		return this.tableData;
	}
}
