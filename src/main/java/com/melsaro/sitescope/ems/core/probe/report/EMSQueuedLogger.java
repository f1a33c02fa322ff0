/*
 * Collects samples from callers and reports them to the Topaz report page in chunks on a
 * background thread. pushSample normalizes each sample's type and severity and appends it to a
 * shared SimpleQueue. The daemon TopazReporter thread pops chunks from that queue, XDR-encodes and
 * URL-encodes them, posts them through TopazAPI.readTopazUrl, and then commits or rolls back the
 * chunk according to the response and the repost flag. ProbeInternalConfig update callbacks run
 * updateConfig, which pushes the parsed settings into the queue and the reporter. Counters record
 * chunk and sample totals, and the time counters record only while the monitor is enabled and at
 * least one of them has been enabled.
 */
package com.melsaro.sitescope.ems.core.probe.report;

import COM.freshtech.Utils.TopazAPI;

import com.melsaro.infra.drvtools.sample_array_t;
import com.melsaro.infra.drvtools.sample_t;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.infra.xdr_utils.Variant;
import com.melsaro.sitescope.ems.core.probe.ProbeInternalConfig;
import com.melsaro.sitescope.ems.core.probe.util.containers.counters.FloatCounter;
import com.melsaro.sitescope.ems.core.probe.util.containers.counters.LongCounter;
import com.melsaro.sitescope.ems.core.probe.util.containers.objqueue.AbstractQueue;
import com.melsaro.sitescope.ems.core.probe.util.containers.objqueue.SimpleQueue;
import com.melsaro.sitescope.ems.core.probe.util.file.properties.AbstractPropertiesUpdateListener;
import com.melsaro.sitescope.ems.core.probe.util.printers.SamplePrinter;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import jgl.Array;

/**
 * This class bring together all necessary code to report collected samples
 * to Topaz in effective mode using configurable queue with configurable
 * number of samples report option. It enable configuration of working mode 
 * and report errors tolerance by following parameters :
 * <ul>
 *   <li> RepeatReportOnFailure = true|false (default is false)
 *   <li> MaxSamplesPerReport = int (default is 100)
 *   <li> MaxWaitForMaxChunckSize = long (default is 120000 milliseconds)
 *   <li> EnableTopazPostQueueMonitor = true|false (default is false) 
 * </ul>
 * All parameters could be changed in runtime. Detailed description see bellow
 * in parameters specific section
 * <p>Class reports samples to <code>topaz_api/api_report_ems.asp</code> 
 */
public class EMSQueuedLogger
{  
  //////////////////////////////////////////////////////////////////////////////
  //                            Report Configuration
  //////////////////////////////////////////////////////////////////////////////
  public static final String TOPAZ_NORMAL_RESPOND = "0";
  /**
   * Page that every chunk is posted to; it also forms the reporter thread's name.
   */
  public static final String EMS_REPORT_SAMPLES = 
                                    "topaz_api/api_report_ems.asp";
  
  /**
   * Default settings, in string and typed form; updateConfig passes literal strings with these
   * same values as property defaults.
   */
  public static final String DFLT_MAX_REPORT_TIMEOUT_STR = "120000";
  public static final long DFLT_MAX_REPORT_TIMEOUT = 120000;
  public static final boolean DLFT_REPOST_UNTIL_SUCCESS = false;
  public static final String DLFT_REPOST_UNTIL_SUCCESS_STR = "false";
  public static final int DLFT_MAX_CHUNK_SIZE = 100;  
  public static final String DLFT_MAX_CHUNK_SIZE_STR = "100";
  public static final String DLFT_MONITOR_ENABLED_STR = "false"; 
  public static final boolean DLFT_MONITOR_ENABLED = false;
  
  /** Boolean, default is false.
   * <ul>
   *   <li> Values: true| false.
   *   <li> Effect: If true reporter tries to report CURRENT failed chunk again 
   *        and again until it succeed. If false chunk's account as period of 
   *        reports and failed chunk stays lost.
   *   <li> Notes: Is not intended to use in supportability case. 
   *        MUST be false.
   * </ul>      
   */   
  public static final String REPEAT_REPORT_ON_FAILURE = "RepeatReportOnFailure";
  
