/*
 * Maps one row of the NOA_TASKS table onto DBObject's member map, where each getter and setter
 * reads or writes one column by name and converts units. Times are stored as epoch seconds and
 * returned as millisecond Dates. For SLA tasks in the "bambino" context, the chunk columns hold
 * the SLA id and the original start and end, and the add-info columns hold size, cycle time and
 * size-update time. End of period and late-arrival offset come from an engine chosen by source
 * sample type. The customer calendar and db context are built on first use and cached per
 * instance, and markAsNew draws keys from a generator shared by all instances.
 */
package com.melsaro.topaz.noa.task;

import com.melsaro.infra.config.idgen.IDGen;
import com.melsaro.infra.config.idgen.IDGenManager;
import com.melsaro.infra.config.idgen.IDGenPersistencyException;
import com.melsaro.infra.utils.db.pools.DbContext;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.noa.engine.NOAAbstractEngine;
import com.melsaro.topaz.noa.engine.NOAEngineFactory;
import com.melsaro.topaz.noa.utils.NOAConstants;
import com.melsaro.topaz.noa.utils.NOAException;
import com.melsaro.topaz.noa.utils.NOAGranularity;
import com.melsaro.topaz.noa.utils.NOAUtils;
import com.melsaro.topaz.tmc.bizobjects.dbobjects.DBObject;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class NOATask extends DBObject
{
   /**
    * The class is resolved through classForName and cached in noaTaskClass; that field has no
    * initializer, so the value stored here is not reset when its declaration is reached later in
    * the static initialization order.
    */
   public static Log m_logger = LogFactory.getEasyLog(NOATask.noaTaskClass == null ? (NOATask.noaTaskClass = NOATask.classForName("com.melsaro.topaz.noa.task.NOATask")) : NOATask.noaTaskClass);
   /**
    * Returned by the bambino getters when no value applies, and compared against in
    * toStringBambino.
    */
   public static final long NOT_DEFINED = -1L;
   /**
    * Filled on the first call to getCustomerCalendar.
    */
   private Calendar m_customerCalendar = null;

  @SuppressWarnings("all")
   static Vector m_fieldsNames = new Vector();

   /**
    * Stays null if init throws, because the static block only logs; markAsNew's call to next()
    * then throws, and its catch logs that.
    */
   private static IDGen m_IDGenerator;
   /**
    * Filled by getDbContext; the toString methods print this field directly, so it shows null
    * until getDbContext has been called.
    */
   DbContext m_dbContext = null;

   static Class noaTaskClass;

   static
   {
      m_fieldsNames.add("NOAT_ID");
      m_fieldsNames.add("NOAT_CUSTOMER_ID");
      m_fieldsNames.add("NOAT_SOURCE");
      m_fieldsNames.add("NOAT_DESTINATION");
      m_fieldsNames.add("NOAT_START_OF_PERIOD");
      m_fieldsNames.add("NOAT_END_OF_TASK");
      m_fieldsNames.add("NOAT_GRANULARITY");
      m_fieldsNames.add("NOAT_DURATION");
      m_fieldsNames.add("NOAT_NEXT_RUN");
      m_fieldsNames.add("NOAT_STATUS");
      m_fieldsNames.add("NOAT_APP_VER");
      m_fieldsNames.add("NOAT_TYPE");
      m_fieldsNames.add("NOAT_OWNER");
      m_fieldsNames.add("NOAT_CHUNK_DIMENSION");
      m_fieldsNames.add("NOAT_CHUNK_FROM");
      m_fieldsNames.add("NOAT_CHUNK_TO");
      m_fieldsNames.add("NOAT_FAILURES");
      m_fieldsNames.add("NOAT_ADD_INFO");
      m_fieldsNames.add("NOAT_ADD_INFO_2");
      m_fieldsNames.add("NOAT_ADD_INFO_3");
      m_fieldsNames.add("NOAT_CONTEXT");
      try
      {
         // Keys are drawn from the NOAT_ID column of NOA_TASKS.
         m_IDGenerator = IDGenManager.init("NOA_TASKS", "NOAT_ID");
      }
      catch (IDGenPersistencyException e)
      {
         logger.error(MessageRepository.getMessage("120468"), e);
      }
   }

   void markAsNew()
   {
      // Mode MODIFY_NEW marks the row as new for DBObject, and a fresh key is then drawn from the
      // generator. A failure to draw the key is only logged and leaves the old key in place.
      this.m_modified = MODIFY_NEW;
      try
      {
         long nextID = m_IDGenerator.next();
         setMember(getKeyName(), new Long(nextID));
      }
      catch (Exception e)
      {
         logger.error(MessageRepository.getMessage("120469"), e);
      }
   }

   public Vector getFieldNames()
   {
      return m_fieldsNames;
   }

   protected String getKeyName()
   {
      return "NOAT_ID";
   }

   public Integer getTaskId()
   {
      return getID();
   }

   public void setTaskId(Integer id)
   {
      setMember("NOAT_ID", id);
   }

   /**
    * The calendar is built from the customer's time zone on the first call and then reused, so a
    * later setCustomerId does not refresh it unless setCustomerCalendar is called.
    */
   public Calendar getCustomerCalendar()
   {
      if (this.m_customerCalendar == null)
         setCustomerCalendar(NOAUtils.createCalendarByCustomerTimeZone(getCustomerId()));

      return this.m_customerCalendar;
   }

   public void setCustomerCalendar(Calendar customerCalendar)
   {
      this.m_customerCalendar = customerCalendar;
   }

   public Integer getCustomerId()
   {
      return getIntegerMember("NOAT_CUSTOMER_ID");
   }

   public void setCustomerId(Integer id)
   {
      setMember("NOAT_CUSTOMER_ID", id);
   }

   public String getSourceSampleType()
   {
      return getStringMember("NOAT_SOURCE"); }

   public void setSourceSampleType(String type) {
      setMember("NOAT_SOURCE", type);
   }

   public String getDestSampleType()
   {
      return getStringMember("NOAT_DESTINATION");
   }

   public void setDestSampleType(String type) {
      setMember("NOAT_DESTINATION", type);
   }

   /**
    * The column holds seconds; the cast truncates before the multiplication, so 90.5 becomes 90
    * and then 90000 ms. A missing value throws inside the try, is logged, and gives null.
    */
   public Date getStartOfPeriod()
   {
      Date date = null;

      try
      {
         Double d = getDoubleMember("NOAT_START_OF_PERIOD");
         date = new Date((long)d.doubleValue() * 1000L);
      }
      catch (Exception e)
      {
         m_logger.error(MessageRepository.getMessage("120470"), e);
      }

      return date;
   }

   /**
    * Integer division drops the sub-second part, so 90999 ms is stored as 90; a null date leaves
    * the column unchanged.
    */
   public void setStartOfPeriod(Date date)
   {
      if (date != null)
        setMember("NOAT_START_OF_PERIOD", new Long(date.getTime() / 1000L));
   }

   public NOAGranularity getGranularity()
   {
      NOAGranularity gran = null;

      try
      {
         // An unrecognised value raises NOAException, which is logged and falls back to MINUTE.
         gran = NOAGranularity.getNoaGranularity(getStringMember("NOAT_GRANULARITY"));
      }
      catch (NOAException ex) {
         m_logger.error(MessageRepository.getMessage("120471"), ex);
         gran = NOAGranularity.MINUTE;
      }
      return gran;
   }

   public void setGranularity(NOAGranularity granularity)
   {
      // Unlike the date setters, null here clears the column.
      if (granularity != null)
         setMember("NOAT_GRANULARITY", granularity.toString());
      else
         setMember("NOAT_GRANULARITY", null);
   }

   public String getContext()
   {
      return getStringMember("NOAT_CONTEXT");
   }

   public void setContext(String context)
   {
      setMember("NOAT_CONTEXT", context);
   }

   public Integer getDuration()
   {
      return getIntegerMember("NOAT_DURATION");
   }

   public void setDuration(Integer duration) {
      setMember("NOAT_DURATION", duration);
   }

   /**
    * Same conversion as getStartOfPeriod: seconds are truncated to a whole number and multiplied
    * by 1000, and a missing value is logged and gives null.
    */
   public Date getNextRun()
   {
      Date date = null;
      try
      {
         Double d = getDoubleMember("NOAT_NEXT_RUN");
         date = new Date((long)d.doubleValue() * 1000L);
      }
      catch (Exception e)
      {
         m_logger.error(MessageRepository.getMessage("120472"), e);
      }
      return date;
   }

   public Date getEndOfPeriod()
   {
      // The engine is looked up by source sample type on every call, and the engine computes the
      // result from this task.
      NOAAbstractEngine engine = NOAEngineFactory.getNOAEngine(getSourceSampleType());
      return engine.getEndOfPeriod(this);
   }

   public int getLateArrivalsOffsetMinutes()
   {
      NOAAbstractEngine engine = NOAEngineFactory.getNOAEngine(getSourceSampleType());
      return engine.getLateArrivalsOffsetMinutes(this);
   }

   public void setNextRun(Date date)
   {
      // A null date leaves the stored value unchanged.
      if (date != null)
         setMember("NOAT_NEXT_RUN", new Long(date.getTime() / 1000L));
   }

   public Integer getStatus()
   {
      return getIntegerMember("NOAT_STATUS");
   }

   public void setStatus(Integer status) {
      setMember("NOAT_STATUS", status);
   }

   public String getAggregationType()
   {
      return getStringMember("NOAT_TYPE");
   }

   /**
    * The comparison ignores case; a null type gives false here and in isReaggregationType.
    */
   public boolean isRegularAggregationType()
   {
      return "regular".equalsIgnoreCase(getAggregationType());
   }

   public boolean isReaggregationType()
   {
      return "reaggregation".equalsIgnoreCase(getAggregationType());
   }

   public void setAggregationType(String type)
   {
      setMember("NOAT_TYPE", type);
   }

   public String getOwner() {
      return getStringMember("NOAT_OWNER");
   }

   public void setOwner(String id) {
      setMember("NOAT_OWNER", id);
   }

   public String getChunkDimension()
   {
      return getStringMember("NOAT_CHUNK_DIMENSION");
   }

   public void setChunkDimension(String dimension) {
      setMember("NOAT_CHUNK_DIMENSION", dimension);
   }

   public Double getChunkFrom()
   {
      return getDoubleMember("NOAT_CHUNK_FROM");
   }

   /**
    * A value is returned only when the chunk dimension equals "profile_id" in any case; the chunk
    * start is truncated, so 42.9 gives 42. Otherwise, or when the chunk start is null, the result
    * is -1.
    */
   public int getProfileID()
   {
      if ((getChunkDimension() != null) && (getChunkDimension().equalsIgnoreCase("profile_id"))) {
         return getChunkFrom() != null ? (int)getChunkFrom().doubleValue() : -1;
      }
      return -1;
   }

   public void setChunkFrom(Double from)
   {
      setMember("NOAT_CHUNK_FROM", from);
   }

   public Double getChunkTo()
   {
      return getDoubleMember("NOAT_CHUNK_TO");
   }

   public void setChunkTo(Double to) {
      setMember("NOAT_CHUNK_TO", to);
   }

   public Integer getFailures()
   {
      return getIntegerMember("NOAT_FAILURES");
   }

   /**
    * Takes a primitive, so this column is never set to null through this setter.
    */
   public void setFailures(int failures) {
      setMember("NOAT_FAILURES", new Integer(failures));
   }

   public String getApplVersion()
   {
      return getStringMember("NOAT_APP_VER");
   }

   /**
    * A null version is ignored and the previous value is kept.
    */
   public void setApplVersion(String version) {
      if (version != null)
         setMember("NOAT_APP_VER", version);
   }

   public String getCustomerName()
   {
      // Looked up on every call; the result is not cached.
      return NOAUtils.getCustomerName(getCustomerId());
   }

   public DbContext getDbContext() {
      // Resolved once per instance and then reused.
      if (this.m_dbContext == null)
         this.m_dbContext = NOAUtils.getDbContextForTask(this);

      return this.m_dbContext;
   }

   /**
    * Writes each argument to its column, then stamps a fixed application version and the context
    * "noa", overwriting any context set before. fillBambinoTask depends on this order and sets its
    * own context afterwards.
    */
   public void fillTask(Integer customer, String source, String destination, String aggregationType, Integer status, Date startOfPeriod, Date nextTimeRun, NOAGranularity granularity, Integer duration, int failures, String chunkDimension, Double fromInChunk, Double toInChunk)
   {
      setAggregationType(aggregationType);

      setChunkDimension(chunkDimension);
      setChunkFrom(fromInChunk);
      setChunkTo(toInChunk);
      setCustomerId(customer);
      setGranularity(granularity);
      setDuration(duration);
      setStartOfPeriod(startOfPeriod);
      setStatus(status);
      setSourceSampleType(source);
      setDestSampleType(destination);
      setNextRun(nextTimeRun);
      setFailures(failures);

      setApplVersion("6.0.0.0");
      setContext("noa");
   }

   public String toString()
   {
     // A null context is shown in the NOA format.
     if ("bambino".equalsIgnoreCase(getContext())) {
       return toStringBambino();
     }
     return toStringNOA();
   }

   private String toStringNOA()
   {
      // Each field is prefixed by a tab; if a getter throws, the error is logged and the text
      // built so far is returned.
      StringBuffer taskbuf = new StringBuffer(300);
      try
      {
         taskbuf.append("\tTask id=").append(getTaskId()).append("\tcontext=").append(getContext()).append("\tcustomer=").append(getCustomerId()).append("\ttype=").append(getAggregationType()).append("\tstatus=").append(getStatus()).append("\tsource=").append(getSourceSampleType()).append("\tdestination=").append(getDestSampleType()).append("\tgranularity=").append(getGranularity()).append("\tduration=").append(getDuration()).append("\tstart of period=").append(getStartOfPeriod()).append("\tnext run=").append(getNextRun()).append("\tchunk dimension=").append(getChunkDimension()).append("\tchunk from=").append(getChunkFrom()).append("\tchunk to=").append(getChunkTo()).append("\tdbContext=").append(this.m_dbContext).append(".");
      }
      catch (Exception e)
      {
         m_logger.error(MessageRepository.getMessage("120491"), e);
      }
      return taskbuf.toString();
   }

   public Object clone()
   {
      // The copy goes through DBObject.copy on a fresh instance instead of Object.clone.
      NOATask newTask = new NOATask();
      newTask.copy(this, null);
      return newTask;
   }

   /**
    * Original start and end arrive in milliseconds and are divided down to seconds only when
    * positive, so 5000 becomes 5 while the sentinels -1 and -100 are stored as given. The SLA id
    * is stored in the chunk dimension column, and start and end go into the chunk columns.
    */
   public void fillBambinoTask(Integer customer, String source, String destination, String aggregationType, Integer status, Date startOfPeriod, Date nextTimeRun, NOAGranularity granularity, Integer duration, int failures, String slaID, long originalStartOfTask, long originalEndOfTask, long slaSize, Date sizeUpdate, long slaCycleTime, String context)
  {
    if (originalStartOfTask > 0L) {
      originalStartOfTask /= 1000L;
    }
    if (originalEndOfTask > 0L) {
      originalEndOfTask /= 1000L;
    }

    fillTask(customer, source, destination, aggregationType, status, startOfPeriod, nextTimeRun, granularity, duration, failures, slaID, new Double(originalStartOfTask), new Double(originalEndOfTask));

    // The value passed here is never null, which setSlaSize requires.
    setSlaSize(new Long(slaSize));
    setSlaSizeUpdated(sizeUpdate);
    // Must follow fillTask, which has just set the context to "noa".
    setContext(context);
    setSlaCycleTime(slaCycleTime);
   }

   public String getSlaId() {
      // The id is returned only for the source "sla"; for other sources this gives null even when
      // the chunk dimension is set.
      if ((getSourceSampleType() != null) && (getSourceSampleType().equalsIgnoreCase("sla"))) {
        return getChunkDimension();
      }
      return null;
   }

   public void setSlaId(String dimension) {
      setMember("NOAT_CHUNK_DIMENSION", dimension);
   }

   /**
    * Reads the stored seconds only for an "sla" source with a dimension, and converts positive
    * values back to milliseconds, so 5 gives 5000. Sentinels such as -1 and -100 come back
    * unchanged. If the source is null while a dimension is set, the exception is logged and -1 is
    * returned.
    */
   public long getBambinoTaskOriginalStart() {
     long startTime = -1L;
     try {
       if ((getChunkDimension() != null) && (getSourceSampleType().equalsIgnoreCase("sla")) && (getChunkFrom() != null))
       {
         startTime = getChunkFrom().longValue();
       }

     }
     catch (Exception e)
     {
       m_logger.error(MessageRepository.getMessage("120594"), e);
     }

     if (startTime > 0L) {
       startTime *= 1000L;
     }

     return startTime;
   }

   public void setBambinoTaskOriginalStart(long start) {
     // Positive milliseconds become seconds, and non-positive sentinels are stored as they are.
     if (start > 0L) {
       start /= 1000L;
     }
     setMember("NOAT_CHUNK_FROM", new Double(start));
   }

   /**
    * Mirrors getBambinoTaskOriginalStart over the chunk end column; -100 passes through unchanged,
    * and toStringBambino shows it as "Current Time".
    */
   public long getBambinoTaskOriginalEnd() {
     long endTime = -1L;
     try {
       if ((getChunkDimension() != null) && (getSourceSampleType().equalsIgnoreCase("sla")) && (getChunkTo() != null))
       {
         endTime = getChunkTo().longValue();
       }

     }
     catch (Exception e)
     {
       m_logger.error(MessageRepository.getMessage("120594"), e);
     }

     if (endTime > 0L) {
       endTime *= 1000L;
     }

     return endTime;
   }

   public void setBambinoTaskOriginalEnd(long end) {
     if (end > 0L) {
       end /= 1000L;
     }
     setMember("NOAT_CHUNK_TO", new Double(end));
   }

   /**
    * Parsed with Integer.parseInt, so a missing, non-numeric or out-of-int-range text such as
    * "3000000000" is logged and gives -1; sources other than "sla" also give -1.
    */
   public long getSlaSize() {
     long slaSize = -1L;
     try {
       if ((getSourceSampleType() != null) && (getSourceSampleType().equalsIgnoreCase("sla"))) {
         String size = getStringMember("NOAT_ADD_INFO");
         slaSize = Integer.parseInt(size);
       }

     }
     catch (Exception e)
     {
       m_logger.error(MessageRepository.getMessage("120581"), e);
     }
     return slaSize;
   }

   public void setSlaSize(Long slaSize) {
     // slaSize must not be null, since toString is called on it before any check.
     String size = slaSize.toString();
     if (size != null)
       setMember("NOAT_ADD_INFO", size);
   }

   public boolean isRunning()
   {
     // A null status throws.
     return getStatus().intValue() == NOAConstants.TaskStatus.RUNNING;
   }

   /**
    * The column holds seconds as text; a null column gives null, and non-numeric text is logged
    * and gives null.
    */
   public Date getSlaSizeUpdated()
   {
     Date date = null;
     try {
       String d = getStringMember("NOAT_ADD_INFO_3");

       if (d != null)
         date = new Date(new Long(d).longValue() * 1000L);
     }
     catch (Exception e)
     {
       m_logger.error(MessageRepository.getMessage("121012"), e);
     }

     return date;
   }

   public void setSlaSizeUpdated(Date date) {
     if (date != null)
       setMember("NOAT_ADD_INFO_3", "" + date.getTime() / 1000L);
   }

   /**
    * Absent text gives -1; non-numeric text throws NumberFormatException to the caller, since
    * there is no catch here.
    */
   public long getSlaCycleTime()
   {
     long result = -1L;
     String d = getStringMember("NOAT_ADD_INFO_2");

     if (d != null) {
       result = new Long(d).longValue();
     }
     return result;
   }

   public void setSlaCycleTime(long cycleTime) {
     // Stored as given, with no unit conversion, unlike the time columns.
     setMember("NOAT_ADD_INFO_2", "" + cycleTime);
   }

   /**
    * Each getter is called again for every field, so values are recomputed, and the end of period
    * involves an engine lookup. The original-time labels are resolved before the try, so an
    * exception there is not caught here.
    */
   private String toStringBambino()
   {
     Object originalStart;
     if (getBambinoTaskOriginalStart() == NOT_DEFINED)
       originalStart = "Not Defined";
     else {
       originalStart = new Date(getBambinoTaskOriginalStart());
     }

     Object originalEnd;
     if (getBambinoTaskOriginalEnd() == -100L)
       originalEnd = "Current Time";
     else if (getBambinoTaskOriginalEnd() == NOT_DEFINED)
       originalEnd = "Not Defined";
     else {
       originalEnd = new Date(getBambinoTaskOriginalEnd());
     }

     StringBuffer taskbuf = new StringBuffer(300);
     try {
       taskbuf.append("\tTask id=").append(getTaskId()).append("\tcontext=").append(getContext()).append("\tcustomer=").append(getCustomerId()).append("\ttype=").append(getAggregationType()).append("\tstatus=").append(getStatus()).append("\tsource=").append(getSourceSampleType()).append("\tdestination=").append(getDestSampleType()).append("\tgranularity=").append(getGranularity()).append("\tduration=").append(getDuration()).append("\tsla ID=").append(getSlaId()).append("\tstart of period=").append(getStartOfPeriod()).append("\tend of period=").append(getEndOfPeriod()).append("\tnext run=").append(getNextRun()).append("\toriginal start of task=").append(originalStart).append("\toriginal end of task=").append(originalEnd).append("\tsize=").append(getSlaSize()).append("\tsize updated=").append(getSlaSizeUpdated()).append("\tcycle time=").append(getSlaCycleTime()).append("\tdbContext=").append(this.m_dbContext).append(".");
     }
     catch (Exception e)
     {
       m_logger.error(MessageRepository.getMessage("120491"), e);
     }
     return taskbuf.toString();
   }

   static Class classForName(String className)
   {
      try
      {
         // A missing class is rethrown as NoClassDefFoundError, so it surfaces as an error while
         // the class is being initialized.
         return Class.forName(className); } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
   }

   /**
    * Column-name constants matching m_fieldsNames; the constant named NOAT_DURATON holds the
    * NOAT_DURATION column name.
    */
   public final class NOA_TASKS_cols
   {
      public static final String NOAT_ID = "NOAT_ID";
      public static final String NOAT_CUSTOMER_ID = "NOAT_CUSTOMER_ID";
      public static final String NOAT_SOURCE = "NOAT_SOURCE";
      public static final String NOAT_DESTINATION = "NOAT_DESTINATION";
      public static final String NOAT_START_OF_PERIOD = "NOAT_START_OF_PERIOD";
      public static final String NOAT_END_OF_TASK = "NOAT_END_OF_TASK";
      public static final String NOAT_GRANULARITY = "NOAT_GRANULARITY";
      public static final String NOAT_DURATON = "NOAT_DURATION";
      public static final String NOAT_NEXT_RUN = "NOAT_NEXT_RUN";
      public static final String NOAT_STATUS = "NOAT_STATUS";
      public static final String NOAT_TYPE = "NOAT_TYPE";
      public static final String NOAT_OWNER = "NOAT_OWNER";
      public static final String NOAT_CHUNK_DIMENSION = "NOAT_CHUNK_DIMENSION";
      public static final String NOAT_CHUNK_FROM = "NOAT_CHUNK_FROM";
      public static final String NOAT_CHUNK_TO = "NOAT_CHUNK_TO";
      public static final String NOAT_APP_VERSION = "NOAT_APP_VER";

      public static final String NOAT_FAILURES = "NOAT_FAILURES";

      public static final String NOAT_ADD_INFO = "NOAT_ADD_INFO";

      public static final String NOAT_ADD_INFO_2 = "NOAT_ADD_INFO_2";

      public static final String NOAT_ADD_INFO_3 = "NOAT_ADD_INFO_3";

      public static final String NOAT_CONTEXT = "NOAT_CONTEXT";
   }
}
