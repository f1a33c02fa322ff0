/*
 * Serves agent requests that arrive as XDR-encoded byte buffers. Each public method decodes a tap
 * header, and usually a body, from the buffer and records the host's ping time. It then reads from
 * or writes to the management and profile databases or other services, and answers with the
 * re-encoded header followed by an optional body. Callers receive a TMCByteArrayResponse that
 * holds either those bytes or the exception that stopped decoding or encoding. The largest path,
 * _getJob, compares the unit version counters the agent sent with counters built from the database
 * and writes a JOB XML document plus a fresh counter signature. A failure inside one unit, script,
 * schedule or trace entry is logged and that item is skipped, so one bad record does not fail the
 * whole reply.
 */
package com.melsaro.topaz.tmc.bizprocess.agent;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.topaz.agent.protodata.tap_download_t;
import com.melsaro.topaz.agent.protodata.tap_extra_commands_t;
import com.melsaro.topaz.agent.protodata.tap_header_t;
import com.melsaro.topaz.agent.protodata.tap_job_t;
import com.melsaro.topaz.agent.protodata.tap_script_t;
import com.melsaro.topaz.agent.protodata.tap_signature_t;
import com.melsaro.topaz.agent.protodata.tap_ucounter_t;
import com.melsaro.topaz.agent.protodata.tap_ucounters_t;
import com.melsaro.topaz.agent.tap_register.tap_admin_data_t;
import com.melsaro.topaz.agent.tap_register.tap_patches_t;
import com.melsaro.topaz.agent.tap_register.tap_register_t;
import com.melsaro.topaz.agent.tap_register.tap_time_t;
import com.melsaro.topaz.settings.SettingInvalidTypeException;
import com.melsaro.topaz.settings.SettingsFactory;
import com.melsaro.topaz.settings.SettingsTBP;
import com.melsaro.topaz.settings.utils.ErrorReadingSettingException;
import com.melsaro.topaz.tmc.bizobjects.host.host_remote_action_array;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.bizprocess.datacollect.DataCollectFactory;
import com.melsaro.topaz.tmc.bizprocess.datacollect.DataCollectTBP;
import com.melsaro.topaz.tmc.bizprocess.entities.EntitiesTBP;
import com.melsaro.topaz.tmc.bizprocess.hosts.HostHelper;
import com.melsaro.topaz.tmc.bizprocess.hosts.RegisterHostResult;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileFactory;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileInstanceCreationNotAllowedException;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP;
import com.melsaro.topaz.tmc.bizprocess.profile.TopazScript;
import com.melsaro.topaz.tmc.bizprocess.profile.TopazTransaction;
import com.melsaro.topaz.tmc.bizprocess.profiles.ProfilesFactory;
import com.melsaro.topaz.tmc.bizprocess.profiles.ProfilesTBP;
import com.melsaro.topaz.tmc.bizprocess.scheduler.DowntimeStatus;
import com.melsaro.topaz.tmc.bizprocess.scheduler.engine.SchedulingEngineImpl;
import com.melsaro.topaz.tmc.bizprocess.server.ServerFactory;
import com.melsaro.topaz.tmc.bizprocess.server.ServerTBP;
import com.melsaro.topaz.tmc.datastore.dbscheme.AgentDBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.functions.In;
import com.melsaro.topaz.tmc.datastore.sql.functions.Min;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.datastore.util.DbContextHelper;
import com.melsaro.topaz.tmc.response.TMCByteArrayResponse;
import com.melsaro.topaz.tmc.response.TMCDateResponse;
import com.melsaro.topaz.tmc.response.TMCMapResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.tmc.versioncounter.VersionCounterAgentBuilder;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.EnhString;
import com.melsaro.topaz.util.XMLUtil;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.naming.NamingException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds no per-call state in fields. The only static members are the logger and constant strings,
 * so each request depends only on its buffer and on the rows and services it reaches.
 */