  /** Integer, default is 100.
   * <ul>
   *   <li>Values: integer greater than zero.
   *   <li>Effect: Samples are reported to Topaz in chunks of at most
   *       MaxSamplesPerReport samples.
   * </ul>      
   */   
  public static final String MAX_CHUNK_SIZE = "MaxSamplesPerReport"; 
  
  /** Long, default is 2 minutes.
   * <ul>
   *   <li>Values: timeout in milliseconds.
   *   <li>Effect: Maximum time the reporter waits for the next chunk of
   *       samples to be read from the queue.
   * </ul>      
   */   
  public static final String MAX_WAIT = "MaxWaitForMaxChunckSize";
  
  
   
  /** Boolean,  default is false.
   * <ul>
   *   <li>Values: true, false.
   *   <li>Effect: Enables the time counters of the post queue monitor.
   * </ul>      
   */   
  public static final String MONITOR_ENABLED = 
                          "EnableTopazPostQueueMonitor";
  
  //////////////////////////////////////////////////////////////////////////////
  // internal
  //////////////////////////////////////////////////////////////////////////////
  private static final String EMS_PREFIX = "XDRData=";  
    
  private static Log s_Logger = LogFactory.getEasyLog(EMSQueuedLogger.class);
  /**
   * Separate logger whose debug level alone controls dumping of each encoded chunk buffer.
   */
  private static Log s_SampleEncoderLogger = LogFactory.getEasyLog("SampleEncoder");
  //////////////////////////////////////////////////////////////////////////////
  //                           Implementation
  //////////////////////////////////////////////////////////////////////////////
  private static EMSQueuedLogger instance_s_ = null;
  /**
   * Creates the single instance lazily; synchronized so that concurrent first calls build only
   * one, because construction starts the reporter thread and subscribes a config listener.
   */
  public static synchronized EMSQueuedLogger getInstance() 
  {
    if ( null == instance_s_ )
    {
      instance_s_ = new EMSQueuedLogger();
    }
    
    return instance_s_;
  }
  
  
  /**
   * Hidden Constructor
   */
  private EMSQueuedLogger()
  {
    // The reporter must exist before the listener is subscribed, since updateConfig reads and sets
    // values on reporter_.
    reporter_ = new TopazReporter(samplesQueue_);
    ProbeInternalConfig cfg = ProbeInternalConfig.getInstance();
    // Each properties update from the probe config is forwarded to updateConfig on this instance.
    cfg.subscribeForUpdates(new AbstractPropertiesUpdateListener(){
      public void update(Properties prop)
      {
        EMSQueuedLogger.this.updateConfig(prop);
      }});
    
    cfg.reload();
    cfg.start();
    
    // Starts the daemon thread, which at once begins waiting on samplesQueue_ for its first chunk.
    reporter_.start();
    
    // Registers all 12 counters, 8 totals followed by 4 time counters; counterViews() enumerates
    // them in this order and countersCnt() returns 12.
    counterViews_.add(totalChunksRead_);
    counterViews_.add(totalChunksCommited_);
    counterViews_.add(totalChunksRolledBack_);
    counterViews_.add(totalChunksReportSuc_);
    counterViews_.add(totalChunksReportFailed_);
    counterViews_.add(totalSamplesRead_);
    counterViews_.add(totalSamplesReportSuc_);
    counterViews_.add(totalSamplesReportFailed_);
    
    counterViews_.add(lastChunkWaitTime_);
    counterViews_.add(lastChunkReportTime_);    
    counterViews_.add(lastChunkEncodeTime_);
    counterViews_.add(lastPushTime_);
  }
  
  public Enumeration counterViews()
  {    
    return counterViews_.elements();
  }
  
  public int countersCnt()
  {
    return counterViews_.size();
  }
  
