package com.melsaro.topaz.noa.task;

import com.melsaro.am.platform.processing.ble.bambino.SlaToCalculate;
import com.melsaro.infra.utils.db.pools.ConnectionManager;
import com.melsaro.infra.utils.db.pools.DbContext;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.noa.engine.BambinoWrapper;
import com.melsaro.topaz.noa.engine.NOA4BambinoEngineImpl;
import com.melsaro.topaz.noa.engine.NOAAbstractEngine;
import com.melsaro.topaz.noa.engine.NOAEngineFactory;
import com.melsaro.topaz.noa.utils.NOAConstants;
import com.melsaro.topaz.noa.utils.NOAException;
import com.melsaro.topaz.noa.utils.NOAGranularity;
import com.melsaro.topaz.noa.utils.NOASettings;
import com.melsaro.topaz.noa.utils.NOAUtils;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Task manager for "bambino" tasks: picks tasks through the Bambino API, marks them running inside
 * a table-locking transaction, and reschedules them when they are released.
 */
public class NOATaskManager4Bambino extends NOATaskManager
{


	/**
	 * This is a lower level function, which does the actual work on finding and
	 * signing a set of tasks to run on. The function does the following:<br>
	 *  for each customer database: 
	 *  <li>locks the profile table
	 *  <li>get a list of tasks candidate for run (task that are not signed and inactive)
	 * 	<li>call bambino chooseSlasToCalculate() method.
	 * 	<li>sign and release tasks to run.
	 * @return List of tasks to run. 
	 */
		  public synchronized List signNextTask()
		  {
		    //this is the number of tasks to return. 
		    setNumberOfTasksPerThread(NOASettings.getNumberOfTasksPerThread());
		    List tasksToReturn = new ArrayList(numberOfTasksPerThread);
		    
		    boolean validationPassed=false;
		    try
		    {
		    	validationPassed = validateTaskTable();	
		    }
		    catch(NOAException ex)
		    {			    	
		    	m_logger.error(MessageRepository.getMessage("121009"),ex);
		    	validationPassed = false;
		    }
		    
		    // If the task table fails validation, an empty list is returned and no database is
		    // locked.
		    if(!validationPassed) return tasksToReturn;

		    List dbContexts = getCustomersDdbContexts();
		   
		    int profileDbsCount = dbContexts.size();
		    
		    // choose the db to start from
		    int randDb = (int)(Math.random()*profileDbsCount);

		    
		    int tasksToReturnPreviousSize = tasksToReturn.size();
		    
		    //loop over customer databases
		    for(int i=0;tasksToReturn.size()<numberOfTasksPerThread && i<profileDbsCount;i++)
		    {			      
		    	DbContext db = (DbContext)dbContexts.get((i+randDb)%profileDbsCount);

		    	if(loadBalancer.isBalancerAllowsMoreThreadsForDB(db))
		    	{

			    	Connection con = null;
			    	
			        try {
			          NOATasks tasks = new NOATasks("bambino");
			          
			          con = ConnectionManager.getTransactionalConnection(db);
			          // The lock on the table keeps other servers from signing the same tasks. It
			          // lasts until the commit or rollback below.
			          tasks.readWithLockOnTable(db, con);
			          
			          for(int k=0;k<tasks.size();k++)
			          {
			          	// Timed-out tasks are handled before choosing, so their updated state is
			          	// part of what is selected.
			          	checkForTimeOut((NOATask)tasks.elementAt(k));
			          }
			          
			          //bring last states from bambino and change tasks objects to running if relevant 
			          boolean weAreExpectToFindMoreTasks = true;
				        // Each pass re-offers the remaining candidates. Tasks marked running in
				        // the previous pass no longer have status IDLE, so they drop out. The loop
				        // ends when no task gets chosen. Each pass adds one NOATaskBand, so the
				        // limit counts bands, not single tasks.
				        while (tasksToReturn.size()<numberOfTasksPerThread && weAreExpectToFindMoreTasks) 
				        {
					        List slaList = NOA4BambinoEngineImpl.NoaTaskList2SlaToCalculateList(buildSlasListFromTasks(tasks));
					        List choosenTasks = new ArrayList();
					        if(slaList.size()>0)
					        {
						        List choosenSlas = BambinoWrapper.getBambinoAPI().chooseSlasToCalculate(slaList);
						        signChoosenTasks(choosenSlas, tasks, choosenTasks);
					        }
					        if(choosenTasks.size()>0)
					        {
					        	tasksToReturn.add(new NOATaskBand(choosenTasks));
					        }
					        else
					        {
					        	weAreExpectToFindMoreTasks = false;
					        }
				        }
			          // Status changes, deletions and rescheduled starts are written only here, in
			          // the same transaction as the lock.
			          tasks.SaveTable(con);
			          if(con!=null)
			          {
			        	  con.commit();
			          }
			        }
			        catch(Exception e)
			        {
			          m_logger.error("Failed to find slas tasks",e);
			          // A failure on one database throws away only the bands collected from that
			          // database, and the loop goes on to the next database.
			          tasksToReturn.subList(tasksToReturnPreviousSize, tasksToReturn.size()).clear();
				        if(con!=null)
				        {
				        	try
				        	{
				        		con.rollback();	
				        	}
				        	catch(Exception ex)
				        	{	        		
				        		m_logger.error(MessageRepository.getMessage("120475"), ex);
				        	}
				        }	
			        }
			        finally
			        {
			        	if(con!=null)
			        	{
			        		ConnectionManager.releaseConnection(db, con);
			        	}
			        }			        

			        // register db in load balancer
				    if(tasksToReturn.size()>tasksToReturnPreviousSize)
				    {	
				    	loadBalancer.registerThreadToWorkingThreadsMap(db);
				    }
				    tasksToReturnPreviousSize = tasksToReturn.size();
		    	}	
			    

			    
		    }
		   
		    tasksToReturnPreviousSize = tasksToReturn.size();
		     
		    return tasksToReturn;
		  }

		  
		  /**
		   * bring the last states and mark status of relevant tasks as running.
		   * @param choosenSlas list of slas to run
		   * @param tasks list of tasks
		   * @param choosenTasks the resulted chosen tasks
		   * @throws NOAException 
		   */
		  private void signChoosenTasks(List choosenSlas, NOATasks tasks,List choosenTasks)
		  throws NOAException
		  {
			  	Map slasPerCustomer = createSlasPerCustomerMap(choosenSlas);
				Iterator iterator = slasPerCustomer.keySet().iterator();
				while(iterator.hasNext())
				{
					// bring last states for all relevant tasks
					Integer customerId = (Integer)iterator.next();
					ArrayList slasList = (ArrayList)slasPerCustomer.get(customerId);
					
					if(slasList!=null && slasList.size()>0)
					{
						SlaToCalculate[] slasArray = (SlaToCalculate[]) slasList.toArray(new SlaToCalculate[0]);
						
						//the start of period of the first task is used for all slas of the customer
						NOATask  tmpTask = (NOATask)tasks.elementById(slasArray[0].getTaskId());
						boolean retStatus = BambinoWrapper.getBambinoAPI().fillLastExistingState(customerId,slasArray,tmpTask.getStartOfPeriod(),true);
						if(!retStatus)
						{
							throw new NOAException("Failed to bring last states");
						}
						
						//mark tasks whose last state matches their start of period as running
						for(int i=0;i<slasArray.length;i++)
						{
							SlaToCalculate slaToCalculate = slasArray[i];
							NOATask choosenTask = (NOATask)tasks.elementById(slaToCalculate.getTaskId());

							// A null last state date counts as a match, and the task runs.
							if(slaToCalculate.getLastStateDate()!=null && !choosenTask.getStartOfPeriod().equals(slaToCalculate.getLastStateDate()))
							{
								//in this case the task has lost its state
								handleLostState(choosenTask, slaToCalculate);
								
							}
							else
							{
								updateTaskToRuning(choosenTask);
								choosenTasks.add(choosenTask);
								
							}
						}
					}
				}
		  }

		  
		  