public class AgentImpl
  extends TopazStatelessBizProcessDecorator
  implements AgentTBP
{
  private static transient Log m_logger = LogFactory.getEasyLog(AgentImpl.class);
  
  /**
   * ChoiceFormat pattern that pairs each Calendar day constant with a three-letter name, Sunday
   * being 1 through Saturday being 7. It is embedded in MessageFormat choice elements, so parsing
   * "Mon" yields the Double 2.0.
   */
  private static final String DAY_CHOICE_PATTERN = new StringBuffer().append(String.valueOf(Calendar.SUNDAY)).append("#Sun|").append(String.valueOf(Calendar.MONDAY)).append("#Mon|").append(String.valueOf(Calendar.TUESDAY)).append("#Tue|").append(String.valueOf(Calendar.WEDNESDAY)).append("#Wed|").append(String.valueOf(Calendar.THURSDAY)).append("#Thu|").append(String.valueOf(Calendar.FRIDAY)).append("#Fri|").append(String.valueOf(Calendar.SATURDAY)).append("#Sat|").toString();
  
  /**
   * Frequency text accepted as the first schedule field. The hour forms number their arguments
   * from 1, so a parse of "Every 1:30 hour(s)" fills slots 1 and 2 with 1 and 30 and leaves slot 0
   * empty.
   */
  private static final String FREQ_MINUTES = "Every {0,number} minute(s)";
  private static final String FREQ_HOURS = "Every {1,number} hour(s)";
  private static final String FREQ_HOURS_MINUTES = "Every {1,number}:{2,number,00} hour(s)";
  private static final String ALL_WEEK = "all week";
  /**
   * Day span such as "Mon - Fri". Parsing yields both Calendar day numbers as Doubles, here 2.0
   * and 6.0.
   */
  private static final String DAY_SPAN = new StringBuffer().append("{0,choice,").append(DAY_CHOICE_PATTERN).append("} - {1,choice,").append(DAY_CHOICE_PATTERN).append("}").toString();
  /**
   * Single day such as "Wed", parsed to one Double (4.0). _addSchedule uses it as both the start
   * day and the end day.
   */
  private static final String ONE_DAY = new StringBuffer().append("{0,choice,").append(DAY_CHOICE_PATTERN).append("}").toString();
  private static final String ALL_DAY = "all day";
  /**
   * Daily window such as "08:00 - 17:30". Each of the four parsed fields is a Long: 8, 0, 17 and
   * 30.
   */
  private static final String TIME_SPAN = "{0,number,00}:{1,number,00} - {2,number,00}:{3,number,00}";
  /**
   * Explicit offset such as "GMT+02:00" or "GMT-05:30". The +00/-00 subpatterns let the hour keep
   * its sign, so "-05" parses as -5.
   */
  private static final String GMT = "GMT{0,number,+00;-00}:{1,number,00}";
  private static final String GMT_0 = "GMT";
  
  private static final String COMMA = ",";
  /**
   * Element names, attribute names and values that match the literals written into the job XML by
   * the _add* methods below.
   */
  private static final String JOB_TAG_ROOT = "JOB";
  private static final String JOB_TAG_UNIT = "UNIT";
  private static final String JOB_TAG_TASK = "TASK";
  private static final String JOB_TAG_SCRIPT = "SCRIPT";
  private static final String JOB_TAG_WEBTRACE = "WEBTRACE";
  private static final String JOB_TAG_TRANSACTION = "TX";
  private static final String JOB_TAG_SCHEDULE = "SCHEDULE";
  private static final String JOB_ATTRIB_XMLNS_XSI = "xmlns:xsi";
  private static final String JOB_ATTRIB_XMLNS = "xmlns";
  private static final String JOB_ATTRIB_ID = "id";
  private static final String JOB_ATTRIB_ORDER = "order";
  private static final String JOB_ATTRIB_NAME = "name";
  private static final String JOB_ATTRIB_TYPE = "type";
  private static final String JOB_ATTRIB_CRC = "crc";
  private static final String JOB_ATTRIB_ACTION = "action";
  private static final String JOB_ATTRIB_LOC_ID = "loc_id";
  private static final String JOB_ATTRIB_GROUP_ID = "group_id";
  private static final String JOB_ATTRIB_START_OFFSET_SEC = "start_offset_sec";
  private static final String JOB_ATTRIB_RUN_MODE = "run_mode";
  private static final String JOB_ATTRIB_RUN_STEP_SEC = "run_step_sec";
  private static final String JOB_ATTRIB_TASKS_TIMEOUT_SEC = "tasks_timeout_sec";
  private static final String JOB_ATTRIB_GROUP_NAME = "group_name";
  private static final String JOB_ATTRIB_MODE = "mode";
  private static final String JOB_ATTRIB_START_DAY = "start_day";
  private static final String JOB_ATTRIB_STOP_DAY = "stop_day";
  private static final String JOB_ATTRIB_START_TIME = "start_time";
  private static final String JOB_ATTRIB_STOP_TIME = "stop_time";
  private static final String JOB_ATTRIB_INTERVAL = "interval";
  private static final String JOB_ATTRIB_TIMEZONE_NAME = "tz_name";
  private static final String JOB_ATTRIB_TIMEZONE_OFFSET_MIN = "tz_offset_min";
  private static final String JOB_ATTRIB_SCHEDULE_DESCRIPTION = "description";
  private static final String JOB_ATTRIB_TH_EXTREME = "th_extreme";
  private static final String JOB_ATTRIB_TH_LOW = "th_low";
  private static final String JOB_ATTRIB_TH_HIGH = "th_high";
  private static final String JOB_ATTRIB_TBD = "tbd";
  private static final String JOB_ATTRIB_TBD_ERROR = "tbd_error";
  private static final String JOB_ATTRIB_CBD = "cbd";
  private static final String JOB_ATTRIB_J2EE = "j2ee";
  private static final String JOB_ATTRIB_SIEBEL = "siebel";
  private static final String JOB_ATTRIB_URL = "url";
  private static final String JOB_ATTRIB_PORT = "port";
  private static final String JOB_ACTION_ADD = "add";
  private static final String JOB_ACTION_DELETE = "delete";
  private static final String JOB_ACTION_PLAY = "play";
  private static final String JOB_ACTION_STOP = "stop";
  private static final String JOB_SCHEDULE_MODE_START_NOW = "StartNow";
  private static final String JOB_SCHEDULE_MODE_DAILY = "Daily";
  private static final String JOB_SCHEDULE_HOST_TIMEZONE = "HOST";
  private static final String JOB_SCHEDULE_GMT_TIMEZONE = "GMT";
  private static final String JOB_TASK_TYPE_SCRIPT = "Script";
  private static final String JOB_TASK_TYPE_WEBTRACE = "WebTrace";
  private static final String JOB_XMLNS = "topaz.agent.job";
  private static final String JOB_XMLNS_XSI = "http://www.w3.org/2001/XMLSchema-instance";
  private static final String JOB_XMLNS_SCRIPT = "topaz.agent.task.script";
  private static final String JOB_XMLNS_WEBTRACE = "topaz.agent.task.webtrace";
  /**
   * Port given to a trace destination entry that has no ":port" part.
   */
  private static final String DEFAULT_WEBTRACE_PORT = "80";
  private static final String AGENT_TMC_VERSION_STRING = "AgentTMC 5.0.0.172";
  
  /**
   * Answers a script download request. The body names a unit and a script; the script is fetched
   * through a profile bean for that unit and returned as a tap_download_t. Any failure after the
   * header is decoded still produces a reply, with retcode -1 and no body. Only a failure to
   * decode the header or to encode the reply becomes an error response.
   */
  public TMCByteArrayResponse downloadScript(byte[] buffer)
    throws RemoteException
  {
    ProfileTBP profile = null;
    try
    {
      // Starts empty so that a failed lookup sends the header alone.
      byte[] bodyBuffer = new byte[0];
      XDRInputStream is = new XDRMemInputStream(buffer);
      
      tap_header_t hdr = new tap_header_t();
      hdr.decode(is);
      
      _tryToUpdatePingTimeFromTapHeader(hdr, "downloadScript");
      
      // The reply reuses the decoded header. Fields the agent sent, such as its host ID, are
      // echoed back, and only optype, opcode and retcode are replaced.
      hdr.set_optype(1);
      hdr.set_opcode(3);
      try
      {
        tap_script_t scr_info = new tap_script_t();
        
        scr_info.decode(is);
        int unit_id = scr_info.get_unit_id().intValue();
        String scr_name = scr_info.get_name();
        profile = ProfileFactory.create(unit_id);
        TMCResponse rc = profile.getScript(scr_name);
        if (rc.isSuccess())
        {
          tap_download_t body = new tap_download_t();
          TopazScript topazScript = (TopazScript)rc.getRetVal();
          // Script data that starts with the five-character ZIP marker is sent without the marker
          // and flagged as format 1; any other data is sent whole as format 0. Data shorter than
          // five characters makes substring throw, and the inner catch turns that into retcode -1.
          boolean bRc = topazScript.getScriptData().substring(0, 5).startsWith("\\\\ZIP");
          if (bRc)
          {
            body.set_buffer(topazScript.getScriptData().substring(5));
            body.set_format(1);
          }
          else
          {
            body.set_buffer(topazScript.getScriptData().toString());
            body.set_format(0);
          }
          bodyBuffer = body.encode();
          hdr.set_retcode(0);
        }
        else
        {
          hdr.set_retcode(-1);
        }
      }
      catch (Exception ex)
      {
        hdr.set_retcode(-1);
      }
      byte[] hdrBuffer = hdr.encode();
      // Header bytes come first and body bytes follow. For example, a 24-byte header and a
      // 100-byte body give a 124-byte reply whose body starts at offset 24.
      byte[] response = new byte[hdrBuffer.length + bodyBuffer.length];
      System.arraycopy(hdrBuffer, 0, response, 0, hdrBuffer.length);
      if (bodyBuffer.length > 0) {
        System.arraycopy(bodyBuffer, 0, response, hdrBuffer.length, bodyBuffer.length);
      }
      return new TMCByteArrayResponse(response);
    }
    catch (Exception e)
    {
      return new TMCByteArrayResponse(e, "Exception thrown from downloadScript");
    }
    finally
    {
      try
      {
        // The profile bean is created per call and released here whether or not the lookup worked.
        // Errors while releasing are swallowed, so they cannot replace the reply being returned.
        if (profile != null) {
          profile.remove();
        }
      }
      catch (Exception ex2) {}
    }
  }
  
  /**
   * Older job request. The reply holds header, signature and job body with no extra-commands
   * block, and each unit carries at most one SCHEDULE element.
   */
  public TMCByteArrayResponse getJob(byte[] buffer)
    throws RemoteException
  {
    return _getJob(buffer, false);
  }
  
  /**
   * Returns the database's local time to the agent as a tap_time_t body. A failure to read the
   * time is only logged: body stays null, so the reply is the header alone with retcode -1.
   */
  public TMCByteArrayResponse getTime(byte[] buffer)
  {
    XDRInputStream is = null;
    tap_header_t hdr = null;
    tap_time_t body = null;
    try
    {
      is = new XDRMemInputStream(buffer);
      
      hdr = new tap_header_t();
      hdr.decode(is);
      
      _tryToUpdatePingTimeFromTapHeader(hdr, "getTime");
    }
    catch (Exception eDecode)
    {
      m_logger.error("[getTime] Failed to decode input buffer. Aborting.", eDecode);
      return new TMCByteArrayResponse(eDecode, "Failed to decode input buffer in getTime.");
    }
    try
    {
      body = _getTime();
    }
    catch (Exception eGetTime)
    {
      m_logger.error("[getTime] Failed to get the server time.", eGetTime);
    }
    try
    {
      byte[] response = new byte[0];
      hdr.set_optype(1);
      hdr.set_opcode(5);
      byte[] bodyBuffer = new byte[0];
      if (body != null) {
        bodyBuffer = body.encode();
      }
      // The retcode depends on the encoded body bytes and not on the catch above, so an empty
      // encoding is also answered with -1.
      if (bodyBuffer.length > 0)
      {
        hdr.set_retcode(0);
        
        byte[] hdrBuffer = hdr.encode();
        
        response = new byte[hdrBuffer.length + bodyBuffer.length];
        
        System.arraycopy(hdrBuffer, 0, response, 0, hdrBuffer.length);
        
        System.arraycopy(bodyBuffer, 0, response, hdrBuffer.length, bodyBuffer.length);
      }
      else
      {
        hdr.set_retcode(-1);
        
        response = hdr.encode();
      }
      return new TMCByteArrayResponse(response);
    }
    catch (Exception eEncode)
    {
      m_logger.error("[getTime] Failed to encode output buffer. Aborting.", eEncode);
      return new TMCByteArrayResponse(eEncode, "Failed to encode ouput buffer in getTime.");
    }
  }
  
  /**
   * Registers the host named in the tap_register_t body and echoes that same body back, filled in
   * with the server time, host ID, location ID and site version. A decode failure aborts with an
   * error response. A registration failure is logged and answered with a header-only reply that
   * carries retcode -1.
   */
  public TMCByteArrayResponse registerAgent(byte[] buffer)
  {
    XDRInputStream is = null;
    tap_header_t hdr = null;
    tap_register_t body = null;
    String hostName = null;
    String hostLocation = null;
    String hostVersion = null;
    String hostIP = null;
    // Stays -1 when the agent sent no time or no GMT difference, and is passed to
    // HostHelper.register in that form.
    int hostTimeDiff = -1;
    try
    {
      is = new XDRMemInputStream(buffer);
      
      hdr = new tap_header_t();
      hdr.decode(is);
      
      body = new tap_register_t();
      body.decode(is);
      
      hostName = body.get_host_name();
      hostLocation = body.get_host_location();
      // Version and IP are optional in the body and stay null when they are unset.
      if (body.is_host_version_set()) {
        hostVersion = body.get_host_version();
      }
      if (body.is_host_ip_set()) {
        hostIP = body.get_host_ip();
      }
      if (body.is_o_time_set())
      {
        tap_time_t hostTime = body.get_o_time();
        if (hostTime.is_gmt_diff_set()) {
          hostTimeDiff = hostTime.get_gmt_diff();
        }
      }
    }
    catch (Exception eDecode)
    {
      m_logger.error("[registerAgent] Failed to decode input buffer. Aborting.", eDecode);
      return new TMCByteArrayResponse(eDecode, "Failed to decode input buffer in registerAgent.");
    }
    try
    {
      // The agent's time field is overwritten with the server time. The host's GMT difference was
      // already read from the original value above, so it is not lost.
      body.set_o_time(_getTime());
      
      HashMap props = new HashMap();
      if (body.is_patches_set()) {
        // Optional registration data enters the property map only when the agent set it. For
        // example, patches {"p1","p2"} are stored as "p1,p2".
        props.put(HostHelper.INSTALLED_PATCHES, _getPatchesData(body.get_patches()));
      }
      if (body.is_build_num_set()) {
        props.put(HostHelper.HOST_BUILD_NUMBER, body.get_build_num());
      }
      if (body.is_site_url_set()) {
        props.put(HostHelper.REGISTRATION_CORE_SERVER_URL, body.get_site_url());
      }
      RegisterHostResult registerResult = HostHelper.register(hostName, 1, hostLocation, null, 0, hostVersion, 0, 0, hostIP, hostTimeDiff, null, true, props);
      
      int hostID = registerResult.getHostID();
      int locationID = registerResult.getLocationID();
      
      // The header's host ID is replaced by the ID just assigned before the ping update. That
      // update reads h_rrid, so the ping is recorded for the registered host whatever ID the agent
      // sent.
      hdr.set_h_rrid(hostID);
      _tryToUpdatePingTimeFromTapHeader(hdr, "registerAgent");
      

      String siteVersion = TMCUtil.getSystemKey("version");
      
      body.set_host_id(hostID);
      body.set_location_id(locationID);
      body.set_site_version(siteVersion);
      body.set_agent_tmc_version("AgentTMC 5.0.0.172");
    }
    catch (Exception eRegistration)
    {
      // Clearing body makes the encoding step below send the header alone with retcode -1.
      body = null;
      m_logger.error("[registerAgent] Failed to register the agent.", eRegistration);
    }
    try
    {
      byte[] response = new byte[0];
      hdr.set_optype(1);
      hdr.set_opcode(2);
      byte[] bodyBuffer = new byte[0];
      if (body != null) {
        bodyBuffer = body.encode();
      }
      if (bodyBuffer.length > 0)
      {
        hdr.set_retcode(0);
        
        byte[] hdrBuffer = hdr.encode();
        
        response = new byte[hdrBuffer.length + bodyBuffer.length];
        System.arraycopy(hdrBuffer, 0, response, 0, hdrBuffer.length);
        System.arraycopy(bodyBuffer, 0, response, hdrBuffer.length, bodyBuffer.length);
      }
      else
      {
        hdr.set_retcode(-1);
        response = hdr.encode();
      }
      return new TMCByteArrayResponse(response);
    }
    catch (Exception eEncode)
    {
      m_logger.error("[registerAgent] Failed to encode output buffer. Aborting.", eEncode);
      return new TMCByteArrayResponse(eEncode, "Failed to encode ouput buffer in registerAgent.");
    }
  }
  
  /**
   * Stores the port and protocol the agent reports as properties of the host named in the header.
   * The reply is always the header alone. A failure to decode or store the data sets retcode -1;
   * on success the retcode is left as the agent sent it.
   */
  public TMCByteArrayResponse updateAdminProps(byte[] buffer)
    throws RemoteException
  {
    try
    {
      XDRInputStream is = new XDRMemInputStream(buffer);
      
      tap_header_t hdr = new tap_header_t();
      hdr.decode(is);
      
      _tryToUpdatePingTimeFromTapHeader(hdr, "updateAdminProps");
      

      hdr.set_optype(1);
      hdr.set_opcode(10);
      
      // Kept outside the inner try so that the error log can name the host even when decoding the
      // admin data fails.
      int hostID = -1;
      try
      {
        tap_admin_data_t admin_info = new tap_admin_data_t();
        admin_info.decode(is);
        
        // The numeric port is turned into text, so 8080 becomes "8080", because updateHostProperty
        // is given string values here.
        String port = new StringBuffer().append("").append(admin_info.get_port()).toString();
        String protocol = admin_info.get_protocol();
        DataCollectTBP dCollect = DataCollectFactory.create();
        
        hostID = hdr.get_h_rrid();
        // Host IDs below one are rejected before anything is written. The throw is caught just
        // below and becomes retcode -1.
        if (hostID < 1) {
          throw new AgentImplException("[updateAdminProps] Invalid host ID (smaller than one)", 2);
        }
        dCollect.updateHostProperty(hostID, 1, HostHelper.HOST_PORT, port);
        dCollect.updateHostProperty(hostID, 1, HostHelper.HOST_PROTOCOL, protocol);
      }
      catch (Exception ex)
      {
        m_logger.error(new StringBuffer().append("[updateAdminProps] Failed to set data for host ").append(hostID).append(". This data will not be passed.").toString(), ex);
        
        hdr.set_retcode(-1);
      }
      byte[] hdrBuffer = hdr.encode();
      return new TMCByteArrayResponse(hdrBuffer);
    }
    catch (Exception e)
    {
      return new TMCByteArrayResponse(e, "Exception thrown from updateAdminProps");
    }
  }
  
  /**
   * Newer job request. The reply carries an extra-commands block after the header, and a unit may
   * carry several SCHEDULE elements.
   */
  public TMCByteArrayResponse getJob5(byte[] buffer)
    throws RemoteException
  {
    return _getJob(buffer, true);
  }
  
  /**
   * Builds the job reply shared by getJob and getJob5. It first needs a valid host ID and its
   * management location. It then reads the agent's old unit counters from the signature and lets
   * VersionCounterAgentBuilder compare them with the database. A non-empty result becomes a JOB
   * document of deleted, action-changed and updated units plus a new signature. Any failure before
   * encoding gives retcode -1. An empty builder result gives retcode 0 with no body and no
   * signature.
   */
  private TMCByteArrayResponse _getJob(byte[] buffer, boolean supportNewFeatures)
  {
    XDRInputStream is = null;
    tap_header_t hdr = null;
    try
    {
      is = new XDRMemInputStream(buffer);
      
      hdr = new tap_header_t();
      hdr.decode(is);
      
      _tryToUpdatePingTimeFromTapHeader(hdr, "getJob");
    }
    catch (Exception eDecode)
    {
      m_logger.error("[getJob] Failed to decode input buffer. Aborting.", eDecode);
      return new TMCByteArrayResponse(eDecode, "Failed to decode input buffer in getJob.");
    }
    // Stays -1 if the header fails validation, and the log lines and getJob5's extra-data lookup
    // below use that value.
    int hostID = -1;
    int mngLocationID = -1;
    
    boolean bValidJob = false;
    tap_job_t body = null;
    
    tap_signature_t sig = null;
    
    Element jobXMlRoot = null;
    
    // The three sets start empty so the encoding step can test them even when the builder never
    // ran or returned nothing.
    Set deletedUnits = new HashSet();
    Set actionChangedUnits = new HashSet();
    Set updatedUnits = new HashSet();
    try
    {
      VersionCounterAgentBuilder vcBuilder = null;
      hostID = hdr.get_h_rrid();
      if (hostID < 1) {
        throw new AgentImplException("Invalid host ID (smaller than one)", 2);
      }
      // Throws when the host has no management location of one or above. The outer catch then
      // turns the whole request into retcode -1.
      mngLocationID = _getHostMngLocationID(hostID);
      
      // Stays empty when the agent sends no job state or its signature cannot be decoded. The
      // builder then receives an empty map of old counters.
      HashMap oldCountersMap = new HashMap();
      try
      {
        sig = new tap_signature_t();
        sig.decode(is);
        if ((sig.is_jobstate_set()) && (sig.get_jobstate() != null))
        {
          // Null entries, entries without a unit ID and entries for unit 0 are dropped while the
          // map is built.
          oldCountersMap = _CreateCountersMap(sig.get_jobstate().get());
          if (m_logger.isDebugEnabled()) {
            m_logger.debug(new StringBuffer().append("*** getJob for host ID=").append(hostID).append(" requested, old counters: ").append(_countersMapToString(oldCountersMap)).toString());
          }
        }
        else if (m_logger.isDebugEnabled())
        {
          m_logger.debug(new StringBuffer().append("*** getJob for host ID=").append(hostID).append(" requested, no old counters passed.").toString());
        }
      }
      catch (Exception eSignature)
      {
        m_logger.error(new StringBuffer().append("[getJob] Failed to get old version counters (signature) from agent (host ID=").append(Integer.toString(hostID)).append("): sending complete job.").toString(), eSignature);
        
        oldCountersMap.clear();
      }
      try
      {
        vcBuilder = new VersionCounterAgentBuilder(m_logger);
        // The builder gets its own shallow copy. Any change it makes to the map it is given
        // therefore never reaches oldCountersMap, which later decides which units are deleted or
        // have their counters zeroed.
        vcBuilder.build(hostID, (HashMap)oldCountersMap.clone());
        bValidJob = true;
      }
      catch (Exception eVersoinCounterBuilder)
      {
        m_logger.error(new StringBuffer().append("Failed to get job (host ID=").append(Integer.toString(hostID)).append("): failed to get version counters from database. ").toString(), eVersoinCounterBuilder);
        

        // A builder failure is not rethrown. With bValidJob false, the reply becomes a header with
        // retcode -1.
        bValidJob = false;
      }
      if ((bValidJob) && (!vcBuilder.isEmpty()))
      {
        HashMap newCountersMap = vcBuilder.getUnitsCountersMap();
        if (m_logger.isDebugEnabled()) {
          m_logger.debug(new StringBuffer().append("*** getJob for host ID=").append(hostID).append(" requested, version counter builder: ").append(_countersMapToString(newCountersMap)).toString());
        }
        Document jobXMLDoc = XMLUtil.newXMLDocument();
        jobXMlRoot = XMLUtil.create_element(jobXMLDoc, "JOB");
        
        jobXMlRoot.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
        jobXMlRoot.setAttribute("xmlns", "topaz.agent.job");
        
        deletedUnits = vcBuilder.getDeletedUnits();
        actionChangedUnits = vcBuilder.getActionChangedUnits();
        updatedUnits = vcBuilder.getUpdatedUnits();
        
        // Must run before the deletion loop below. It may move units into deletedUnits, and those
        // units also have to leave the new counters map.
        _fixTheUnitCountersSets(hostID, deletedUnits, actionChangedUnits, updatedUnits, oldCountersMap);
        
        // Deleted units are removed from the new counters, so the signature sent back no longer
        // lists them.
        Iterator iter = deletedUnits.iterator();
        while (iter.hasNext()) {
          newCountersMap.remove(iter.next());
        }
        _addDeletedUnits(jobXMLDoc, jobXMlRoot, deletedUnits);
        _addActionChangedUnits(jobXMLDoc, jobXMlRoot, hostID, actionChangedUnits, newCountersMap);
        // Only getJob5 callers receive more than one SCHEDULE per unit.
        boolean bSupportMultipleScheduleDefinitions = false;
        if (supportNewFeatures) {
          bSupportMultipleScheduleDefinitions = true;
        }
        // The order of the three calls sets the element order in the XML: deletions first, then
        // action changes, then full unit definitions.
        _addUpdatedUnits(jobXMLDoc, jobXMlRoot, hostID, mngLocationID, updatedUnits, oldCountersMap, newCountersMap, bSupportMultipleScheduleDefinitions);
        
        jobXMLDoc.appendChild(jobXMlRoot);
        if (m_logger.isDebugEnabled()) {
          m_logger.debug(new StringBuffer().append("*** getJob for host ID=").append(hostID).append(" requested, new counters: ").append(_countersMapToString(newCountersMap)).toString());
        }
        body = new tap_job_t();
        // If every unit failed or was skipped, the root has no children. The body is then created
        // without job XML but is still encoded when any unit set is non-empty.
        if (jobXMlRoot.hasChildNodes())
        {
          String strJobXML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
          strJobXML = new StringBuffer().append(strJobXML).append(XMLUtil.getXMLString(jobXMlRoot)).toString();
          body.set_job_xml(strJobXML);
          if (m_logger.isDebugEnabled()) {
            m_logger.debug(new StringBuffer().append("getJob for host ID=").append(Integer.toString(hostID)).append(": the job is: ").append(strJobXML).toString());
          }
        }
        // A new signature replaces the decoded one, so the agent receives the counters that match
        // the job just built.
        sig = new tap_signature_t();
        
        tap_ucounters_t ucs = _createCountersXDR(newCountersMap);
        // The job state is set only when there is at least one counter. Otherwise the signature is
        // encoded without it.
        if ((ucs != null) && (ucs.get().length > 0))
        {
          sig.set_jobstate(ucs);
          m_logger.debug(new StringBuffer().append("*** getJob for host ID=").append(hostID).append(": setting counters in signature (length=").append(ucs.get().length).append(")").toString());
        }
        else
        {
          m_logger.debug(new StringBuffer().append("*** getJob for host ID=").append(hostID).append(": not setting counters in signature: null/empty counters").toString());
        }
      }
    }
    catch (AgentImplException aImplEGetJob)
    {
      body = null;
      bValidJob = false;
      m_logger.error(new StringBuffer().append("Failed to get job (host ID=").append(Integer.toString(hostID)).append("): ").append(aImplEGetJob.getShortDescription()).toString());
    }
    catch (Exception eGetJob)
    {
      body = null;
      bValidJob = false;
      m_logger.error(new StringBuffer().append("Failed to get job (host ID=").append(Integer.toString(hostID)).append("): ").toString(), eGetJob);
    }
    try
    {
      byte[] response = new byte[0];
      byte[] bodyBuf = new byte[0];
      byte[] sigBuf = new byte[0];
      
      hdr.set_optype(1);
      hdr.set_opcode(0);
      if (!bValidJob)
      {
        hdr.set_retcode(-1);
      }
      else
      {
        hdr.set_retcode(0);
        // The body and signature are encoded only when some unit set is non-empty and the body
        // exists. Otherwise retcode 0 travels with no job data.
        if (((deletedUnits.isEmpty()) && (actionChangedUnits.isEmpty()) && (updatedUnits.isEmpty())) || (body == null))
        {
          m_logger.debug(new StringBuffer().append("*** getJob for host ID=").append(hostID).append(": not encoding body and signature").toString());
        }
        else
        {
          m_logger.debug(new StringBuffer().append("*** getJob for host ID=").append(hostID).append(": encoding body and signature").toString());
          bodyBuf = body.encode();
          sigBuf = sig.encode();
        }
      }
      byte[] hdrBuf = hdr.encode();
      // getJob5 layout is header, extra commands, signature, body. For example, a 20-byte header,
      // 8 bytes of extras and a 40-byte signature place the signature at offset 28 and the body at
      // offset 68.
      if (supportNewFeatures)
      {
        // Extra commands are added even when the job failed, so pending remote actions still reach
        // a getJob5 caller with retcode -1.
        byte[] extraData = _getExtraJobData(hostID);
        response = new byte[hdrBuf.length + extraData.length + sigBuf.length + bodyBuf.length];
        

        System.arraycopy(hdrBuf, 0, response, 0, hdrBuf.length);
        System.arraycopy(extraData, 0, response, hdrBuf.length, extraData.length);
        System.arraycopy(sigBuf, 0, response, hdrBuf.length + extraData.length, sigBuf.length);
        System.arraycopy(bodyBuf, 0, response, hdrBuf.length + extraData.length + sigBuf.length, bodyBuf.length);
      }
      else
      {
        // Older layout has no extras block. With empty signature and body buffers, the reply is
        // the header alone.
        response = new byte[hdrBuf.length + sigBuf.length + bodyBuf.length];
        

        System.arraycopy(hdrBuf, 0, response, 0, hdrBuf.length);
        
        System.arraycopy(sigBuf, 0, response, hdrBuf.length, sigBuf.length);
        System.arraycopy(bodyBuf, 0, response, hdrBuf.length + sigBuf.length, bodyBuf.length);
      }
      return new TMCByteArrayResponse(response);
    }
    catch (Exception eEncode)
    {
      m_logger.error(new StringBuffer().append("[getJob] Failed to encode output buffer (host ID=").append(Integer.toString(hostID)).append("). Aborting.").toString(), eEncode);
      

      return new TMCByteArrayResponse(eEncode, new StringBuffer().append("Failed to encode ouput buffer in getJob (host ID=").append(Integer.toString(hostID)).append(").").toString());
    }
  }
  
  /**
   * Encodes a tap_extra_commands_t that carries the host's remote actions when there are any. With
   * none, it is encoded with no remote command set.
   */
  private byte[] _getExtraJobData(int hostId)
    throws XDRException
  {
    tap_extra_commands_t extraCommands = new tap_extra_commands_t();
    

    byte[] remoteData = _getRemoteCommandData(hostId);
    if (remoteData.length == 0) {
      return extraCommands.encode();
    }
    extraCommands.set_remote_command(remoteData);
    return extraCommands.encode();
  }
  
  /**
   * Returns the encoded remote action array for the host. It returns zero bytes when the array is
   * null or empty or when reading fails, and the caller treats zero bytes as nothing to send.
   */
  private byte[] _getRemoteCommandData(int hostId)
  {
    try
    {
      DataCollectTBP dCollect = DataCollectFactory.create();
      host_remote_action_array actionArray = dCollect.getHostRemoteActions(hostId, 1);
      if (actionArray == null) {
        return new byte[0];
      }
      if (actionArray.get().length <= 0) {
        return new byte[0];
      }
      return actionArray.encode();
    }
    catch (Exception e)
    {
      m_logger.error("[getJob] Failed to get remote command data. This data will not be passed.", e);
      e.printStackTrace(); }
    return new byte[0];
  }
  
  /**
   * Copies the counter objects of the map into a tap_ucounters_t, following the map's key
   * iteration order, which is not sorted by unit ID. An empty map yields a default-constructed
   * tap_ucounters_t.
   */
  private tap_ucounters_t _createCountersXDR(HashMap countersMap)
  {
    tap_ucounters_t result = new tap_ucounters_t();
    if (!countersMap.isEmpty())
    {
      tap_ucounter_t[] uc = new tap_ucounter_t[countersMap.size()];
      int index = 0;
      
      Iterator iter = countersMap.keySet().iterator();
      while (iter.hasNext())
      {
        Integer unitID = (Integer)iter.next();
        tap_ucounter_t counter = (tap_ucounter_t)countersMap.get(unitID);
        if (counter != null) {
          uc[index] = counter;
        }
        index++;
      }
      result = new tap_ucounters_t(uc);
    }
    return result;
  }
  
  // Units no longer assigned to the host are dropped; those the agent already knows are sent as deleted.
  private void _fixTheUnitCountersSets(int hostId, Set deletedUnits, Set actionChangedUnits, Set updatedUnits, HashMap oldCountersMap)
  {
    try
    {
      // Action-changed and updated units are checked together. With {5} and {7,9}, units 5, 7 and
      // 9 are looked up, and any not found for this host leaves both sets.
      Set meargedUnits = new HashSet(actionChangedUnits);
      meargedUnits.addAll(updatedUnits);
      
      // One database context is used per distinct profile database, so each database is queried
      // once for all the candidate IDs.
      DbContext[] profDbCtxs = _getProfilesDbContexts(meargedUnits);
      

      HashSet validUnitIds = new HashSet();
      for (int i = 0; i < profDbCtxs.length; i++) {
        validUnitIds.addAll(_getValidUnitIds(hostId, profDbCtxs[i], meargedUnits));
      }
      Iterator iterator = meargedUnits.iterator();
      while (iterator.hasNext())
      {
        Integer unit = (Integer)iterator.next();
        if (!validUnitIds.contains(unit))
        {
          actionChangedUnits.remove(unit);
          updatedUnits.remove(unit);
          // A unit the agent never held is only dropped, and no delete element is produced for it.
          if (oldCountersMap.containsKey(unit)) {
            deletedUnits.add(unit);
          }
        }
      }
    }
    catch (Exception e)
    {
      // On failure the sets stay as they were when the error occurred, and the job is built from
      // them.
      m_logger.error(new StringBuffer().append("Error while trying to validate the unit IDs that belong to host (ID=").append(Integer.toString(hostId)).append(").").append(" ").toString(), e);
    }
  }
  
  /**
   * Unboxes Integer elements into an int[] for In conditions. Every element must be a non-null
   * Integer.
   */
  private int[] _toIntArray(Collection col)
  {
    Integer[] oIntArr = (Integer[])col.toArray(new Integer[0]);
    
    int[] arrRetVal = new int[oIntArr.length];
    for (int i = 0; i < oIntArr.length; i++) {
      arrRetVal[i] = oIntArr[i].intValue();
    }
    return arrRetVal;
  }
  
  /**
   * Builds debug text for the map. Unit 5 with profile 3, content 2 and action 1 gives
   * "uid[p,c,a], 5[3,2,1]".
   */
  private String _countersMapToString(HashMap countersMap)
  {
    String result = new String("counters map is empty");
    if ((countersMap != null) && (!countersMap.isEmpty()))
    {
      StringBuffer sb = new StringBuffer((countersMap.size() + 1) * 16);
      sb.append("uid[p,c,a]");
      
      Iterator iter = countersMap.keySet().iterator();
      while (iter.hasNext())
      {
        Integer unitID = (Integer)iter.next();
        tap_ucounter_t counter = (tap_ucounter_t)countersMap.get(unitID);
        sb.append(new StringBuffer().append(", ").append(unitID).append("[").append(counter.get_profile()).append(",").append(counter.get_content()).append(",").append(counter.get_action()).append("]").toString());
      }
      result = sb.toString();
    }
    return result;
  }
  
  /**
   * Returns which of the given unit IDs, within one profile database, have an action row for this
   * host. With an empty set no query runs and an empty set is returned.
   */
  private Collection _getValidUnitIds(int hostId, DbContext profDbCtx, Set meargedUnits)
    throws SQLException
  {
    Set retVal = new HashSet();
    SelectQuery select = null;
    QueryExecutor executer = null;
    if (meargedUnits.size() > 0) {
      try
      {
        Set validUnits = new HashSet();
        int[] unitIds = _toIntArray(meargedUnits);
        select = DatabaseQueryFactory.createSelect();
        select = DatabaseQueryFactory.createSelect(profDbCtx.getDbType());
        select.addField(AgentDBScheme.ProfObj.GROUPS_cols.SESSION_ID);
        
        // The In condition carries every candidate ID, including IDs that live in other databases;
        // those simply match no rows here.
        select.addCondition(new In(AgentDBScheme.ProfObj.GROUPS_cols.SESSION_ID, unitIds));
        
        // These conditions join ACTIONS to GROUPS by session and by group ID. A unit therefore
        // counts as valid only when this host's action row points at a group row of the same
        // session.
        select.addCondition(AgentDBScheme.ProfObj.ACTIONS_cols.SESSION_ID, Condition.EQ, AgentDBScheme.ProfObj.GROUPS_cols.SESSION_ID);
        

        select.addCondition(AgentDBScheme.ProfObj.ACTIONS_cols.A_HOSTID, Condition.EQ, hostId);
        

        select.addCondition(AgentDBScheme.ProfObj.ACTIONS_cols.A_GROUPID, Condition.EQ, AgentDBScheme.ProfObj.GROUPS_cols.G_ID);
        

        executer = QueryExecutorFactory.create(profDbCtx);
        executer.setQuery(select);
        ResultSet unitIdsRS = executer.executeAndGetResultSet();
        while (unitIdsRS.next()) {
          validUnits.add(new Integer(unitIdsRS.getInt("SESSION_ID")));
        }
        unitIdsRS.close();
        unitIdsRS = null;
        retVal = validUnits;
      }
      finally
      {
        DSUtil.recycle(select);
        DSUtil.recycle(executer);
      }
    }
    return retVal;
  }
  
  /**
   * Maps unit IDs to the distinct profile databases that hold them. SESSIONS rows are grouped by
   * database name and server, and the smallest session ID of each group is used to get that
   * database's context. For example, units 5 and 7 on one database and 9 on another give contexts
   * obtained for 5 and 9.
   */
  private DbContext[] _getProfilesDbContexts(Set profileIds)
    throws SQLException
  {
    if (profileIds.size() == 0) {
      return new DbContext[0];
    }
    DbContext mngDbCtx = null;
    SelectQuery select = null;
    QueryExecutor exec = null;
    try
    {
      mngDbCtx = TMCUtil.getManagementDbContext();
      select = DatabaseQueryFactory.createSelect("SESSIONS");
      select.groupBy().add(AgentDBScheme.MngObj.SESSIONS_cols.SESSION_DB_NAME);
      select.groupBy().add(AgentDBScheme.MngObj.SESSIONS_cols.SESSION_DB_SERVER);
      select.addFunction(new Min(AgentDBScheme.MngObj.SESSIONS_cols.SESSION_ID, "SESSION_ID"));
      select.addCondition(new In(AgentDBScheme.MngObj.SESSIONS_cols.SESSION_ID, _toIntArray(profileIds)));
      exec = QueryExecutorFactory.create(mngDbCtx, select);
      ResultSet rs = exec.executeAndGetResultSet();
      ArrayList dbCtxs = new ArrayList();
      while (rs.next()) {
        dbCtxs.add(DbContextHelper.getDbContext(rs.getInt("SESSION_ID")));
      }
      return (DbContext[])dbCtxs.toArray(new DbContext[0]);
    }
    finally
    {
      DSUtil.recycle(exec);
      DSUtil.recycle(select);
    }
  }
  
  /**
   * Joins the patch names with commas and no spaces. {"a","b","c"} gives "a,b,c" and an empty
   * array gives "".
   */
  private String _getPatchesData(tap_patches_t patches)
  {
    String answer = "";
    String[] patchArray = patches.get();
    if (patchArray.length == 0) {
      return answer;
    }
    for (int i = 0; i < patchArray.length - 1; i++) {
      answer = new StringBuffer().append(answer).append(patchArray[i]).append(",").toString();
    }
    answer = new StringBuffer().append(answer).append(patchArray[(patchArray.length - 1)]).toString();
    return answer;
  }
  
  /**
   * Reads the platform-wide staging flag. Only a value Boolean parses as true, meaning "true" in
   * any letter case, counts. A missing setting or any exception gives false.
   */
  private boolean IsBacInStaging()
  {
    try
    {
      SettingsTBP settingTbp = SettingsFactory.create();
      
      String isSystemInStaging = settingTbp.getVariable("platform", "isSystemInStaging", (String)null);
      Boolean b = new Boolean(isSystemInStaging);
      return b.booleanValue();
    }
    catch (Exception e) {}
    return false;
  }
  
  /**
   * A profile counts as in staging only when its customer is found, that customer's flag is true
   * and the profile is not marked to ignore staging. Every failure answers false.
   */
  private boolean IsProfileInStaging(int profileId)
  {
    try
    {
      SettingsTBP settingTbp = SettingsFactory.create();
      int customerId = GetCustomerId(profileId);
      if (customerId == -1)
      {
        m_logger.error(new StringBuffer().append("Failed to recieve customer id for unit (ID=").append(profileId).append("). Customer id is -1 and prfoile is considered as not in staging mode ").toString());
        
        return false;
      }
      if ((!IsCustomerInStaging(settingTbp, customerId)) || (IsIgnoreStagingForProfile(profileId))) {
        return false;
      }
      return true;
    }
    catch (Exception e) {}
    return false;
  }
  
  /**
   * Reads the per-customer staging flag with the same rule: only case-insensitive "true" is true,
   * and a null value is false.
   */
  private boolean IsCustomerInStaging(SettingsTBP settingTbp, int customerId)
    throws RemoteException, ErrorReadingSettingException, SettingInvalidTypeException
  {
    String isCustomerInStaging = settingTbp.getVariable("platform", "isCustomerInStaging", customerId);
    
    Boolean b = new Boolean(isCustomerInStaging);
    return b.booleanValue();
  }
  
  /**
   * Returns true only when the management database has a row for the profile whose IGNORE_STAGING
   * is above zero. No row, or an SQLException, gives false.
   */
  private boolean IsIgnoreStagingForProfile(int profileId)
  {
    SelectQuery select = null;
    QueryExecutor exec = null;
    try
    {
      select = DatabaseQueryFactory.createSelect();
      DbContext DBContext = TMCUtil.getManagementDbContext();
      select = DatabaseQueryFactory.createSelect(DBContext.getDbType());
      select.addField(AgentDBScheme.MngObj.STAGING_IGNRPROFS_cols.IGNORE_STAGING);
      select.addCondition(AgentDBScheme.MngObj.STAGING_IGNRPROFS_cols.SESSION_ID, Condition.EQ, profileId);
      
      exec = QueryExecutorFactory.create(DBContext, select);
      ResultSet rs = exec.executeAndGetResultSet();
      if (rs.next())
      {
        boolean bool = rs.getInt("IGNORE_STAGING") > 0;
        
        return bool;
      }
    }
    catch (SQLException sqle) {}finally
    {
      DSUtil.recycle(select);
      DSUtil.recycle(exec);
    }
    return false;
  }
  
  /**
   * -1 stands for every failure: an unsuccessful response, a null map, no entry for the profile,
   * or an exception.
   */
  private int GetCustomerId(int profileId)
  {
    int[] profileIds = { profileId };
    try
    {
      ProfilesTBP profilesTbp = ProfilesFactory.create();
      TMCMapResponse res = profilesTbp.getProfilesToCustomersMapping(profileIds);
      if (!res.isSuccess()) {
        return -1;
      }
      Map result = res.getMap();
      if (result == null) {
        return -1;
      }
      Integer customerId = (Integer)result.get(new Integer(profileId));
      if (customerId == null) {
        return -1;
      }
      return customerId.intValue();
    }
    catch (Exception e) {}
    return -1;
  }
  
  /**
   * Appends a UNIT element that only switches a unit to play or stop. Downtime decides first,
   * without touching the profile database. Otherwise this host's action row decides, and staging
   * forces stop. Action 1 maps to play and 4 to stop. A missing row or any other code throws
   * before the element is appended.
   */
  private void _addActionChangedUnit(Document doc, Element root, int hostID, int unitID)
    throws SQLException, SQLExceptionTMC, AgentImplException
  {
    SelectQuery select = null;
    QueryExecutor exec = null;
    try
    {
      DowntimeStatus downtimeStatus = SchedulingEngineImpl.getInstance().isDowntime(unitID, EntitiesTBP.TypesEnum.AGENT);
      if (downtimeStatus.getDowntime())
      {
        Element unit = XMLUtil.create_element(doc, "UNIT");
        unit.setAttribute("id", Integer.toString(unitID));
        unit.setAttribute("action", "stop");
        root.appendChild(unit);
        return;
      }
      DbContext DBContext = DbContextHelper.getDbContext(unitID);
      




      select = DatabaseQueryFactory.createSelect(DBContext.getDbType());
      select.addField(AgentDBScheme.ProfObj.ACTIONS_cols.A_ACTION);
      
      select.addCondition(AgentDBScheme.ProfObj.ACTIONS_cols.A_HOSTID, Condition.EQ, hostID);
      select.addCondition(AgentDBScheme.ProfObj.ACTIONS_cols.SESSION_ID, Condition.EQ, unitID);
      
      exec = QueryExecutorFactory.create(DBContext, select);
      ResultSet rs = exec.executeAndGetResultSet();
      if (!rs.next()) {
        throw new AgentImplException(new StringBuffer().append("Unit id=").append(Integer.toString(unitID)).append(" not found in database. Query: ").append(select.getSql()).toString(), 21);
      }
      Element unit = XMLUtil.create_element(doc, "UNIT");
      unit.setAttribute("id", Integer.toString(unitID));
      // Staging is checked before the stored action is read. A unit in staging is therefore sent
      // stop even if its action code is not one of the two accepted values.
      if ((IsBacInStaging()) && (IsProfileInStaging(unitID)))
      {
        unit.setAttribute("action", "stop");
      }
      else
      {
        int action = rs.getInt("A_ACTION");
        if (action == 1)
        {
          unit.setAttribute("action", "play");
        }
        else if (action == 4)
        {
          unit.setAttribute("action", "stop");
        }
        else
        {
          throw new AgentImplException(new StringBuffer().append("Invalid action for unit id=").append(Integer.toString(unitID)).append(" (action=").append(action).append(")").toString(), 23);
        }
      }
      root.appendChild(unit);
    }
    finally
    {
      DSUtil.recycle(select);
      DSUtil.recycle(exec);
    }
  }
  
  /**
   * Each action-changed unit is added on its own. When one fails, its counters in the new map are
   * set to zero, so the signature returned carries zeros for that unit instead of the counters
   * just built.
   */
  private void _addActionChangedUnits(Document doc, Element root, int hostID, Set actionChangedUnits, HashMap newCounters)
  {
    Iterator iter = actionChangedUnits.iterator();
    while (iter.hasNext())
    {
      Integer unitID = (Integer)iter.next();
      try
      {
        _addActionChangedUnit(doc, root, hostID, unitID.intValue());
      }
      catch (Exception e)
      {
        m_logger.error(new StringBuffer().append("Failed to add an action-changed unit (ID=").append(unitID).append(") to the job (host ID=").append(Integer.toString(hostID)).append(").").append(" ").toString(), e);
        
        tap_ucounter_t counter = (tap_ucounter_t)newCounters.get(unitID);
        if (counter != null)
        {
          counter.set_profile(0);
          counter.set_content(0);
          counter.set_action(0);
        }
      }
    }
  }
  
  /**
   * Each deleted unit gets a UNIT element with only its id and the delete action.
   */
  private void _addDeletedUnits(Document doc, Element root, Set deletedUnits)
  {
    Element unit = null;
    int unitID = 0;
    
    Iterator iter = deletedUnits.iterator();
    while (iter.hasNext())
    {
      unitID = 0;
      unitID = ((Integer)iter.next()).intValue();
      
      unit = doc.createElement("UNIT");
      unit.setAttribute("id", Integer.toString(unitID));
      unit.setAttribute("action", "delete");
      root.appendChild(unit);
    }
  }
  
  // Schedule string: "<frequency>, <day span>, <time span>[, <GMT offset>]"
  private void _addSchedule(Document doc, Element unit, int scheduleID, String schedule, int startOffsetSec)
    throws AgentImplException
  {
    // Worked example: "Every 2:30 hour(s), Mon - Fri, 08:00 - 17:30, GMT+02:00" gives an interval
    // of 150 minutes, days 2 to 6, a window from 8:0 to 17:30, and a GMT offset of 120 minutes.
    boolean bGMT = false;
    
    int nGMTHour = 0;
    int nGMTMin = 0;
    int nFreqMin = 0;
    int nStartDay = 0;
    int nEndDay = 0;
    int nStartHour = 0;
    int nStartMin = 0;
    int nEndHour = 0;
    int nEndMin = 0;
    
    // The untouched text is kept for the description attribute, because schedule is cut down field
    // by field below.
    String scheduleDescription = new String(schedule);
    
    String strPart = null;
    MessageFormat msgFormat = null;
    ParsePosition parsePos = new ParsePosition(0);
    Object[] parsedValues = null;
    
    int pos = 0;
    
    // Each field ends at the next comma. If that comma is missing, or is the last character, the
    // following fields are absent and an exception is thrown.
    pos = schedule.indexOf(",");
    if ((pos != -1) && (pos != schedule.length() - 1))
    {
      strPart = schedule.substring(0, pos).trim();
      
      schedule = schedule.substring(pos + 1);
      

      // Frequency forms are tried in order: minutes, then whole hours, then hours:minutes. "Every
      // 45 minute(s)" gives 45 and "Every 3 hour(s)" gives 180.
      msgFormat = new MessageFormat("Every {0,number} minute(s)");
      parsePos.setIndex(0);
      parsedValues = msgFormat.parse(strPart, parsePos);
      if (parsedValues != null)
      {
        nFreqMin = ((Long)parsedValues[0]).intValue();
      }
      else
      {
        msgFormat = new MessageFormat("Every {1,number} hour(s)");
        parsePos.setIndex(0);
        parsedValues = msgFormat.parse(strPart, parsePos);
        if (parsedValues != null)
        {
          nFreqMin = 60 * ((Long)parsedValues[1]).intValue();
        }
        else
        {
          // "Every 1:05 hour(s)" gives 60 * 1 + 5 = 65 minutes. Text matching none of the three
          // forms throws.
          msgFormat = new MessageFormat("Every {1,number}:{2,number,00} hour(s)");
          parsePos.setIndex(0);
          parsedValues = msgFormat.parse(strPart, parsePos);
          if (parsedValues == null) {
            throw new AgentImplException(new StringBuffer().append("Schedule string missing frequency information (schedule=").append(schedule).append(").").toString(), 51);
          }
          nFreqMin = 60 * ((Long)parsedValues[1]).intValue() + ((Long)parsedValues[2]).intValue();
        }
      }
      pos = schedule.indexOf(",");
      if ((pos != -1) && (pos != schedule.length() - 1))
      {
        strPart = schedule.substring(0, pos).trim();
        schedule = schedule.substring(pos + 1);
        msgFormat = new MessageFormat(DAY_SPAN);
        parsePos.setIndex(0);
        parsedValues = msgFormat.parse(strPart, parsePos);
        if (parsedValues != null)
        {
          // Choice parsing returns Doubles, so the day numbers are truncated to ints. "Mon - Fri"
          // gives 2 and 6.
          nStartDay = ((Double)parsedValues[0]).intValue();
          nEndDay = ((Double)parsedValues[1]).intValue();
        }
        else if (strPart.equals("all week"))
        {
          // "all week" is stored as Monday (2) to Sunday (1). Together with an all-day window,
          // this is the combination recognised as StartNow below.
          nStartDay = 2;
          nEndDay = 1;
        }
        else
        {
          msgFormat = new MessageFormat(ONE_DAY);
          parsePos.setIndex(0);
          parsedValues = msgFormat.parse(strPart, parsePos);
          if (parsedValues == null) {
            throw new AgentImplException(new StringBuffer().append("Schedule string missing day span information (schedule=").append(schedule).append(").").toString(), 51);
          }
          nStartDay = ((Double)parsedValues[0]).intValue();
          nEndDay = nStartDay;
        }
        // A further comma means a GMT field follows the time span. Without one, the rest of the
        // string is the time span and the host's time zone applies.
        pos = schedule.indexOf(",");
        if (pos > -1)
        {
          bGMT = true;
          strPart = schedule.substring(0, pos).trim();
          schedule = schedule.substring(pos + 1);
        }
        else
        {
          strPart = schedule.trim();
        }
        msgFormat = new MessageFormat("{0,number,00}:{1,number,00} - {2,number,00}:{3,number,00}");
        parsePos.setIndex(0);
        parsedValues = msgFormat.parse(strPart, parsePos);
        if (parsedValues != null)
        {
          nStartHour = ((Long)parsedValues[0]).intValue();
          nStartMin = ((Long)parsedValues[1]).intValue();
          nEndHour = ((Long)parsedValues[2]).intValue();
          nEndMin = ((Long)parsedValues[3]).intValue();
        }
        else
        {
          if (!strPart.equals("all day")) {
            throw new AgentImplException(new StringBuffer().append("Schedule string missing time span information (schedule=").append(schedule).append(").").toString(), 51);
          }
          // "all day" is stored as 00:00 to 23:59.
          nStartHour = 0;
          nStartMin = 0;
          nEndHour = 23;
          nEndMin = 59;
        }
        if (bGMT)
        {
          strPart = schedule.trim();
          // A bare "GMT" keeps the offset at 0 minutes. Any other text must match the signed
          // hour:minute form or the method throws.
          if (!strPart.equals("GMT"))
          {
            msgFormat = new MessageFormat("GMT{0,number,+00;-00}:{1,number,00}");
            
            parsePos.setIndex(0);
            parsedValues = msgFormat.parse(strPart, parsePos);
            if (parsedValues == null) {
              throw new AgentImplException(new StringBuffer().append("Schedule string contains invalid time zone information (schedule=").append(schedule).append(").").toString(), 51);
            }
            nGMTHour = ((Long)parsedValues[0]).intValue();
            nGMTMin = ((Long)parsedValues[1]).intValue();
          }
        }
        // Both days must lie from Sunday (1) to Saturday (7) and the interval must be positive.
        // "Every 0 minute(s)" is therefore rejected here, after all the parsing.
        if ((nStartDay < 1) || (nStartDay > Calendar.SATURDAY) || (nEndDay < 1) || (nEndDay > Calendar.SATURDAY) || (nFreqMin <= 0)) {
          throw new AgentImplException(new StringBuffer().append("Schedule string contains invalid information (schedule=").append(schedule).append(").").toString(), 51);
        }
        Element elemSchedule = doc.createElement("SCHEDULE");
        // Only an all-week, all-day schedule becomes StartNow, which carries no day or time
        // attributes. Every other schedule is Daily.
        if ((nStartDay == 2) && (nEndDay == 1) && (nStartHour == 0) && (nStartMin == 0) && (nEndHour == 23) && (nEndMin == 59))
        {
          elemSchedule.setAttribute("mode", "StartNow");
        }
        else
        {
          elemSchedule.setAttribute("mode", "Daily");
          elemSchedule.setAttribute("start_day", Integer.toString(nStartDay));
          elemSchedule.setAttribute("stop_day", Integer.toString(nEndDay));
          // Hours and minutes are written without padding, so a window starting at 08:05 becomes
          // "8:5:00".
          elemSchedule.setAttribute("start_time", new StringBuffer().append(Integer.toString(nStartHour)).append(":").append(Integer.toString(nStartMin)).append(":00").toString());
          elemSchedule.setAttribute("stop_time", new StringBuffer().append(Integer.toString(nEndHour)).append(":").append(Integer.toString(nEndMin)).append(":00").toString());
        }
        elemSchedule.setAttribute("interval", Integer.toString(nFreqMin));
        elemSchedule.setAttribute("description", scheduleDescription);
        if (bGMT)
        {
          elemSchedule.setAttribute("tz_name", "GMT");
          // The minutes take the sign of the hour. "GMT+02:30" gives 150 and "GMT-03:30" gives
          // -180 - 30 = -210.
          int offset_min = nGMTHour * 60;
          if (offset_min < 0) {
            offset_min -= nGMTMin;
          } else {
            offset_min += nGMTMin;
          }
          elemSchedule.setAttribute("tz_offset_min", Integer.toString(offset_min));
        }
        else
        {
          elemSchedule.setAttribute("tz_name", "HOST");
        }
        elemSchedule.setAttribute("id", Integer.toString(scheduleID));
        elemSchedule.setAttribute("start_offset_sec", Integer.toString(startOffsetSec));
        
        unit.appendChild(elemSchedule);
      }
      else
      {
        throw new AgentImplException(new StringBuffer().append("Schedule string missing day span information (schedule=").append(schedule).append(").").toString(), 51);
      }
    }
    else
    {
      throw new AgentImplException(new StringBuffer().append("Schedule string missing frequency information (schedule=").append(schedule).append(").").toString(), 51);
    }
  }
  
  /**
   * Appends a Script TASK whose SCRIPT child lists each transaction's thresholds and breakdown
   * flags, and returns the script's ID. A failed lookup throws code 31 before anything is appended
   * to the unit.
   */
  private int _addScript(Document doc, Element unit, ProfileTBP profile, String scriptName, int index)
    throws RemoteException, AgentImplException
  {
    TMCResponse resp = profile.getScript(scriptName, true, true);
    if (resp.isFailure()) {
      throw new AgentImplException(new StringBuffer().append("Failed to add script '").append(scriptName).append("' to job XML").toString(), 31);
    }
    TopazScript topazScript = (TopazScript)resp.getRetVal();
    
    int scriptID = topazScript.getScriptID();
    TopazTransaction[] arrTrans = topazScript.getScriptTransactions();
    

    Element task = doc.createElement("TASK");
    task.setAttribute("type", "Script");
    task.setAttribute("name", scriptName);
    task.setAttribute("id", Integer.toString(scriptID));
    // order is the script's 1-based position in the unit's list, passed in by _addScripts.
    task.setAttribute("order", Integer.toString(index));
    
    Element script = doc.createElement("SCRIPT");
    script.setAttribute("xmlns", "topaz.agent.task.script");
    script.setAttribute("name", scriptName);
    script.setAttribute("crc", topazScript.getScriptCRC());
    if (arrTrans != null)
    {
      Element trans = null;
      for (int i = 0; i < arrTrans.length; i++)
      {
        trans = doc.createElement("TX");
        trans.setAttribute("id", Integer.toString(arrTrans[i].getTransactionID()));
        trans.setAttribute("name", arrTrans[i].getTransactionName());
        trans.setAttribute("th_extreme", Integer.toString(arrTrans[i].getTransactionTimeout()));
        trans.setAttribute("th_low", Integer.toString(arrTrans[i].getTransactionRankFrom()));
        trans.setAttribute("th_high", Integer.toString(arrTrans[i].getTransactionRankTo()));
        // The error and component breakdown flags can be 1 only when transaction breakdown is on.
        // With it off, all three flags are 0.
        if (!arrTrans[i].isTransactionBreakdownAnalysis())
        {
          trans.setAttribute("tbd", "0");
          trans.setAttribute("tbd_error", "0");
          trans.setAttribute("cbd", "0");
        }
        else
        {
          trans.setAttribute("tbd", "1");
          if (arrTrans[i].isTransactionBreakdownErrorAnalysis()) {
            trans.setAttribute("tbd_error", "1");
          } else {
            trans.setAttribute("tbd_error", "0");
          }
          if (arrTrans[i].isComponentBreakdownAnalysis()) {
            trans.setAttribute("cbd", "1");
          } else {
            trans.setAttribute("cbd", "0");
          }
        }
        // The J2EE and Siebel flags do not depend on transaction breakdown and are always written
        // as 0 or 1.
        if (arrTrans[i].isApplicationBreakdownAnalysis()) {
          trans.setAttribute("j2ee", "1");
        } else {
          trans.setAttribute("j2ee", "0");
        }
        if (arrTrans[i].isSiebelBreakdownAnalysis()) {
          trans.setAttribute("siebel", "1");
        } else {
          trans.setAttribute("siebel", "0");
        }
        script.appendChild(trans);
      }
    }
    task.appendChild(script);
    
    unit.appendChild(task);
    
    return scriptID;
  }
  
  /**
   * Adds one task per script named in the unit's script list, in list order, and returns the
   * highest script ID that was added, or 0 if none was added.
   */
  private int _addScripts(Document doc, Element unit, int unitID, String scriptsList)
    throws ClassNotFoundException, CreateException, IllegalAccessException, InstantiationException, NamingException, ProfileInstanceCreationNotAllowedException, RemoteException
  {
    int highestID = 0;
    int i = 0;
    

    Vector scripts = new Vector();
    




    // Each comma-separated entry holds a name followed by "*|*" and more text, and only the name
    // is kept. An entry without that marker makes substring throw before any profile is created,
    // so none of the unit's scripts are added.
    String[] scriptEntries = EnhString.split(scriptsList, ",");
    for (i = 0; i < scriptEntries.length; i++) {
      scripts.add(i, scriptEntries[i].substring(0, scriptEntries[i].indexOf("*|*")));
    }
    ProfileTBP profile = null;
    try
    {
      profile = ProfileFactory.create(unitID);
      int size = scripts.size();
      String[] scriptNames = new String[size];
      scripts.toArray(scriptNames);
      int scriptID = 0;
      for (i = 0; i < size; i++) {
        try
        {
          // A failed script is logged and skipped but keeps its position number. With scripts A, B
          // and C where B fails, the orders sent are 1 and 3, and the returned ID is the larger of
          // A's and C's.
          scriptID = _addScript(doc, unit, profile, scriptNames[i], i + 1);
          if (scriptID > highestID) {
            highestID = scriptID;
          }
        }
        catch (Exception eAddScript)
        {
          m_logger.error(new StringBuffer().append("Error while trying to add script '").append(scriptNames[i]).append("'").append("to updated unit (unit ID=").append(Integer.toString(unitID)).append("): ignoring script. ").toString(), eAddScript);
          
          scriptID = 0;
        }
      }
    }
    finally
    {
      // The profile bean is released even when a script lookup throws something this method does
      // not catch.
      try
      {
        if (profile != null) {
          profile.remove();
        }
      }
      catch (Exception ex2) {}
    }
    return highestID;
  }
  
  /**
   * Returns the location ID that the unit's profile database uses for the host's management
   * location. The location name is read from the management database, then a filter and new values
   * keyed by that name and unit are passed to DSUtil.setRecord on the profile LOCATIONS table.
   * Throws code 3 when the name is empty or no key comes back.
   */
  private int _getHostUnitLocationID(int mngLocationID, int unitID)
    throws SQLException, AgentImplException
  {
    SelectQuery select = null;
    QueryExecutor exec = null;
    
    String locationName = null;
    
    int locationId = -1;
    try
    {
      DbContext DBContext = TMCUtil.getManagementDbContext();
      
      select = DatabaseQueryFactory.createSelect(DBContext.getDbType());
      select.addField(AgentDBScheme.MngObj.LOCATIONS_cols.L_LOCNAME);
      select.addCondition(AgentDBScheme.MngObj.LOCATIONS_cols.L_LOCID, Condition.EQ, mngLocationID);
      
      exec = QueryExecutorFactory.create(DBContext, select);
      ResultSet rs = exec.executeAndGetResultSet();
      if (rs.next()) {
        locationName = rs.getString("L_LOCNAME");
      }
      // A missing row and a blank name are treated alike, and both throw.
      if ((locationName == null) || (locationName.trim().length() == 0)) {
        throw new AgentImplException(new StringBuffer().append("Empty location name found for location id=").append(Integer.toString(mngLocationID)).append(". Query: ").append(select.getSql()).toString(), 3);
      }
      DSUtil.recycle(select);
      DSUtil.recycle(exec);
      
      DBContext = DbContextHelper.getDbContext(unitID);
      
      HashMap locationNewValues = new HashMap(2);
      
      HashMap recordFilter = new HashMap(3);
      
      HashMap rsltKey = null;
      
      recordFilter.put("LOCATION_ID", null);
      recordFilter.put("LOCATION_NAME", locationName);
      recordFilter.put("SESSION_ID", new Integer(unitID));
      
      locationNewValues.put("LOCATION_NAME", locationName);
      locationNewValues.put("SESSION_ID", new Integer(unitID));
      
      rsltKey = DSUtil.setRecord(recordFilter, locationNewValues, "LOCATIONS", DBContext);
      if (rsltKey != null) {
        // The key is parsed through Double, so a value whose text is "12" or "12.0" gives 12.
        locationId = new Double(rsltKey.get("LOCATION_ID").toString()).intValue();
      }
    }
    finally
    {
      DSUtil.recycle(select);
      DSUtil.recycle(exec);
    }
    if (locationId == -1) {
      throw new AgentImplException("Invalid host management location ID", 3);
    }
    return locationId;
  }
  
  /**
   * Appends the full definition of one unit: scripts and WebTrace tasks, group and run attributes,
   * and schedules. It is followed, when the unit should run, by a separate play element. The unit
   * name must belong to an active-agent session. The host's action row must join to the unit's
   * group and organization, or code 21 is thrown.
   */
  private void _addUpdatedUnit(Document doc, Element root, int hostID, int locationID, int unitID, boolean bSupportMultipleScheduleDefinitions)
    throws AgentImplException, SQLException
  {
    SelectQuery select = null;
    QueryExecutor exec = null;
    

    String unitName = null;
    try
    {
      unitName = _getUnitName(unitID);
      
      DbContext DBContext = DbContextHelper.getDbContext(unitID);
      

      select = DatabaseQueryFactory.createSelect(DBContext.getDbType());
      

      select.addField(AgentDBScheme.ProfObj.ACTIONS_cols.A_GROUPID);
      select.addField(AgentDBScheme.ProfObj.ACTIONS_cols.A_ACTION);
      select.addField(AgentDBScheme.ProfObj.GROUPS_cols.G_SCHEDULE);
      select.addField(AgentDBScheme.ProfObj.GROUPS_cols.G_SCRIPTSLIST);
      select.addField(AgentDBScheme.ProfObj.GROUPS_cols.G_ORGANIZATIONID);
      select.addField(AgentDBScheme.ProfObj.GROUPS_cols.G_RUN_MODE);
      select.addField(AgentDBScheme.ProfObj.GROUPS_cols.G_RUN_STEP_SEC);
      select.addField(AgentDBScheme.ProfObj.GROUPS_cols.G_TASKS_TIMEOUT_SEC);
      select.addField(AgentDBScheme.ProfObj.ORGANIZATIONS_cols.ORGANIZATION_NAME);
      
      select.addCondition(AgentDBScheme.ProfObj.ACTIONS_cols.A_HOSTID, Condition.EQ, hostID);
      select.addCondition(AgentDBScheme.ProfObj.ACTIONS_cols.SESSION_ID, Condition.EQ, unitID);
      

      select.addCondition(AgentDBScheme.ProfObj.ACTIONS_cols.A_GROUPID, Condition.EQ, AgentDBScheme.ProfObj.GROUPS_cols.G_ID);
      select.addCondition(AgentDBScheme.ProfObj.ACTIONS_cols.SESSION_ID, Condition.EQ, AgentDBScheme.ProfObj.GROUPS_cols.SESSION_ID);
      
      select.addCondition(AgentDBScheme.ProfObj.ACTIONS_cols.SESSION_ID, Condition.EQ, AgentDBScheme.ProfObj.ORGANIZATIONS_cols.SESSION_ID);
      
      select.addCondition(AgentDBScheme.ProfObj.GROUPS_cols.G_ORGANIZATIONID, Condition.EQ, AgentDBScheme.ProfObj.ORGANIZATIONS_cols.ORGANIZATION_ID);
      

      exec = QueryExecutorFactory.create(DBContext, select);
      ResultSet rs = exec.executeAndGetResultSet();
      if (!rs.next()) {
        throw new AgentImplException(new StringBuffer().append("Unit (id=").append(Integer.toString(unitID)).append(", host ID=").append(Integer.toString(hostID)).append(") not found in database. Query: ").append(select.getSql()).toString(), 21);
      }
      int action = rs.getInt("A_ACTION");
      // Any action other than 1 or 4 is only logged. Nothing is thrown, so the caller leaves this
      // unit's new counters as the builder produced them.
      if ((action != 4) && (action != 1)) {
        m_logger.error(new StringBuffer().append("Unit (unit ID=").append(Integer.toString(unitID)).append(", host ID=").append(Integer.toString(hostID)).append(") has invalid action code (action=").append(Integer.toString(action)).append("). Ignoring this unit. ").toString());

      }
      else
      {
        int highestID = 0;
        Element unit = XMLUtil.create_element(doc, "UNIT");
        try
        {
          String scriptsList = rs.getString("G_SCRIPTSLIST");
          if ((scriptsList != null) && (scriptsList.trim().length() > 0)) {
            // A null or blank script list adds no script tasks, and highestID stays 0.
            highestID = _addScripts(doc, unit, unitID, scriptsList);
          }
        }
        catch (Exception eAddScripts)
        {
          m_logger.error(new StringBuffer().append("Error while trying to get scripts of updated unit (unit ID=").append(Integer.toString(unitID)).append(", host ID=").append(Integer.toString(hostID)).append("): ignoring scripts. ").toString(), eAddScripts);
        }
        try
        {
          // WebTrace IDs start above highestID. If script loading failed part way, highestID is
          // still 0 and the traces are numbered from 101.
          highestID = _addWebTrace(doc, unit, hostID, unitID, highestID);
        }
        catch (Exception eAddScripts)
        {
          m_logger.error(new StringBuffer().append("Error while trying to add WebTraces of updated unit (unit ID=").append(Integer.toString(unitID)).append(", host ID=").append(Integer.toString(hostID)).append("): ignoring WebTraces. ").toString(), eAddScripts);
        }
        unit.setAttribute("id", Integer.toString(unitID));
        unit.setAttribute("name", unitName);
        unit.setAttribute("action", "add");
        unit.setAttribute("loc_id", Integer.toString(locationID));
        unit.setAttribute("group_id", rs.getString("G_ORGANIZATIONID"));
        // Run mode, step and timeout are optional columns. A NULL value leaves the attribute out
        // instead of writing a default.
        Object objValue = rs.getObject("G_RUN_MODE");
        if (objValue != null) {
          unit.setAttribute("run_mode", objValue.toString());
        }
        objValue = rs.getObject("G_RUN_STEP_SEC");
        if (objValue != null) {
          unit.setAttribute("run_step_sec", objValue.toString());
        }
        objValue = rs.getObject("G_TASKS_TIMEOUT_SEC");
        if (objValue != null) {
          unit.setAttribute("tasks_timeout_sec", objValue.toString());
        }
        unit.setAttribute("group_name", rs.getString("ORGANIZATION_NAME"));
        

        int groupID = rs.getInt("A_GROUPID");
        // Schedules are added as children of this UNIT, after the tasks, and before the unit joins
        // the root.
        _addSchedules(doc, unit, DBContext, hostID, groupID, unitID, bSupportMultipleScheduleDefinitions);
        
        root.appendChild(unit);
        // A unit whose action is 1 also gets a second UNIT element with action play after its add
        // element, unless it is in downtime or staging. A unit with action 4 gets only the add
        // element.
        if (action == 1)
        {
          boolean isProfileInStaging = false;
          DowntimeStatus downtimeStatus = SchedulingEngineImpl.getInstance().isDowntime(unitID, EntitiesTBP.TypesEnum.AGENT);
          if ((IsBacInStaging()) && (IsProfileInStaging(unitID))) {
            isProfileInStaging = true;
          }
          if ((!downtimeStatus.getDowntime()) && (!isProfileInStaging))
          {
            unit = XMLUtil.create_element(doc, "UNIT");
            
            unit.setAttribute("id", Integer.toString(unitID));
            unit.setAttribute("action", "play");
            
            root.appendChild(unit);
          }
        }
      }
    }
    finally
    {
      DSUtil.recycle(select);
      DSUtil.recycle(exec);
    }
  }
  
  /**
   * Adds one SCHEDULE per row stored for the unit's group. For getJob callers it keeps only the
   * first schedule that is added successfully. A row that fails to parse is logged and does not
   * count, so the next row can still be sent.
   */
  private void _addSchedules(Document doc, Element unit, DbContext dbContext, int hostID, int groupID, int unitID, boolean bSupportMultipleScheduleDefinitions)
    throws SQLException
  {
    int startOffsetSec = -1;
    int scheduleID = -1;
    String scheduleString = null;
    
    SelectQuery select = null;
    QueryExecutor exec = null;
    try
    {
      select = DatabaseQueryFactory.createSelect(dbContext.getDbType());
      

      select.addField(AgentDBScheme.ProfObj.EXT_GROUP_SCHEDULES_cols.EGS_SCHEDULE);
      select.addField(AgentDBScheme.ProfObj.EXT_GROUP_SCHEDULES_cols.EGS_START_OFFSET_SEC);
      
      select.addCondition(AgentDBScheme.ProfObj.EXT_GROUP_SCHEDULES_cols.EGS_GROUP_ID, Condition.EQ, groupID);
      select.addCondition(AgentDBScheme.ProfObj.EXT_GROUP_SCHEDULES_cols.EGS_SESSION_ID, Condition.EQ, unitID);
      
      exec = QueryExecutorFactory.create(dbContext, select);
      ResultSet rs = exec.executeAndGetResultSet();
      boolean atLeastOneScheduleAdded = false;
      while (rs.next()) {
        try
        {
          // Reset per row, so a failure logs the values of the current row and never those of the
          // previous one.
          startOffsetSec = -1;
          scheduleID = -1;
          scheduleString = null;
          
          Object objValue = rs.getObject("EGS_START_OFFSET_SEC");
          // The NULL check comes first because getInt would read NULL as 0. A missing offset is
          // sent as -1 instead.
          if (objValue != null) {
            startOffsetSec = rs.getInt("EGS_START_OFFSET_SEC");
          }
          scheduleString = rs.getString("EGS_SCHEDULE");
          if ((atLeastOneScheduleAdded) && (!bSupportMultipleScheduleDefinitions))
          {
            m_logger.warn(new StringBuffer().append("[host ID=").append(Integer.toString(hostID)).append(", profileID=").append(Integer.toString(unitID)).append("] Skipping schedule definition '").append(scheduleString).append("' (ID=").append(Integer.toString(scheduleID)).append(", start_offset_sec=").append(Integer.toString(startOffsetSec)).append("): host dosen't support multiple schedule definitions").toString());


          }
          else
          {
            _addSchedule(doc, unit, scheduleID, scheduleString, startOffsetSec);
            atLeastOneScheduleAdded = true;
          }
        }
        catch (Exception e)
        {
          if (scheduleString == null) {
            scheduleString = "N/A";
          }
          m_logger.error(new StringBuffer().append("[host ID=").append(Integer.toString(hostID)).append(", profileID=").append(Integer.toString(unitID)).append("] Failed to add schedule definition '").append(scheduleString).append("' (ID=").append(Integer.toString(scheduleID)).append(", start_offset_sec=").append(Integer.toString(startOffsetSec)).append(") to job XML: ").toString(), e);
        }
      }
    }
    finally
    {
      DSUtil.recycle(select);
      DSUtil.recycle(exec);
    }
  }
  
  /**
   * Adds each updated unit independently. On failure, a unit the agent already held has its new
   * counters set to zero, while a unit new to the agent is removed from the new counters so the
   * signature never lists it.
   */
  private void _addUpdatedUnits(Document doc, Element root, int hostID, int mngLocationID, Set updatedUnits, HashMap oldCounters, HashMap newCounters, boolean bSupportMultipleScheduleDefinitions)
  {
    Iterator iter = updatedUnits.iterator();
    while (iter.hasNext())
    {
      Integer unitID = (Integer)iter.next();
      try
      {
        // The profile database's location ID is resolved first, so a unit whose location cannot be
        // set up is skipped before any XML is built for it.
        int unitLocationID = _getHostUnitLocationID(mngLocationID, unitID.intValue());
        _addUpdatedUnit(doc, root, hostID, unitLocationID, unitID.intValue(), bSupportMultipleScheduleDefinitions);
      }
      catch (Exception eAddUnit)
      {
        m_logger.error(new StringBuffer().append("Failed to add updated unit (ID=").append(unitID).append(", host ID=").append(Integer.toString(hostID)).append("): ignoring unit.").toString(), eAddUnit);
        if (oldCounters.containsKey(unitID))
        {
          tap_ucounter_t counter = (tap_ucounter_t)newCounters.get(unitID);
          if (counter != null)
          {
            counter.set_profile(0);
            counter.set_content(0);
            counter.set_action(0);
          }
        }
        else
        {
          newCounters.remove(unitID);
        }
      }
    }
  }
  
  /**
   * Adds a WebTrace task for each valid "host" or "host:port" entry in the first enabled trace
   * definition for this profile and host. It returns the last ID used, or the incoming highestID
   * when no entry was added. Only the first result row is read.
   */
  private int _addWebTrace(Document doc, Element unit, int hostID, int unitID, int highestID)
    throws SQLException
  {
    int wtHighestID = highestID;
    
    SelectQuery select = null;
    QueryExecutor exec = null;
    try
    {
      DbContext DBContext = TMCUtil.getManagementDbContext();
      

      select = DatabaseQueryFactory.createSelect(DBContext.getDbType());
      select.addField(AgentDBScheme.MngObj.TRACE_ROUTE_DEFINITION_cols.TRACE_ROUTE_DESTINATION);
      
      select.addCondition(AgentDBScheme.MngObj.TRACE_ROUTE_DEFINITION_cols.PROFILE_ID, Condition.EQ, unitID);
      

      select.addCondition(AgentDBScheme.MngObj.TRACE_ROUTE_DEFINITION_cols.HOST_ID, Condition.EQ, hostID);
      
      select.addCondition(AgentDBScheme.MngObj.TRACE_ROUTE_DEFINITION_cols.TRACE_ROUTE_ENABLE, Condition.EQ, 1);
      
      exec = QueryExecutorFactory.create(DBContext, select);
      ResultSet rs = exec.executeAndGetResultSet();
      if (rs.next())
      {
        Element task = null;
        Element webtrace = null;
        
        String wtURL = null;
        String wtPort = null;
        int wtID = 0;
        int pos = 0;
        String traceDest = rs.getString("TRACE_ROUTE_DESTINATION");
        String[] traceEntries = EnhString.split(traceDest, ",");
        for (int i = 0; i < traceEntries.length; i++)
        {
          // The entry is split at its first colon. Without a colon the port defaults to 80.
          pos = traceEntries[i].indexOf(":");
          if (pos == -1)
          {
            wtURL = traceEntries[i].trim();
            wtPort = "80";
          }
          else
          {
            wtURL = traceEntries[i].substring(0, pos).trim();
            wtPort = traceEntries[i].substring(pos + 1).trim();
          }
          // Entries with a blank URL or blank port are logged and skipped, but they still use up
          // their index in the ID numbering.
          if ((wtURL != null) && (wtURL.trim().length() != 0) && (wtPort != null) && (wtPort.trim().length() != 0))
          {
            // WebTrace task IDs are placed above the highest script ID of the unit
            wtID = highestID + i + 101;
            
            // With highestID 42 and entries "a.com, b.com:8080", tasks 143 (port 80) and 144 (port
            // 8080) are created.
            task = doc.createElement("TASK");
            task.setAttribute("id", Integer.toString(wtID));
            task.setAttribute("type", "WebTrace");
            task.setAttribute("name", wtURL);
            
            webtrace = doc.createElement("WEBTRACE");
            webtrace.setAttribute("xmlns", "topaz.agent.task.webtrace");
            webtrace.setAttribute("url", wtURL);
            webtrace.setAttribute("port", wtPort);
            
            task.appendChild(webtrace);
            
            unit.appendChild(task);
            
            wtHighestID = wtID;
          }
          else
          {
            m_logger.warn(new StringBuffer().append("[_addWebTrace] Invalid URL/PORT definition from entry in TRACE_ROUTE_DESTINATION string, ignoring this entry and moving to the next one (traceDest=").append(traceDest).append(").").toString());
          }
        }
      }
    }
    finally
    {
      DSUtil.recycle(exec);
      DSUtil.recycle(select);
    }
    return wtHighestID;
  }
  
  /**
   * Reads the host's management location ID. A missing host row or a value below one throws code
   * 3, which makes _getJob fail the whole request.
   */
  private int _getHostMngLocationID(int hostID)
    throws SQLException, AgentImplException
  {
    SelectQuery select = null;
    QueryExecutor exec = null;
    int locationID = -1;
    try
    {
      DbContext DBContext = TMCUtil.getManagementDbContext();
      

      select = DatabaseQueryFactory.createSelect(DBContext.getDbType());
      select.addField(AgentDBScheme.MngObj.HOSTS_cols.H_LOCID);
      select.addCondition(AgentDBScheme.MngObj.HOSTS_cols.H_ID, Condition.EQ, hostID);
      exec = QueryExecutorFactory.create(DBContext, select);
      ResultSet rs = exec.executeAndGetResultSet();
      if (rs.next()) {
        locationID = rs.getInt("H_LOCID");
      }
    }
    finally
    {
      DSUtil.recycle(select);
      DSUtil.recycle(exec);
    }
    if (locationID < 1) {
      throw new AgentImplException(new StringBuffer().append("Invalid host management location (ID=").append(Integer.toString(locationID)).append(") returned for host (ID=").append(Integer.toString(hostID)).append("). ").toString(), 3);
    }
    return locationID;
  }
  
  /**
   * Converts the database's local time into a tap_time_t. An unsuccessful response throws code 1,
   * and the server bean is removed in every case.
   */
  private tap_time_t _getTime()
    throws ClassNotFoundException, NamingException, RemoteException, CreateException, AgentImplException, IllegalAccessException, InstantiationException
  {
    tap_time_t serverTime = null;
    ServerTBP serverTPB = null;
    try
    {
      serverTPB = ServerFactory.create();
      
      TMCDateResponse dateResp = serverTPB.getDatabaseLocalTime();
      boolean bSuccess = dateResp.isSuccess();
      if (!bSuccess) {
        throw new AgentImplException(new StringBuffer().append("Failed to get the time of the server by calling serverTPB.getDatabaseLocalTime().").append(dateResp.getDescription()).toString(), 1);
      }
      serverTime = new tap_time_t();
      Date date = dateResp.getDate();
      Calendar cal = Calendar.getInstance();
      cal.setTime(date);
      serverTime.set_year(cal.get(Calendar.YEAR));
      // Calendar months count from 0, so 1 is added and January is sent as 1.
      serverTime.set_month(cal.get(Calendar.MONTH) + 1);
      serverTime.set_day(cal.get(Calendar.DAY_OF_MONTH));
      serverTime.set_hour(cal.get(Calendar.HOUR_OF_DAY));
      serverTime.set_min(cal.get(Calendar.MINUTE));
      serverTime.set_sec(cal.get(Calendar.SECOND));
      // Seconds since the epoch as a fraction, so 1500 ms becomes 1.5.
      serverTime.set_dtime(date.getTime() / 1000.0D);
    }
    finally
    {
      BizProcessUtils.removeEJBObject(serverTPB);
    }
    return serverTime;
  }
  
  /**
   * Reads the session name of the unit, but only for active-agent sessions. A missing row or blank
   * name throws code 22, and the message includes the SQL when the query was built.
   */
  private String _getUnitName(int unitID)
    throws SQLException, AgentImplException
  {
    SelectQuery select = null;
    QueryExecutor exec = null;
    String unitName = null;
    try
    {
      DbContext DBContext = TMCUtil.getManagementDbContext();
      

      select = DatabaseQueryFactory.createSelect(DBContext.getDbType());
      select.addField(AgentDBScheme.MngObj.SESSIONS_cols.SESSION_NAME);
      
      select.addCondition(AgentDBScheme.MngObj.SESSIONS_cols.SESSION_ID, Condition.EQ, unitID);
      
      select.addCondition(AgentDBScheme.MngObj.SESSIONS_cols.SESSION_TYPE_ID, Condition.EQ, ProfileTBP.TypesEnum.ACTIVE_AGENT);
      

      exec = QueryExecutorFactory.create(DBContext, select);
      ResultSet rs = exec.executeAndGetResultSet();
      if (rs.next()) {
        unitName = rs.getString("SESSION_NAME");
      }
    }
    finally
    {
      DSUtil.recycle(select);
      DSUtil.recycle(exec);
    }
    if ((unitName == null) || (unitName.trim().length() == 0))
    {
      if (select != null) {
        throw new AgentImplException(new StringBuffer().append("Empty unit name found for unit id=").append(Integer.toString(unitID)).append(". Query: ").append(select.getSql()).toString(), 22);
      }
      throw new AgentImplException(new StringBuffer().append("Empty unit name found for unit id=").append(Integer.toString(unitID)).toString(), 22);
    }
    return unitName;
  }
  
  /**
   * Keys the agent's counters by unit ID. Null entries, entries whose unit ID is unset and entries
   * for unit 0 are skipped, and unset profile, action or content values are set to 0. A repeated
   * unit ID keeps the last counter.
   */
  private HashMap _CreateCountersMap(tap_ucounter_t[] countersArray)
  {
    HashMap countersMap = new HashMap();
    if (countersArray != null) {
      for (int i = 0; i < countersArray.length; i++)
      {
        tap_ucounter_t counter = countersArray[i];
        if ((counter != null) && (counter.is_unit_id_set()) && (counter.get_unit_id().intValue() != 0))
        {
          if (!counter.is_profile_set()) {
            counter.set_profile(0);
          }
          if (!counter.is_action_set()) {
            counter.set_action(0);
          }
          if (!counter.is_content_set()) {
            counter.set_content(0);
          }
          countersMap.put(new Integer(counter.get_unit_id().intValue()), counter);
        }
      }
    }
    return countersMap;
  }
  
  /**
   * Records the host's last ping time and never throws. A missing or invalid host ID is only
   * logged. Otherwise the host property ping is updated through DataCollect, and
   * HOSTS.H_LASTPINGTIME is set to the current time.
   */
  private void _tryToUpdatePingTimeFromTapHeader(tap_header_t hdr, String errString)
  {
    int hostID = -1;
    UpdateQuery update = null;
    QueryExecutor exec = null;
    try
    {
      if (!hdr.is_h_rrid_set()) {
        m_logger.error(new StringBuffer().append("[").append(errString).append("] Failed to update ping time: host ID not set").toString());
      } else {
        hostID = hdr.get_h_rrid();
        if (hostID < 1) {
          m_logger.error(new StringBuffer().append("[").append(errString).append("] Failed to update ping time: invalid host ID (hostID=").append(hostID).append(")").toString());
        } else {
          // The host-property update has its own catch, so its failure still lets the HOSTS table
          // update run.
          try
          {
            DataCollectTBP dCollect = DataCollectFactory.create();
            dCollect.updateHostLastPingTime(hostID, 1);
          }
          catch (Throwable t)
          {
            m_logger.error(new StringBuffer().append("[").append(errString).append("] Failed to update hosts_host_props ping time for host ").append(hostID).append(": ").toString(), t);
          }
          DbContext DBContext = TMCUtil.getManagementDbContext();
          update = DatabaseQueryFactory.createUpdate("HOSTS");
          update.addFieldValue("H_LASTPINGTIME", new Date());
          update.addCondition("H_ID", "HOSTS", Condition.EQ, hostID);
          exec = QueryExecutorFactory.create(DBContext, update);
          exec.execute();
        }
      }
    }
    catch (SQLException sqlE)
    {
      m_logger.error(new StringBuffer().append("[").append(errString).append("] Failed to update ping time for host ").append(hostID).append(": ").append(sqlE.toString()).toString());
    }
    catch (Throwable t)
    {
      m_logger.error(new StringBuffer().append("[").append(errString).append("] Failed to update ping time for host ").append(hostID).append(": ").toString(), t);
    }
    finally
    {
      // Recycling runs even when the update was never built, in which case update and exec are
      // still null.
      DSUtil.recycle(update);
      DSUtil.recycle(exec);
    }
  }
}
