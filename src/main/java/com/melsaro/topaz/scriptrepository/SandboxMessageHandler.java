package com.melsaro.topaz.scriptrepository;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.topaz.agent.sboxdata.sbox_body_t;
import com.melsaro.topaz.agent.sboxdata.sbox_header_t;
import com.melsaro.topaz.agent.sboxdata.sbox_message_t;
import com.melsaro.topaz.agent.sboxdata.sbox_result_t;
import com.melsaro.topaz.agent.sboxdata.sbox_vattr_list_t;
import com.melsaro.topaz.agent.sboxdata.sbox_vattr_t;
import com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptContext;
import com.melsaro.topaz.tms.resources.ResourceManager;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.util.HashMap;

import org.apache.log4j.Category;

/**
 * Handles the messages arriving from the sandboxes and forwards them to
 * the sandbox queue thread.
 */
class SandboxMessageHandler
{
	/*
	 * a handle to the sandbox queue thread
	 */
  private SandboxQueueThread _sandboxQueue = null;
  /**
   * Set once in the constructor; every log call assumes the handler was built through that
   * constructor.
   */
  private Category m_category = null;
  
/*
 * Mapping the sandbox opcode values to names
 */
  private static HashMap _opcodeNames = new HashMap();
  /**
   * These codes must match the literal opcode checks in handleSandBoxMessage, which do not read
   * this map.
   */
  static
  {
    _opcodeNames.put( new Integer(2), "REGISTER" );
    _opcodeNames.put( new Integer(5), "ABORT" );
    _opcodeNames.put( new Integer(3), "UNREGISTER" );
    _opcodeNames.put( new Integer(1), "VRESULT" );
  }
  
  /**
   * @param sandboxQueue the queue thread the messages are forwarded to
   */
  public SandboxMessageHandler( SandboxQueueThread sandboxQueue )
  {
  	_sandboxQueue = sandboxQueue;
  	m_category = Log4jCategoryFactory.getInstance( SandboxMessageHandler.class );
  }

  
  /**
   * @param irOpcode the sandbox opcode
   * @return the name of the opcode, or "UNKNOWN" if it is not mapped
   */
  public String getOpName( int irOpcode )
  {
  	// The map is only filled in the static block, so reads need no locking.
  	String    lpsSandboxOpName = ( String )_opcodeNames.get( new Integer( irOpcode ) );
    return lpsSandboxOpName != null ? lpsSandboxOpName: "UNKNOWN";
  }