		  /**
		   * handle lost state Bambino may loose its state due to failures.
		   * @param choosenTask
		   * @param slaToCalculate
		   */
		  private void handleLostState(NOATask choosenTask, SlaToCalculate slaToCalculate)
		  {
			  if(slaToCalculate.getLastStateDate()!=null )
			  {
				  if(choosenTask.isRegularAggregationType())
				  {
					  m_logger.error(MessageRepository.getMessage("120848",new Object[] {"task",choosenTask.toString()}));
					  // For regular tasks, losing the state removes the task. Reaggregation tasks
					  // are instead rewound to the last state date Bambino holds.
					  choosenTask.delete();
				  }
				  else if(choosenTask.isReaggregationType())
				  {
					  m_logger.error(MessageRepository.getMessage("120849",new Object[] {"last state date",slaToCalculate.getLastStateDate(),"task",choosenTask.toString()}));
					  choosenTask.setStartOfPeriod(slaToCalculate.getLastStateDate());
				  }
				  else
				  {
					  m_logger.error(MessageRepository.getMessage("120850",new Object[] {"task",choosenTask.toString()}));					  
				  }					
			  }
		  }
		  
		  
		  /**
		   *create a map of slas per customer. slatToCalculate objects contains customer id 
		   * which is used to create the map.
		   * @param choosenSlas list of choosen slas
		   * @return map of slas per customer. slas are represented by list of slaToCalculate
		   */
		  private Map createSlasPerCustomerMap(List choosenSlas)
		  {
			  	// Keys are customer ids boxed as Integer, and each list keeps the order in which
			  	// Bambino chose the SLAs.
			  	Map slasPerCustomer = new HashMap(1);
				for(int j=0;j<choosenSlas.size();j++)
				{
					SlaToCalculate slaToCalculate = (SlaToCalculate)choosenSlas.get(j);
					ArrayList slasInCustomerList = (ArrayList)slasPerCustomer.get(new Integer(slaToCalculate.getCustomer()));
					if(slasInCustomerList==null)
					{
						// Each per-customer list is sized for the whole selection, because the
						// split between customers is not known in advance.
						slasInCustomerList = new ArrayList(choosenSlas.size());
						slasPerCustomer.put(new Integer(slaToCalculate.getCustomer()), slasInCustomerList);
					}
					slasInCustomerList.add(slaToCalculate);
				}
			  return slasPerCustomer;
		  }
		
