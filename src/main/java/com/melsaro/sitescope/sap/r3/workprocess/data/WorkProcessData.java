package com.melsaro.sitescope.sap.r3.workprocess.data;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.sap.common.ICollectedData;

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
	 * Per-type tallies of process states, with the largest CPU and memory values seen.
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
		
		/**
		 * Status 0 is the count; 1 to 6 are percentages of total, e.g. 3 waiting of 12 gives 25.0;
		 * 7 and 8 are maxima. With total 0 the percentages are NaN.
		 */
		public double getResult(int pStatus)
		{
			switch (pStatus)
			{
				case 0: return ((double)total); 
				case 1: return ((double)waiting / (double)total * 100.0d);
				case 2: return ((double)running / (double)total * 100.0d);
				case 3: return ((double)stoppedCpic / (double)total * 100.0d);
				case 4: return ((double)stoppedPriv / (double)total * 100.0d);
				case 5: return ((double)stoppedOther / (double)total * 100.0d);
				case 6: return ((double)other / (double)total * 100.0d);
				case 7: return (cpu);
				case 8: return (memory);
			}
			
			LOG.error("Unknown status counter requested " + pStatus);
			return -1.0d;
		}
		
		public void addResult(Short pStatus, Short pWait, BigDecimal pMem, double pCpu)
		{
			total += 1;
			
			// Numeric status 8 is split further by wait reason; 2 and 4 count as waiting and
			// running, any other value falls into other.
			switch (pStatus.shortValue())
			{
				case 8:
					stopped += 1;
					// task spends the wait time in this condition
					switch (pWait.shortValue())
					{
						case 2:
							stoppedCpic++;
							break;
						
						case 9:
							stoppedPriv++;
							break;
							
						case 1: case 3: case 4: case 5: case 6: case 7: case 8: case 10: case 11: 
						case 12: case 13: case 14: case 15: case 16: case 17: case 18:
							stoppedOther++;
							break;
							
						// Any wait reason other than 2 or 9 counts as stoppedOther.
						default:
							stoppedOther++;
							break;
							
					}
					break;
					
				case 2: waiting += 1; break;
					
				case 4: running += 1; break;
					
				case 16: other += 1; break;

				default: 
					other ++;
					break;
			}
			
			// Null or non-positive memory leaves the maximum unchanged, so it stays 0 if no row
			// reports memory.
			if (pMem != null && pMem.doubleValue() > 0) // not null and greater than 0
			{
				double d = pMem.doubleValue();
				d /= 1024.0d;
				memory = Math.max(d, memory);
			}
			
			cpu = Math.max(pCpu, cpu);
		}
	}

	/**
	 * Index 7 is never created, so only indexes 0 to 6 may be used.
	 */
	private Counters[] countersArray = new Counters[8];
	
	// index 0 holds the counters over all work process types
	public WorkProcessData()
	{
		countersArray[0] = new Counters();
		
		countersArray[1] = new Counters();
		countersArray[5] = new Counters();
		countersArray[2] = new Counters();
		countersArray[3] = new Counters();
		countersArray[4] = new Counters();
		countersArray[6] = new Counters();
	}
	
	/**
	 * Each row is counted twice: in its own type's counters and in the all-types counters at index
	 * 0.
	 */
	public void addResult(ServerActivityLine pLine, double pCpu)
	{
		Short iType = pLine.getWPIType();
		Short iStatus = pLine.getWPIStatus();
		Short iWait = pLine.getWPIWait();
		BigDecimal extended = pLine.getWPExtendedMemory();
		
		switch (iType.shortValue())
		{
			case 1:
			case 5:
			case 6: 
			case 2:
			case 3:
			case 4:
				// Type values index the array directly, which is why only 1 to 6 reach this call.
				countersArray[iType.shortValue()].addResult(iStatus, iWait, extended, pCpu);
				break;
				
			default:
				// Rows of unknown type still count in the totals at index 0.
				LOG.error("Unknown Work process2 type:" + iType);
				break;
		}
		
		countersArray[0].addResult(iStatus, iWait, extended, pCpu);
	}
	
	/**
	 * Type 0 returns figures over all work processes; any type outside 0 to 6 returns -1.
	 */
	public double getResult(Short pType, int pStatus)
	{
		switch (pType.shortValue())
		{
			case 0:
			case 1:
			case 5:
			case 6: 
			case 2:
			case 3: 
			case 4:
				return countersArray[pType.shortValue()].getResult(pStatus);
				
			default:
				LOG.error("Unknown Work process2 type:" + pType);
				break;
		}
		
		// not in the current default counters...
		return -1.0d;
	}
	
	/**
	 * One row per work process, in the order they were added.
	 */
	private List<String[]> tableData = new ArrayList<String []>(20);
	
	/**
	 * Stores number, type, PID and status as one display row in this order.
	 */
	public void addTableDataResult(String Number,String Type, String PID, String Status){
		String[] res = {
				Number,
				Type,
				PID,
				Status
		};
		
		this.tableData.add(res);
	}
	
	public List<String[]> getTableData(){
		return this.tableData;
	}
}