  /**
   * Parses each of the four settings on its own, so a bad value resets only that setting to its
   * default. For example, MaxSamplesPerReport="abc" makes parseInt throw before assignment, which
   * leaves 100, and "0" is replaced by 100. A null argument throws IllegalArgumentException.
   */
  private void updateConfig(Properties cfg)
  {
    if (null != cfg)
    {
      String maxChunkSizeStr = cfg.getProperty(MAX_CHUNK_SIZE, "100");
      String repeatOnFailureStr = cfg.getProperty(REPEAT_REPORT_ON_FAILURE, "false");
      String maxChunkWaitStr = cfg.getProperty(MAX_WAIT, "120000");
      String enableMonitorStr = 
                    cfg.getProperty(MONITOR_ENABLED, "false"); 
      
      int maxChunkSize = DLFT_MAX_CHUNK_SIZE;
      boolean repeatOnFailure = false;
      long maxChunkWait = DFLT_MAX_REPORT_TIMEOUT;
      boolean enableMonitor = false;                      
      
      try
      {
        maxChunkSize = Integer.parseInt(maxChunkSizeStr);
        // Zero or a negative value would make chunks that can hold no samples, so anything below 1
        // is replaced by DLFT_MAX_CHUNK_SIZE.
        if ( maxChunkSize < 1 )
        {
          maxChunkSize = DLFT_MAX_CHUNK_SIZE;
          s_Logger.error("Illegal value for parameter " + 
            MAX_CHUNK_SIZE + ". Use default value 100");
        }        
      }
      catch ( Throwable ex )
      {
        s_Logger.error("Illegal value for parameter " + 
          MAX_CHUNK_SIZE + ". Use default value 100", ex);
      }
      
      try
      {
        // Boolean.valueOf gives true only for "true" in any letter case, so a value such as "yes"
        // quietly becomes false rather than reaching the catch.
        repeatOnFailure = Boolean.valueOf(repeatOnFailureStr);
      }
      catch ( Throwable ex )
      {
        s_Logger.error("Illegal value for parameter " + 
          REPEAT_REPORT_ON_FAILURE  + ". Use default value " + 
          false, ex);
      }

      try
      {
        // The value is not range-checked; whatever parses is later passed as the pop timeout.
        maxChunkWait = Long.parseLong(maxChunkWaitStr);
      }
      catch ( Throwable ex )
      {
        s_Logger.error("Illegal value for parameter " + 
          MAX_WAIT + ". Use default value 120000", ex);
      }
      try
      {
        enableMonitor = Boolean.valueOf(enableMonitorStr);
      }
      catch ( Throwable ex )
      {
        s_Logger.error("Illegal value for parameter " + 
          MONITOR_ENABLED  + ". Use default value " + 
          false, ex);
      }
      
      // Apart from setIsMonitorEnabled, the setters forward a value only when it differs from the
      // current one, so reloading unchanged settings logs nothing.
      setRepostUntilSuccess(repeatOnFailure);
      setMaxChunkSize(maxChunkSize);
      setMaxReportTimeout(maxChunkWait);
      setIsMonitorEnabled(enableMonitor);
    }
    else
    {
      throw new IllegalArgumentException();
    }
  }
  
  
  /**
   * Add sample into sample storage
   * @param sample sample to report
   * @return null if sample is accepted for report 
   */
  public String pushSample(sample_t sample)
  {
    // Push time is measured only while time counters are active, and is stored in whole seconds;
    // for example, a push that takes 2500 ms is stored as 2.
    long startPush = 0;
    if (isTimeCountersEnabled())
    {
      startPush  = System.currentTimeMillis();
    }

    s_Logger.debug("==>pushSample");
    String rc = null;
    
    int queueLen = 0;    
      
    if ( null != sample )
    {                   
      // normilize changes the sample in place and returns the same object.
      sample_t normSample = normilize(sample);
      
      // queueLen is used only for the debug log; the method returns null on every successful push.
      queueLen = samplesQueue_.pushBack(normSample);
      s_Logger.debug("<==pushSample " + queueLen);
      if (isTimeCountersEnabled())
      {
        lastPushTime_.setValue((System.currentTimeMillis() - startPush)/1000);
      }
      
      return rc;   
      
    }
    
    String err = "Can not send null sample";
    s_Logger.error(err);
    
    // A null sample is refused with IllegalArgumentException rather than with a non-null return
    // string.
    throw new IllegalArgumentException(err);
  }
  public boolean isRepostUntilSuccess()
  {
    return reporter_.isRepostUntilSuccess();
  }
  
  public long maxReportTimeout()
  {
    return reporter_.maxReportTimeout();
  }
  