		 public String showTasksTableForCustomer(int customer, boolean onlyAbnormalTasks)
	     {
	         StringBuffer buffer = new StringBuffer();
	         DbContext dbContext = NOAUtils.findUDXDbContextForCustomer(customer);
	         if (dbContext == null)
	         {
	         	m_logger.debug(
	         			new StringBuffer().append("default database is not defined for customer: ").append(customer).append(", delayed tasks check is not performed.").toString());
	         	return "No Tasks were found for customer";
	         }
	         
	         try
	         {
	                 NOATasks tasks = new NOATasks("bambino", new Integer(customer));
				     tasks.readTable(dbContext);
				     for (int i = 0; i < tasks.size(); i++)
				     {
				         NOATask task = (NOATask) tasks.elementAt(i);
				         if (onlyAbnormalTasks)
				         {
				             NOAAbstractEngine engine = NOAEngineFactory.getBambinoEngine();

				             final long endOfperiod = task.getEndOfPeriod().getTime();
                             // The readiness offset is in minutes and is converted to
                             // milliseconds. A task counts as abnormal once its end plus this
                             // delay has passed, or once it has had any failure.
                             final long totalDelay = engine.getDataReadinessOffsetMinutes(task.getDestSampleType(),task)*60000L;              
                             Date intendedFinishDate = new Date(endOfperiod + totalDelay);
				             
				             if (task.isRegularAggregationType()
				                     && (task.getFailures().intValue() > 0 || intendedFinishDate.before(new Date())))
				             {
				                 buffer.append(new StringBuffer().append("Task intended finish date= ").append(intendedFinishDate)
							                    .append(" :").toString());
								 buffer.append(new StringBuffer().append(task.toString()).append("\n").toString());
				             }
				         }
				         else
				         {
							buffer.append(new StringBuffer().append(task.toString()).append("\n").toString());
				         }
				     }
				     
				     if (buffer.length() > 0)
				     {
				         // The inserts are prepended, so they end up in reverse order: the
				         // database header first, then the optional note, then the separator.
				         buffer.insert(0,"--------------------------------------------\n");
				         if (!loadBalancer.isDbRegistered(dbContext))
				         {
				         	buffer.insert(0,"NOTE: db is not part of database limitation list for this server.\n");
				         }
				        buffer.insert(0,new StringBuffer().append("Aggregation tasks for database: ").append(dbContext.toString()).append("\n").toString());
				     }
	     			
	     		}
	     		catch(Exception ex)
	     		{
	     			m_logger.error(MessageRepository.getMessage("120493"),ex);
	     			// On failure the partial listing is replaced by a single message.
	     			buffer = new StringBuffer("Failed to get tasks table. See noa log file");
	     		}
	            
	         if (buffer.length() == 0)
	         {
	              buffer.append("No Tasks were found for customer");
	         }
	        return buffer.toString();
	     }
		