  /**
   * @param message the message arrived from the sandbox
   * @throws Exception
   */
  public void handleSandBoxMessage( sbox_message_t message )
    throws XDRException, Exception
  {
    // get the header of the message
    sbox_header_t header = message.get_header();
    // get the body of the message
    sbox_body_t body = message.get_body();
    // the opcode
    int opcode = -1;
    // the sandbox name
    String sboxName = null;
    // the uniq id of the request this message is for.
    String requestID = null;    
    // get the request ID of the sandbox message
    if( header.is_rrid_set() )
      requestID = header.get_rrid();
    
    // get the sandbox name
    if( header.is_sbox_name_set() )
      sboxName = header.get_sbox_name();
      
    // get the opcode
    if( header.is_opcode_set() )
      opcode = header.get_opcode();
    
    // An unset opcode stays -1 and logs as UNKNOWN before the early return.
    m_category.debug( "handleSandBoxMessage() message arrived with opcode=" +
              getOpName( opcode ) + 
              " sboxName=" + sboxName + " request=" + requestID);
    
    // check if message doesn't contain an opcode
    if( opcode == -1 )
      return;
    
    // handle message according to the opcode
    if( opcode == 2 ) // REGISTER
    {
      // register the new sand box to the subscribers list (queue)
      if( sboxName != null )
        _sandboxQueue.registerSandBox( sboxName );
      else
      	m_category.error( "handleSandBoxMessage() message arrived with opcode " +
              getOpName( opcode ) + 
              ". but no sandbox name is set. sboxName=" + sboxName  );
    }else if( opcode == 5 ) // ABORT
    {
      // verification was aborted 
      // abort the script verification in our queue. 
      _sandboxQueue.abortScript( _sandboxQueue.getScriptContextObj( requestID ) );
    }else if( opcode == 3 ) // UNREGISTER
    {
      // unregister the sandbox
      if( sboxName != null )
        _sandboxQueue.unregisterSandBox( sboxName );
      else 
      	m_category.error( "handleSandBoxMessage() message arrived without sandbox name sandboxName=" + 
			sboxName );
    }else if( opcode == 1 ) // VRESULT
    {
      // Rows are "name,expected,actual,desc,severity" separated by newlines, with an optional
      // "@@@error@@@" suffix appended later.
      StringBuffer    verifyReport = new StringBuffer();
    	
      
      // main variable for holding the script status as set by the sandbox
      int result_code   = -1;      
      // extra int if needed. (in addition to the result_code)
      int extra_info    = -1;
      
      // get the result (this also contains info about the stage)
      sbox_result_t result = body.get_result();
      // The raw sandbox severity lands in result_code and is remapped after the stage report is
      // built.
      result_code = result.get_severity();
      extra_info  = result.get_stage();
      
      // ignore messages not in the queue.
      if( ! _sandboxQueue.scriptExistInQueue( requestID ) )
      {
        // debug
        m_category.debug( "handleSandBoxMessage:message arrive but the " +
                    "request is not in our queue ignoring. reqID=" + requestID );
        // Late results for scripts already removed from the queue are dropped here, before any
        // status is set.
        return;
      }
      m_category.debug( "handleSandBoxMessage:message arrived VRESULT script status=" + result_code + 
                  " scriptKey=" + requestID + 
                  "sandbox=" + sboxName  );
      
      // ---------------------------------------------------------------------------------
      //  GET THE STAGE REPORT 
      // ---------------------------------------------------------------------------------
      // check to see if there is a stage report in the result
      if( result.is_summary_set() )
      {
        // get the summary.
        sbox_vattr_list_t 	summary = result.get_summary();
        // An array of the report per stage. 
				sbox_vattr_t[]    resultArray = summary.get();
        // Unset fields keep a single space, so every row always has five columns.
        for( int i = 0; i < resultArray.length; i++ )
        {
	      	// name
		      String name = " ";
	        // expected value
		      String expected = " ";
	        // actual value
		      String actual = " ";
		      // extra description 
		      String desc = " ";
		      // status of the stage 
		      int status = -1;
		      // severity of the status 
		      int severity = -1;
		      
				  if( resultArray[ i ].is_name_set() )
						name = resultArray[ i ].get_name();
				
					if( resultArray[ i ].is_act_val_set() )
						actual = resultArray[ i ].get_act_val();
				
					if( resultArray[ i ].is_extra_info_set() )
						desc = resultArray[ i ].get_extra_info();
				
					if( resultArray[ i ].is_exp_val_set() )
						expected = resultArray[ i ].get_exp_val();
				
					if( resultArray[ i ].is_status_set() )
						status = resultArray[ i ].get_status();
					
					if( resultArray[ i ].is_severity_set() )
					{
						severity = resultArray[ i ].get_severity();
						
						// convert the sandbox severity to the data model severity
						switch (severity)
						{
							// Sandbox 0 becomes 5, 1 becomes 4, and 3 stays 3. Any other value,
							// including 2, is kept unchanged, unlike result_code, which defaults
							// to 5.
							case 0:
								severity = 5;
								break;
								
							case 1:
								severity = 4;
								break;
								
							case 3:
								severity = 3;
								break;
						}						
					}
					
					// A comma or line break inside a value would shift the columns for whoever
					// parses the report, so each is written as a semicolon or a space.
					verifyReport.append(  reportField( name )     + "," );
					verifyReport.append(  reportField( expected ) + "," );
					verifyReport.append(  reportField( actual )   + "," );
					verifyReport.append(  reportField( desc )     + "," );
					verifyReport.append(  severity  );
							
					if( i < resultArray.length - 1 )
						verifyReport.append("\n");
					
        }
      }else
      {
        m_category.debug( "handleSandBoxMessage() Sandbox stage report arrived empty.");
      }
			
      // Convert the result severity code to the sandbox error code
      // to what we have in the data model.
      switch( result_code )
      {
      	// This mapping is the same as the per-stage one, but an unknown code becomes
      	// SCRIPT_VERIFICATION_FAILED and is logged as an error.
      	case 0:
					result_code = ScriptContext.ScriptStatus.SCRIPT_VERIFICATION_FAILED;
					break;
				
				case 1:
					result_code = ScriptContext.ScriptStatus.SCRIPT_VERIFICATION_PASSED_PRIVATE_POP;
					break;
				
				case 3:
					result_code = ScriptContext.ScriptStatus.SCRIPT_VERIFICATION_PASSED;
					break;
					
        default: 
        result_code = ScriptContext.ScriptStatus.SCRIPT_VERIFICATION_FAILED;
          m_category.error( "handleSandBoxMessage() THE SANDBOX SCRIPT STATUS IS " + 
                      "UNKNOWN.");
      }
           
      // The text from the sandbox is only used as a suffix in a resource key, e.g.
      // "sandbox.report.error.number.12". The localized string is what gets appended.
      String    generalErr = null;
      //append the general error
      if( result.is_extra_info_set() )
      {
        generalErr = result.get_extra_info();
        
        String  resourceKey = "sandbox.report.error.number." + generalErr;        
        generalErr = ResourceManager.getString( resourceKey );
        
        verifyReport.append("@@@").append( generalErr ).append("@@@");
      }
      
      // requestID may be null if the header had no rrid; scriptExistInQueue already passed with
      // that same value.
      _sandboxQueue.setScriptStatus( requestID , verifyReport.toString(), result_code );
    }else
    {
        m_category.debug( "handleSandBoxMessage() message arrived with unknown opcode." );
    }
  }

  private static String reportField( String text )
  {
    return text.replace( ',', ';' ).replace( '\r', ' ' ).replace( '\n', ' ' );
  }
}