  /**
   * Reads the limit from the queue, which holds it, not from the reporter.
   */
  public long maChunkSize()
  {
    return samplesQueue_.maxChunkSize();
  }
  
  public boolean isMonitorEnabled()
  {
    return isMonitorEnabled_ ;
  }
  
  //////////////////////////////////////////////////////////////////////////////
  //               Implementation
  //////////////////////////////////////////////////////////////////////////////
  private void setRepostUntilSuccess(boolean repostUntilSuccess)
  {
    // Compares with the reporter's current flag so that only real changes are logged and applied.
    if ( isRepostUntilSuccess() != repostUntilSuccess )
    {
      s_Logger.info("Repeat report on failure parameter to " + repostUntilSuccess);
      reporter_.setRepostUntilSuccess(repostUntilSuccess);
    }
  }
  
  private void setMaxReportTimeout(long timeout)
  {
    if ( maxReportTimeout() != timeout )
    {
      s_Logger.info("Set maximum report timeout parameter to " + timeout);
      reporter_.setMaxReportTimeout(timeout);
    }
  }
  
  private void setMaxChunkSize(int chunkSize)
  {
    // The int argument is widened for comparison with the queue's long limit.
    if ( chunkSize != maChunkSize() )
    {
      s_Logger.info("Set maximum chunk size parameter to " + chunkSize);
      samplesQueue_.setMaxChunkSize(chunkSize);
    }
  }
  
  /**
   * Sets the sample type to "ems_type" if it is not set.
   * For diagnostic purpose UI reported does not use "type" string filed. 
   * It use special Variant field "u_iSeverityId" which specify how report 
   * should display sample data.</p> 
   * <p>Possible values mapped as:<code>
   * <ul>
   *   <li>Normal - 0
   *   <li>Low - 10
   *   <li>Minor - 20
   *   <li>Major - 30
   *   <li>Critical - 40
   *   <li>Fatal - 50
   * </ul></code></p>
   * <p>Method normalize sample by following rules:
   * <ul>
   *   <li>If data types has value and it takes part of the range use it
   *   <li>If not set Severity variant property to 0  
   * </ul></p> 
   */
  private sample_t normilize(sample_t sample)
  {
    if ( null != sample )
    {

      if (!sample.is_type_set())
      {
        // A type string is supplied only when the sample has none, so a type already set is kept.
        sample.set_type("ems_type");
      }
      
      PropertyBag pb = sample.get_property_bag();
      Variant v = pb.get("u_iSeverityId");
      // A missing variant gives -1, which fails the range check below and is then replaced.
      int severity_id = (null != v)? v.get_as_u_int() : -1;
      // Only 0, 10, 20, 30, 40 and 50 pass. For example, 25 gives 25%10=5 and is reset to 0, 60 is
      // above 50, and -1 gives -1%10=-1, which is not 0.
      if ( 0 != severity_id%10 ||
           severity_id > 50 ||
           severity_id < 0 )
      {
        s_Logger.info("u_iSeverityId field has wrong value or hasn't been set at all");
        severity_id = 0;
        
        if ( null == v  )
        {
          // When the property was absent a new Variant is created; when present, the existing
          // variant is overwritten and set back into the bag.
          v = new Variant();
        }
        
        v.set_as_u_int(severity_id);        
        pb.set("u_iSeverityId",v);
      }
    }
    
    
    return sample;
  }
  
  private void setIsMonitorEnabled(boolean enable)
  {
    // Unlike the other setters, this one always logs and assigns, even when the value is
    // unchanged.
    s_Logger.info("Set enable monitor parameter to " + enable);
    isMonitorEnabled_ = enable;    
  }

  /**
   * Time counters are active only while the monitor is enabled and at least
   * one time counter has been enabled.
   */
  private boolean isTimeCountersEnabled()
  {
    // timeCountersEnabled_ is a count, not a flag; each TimeLongCounter.enable() call adds one.
    return isMonitorEnabled_ && timeCountersEnabled_ > 0;
  }
  