	/**
	 * 	build sla list to send to bambino
	 * @param tasks list of NOATask
	 * @throws NOAException
	 */
	protected List buildSlasListFromTasks(NOATasks tasks) throws NOAException
	{
		long currentTime = System.currentTimeMillis();
		List slaList = new ArrayList();
		for(int i=0;i<tasks.size();i++)
		{
			NOATask task = (NOATask)tasks.elementAt(i);
			
			// Only unassigned (status IDLE) regular tasks with an SLA whose next run has already
			// passed are candidates. Reaggregation tasks never go to chooseSlasToCalculate.
			if(task.getSlaId()!=null && task.getStatus().intValue()==NOAConstants.TaskStatus.IDLE
					&& task.getAggregationType().equalsIgnoreCase("regular")
						&& (task.getNextRun().getTime() < currentTime))
			{
				NOAAbstractEngine engine = NOAEngineFactory.getNOAEngine(task.getSourceSampleType());
				// A task that overlaps another task in the same table is held back, so overlapping
				// periods are never calculated at the same time.
				if(!engine.checkExistingOfOverlappingTasks(tasks,task))
				{
					slaList.add(task);
				}
			}
			
		}
		return slaList;
	}

	void handleReleaseTask(NOATask task) throws NOAException
	{
		Date endOfPeriod = task.getEndOfPeriod(); 
				
		//check parameters
		long originalEndOfTask = task.getBambinoTaskOriginalEnd();
		verifyParameters(originalEndOfTask,task.getStartOfPeriod(), task, endOfPeriod, task.getGranularity(), task.getCustomerId());
		//reset task
		task.setFailures(0);
		task.setOwner("");
		task.setStatus(new Integer(NOAConstants.TaskStatus.IDLE));
		
		// The next period begins where the released one ended. The end of period is read before
		// this line, so the value used here is the old end.
		task.setStartOfPeriod(endOfPeriod);
		NOAAbstractEngine engine = NOAEngineFactory.getNOAEngine(task.getSourceSampleType());
		long offsetFromNow = System.currentTimeMillis()+calculateNextRunOffset(task);
		long offsetFromEndPeriod = task.getEndOfPeriod().getTime()+engine.getLateArrivalsOffsetMinutes(task)*60000L;
		
		// The task waits at least the late-arrivals window after its period end, and at least the
		// rate-based offset from now.
		task.setNextRun(new Date(Math.max(offsetFromNow, offsetFromEndPeriod)));
		
		//reschedule task according to new duration and granularity			
		rescheduleTask(task);
	}

	
	/**
	 * Verify required parameters for task processing.
	 *
	 * @param  originalEndOfTask
	 * @param  startDate   
	 * @param  task	      task description	
	 * @param  endDate     date
	 * @param  granularity granularity
	 * @param  customerId  customerId
	 */
	protected void verifyParameters(
		long originalEndOfTask,
		Date startDate,
		NOATask task,
		Date endDate,
		NOAGranularity granularity,
		Integer customerId)
		throws NOAException
	{
		// -1 marks an unknown original end. Note that -100 is accepted here, and
		// getCurrentEndOfTask maps it to now.
		if (originalEndOfTask==-1)
		{
		    m_logger.error(MessageRepository.getMessage("120598", new Object[]{"endOfTask ", new Long(originalEndOfTask)}));
			throw new NOAException("bambino reaggregation task end of task is not valid ");
		}
		
		if (startDate == null)
		{
		    m_logger.error(MessageRepository.getMessage("120597",new Object[]{new StringBuffer().append("Task ").append(task.toString()).toString()}
				));
			throw new NOAException("bambino reaggregation task start of period of is null");
		}
		if (endDate == null)
		{
			m_logger.error(MessageRepository.getMessage("120596",new Object[]{new StringBuffer().append("Task ").append(task.toString()).toString()}));
			throw new NOAException("bambino reaggregation task end of period of is null");
		}
		if (granularity == null)
		{
		    m_logger.error(MessageRepository.getMessage("120486",new Object[]{new StringBuffer().append("Task ").append(task.toString()).toString()}));
				throw new NOAException("granularity of task is null");
		}
		if (customerId == null)
		{
		    m_logger.error(MessageRepository.getMessage("120488",new Object[]{new StringBuffer().append("Task ").append(task.toString()).toString()}));
				throw new NOAException("customer of task is null");
		}
		
	}


	/**
	 * calculate next run offset to next run of the task
	 * @param task
	 * @return offset in millies.
	 */
	protected long calculateNextRunOffset(NOATask task)
	{
		float ratio = NOASettings.getRatioBetweenNextRunOffsetToLastCycleInPercents()/100f;

		// A ratio of zero turns off the offset entirely, including the min bound, so the next run
		// depends only on the late-arrivals offset.
		if(ratio==0)
		{
			return 0;
		}
		
		// The settings are in seconds and are converted to milliseconds here. The int multiply can
		// overflow above about 24 days.
		long min = NOASettings.getMinTimeBetweenBambinoReaggregationCycles()*1000;
		long max = NOASettings.getMaxTimeBetweenBambinoReaggregationCycles()*1000;
		// This measures how long the task waited past its scheduled run. Example: a run planned
		// 600 s ago with a 50% ratio gives 300 s, which is then clamped to [min, max].
		long lastCycleTime = System.currentTimeMillis() - task.getNextRun().getTime();
		
		float offset = lastCycleTime*ratio;
		if( offset < min)
			return min;
		
		if( offset > max)
		{
			return max;	
		} 
		
		m_logger.debug(new StringBuffer().append("calculated offset in milisec is :").append((long)offset).toString());
		return (long)offset;
	}
	
	
	