  //////////////////////////////////////////////////////////////////////////////
  //                   Implementation
  //////////////////////////////////////////////////////////////////////////////
  private boolean isMonitorEnabled_ = false;
  /**
   * Shared between pushSample callers, which append, and the reporter thread, which pops, commits
   * and rolls back.
   */
  private SimpleQueue samplesQueue_ = new SimpleQueue();
  private TopazReporter reporter_ = null;
  /**
   * Used only to append chunk samples to the report log message at debug level.
   */
  private SamplePrinter samplePrinter_ = SamplePrinter.getInstance();
  
  //////////////////////////////////////////////////////////////////////////////
  //                 Monitoring Data
  //////////////////////////////////////////////////////////////////////////////
  private LongCounter totalChunksRead_ = 
    new LongCounter("TotalChunksRead", 
      "Total number of sample chunks read from queue. " +
      "This number is sum of TotalChunksCommited and " + 
      "TotalChunksRolledBack");  
  
  /**
   * Incremented for every committed chunk, including failed chunks that are dropped when repost is
   * off.
   */
  private LongCounter totalChunksCommited_ = 
    new LongCounter("TotalChunksCommited", 
      "Total number of sample chunks read from queue and commited. " +
          "This is not always number of successefuly reported to Topaz chunks");  
  
  /**
   * Incremented only when repost is on and the chunk failed, so the same samples are popped again.
   */
  private LongCounter totalChunksRolledBack_ = 
    new LongCounter("TotalChunksRolledBack", 
      "Total number of sample chunks read from queue and rolled back, " +
      "because of report failure. " +
      "This number is not always equals to number of chunks failed to report");
  
  /**
   * Both commitChunk and rollbackChunk update this counter and the failure counters, according to
   * the response.
   */
  private LongCounter totalChunksReportSuc_ = 
    new LongCounter("TotalChunksSucceeded", 
      "Total number of sample chunks successefuly reported to Topaz");
  
  private LongCounter totalChunksReportFailed_ = 
    new LongCounter("TotalChunksFailed", 
      "Total number of sample chunks failed to report to Topaz");
  
  /**
   * Increases by the number of samples actually popped, which may be zero after a timeout.
   */
  private LongCounter totalSamplesRead_ = 
    new LongCounter("TotalSapmlesRead", 
      "Total number of samples read from queue");
  
  
  private LongCounter totalSamplesReportSuc_ = 
    new LongCounter("TotalSamplesReported", 
      "Total number of samples successefuly reported to Topaz");
  
  private LongCounter totalSamplesReportFailed_ = 
    new LongCounter("TotalSamplesFailed", 
      "Total number of samples failed to report to Topaz");
  
  /**
   * The time counters store milliseconds divided by 1000 with integer division, so any duration
   * under one second records as 0.
   */
  private TimeLongCounter lastChunkWaitTime_ = 
    new TimeLongCounter("LastChunkWaitTime", 
      "Number of seconds the reporter awaited for next chunk of samples");
  
  private TimeLongCounter lastChunkReportTime_ = 
    new TimeLongCounter("LastChunkReportTime", 
      "Number of seconds the reporter awaited for Topaz respond.");
  
  private TimeLongCounter lastChunkEncodeTime_ = 
    new TimeLongCounter("LastChunkEncodeTime", 
      "Number of seconds the reporter spent on chunk encoding.");
  
  private TimeLongCounter lastPushTime_ = 
    new TimeLongCounter("LastSamplePushTime", 
      "Number of seconds thread spent on pushing event into queue.");
  
  
  /**
   * Number of enable() calls on time counters that no disable() has yet offset; any positive
   * value, together with the monitor flag, turns on every timing measurement.
   */
  private int timeCountersEnabled_ = 0;
  private final Vector counterViews_ = new Vector();
  
  //////////////////////////////////////////////////////////////////////////////
  //                      Inner classes
  ////////////////////////////////////////////////////////////////////////////// 
  private class TimeLongCounter 
    extends FloatCounter
  {

    /**
     * All four instances share the enclosing class's count and monitor flag, so enabling any one
     * of them turns on timing for all four and for pushSample.
     */
    public TimeLongCounter(String name, String descr)
    {
      super(name, descr);      
    }    

    /**
     * Reports the shared state, not the state of this counter alone.
     */
    public boolean isEnabled()
    {
      return EMSQueuedLogger.this.isTimeCountersEnabled();
    }   
    

    /**
     * Every call adds one, and the method always returns true.
     */
    public boolean enable()
    {
      ++EMSQueuedLogger.this.timeCountersEnabled_ ;
      return true;
    }

    /**
     * Decrements only while timing is active. For example, after two enable() calls one disable()
     * leaves the count at 1, so timing stays on; with the monitor disabled, disable() returns
     * false and the count is unchanged.
     */
    public boolean disable()
    {
      boolean rc = EMSQueuedLogger.this.isTimeCountersEnabled();
      if ( rc )
      {
        --EMSQueuedLogger.this.timeCountersEnabled_ ;
      }
      
      return rc;
    }
  }
  
  /**
   * Support class reports to Topaz server
   */
  private class TopazReporter
    extends Thread
  {
    private AbstractQueue queue_ = null; 
    /**
     * Reused across iterations and cleared in run's finally block, so each chunk starts empty.
     */
    private sample_array_t samplesArray_ = new sample_array_t();
    private long maxReportTimeout_ = DFLT_MAX_REPORT_TIMEOUT;
    /**
     * Filled by queue_.pop and copied into samplesArray_; also cleared after each iteration.
     */
    private Vector samplesFromQueue_ = new Vector();
    private boolean repostUntilSuccess_ = DLFT_REPOST_UNTIL_SUCCESS;
    
    
    public TopazReporter(AbstractQueue queue)
    {
      if ( null == queue )
      {
        throw new IllegalArgumentException();
      }
      queue_ = queue;
      // A daemon thread, so the endless loop does not keep the JVM alive.
      super.setDaemon(true);
      super.setName("TopazReporter for " + EMS_REPORT_SAMPLES);
    }
    
    public boolean isRepostUntilSuccess()
    {
      return repostUntilSuccess_;
    }
    
    public void setRepostUntilSuccess(boolean repostUntilSuccess)
    {
      repostUntilSuccess_ = repostUntilSuccess;
    }
    
    /**
     * 
     * @param timeout in milliseconds
     */
    public void setMaxReportTimeout(long timeout)
    {
      maxReportTimeout_ = timeout;
    }
    /**
     * 
     * @return timeout in milliseconds
     */
    public long maxReportTimeout()
    {
      return maxReportTimeout_;
    }
    
    /**
    * Reads chunks of samples from the queue, encodes them and posts them
    * to Topaz, forever.
    */
    public void run()  
    {
      // Timestamps persist across iterations; startTime stays 0 until timing is active at the
      // start of some iteration, and the guards below skip measurement until then.
      long startTime = 0;
      long nextChunkReadyTime = 0;
      long chunkEncodedTime = 0;
      long topazRespondTime = 0;
      
      // Holds the single encoded chunk string passed to readTopazUrl; cleared after each
      // iteration.
      Array postData = new Array();
      
      while (true) 
      {
        try 
        {   
          if (EMSQueuedLogger.this.isTimeCountersEnabled())
          {
            startTime = System.currentTimeMillis();
          }
          
          // Blocks up to maxReportTimeout_ for samples. If none arrive, encode throws on the empty
          // array, and the catch then commits or rolls back with size 0, which counts one failed
          // chunk and zero failed samples.
          getNextChunk(samplesArray_);
          
          if (EMSQueuedLogger.this.isTimeCountersEnabled()
              && startTime > 0)
          {
            nextChunkReadyTime = System.currentTimeMillis();
            lastChunkWaitTime_.setValue((nextChunkReadyTime - startTime)/1000);   
          }
          
          String buffer = encode(samplesArray_);   
          postData.add(buffer);
          
          if (EMSQueuedLogger.this.isTimeCountersEnabled()
                && startTime > 0)
          {
            chunkEncodedTime = System.currentTimeMillis();
            lastChunkEncodeTime_.setValue((chunkEncodedTime - nextChunkReadyTime)/1000);             }
          
          // Posts the one-element postData array; the response string decides success below.
          String topazRespond = 
            TopazAPI.readTopazUrl(EMS_REPORT_SAMPLES, postData, null, 16);

          if (EMSQueuedLogger.this.isTimeCountersEnabled()
              && startTime > 0)
          {
            topazRespondTime = System.currentTimeMillis();
            lastChunkReportTime_.setValue((topazRespondTime - chunkEncodedTime)/1000);         
          } 
          
          // Only a response exactly equal to "0" counts as success; a null response counts as
          // failure.
          boolean isNormalTopazRespond = checkTopazRespond(topazRespond);
          
          // Only a failed chunk with repost on is rolled back, so the queue keeps it for the next
          // pop. Every other case commits, which drops a failed chunk when repost is off.
          if ( repostUntilSuccess_ && !isNormalTopazRespond )
          {
            rollbackChunk(samplesArray_.size(), isNormalTopazRespond);
          }
          else
          {
            commitChunk(samplesArray_.size(), isNormalTopazRespond);
          }
          
        }
        catch ( Throwable ex )
        {
          // Any throwable, including an InterruptedException from pop, is logged and handled as a
          // failed chunk, and the loop continues.
          s_Logger.error(ex);
          if ( repostUntilSuccess_ )
          {
            rollbackChunk(samplesArray_.size(), false);
          }
          else
          {
            commitChunk(samplesArray_.size(), false);
          }
        }
        finally 
        {
          // Clearing in finally means the next iteration starts empty even after an exception.
          samplesArray_.clear();
          samplesFromQueue_.clear();
          postData.clear();
          
          if (EMSQueuedLogger.this.isTimeCountersEnabled()
                && startTime > 0)
          {
            s_Logger.info("Total last chunk report time " + 
                          (System.currentTimeMillis() - startTime)/1000 + " seconds.\r\n" +
                          "Wait for chunk time "          + 
                          (nextChunkReadyTime - startTime)/1000 + " seconds.\r\n" +
                          "Encode chunk time "            + 
                          (chunkEncodedTime - nextChunkReadyTime)/1000 + " seconds.\r\n" +
                          "Wait for Topaz respond "       + 
                          (topazRespondTime - chunkEncodedTime)/1000 + " seconds" );
          }
        }     
      }
    }
    
    /**
     * Commits the popped chunk on the queue, then counts it as succeeded or failed by chunkSize
     * samples.
     */
    private void commitChunk(long chunkSize, boolean topazRespond)
    {
      queue_.commit();
      totalChunksCommited_.increaseBy(1);
      if ( !topazRespond )
      {
        totalChunksReportFailed_.increaseBy(1);
        totalSamplesReportFailed_.increaseBy(chunkSize);
      }
      else
      {
        totalChunksReportSuc_.increaseBy(1);
        totalSamplesReportSuc_.increaseBy(chunkSize);
      }        
    }
    
    private void rollbackChunk(long chunkSize, boolean topazRespond)
    {
      // Rolls the popped chunk back on the queue so that it is offered again.
      queue_.rollback();
      totalChunksRolledBack_.increaseBy(1);
      if (!topazRespond)
      {
        totalChunksReportFailed_.increaseBy(1);
        totalSamplesReportFailed_.increaseBy(chunkSize);
      }
      else
      {
        totalChunksReportSuc_.increaseBy(1);
        totalSamplesReportSuc_.increaseBy(chunkSize);
      }
    }
    
   /**
    * Builds one log line with the outcome, chunk size and raw response, and returns whether the
    * response was normal.
    */
   private boolean checkTopazRespond(String topazRespond)
   {
     boolean isNormalTopazRespond = 
       TOPAZ_NORMAL_RESPOND.equals(topazRespond);
         
     StringBuffer sb = new StringBuffer( (isNormalTopazRespond)? 
       "Succeded" : "Failed" );
         
       sb.append(" chunk of ").append(samplesArray_.size()).
       append(" samples. Topaz response is ").append(topazRespond);
        
       // The chunk's samples are appended only when debug logging is on.
       if ( s_Logger.isDebugEnabled() )
       {
         sb.append("\n.Chunk samples:\n ");
         samplePrinter_.print(samplesArray_, sb,"\n", "; ");
       }
      
       // The condition reduces to failure with repost off, so failures that will be retried are
       // logged at info rather than at error.
       if ( !isNormalTopazRespond && (!repostUntilSuccess_ || isNormalTopazRespond) )
       {
         s_Logger.error(sb.toString());
       }
       else
       {
         s_Logger.info(sb.toString());
       }
       
       return isNormalTopazRespond;
   }
    
   private String encode(sample_array_t samples)
     throws XDRException
   {
      // Empty or null chunks are refused here; run relies on this to turn an empty pop into a
      // failed chunk.
      if ( null == samples || 
           samples.isEmpty() )
      {
        throw new IllegalArgumentException("Do not bother Topaz with empty chunks");
      }
      
      // XDR-encodes the whole array, then turns the bytes into the URL form sent to Topaz.
      byte[] buf = samples.encode();
      
      String buffer = bytes2UrlString(buf);
      if ( s_SampleEncoderLogger.isDebugEnabled() )
      {
        s_SampleEncoderLogger.debug(" ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
        s_SampleEncoderLogger.debug(" encodeEms: \n" + buffer );
        s_SampleEncoderLogger.debug(" ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
      }
      
      return buffer;
   }
   
   private int getNextChunk(sample_array_t samples)
      throws InterruptedException
   {  
      if ( null == samples )
      {
        throw new IllegalArgumentException();
      }
      s_Logger.info("Enter wait for next chunk of samples");
      // Pops into samplesFromQueue_, waiting at most maxReportTimeout_ milliseconds, and returns
      // the number of samples read.
      int read = queue_.pop(samplesFromQueue_, maxReportTimeout_);
      
      // A count that differs from the vector's size is logged at error, with the same text used
      // for the normal case.
      if ( read != samplesFromQueue_.size() )
      {
        s_Logger.error("Successefuly read " + read + " samples chunk ");
      }
      else
      {
        s_Logger.info("Successefuly read " + read + " samples chunk ");
      }
      
      // Copies into the samplesArray_ field rather than the parameter; run passes that same array,
      // so the two coincide.
      for ( int i = 0 ; i < read ; i++ )
      {
        samplesArray_.add((sample_t)samplesFromQueue_.elementAt(i));
      }
     
      totalChunksRead_.increaseBy(1);
      totalSamplesRead_.increaseBy(read);
      
      return read;
   }
   
  /**
   * URL-encodes the buffer after the "XDRData=" prefix; buffers containing
   * zero bytes get a "\\BIN" prefix and '#' as escape marker instead of '%'.
   */
  private String bytes2UrlString(byte[] buff)
  { 
    // One zero byte anywhere switches the whole buffer to '#' escapes and a prefix; the literal on
    // the prefix line yields two backslash characters followed by BIN.
    char encMarker = '%';
    String strPrefix = "";
   
    for(int index = 0; index < buff.length; ++index )
    {
      if(buff[index] == 0)
      {            
        encMarker = '#';
        strPrefix = "\\\\BIN";
        break;
      }
    }
  	
  	String result = null;
  	StringBuffer encodedStr = new StringBuffer(EMS_PREFIX);
  	encodedStr.append(strPrefix);

  	for(int index = 0; index < buff.length; ++index)
    {
      // Converts the signed byte to 0–255; for example, byte -1 becomes 255.
      int n = buff[index];
      
      if(n < 0)
      {
        n += 256;
      }
      
      char ch = (char)n;
      
      // ASCII letters, digits and underscore pass through, and a space becomes '+'. Every other
      // byte becomes the marker plus two lowercase hex digits; for example, '/' (0x2F) becomes
      // "%2f", or "#2f" when the buffer contains a zero byte.
      if((ch >= '0') && (ch <= '9') || (ch >= 'a') && (ch <= 'z') || (ch >= 'A') && (ch <= 'Z') || (ch == '_'))
      {
    	encodedStr.append(ch);
      }
      else if(ch == ' ')
      {
    	encodedStr.append('+');
      }
      else
      {
    	encodedStr.append(encMarker);
    	encodedStr.append(toHex(ch));
      }
    }
  		
  	result = encodedStr.toString();
  	return result;
  }
   
  /**
   * Pads to two lowercase hex digits; for example, 7 gives "07" and 255 gives "ff". Input is
   * always 0–255, so the result is never longer than two digits.
   */
  private String toHex(int n)
  {
    String o = Integer.toHexString(n);
    if(o.length() < 2)
    {
      o = "0" + o;
    }	
    
    return o;
  }
   
   
   
  } // end inner class TopasReporter
  
  
 
  
} // end of EMSQueuedLogger