	/**
	 * reschedule task according to new duration and granularity.
	 * @param task
	 */
	public static void rescheduleTask(NOATask task)
	{
		NOA4BambinoEngineImpl engine = NOAEngineFactory.getBambinoEngine();
		long currentEndOfTask = getCurrentEndOfTask(task.getBambinoTaskOriginalEnd());
	    long minOfCurrentAndEndOfSla = Math.min(currentEndOfTask,System.currentTimeMillis());
	    long startOfPeriod = task.getStartOfPeriod().getTime();
	    
		NOAGranularity newGranularity;
		Integer newDuration;
		
		// Three scheduling bands, measured back from the earlier of the task end and now. Further
		// back than the duration threshold gives 24 one-hour units. Inside it gives one hour.
		// Inside the aggressive threshold, granularity and duration come from the SLA cycle time
		// instead.
		if (startOfPeriod > minOfCurrentAndEndOfSla - NOASettings.getTimeBeforetaskEndToChangeTaskDurationInHours() * 3600000L)
		{
			newGranularity = NOAGranularity.HOUR;
			newDuration = new Integer(1);
			if(startOfPeriod > 
					minOfCurrentAndEndOfSla-NOASettings.getTimeBeforeTaskEndToChangeToAggressiveInHours()*3600000L)
  			{
	        newGranularity = engine.calculateGranularity(task.getSlaCycleTime());
	        newDuration = new Integer(engine.calculateDuration(task.getSlaCycleTime(), newGranularity));			
  			}
		}
		else
		{
			newGranularity  = NOAGranularity.HOUR;
			newDuration = new Integer(24);
		}
		
		if(!task.getDuration().equals(newDuration) ||
		     !task.getGranularity().equals(newGranularity))
		{
			if(!task.getDuration().equals(newDuration))
			{
				task.setDuration(newDuration);
				if (m_logger.isDebugEnabled())
				{
					m_logger.debug(new StringBuffer().append("tasks duration was changed. new duration :").append(newDuration).toString());
				}
				
			}
			
			if(!task.getGranularity().equals(newGranularity))
			{
				task.setGranularity(newGranularity);
			    if (m_logger.isDebugEnabled())
			    {
			    	m_logger.debug(new StringBuffer().append("tasks granularity was changed. new granularity: ").append(newGranularity).toString());
			    }
			}
			
			
			Calendar customerCalendar = task.getCustomerCalendar();
			
			// recalculate start of period in case start of period has changed after change in granulariy
			Date newtaskStart = NOAUtils.getStartOfCalendar(customerCalendar , task.getStartOfPeriod(), NOAGranularity.HOUR);
			if(newtaskStart.getTime() != task.getStartOfPeriod().getTime())
			{
				task.setStartOfPeriod(newtaskStart);
                if (m_logger.isDebugEnabled())
                {
                    m_logger.debug(new StringBuffer().append("recalculating task start of period after change in granulariy. setting start of period to the nearst start of hour :").append(newtaskStart).toString());
                }
			}
			long offsetFromEndPeriod = task.getEndOfPeriod().getTime()+engine.getLateArrivalsOffsetMinutes(task)*60000L;
			// This replaces the next run computed in handleReleaseTask, so the rate-based offset
			// there is lost whenever duration or granularity changes.
			task.setNextRun(new Date(offsetFromEndPeriod));
			
            if (m_logger.isInfoEnabled())
            {
                m_logger.info(new StringBuffer().append("recalculating task finished.  new next run:").append(offsetFromEndPeriod).append(" task after reschedule: ").append(task).toString());
            }
		}
	}
	  
	  /**
	   * 
	   * @param originalEndOfTask
	   * @return the current time if the original end of task is -100, otherwise the original end of task
	   */
	  public static long getCurrentEndOfTask(long originalEndOfTask)
	  {
		  // -100 is treated as "no fixed end", so the end of the task follows the current time.
		  // Any other value, including -1, is returned unchanged.
		  return (originalEndOfTask == -100L ? System.currentTimeMillis() : originalEndOfTask);
	  }


		  
}
